/*
 * A partition zone's name, type and status, all strings.
 */
package com.Sydelin.TorvetorGo.objects;

public class KTPartitionZone {

    public String zoneName;
    public String zoneType;
    public String zoneStatus;
}
