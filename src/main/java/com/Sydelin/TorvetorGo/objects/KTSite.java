/*
 * Site name, address and phone as plain strings.
 */
package com.Sydelin.TorvetorGo.objects;

public class KTSite {
	public String name;
	public String address;
	public String phone;

	public KTSite() {
	}
}
