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
    /** Id of the component a state row is about (UNIQUEID). */
    public String componentId;
    /** True when the panel offers an arm-stay operation for this partition. */
    public boolean hasArmStay = false;
    /** 1 while the partition's zones are listed in its row, so zone states are merged into them. */
    public int zoneMode = 0;
}
