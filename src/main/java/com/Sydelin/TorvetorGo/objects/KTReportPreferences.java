package com.Sydelin.TorvetorGo.objects;

/**
 * All options are plain strings. The inherited writeToParcel writes none of them.
 */
public class KTReportPreferences extends KTOperationObject
{
	public String title;
    public String fromDate;
    public String toDate;
    public String sortOrder;
    public String filter;
    public String format;
    public String destination;
    /** The report slot these options belong to, and 1 when the slot is switched on. */
    public String number;
    public int selected;
	
	public KTReportPreferences()
	{
	}
}
