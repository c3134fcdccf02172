/*
 * Builds a list of panel descriptions from nested XML, in which each PanelDetails holds Partitions
 * of PartitionDetails, each with Zones of ZoneDetails, plus PartitionOperations of OperationInfo
 * entries. Start tags create the object or list for each container and set currentLevel, and end
 * tags store collected text into the current object and attach finished children to their parent.
 * PkData and Description appear at more than one depth, so currentLevel decides whether their text
 * goes to the current partition or the current zone.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.objects.KTPanelDetails;
import com.Sydelin.TorvetorGo.objects.KTPartitionDetails;
import com.Sydelin.TorvetorGo.objects.KTPartitionOperations;
import com.Sydelin.TorvetorGo.objects.KTPartitionZone;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PanelDetailsListXmlHandler extends XmlHandler {
    public KTPanelDetails panelDetails;
    public KTPartitionDetails partitionDetails;
    public KTPartitionZone zoneDetails;
    public KTPartitionOperations operationInfo;
    public ArrayList partitions;
    public ArrayList zones;
    public ArrayList partitionOperations;

    /**
     * Depth marker: 0 panel, 1 partition list, 2 partition, 3 zone list, 4 zone; it is set only by
     * start tags and never lowered by end tags, so it reflects the most recently opened container.
     */
    public int currentLevel = 0;

    /**
     * Completed panels in document order, one entry per PanelDetails end tag.
     */
    public final ArrayList panels;

    public PanelDetailsListXmlHandler(){
        super();
        panels = new ArrayList<KTPanelDetails>();
    }

    @Override
    public final void endElement(String uri, String localName, String qualifiedName) throws SAXException {
        super.endElement(uri, localName, qualifiedName);
        // Text collection stops at every end tag, including container ends, so text between child
        // elements is not gathered.
        collectingText = false;
        if (localName.equalsIgnoreCase("PanelDetails")){
            panels.add(panelDetails);
        }
        else if (localName.equalsIgnoreCase("PkData")){
            // With currentLevel 2, PkData fills partitionName; with 4 it fills zoneName; at levels
            // 0, 1 or 3 the text is dropped.
            if (currentLevel == 2)
                partitionDetails.partitionName = textBuffer.toString();
            else if (currentLevel == 4)
                zoneDetails.zoneName = textBuffer.toString();
        }
        else if (localName.equalsIgnoreCase("Description")){
            // Description gives partitionCode at level 2 and zoneType at level 4; at other levels
            // the text is dropped.
            if (currentLevel == 2)
                partitionDetails.partitionCode = textBuffer.toString();
            else if (currentLevel == 4)
                zoneDetails.zoneType = textBuffer.toString();
        }
        else if (localName.equalsIgnoreCase("Partitions")){
            // The list is attached only when Partitions closes; a panel without a Partitions
            // element never has this field assigned here.
            panelDetails.partitions = partitions;
        }
        else if (localName.equalsIgnoreCase("PartitionDetails")){
            partitions.add(partitionDetails);
        }
        else if (localName.equalsIgnoreCase("Zones")){
            // Zones attach to whichever partition was opened last, which is the one enclosing them
            // in well-formed nesting.
            partitionDetails.zones = zones;
        }
        else if (localName.equalsIgnoreCase("ZoneDetails")){
            zones.add(zoneDetails);
        }
        else if (localName.equalsIgnoreCase("PartitionOperations")){
            // Operations hang off the panel, not a partition, and opening their containers does
            // not change currentLevel.
            panelDetails.partitionOperations = partitionOperations;
        }
        else if (localName.equalsIgnoreCase("OperationInfo")){
            partitionOperations.add(operationInfo);
        }
        else if (localName.equalsIgnoreCase("ActionDescription")){
            operationInfo.description = textBuffer.toString();
        }
        else if (localName.equalsIgnoreCase("ActionValue")){
            operationInfo.actionValue = textBuffer.toString();
        }
    }

    @Override
    public final void startElement(String uri, String localName, String qualifiedName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qualifiedName, attributes);
        if (localName.equalsIgnoreCase("PanelDetails")){
            panelDetails = new KTPanelDetails();
            // Reset so a new panel does not inherit the depth of the previous panel's last zone.
            currentLevel = 0;
        }
        else if (localName.equalsIgnoreCase("PkData")){
            textBuffer = new StringBuffer();
            collectingText = true;
        }
        else if (localName.equalsIgnoreCase("Description")){
            textBuffer = new StringBuffer();
            collectingText = true;
        }
        else if (localName.equalsIgnoreCase("Flag")){
            textBuffer = new StringBuffer();
            collectingText = true;
        }
        else if (localName.equalsIgnoreCase("Type")){
            textBuffer = new StringBuffer();
            collectingText = true;
        }
        else if (localName.equalsIgnoreCase("Partitions")){
            partitions = new ArrayList<KTPartitionDetails>();
            currentLevel = 1;
        }
        else if (localName.equalsIgnoreCase("PartitionDetails")){
            partitionDetails = new KTPartitionDetails();
            currentLevel = 2;
        }
        else if (localName.equalsIgnoreCase("Zones")){
            zones = new ArrayList<KTPartitionZone>();
            currentLevel = 3;
        }
        else if (localName.equalsIgnoreCase("ZoneDetails")){
            zoneDetails = new KTPartitionZone();
            currentLevel = 4;
        }
        else if (localName.equalsIgnoreCase("PartitionOperations")){
            partitionOperations = new ArrayList<KTPartitionOperations>();
        }
        else if (localName.equalsIgnoreCase("OperationInfo")){
            operationInfo = new KTPartitionOperations();
        }
        else if (localName.equalsIgnoreCase("ActionDescription")){
            textBuffer = new StringBuffer();
            collectingText = true;
        }
        else if (localName.equalsIgnoreCase("ActionValue")){
            textBuffer = new StringBuffer();
            collectingText = true;
        }
    }
}
