/*
 * Four recurrence periods, with ordinals from Daily at 0 to Yearly at 3.
 */
package com.Sydelin.TorvetorGo.objects;

public enum RecurringType {
	Daily,
	Weekly,
	Monthly,
	Yearly
}
