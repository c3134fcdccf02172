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
	
	public KTReportPreferences()
	{
	}
}
