/*
 * Connection and sign-in settings for one server, passed between screens as a Parcelable. toString
 * gives serverName, so views that render by toString show the name.
 */
package com.Sydelin.TorvetorGo.objects;

import android.os.Parcel;
import android.os.Parcelable;


public class KTServer implements Parcelable {
	public long serverId;
	public String serverName;
	/**
	 * url holds a full URL, and the registration screen parses protocol, host and port out of it;
	 * port here is a separate field.
	 */
	public String url;
	public int port;
	public String service;
	public String username;
	public String password;
    public String operatorUuid;
    public boolean https = false;
	public int isDefault;
	/** Single sign-on settings of the server: Entra ID or Okta (adType "2"). */
	public String authority;
	public String clientId;
	public String adType;
	public String loginHint;
	public long tokenExpiry;
	public boolean loggedIn;


	@Override
	 public final String toString() {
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
		// Written in order: url, serverName, port, username, password, authority, clientId,
		// tokenExpiry, operatorUuid, adType. serverId, service and https are not written.
		// Readers must match this order.
		parcel.writeString(url);
		parcel.writeString(serverName);
		parcel.writeInt(port);
        parcel.writeString(username);
        parcel.writeString(password);
        parcel.writeString(authority);
		parcel.writeString(clientId);
		parcel.writeLong(tokenExpiry);
        parcel.writeString(operatorUuid);
        parcel.writeString(adType);
	}

	/**
	 * Besides serverId, service and https, isDefault, loginHint and loggedIn are also not written,
	 * so they come back as 0, null and false.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Object createFromParcel(Parcel parcel) {
			// A value read out of order lands in the wrong field; e.g. swapping the first two
			// reads gives url the server name.
			KTServer server = new KTServer();
			server.url = parcel.readString();
			server.serverName = parcel.readString();
			server.port = parcel.readInt();
			server.username = parcel.readString();
			server.password = parcel.readString();
			server.authority = parcel.readString();
			server.clientId = parcel.readString();
			server.tokenExpiry = parcel.readLong();
			server.operatorUuid = parcel.readString();
			server.adType = parcel.readString();
			return server;
		}

		public Object[] newArray(int size) {
			return new KTServer[size];
		}
	};

	public KTServer(int i) {}
}
