/*
 * A report entry: an operation object with a report name.
 */
package com.Sydelin.TorvetorGo.objects;

public class KTReport extends KTOperationObject
{
	public String reportName;
	
	public KTReport()
	{
	}
}
