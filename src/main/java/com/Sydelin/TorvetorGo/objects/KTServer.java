package com.Sydelin.TorvetorGo.objects;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.activity.result.a_2;

public class KTServer implements Parcelable {
	public long serverId;
	public String serverName;
	public String url;
    public String protocol;
	public int port;
	public String service;
	public String username;
	public String password;
	public long lastUpdated;
    public String registrationKey;
    public String operatorUuid;
    public String appVersion;
    public boolean https = false;


	@Override
	 public final String toString() {
		 // Returns serverName as is, so it can be null.
		 return serverName;
    }

	public KTServer()
    {
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		// Written in order: url, serverName, port, username, password, protocol, registrationKey,
		// lastUpdated, operatorUuid, appVersion. serverId, service and https are not written.
		// Readers must match this order.
		parcel.writeString(url);
		parcel.writeString(serverName);
		parcel.writeInt(port);
        parcel.writeString(username);
        parcel.writeString(password);
        parcel.writeString(protocol);
		parcel.writeString(registrationKey);
		parcel.writeLong(lastUpdated);
        parcel.writeString(operatorUuid);
        parcel.writeString(appVersion);
	}

	public static final Parcelable.Creator CREATOR = new a_2(12);

	public KTServer(int i) {}
}
