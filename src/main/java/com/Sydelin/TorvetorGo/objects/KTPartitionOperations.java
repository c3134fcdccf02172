/*
 * An operation entry for a partition, with its action value kept as text.
 */
package com.Sydelin.TorvetorGo.objects;

public class KTPartitionOperations {
    public String name;
    public String description;
    public String actionValue;
}
