/*
 * A door extending the operation object with lock, timing and reader details; it keeps its enabled
 * state in doorEnabled.
 */
package com.Sydelin.TorvetorGo.objects;

public class KTDoor extends KTOperationObject {

    public String lockState;
    public String zone;
	public String description = "";
    public int openTime = -1;
	public boolean doorEnabled = false;
	public int delay;
	public boolean alarmEnabled;
    public boolean hasSensor;
    public boolean hasReader;
    public String schedule;
    public int doorType;
    public boolean antiPassback;

    /**
     * getEnabled and setEnabled use doorEnabled, so the inherited enabled field stays untouched
     * for doors.
     */
    @Override
    public boolean getEnabled() {
        return doorEnabled;
    }

    @Override
    public void setEnabled(boolean enabled){
        doorEnabled = enabled;
    }

    public final String getLockState() {
        return lockState;
    }

    public final String getDescription() {
        return description;
    }

	@Override
	public int describeContents() {
		return 0;
	}
}
