package com.Sydelin.TorvetorGo.objects;

/**
 * Name and description pair. The no-arg constructor leaves both null.
 */
public class KTCardType {
	public String name;
	public String description;
	/** Server key of the type (PKDATA): what a card's CardType holds. */
	public String id;

	public final String getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final String getDescription() {
		return description;
	}

	public KTCardType() {
	}
}
