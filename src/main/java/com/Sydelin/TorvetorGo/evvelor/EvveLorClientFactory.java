/*
 * Builds an EvveLorClient for a DVR from an http base address made of its host and port, plus its
 * credentials.
 */
package com.Sydelin.TorvetorGo.evvelor;

import co.brivoria.videoedgeandroidclient.EvveLorClient;

import com.Sydelin.TorvetorGo.objects.KTDVR;

public class EvveLorClientFactory {
    public static EvveLorClient createClient(KTDVR dvr) {
        return new EvveLorClient(
               "http://" + dvr.host + ":" + dvr.port,
                dvr.username,
                dvr.password
        );
    }
}
