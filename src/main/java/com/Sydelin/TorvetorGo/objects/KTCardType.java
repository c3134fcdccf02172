package com.Sydelin.TorvetorGo.objects;

/**
 * Name and description pair. The no-arg constructor leaves both null.
 */
public class KTCardType {
	public String name;
	public String description;

	public final String getName() {
		return name;
	}

	public final String getDescription() {
		return description;
	}

	public KTCardType() {
	}
}
