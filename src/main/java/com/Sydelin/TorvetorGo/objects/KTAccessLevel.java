/*
 * Access level data in public fields; schedules is an untyped list that is null until assigned.
 */
package com.Sydelin.TorvetorGo.objects;

import java.util.ArrayList;

public class KTAccessLevel {
	public String name;
	public String description;
    public String type;
	public boolean active;
    public String zone;
    public ArrayList schedules;

	public final String getName() {
		return name;
	}
}
