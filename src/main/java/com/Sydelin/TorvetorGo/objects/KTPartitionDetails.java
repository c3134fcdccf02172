package com.Sydelin.TorvetorGo.objects;

import java.util.ArrayList;

/**
 * The inherited writeToParcel writes only code and name, so none of the partition fields are
 * parcelled.
 */
public class KTPartitionDetails extends KTOperationObject
{
    public String partitionName;
    public String partitionCode;
    public String armMode;
    public String alarmCode;
    public int state2;
    public String entryDelay;
    public String exitDelay;

    public boolean bypassed = false;
    public ArrayList zones;
}
