/*
 * A plain holder with public text fields; nothing here checks or interprets the "0" value.
 */
package com.Sydelin.TorvetorGo.objects;

/**
 * One item of an access level: a door (id, name, type) with the schedule and the floor group
 * that apply to it; "0" means none.
 */
public class KTAccessLevelItem {
    public String doorId;
    public String doorName;
    public String doorType;
    public String floorGroupId;
    public String scheduleId;
}
