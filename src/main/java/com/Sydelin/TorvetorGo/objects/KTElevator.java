/*
 * An operation object with a floor number; parcelling writes only the inherited code and name.
 */
package com.Sydelin.TorvetorGo.objects;

public class KTElevator extends KTOperationObject {
    public int floor;

    @Override
    public int describeContents() {
        return 0;
    }

}
