/*
 * Empty final class with no members or callable code.
 */
package co.brivoria.videoedgeandroidclient;

public final class EvveLorClientKt {
}
