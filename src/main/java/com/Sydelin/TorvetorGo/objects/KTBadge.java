/*
 * Badge number and key as strings; getBadgeNumber returns the number.
 */
package com.Sydelin.TorvetorGo.objects;

public class KTBadge {
	public String badgeNumber;
	public String badgeKey;

	public final String getBadgeNumber() {
		return badgeNumber;
	}
}
