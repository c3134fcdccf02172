/*
 * Builds a list of reports from SAX events in the same shape as the relay list, plus key/Value
 * pairs inside each report, where the latest key text decides how a Value is read. A report opens
 * on LightComponentOfReport or its _PSiM4RF8 variant, gets code from ID and name from Description,
 * and is appended to reports when its wrapper closes.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.objects.KTReport;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReportListXmlHandler extends XmlHandler {

    public final ArrayList reports = new ArrayList();
    /**
     * Holds the last key text seen and is not cleared after a Value, so consecutive Values with no
     * new key all use the same key.
     */
    public String currentKey;
    public KTReport currentReport;

    public final void endElement(String s, String s1, String s2) throws SAXException {
        super.endElement(s, s1, s2);
        switch (s1) {


            case "key":
                collectingText = false;
                currentKey = textBuffer.toString();
                break;

            case "Description":
                collectingText = false;
                currentReport.name = textBuffer.toString();
                break;

            case "Value":
                collectingText = false;
                // Only a key containing "reporttype" in any case counts; then Value text holding
                // the digit 1 gives reportName "1", so "12" gives "1" and "2" gives "0", while
                // Values under other keys are dropped.
                if (currentKey.toLowerCase().contains("reporttype"))
                    if (textBuffer.toString().contains("1"))
                        currentReport.reportName = "1";
                    else
                        currentReport.reportName = "0";
                break;


            case "ID":
                collectingText = false;
                currentReport.code = textBuffer.toString();
                break;

            case "LightComponentOfReport":
            case "LightComponentOfReport_PSiM4RF8":
                reports.add(currentReport);
                break;

        }
    }

    public final void startElement(String s, String s1, String s2, Attributes attributes) throws SAXException {
        super.startElement(s, s1, s2, attributes);
        switch (s1) {

            case "key":
                textBuffer = new StringBuffer();
                collectingText = true;
                break;

            case "ID":
                textBuffer = new StringBuffer();
                collectingText = true;
                break;

            case "Description":
                textBuffer = new StringBuffer();
                collectingText = true;
                break;

            case "Value":
                textBuffer = new StringBuffer();
                collectingText = true;
                break;

            case "LightComponentOfReport":
            case "LightComponentOfReport_PSiM4RF8":
                currentReport = new KTReport();
                break;

        }
    }

}
