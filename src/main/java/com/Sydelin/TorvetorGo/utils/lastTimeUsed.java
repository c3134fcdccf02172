/*
 * A plain holder of a device id, a user id and a timestamp, all kept as strings.
 */
package com.Sydelin.TorvetorGo.utils;

public class lastTimeUsed {
    public String deviceId;
    public String userId;
    public String timestamp;
}
