/*
 * Builds typed state objects for doors, elevators, inputs or relays from a SAX stream of
 * SmartLinkDataRow rows, where each row is a run of key and Value elements. The elementType given
 * to the constructor picks three things: the class created at each row start, the list the
 * finished row is appended to, and which keys are applied; "quickInputs" and "quickRelay" behave
 * exactly like "input" and "relay". A key element's text sets currentKey, the following Value
 * element's text is written into the matching field of currentObject, and currentKey then drops
 * back to NULL. A UNIQUEID value is looked up in the caller's listing to copy its code and name
 * into the row.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTDoor;
import com.Sydelin.TorvetorGo.objects.KTElevator;
import com.Sydelin.TorvetorGo.objects.KTInput;
import com.Sydelin.TorvetorGo.objects.KTOperationObject;
import com.Sydelin.TorvetorGo.objects.KTRelay;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * After parsing, callers read the rows through targetList or through the per-type list field; the
 * constructor creates only the list that matches elementType.
 */
public class OperationsStatesListXmlHandler extends XmlHandler {
    /**
     * Row being filled, replaced by a fresh instance at each SmartLinkDataRow start; key and Value
     * handling writes into it, so those elements must sit inside a row.
     */
    public KTOperationObject currentObject;
    /**
     * Last recognised key; it is reset to NULL after every Value so each key applies to at most
     * one Value.
     */
    public Key currentKey = Key.NULL;
    public final String elementType;
    /**
     * Caller's list of known objects, stored as given; it is only read, as the lookup source for
     * UNIQUEID matching.
     */
    public final ArrayList operationObjects;
    public ArrayList doors;
    /**
     * Same list object as the per-type field chosen in the constructor, or null when elementType
     * matches no known type.
     */
    public final ArrayList targetList;
    public ArrayList elevators;
    public ArrayList relays;
    public ArrayList inputs;
    /**
     * Only some constants have a case in endElement; PANELCOMPONENTCONNECTED and
     * PANELCOMPONENTCOMMSTATE are recognised from key text but fall to the default case, so their
     * values are not stored.
     */
    public enum Key {STATUSID, UNIQUEID, OPENSTATE, LOCKSTATE, READERDISABLE, READERDISABLE2, SUPERVISION,
        CONTROLLEREXIST, CONTROLLERFAILURE, UNLOCKTEMPO, DOOREXIST, RELAYEXIST, INPUTEXIST, STATE, NULL
        , TAMPER, TROUBLE, SHUNTEDBY, ARMED, ACTIVATETEMPO, PANELCOMPONENTCONNECTED, PANELCOMPONENTCOMMSTATE}

    /**
     * The elementType comparison ignores case, so "Door" and "DOOR" both select the door branch;
     * listing is kept for UNIQUEID lookups.
     */
    public OperationsStatesListXmlHandler(String elementType, ArrayList listing) {
        super();
        this.elementType = elementType;
        operationObjects = listing;
        if (elementType.equalsIgnoreCase("door")) {
            doors = new ArrayList<KTDoor>();
            targetList = doors;
        }
        else if (elementType.equalsIgnoreCase("elevator")) {
            elevators = new ArrayList<KTElevator>();
            targetList = elevators;
        }
        else if (elementType.equalsIgnoreCase("input") || elementType.equalsIgnoreCase("quickInputs")) {
            inputs = new ArrayList<KTInput>();
            targetList = inputs;
        }
        else if (elementType.equalsIgnoreCase("relay") || elementType.equalsIgnoreCase("quickRelay")) {
            relays = new ArrayList<KTRelay>();
            targetList = relays;
        }
        else {
            // For an unrecognised elementType every per-type list stays null, no rows are created
            // or stored, and targetList is null.
            targetList = null;
        }
    }

    /**
     * Dispatches on the closing element: a row end stores the finished object, a key end selects
     * currentKey, and a Value end writes the collected text into currentObject.
     */
    @Override
    public final void endElement(String uri, String localName, String qualifiedName) throws SAXException {
        super.endElement(uri, localName, qualifiedName);
        // The row name is matched case-sensitively here, the same as the case label in
        // startElement that creates the object.
        if (localName.equals("SmartLinkDataRow")){
            collectingText = false;
            // The cast matches the class startElement created for this elementType; for an unknown
            // type the row is not added anywhere.
            if (elementType.equalsIgnoreCase("door")){
                doors.add((KTDoor)currentObject);
            }
            else if (elementType.equalsIgnoreCase("elevator")){
                elevators.add((KTElevator)currentObject);
            }
            else if (elementType.equalsIgnoreCase("input") || elementType.equalsIgnoreCase("quickInputs")){
                inputs.add((KTInput)currentObject);
            }
            else if (elementType.equalsIgnoreCase("relay") || elementType.equalsIgnoreCase("quickRelay")){
                relays.add((KTRelay)currentObject);
            }
        }
        else if (localName.equals("key")){
            collectingText = false;
            // Key text is compared ignoring case; text that matches no constant leaves currentKey
            // unchanged, which after a previous Value is NULL, so the next Value is dropped.
            if (textBuffer.toString().equalsIgnoreCase("STATUSID"))
                currentKey = Key.STATUSID;
            else if (textBuffer.toString().equalsIgnoreCase("UNIQUEID"))
                currentKey = Key.UNIQUEID;
            else if (textBuffer.toString().equalsIgnoreCase("CONTROLLEREXIST"))
                currentKey = Key.CONTROLLEREXIST;
            else if (textBuffer.toString().equalsIgnoreCase("CONTROLLERFAILURE"))
                currentKey = Key.CONTROLLERFAILURE;
            else if (textBuffer.toString().equalsIgnoreCase("DOOREXIST"))
                currentKey = Key.DOOREXIST;
            else if (textBuffer.toString().equalsIgnoreCase("OPENSTATE"))
                currentKey = Key.OPENSTATE;
            else if (textBuffer.toString().equalsIgnoreCase("LOCKSTATE"))
                currentKey = Key.LOCKSTATE;
            else if (textBuffer.toString().equalsIgnoreCase("UNLOCKTEMPO"))
                currentKey = Key.UNLOCKTEMPO;
            else if (textBuffer.toString().equalsIgnoreCase("READERDISABLE"))
                currentKey = Key.READERDISABLE;
            else if (textBuffer.toString().equalsIgnoreCase("READERDISABLE2"))
                currentKey = Key.READERDISABLE2;
            else if (textBuffer.toString().equalsIgnoreCase("SUPERVISION"))
                currentKey = Key.SUPERVISION;
            else if (textBuffer.toString().equalsIgnoreCase("RELAYEXIST"))
                currentKey = Key.RELAYEXIST;
            else if (textBuffer.toString().equalsIgnoreCase("INPUTEXIST"))
                currentKey = Key.INPUTEXIST;
            else if (textBuffer.toString().equalsIgnoreCase("STATE"))
                currentKey = Key.STATE;
            else if (textBuffer.toString().equalsIgnoreCase("TAMPER"))
                currentKey = Key.TAMPER;
            else if (textBuffer.toString().equalsIgnoreCase("TROUBLE"))
                currentKey = Key.TROUBLE;
            else if (textBuffer.toString().equalsIgnoreCase("SHUNTEDBY"))
                currentKey = Key.SHUNTEDBY;
            else if (textBuffer.toString().equalsIgnoreCase("ARMED"))
                currentKey = Key.ARMED;
            else if (textBuffer.toString().equalsIgnoreCase("ACTIVATETEMPO"))
                currentKey = Key.ACTIVATETEMPO;
            else if (textBuffer.toString().equalsIgnoreCase("PANELCOMPONENTCONNECTED"))
                currentKey = Key.PANELCOMPONENTCONNECTED;
            else if (textBuffer.toString().equalsIgnoreCase("PANELCOMPONENTCOMMSTATE"))
                currentKey = Key.PANELCOMPONENTCOMMSTATE;
        }
        else if (localName.equalsIgnoreCase("Value")) {
            // The whole buffered text is used as is, with no trimming, so surrounding whitespace
            // makes the "0"/"1" tests and number parsing see a different string.
            collectingText = false;
            String theValue = textBuffer.toString();
            // Each case checks elementType again, and a key that has no meaning for the current
            // type is silently ignored; for example, OPENSTATE while parsing relays changes
            // nothing.
            switch (currentKey) {
                case STATUSID:
                    // Integer.parseInt throws NumberFormatException for empty or non-numeric text,
                    // which ends parsing with that exception; checkItems is called after every
                    // successful STATUSID value of a known type.
                    if (elementType.equalsIgnoreCase("door")){
                        ((KTDoor) currentObject).delay = Integer.parseInt(theValue);
                        StaticDatas.statusId.checkItems();
                    }
                    else if (elementType.equalsIgnoreCase("elevator")){
                        ((KTElevator) currentObject).floor = Integer.parseInt(theValue);
                        StaticDatas.statusId.checkItems();
                    }
                    else if (elementType.equalsIgnoreCase("input") || elementType.equalsIgnoreCase("quickInputs")){
                        ((KTInput) currentObject).resistance = Integer.parseInt(theValue);
                        StaticDatas.statusId.checkItems();
                    }
                    else if (elementType.equalsIgnoreCase("relay") || elementType.equalsIgnoreCase("quickRelay")){
                        ((KTRelay) currentObject).pulseDuration = Integer.parseInt(theValue);
                        StaticDatas.statusId.checkItems();
                    }
                    break;
                case UNIQUEID:
                    // Linear search of the listing by exact, case-sensitive code; the found flag
                    // stops the loop at the first match, and with no match the row keeps its
                    // default code and name.
                    if (elementType.equalsIgnoreCase("door")){
                        boolean found = false;
                        for (int i = 0 ; !found && i < operationObjects.size() ; i++){
                            String targetCode = ((KTOperationObject) operationObjects.get(i)).code;
                            if (theValue.equals(targetCode)) {
                                currentObject.code = targetCode;
                                currentObject.name = ((KTOperationObject) operationObjects.get(i)).name;
                                // Only door rows also copy the enabled flag from the matched
                                // listing entry; elevator, input and relay rows copy code and name
                                // only.
                                currentObject.setEnabled(((KTOperationObject) operationObjects.get(i)).getEnabled());
                                found = true;
                            }
                        }
                    }
                    else if (elementType.equalsIgnoreCase("elevator")){
                        boolean found = false;
                        for (int i = 0 ; !found && i < operationObjects.size() ; i++){
                            String targetCode = ((KTOperationObject) operationObjects.get(i)).code;
                            if (theValue.equals(targetCode)) {
                                currentObject.code = targetCode;
                                currentObject.name = ((KTOperationObject) operationObjects.get(i)).name;
                                found = true;
                            }
                        }
                    }
                    else if (elementType.equalsIgnoreCase("input") || elementType.equalsIgnoreCase("quickInputs")){
                        boolean found = false;
                        for (int i = 0 ; !found && i < operationObjects.size() ; i++){
                            String targetCode = ((KTOperationObject) operationObjects.get(i)).code;
                            if (theValue.equals(targetCode)) {
                                currentObject.code = targetCode;
                                currentObject.name = ((KTOperationObject) operationObjects.get(i)).name;
                                found = true;
                            }
                        }
                    }
                    else if (elementType.equalsIgnoreCase("relay") || elementType.equalsIgnoreCase("quickRelay")){
                        boolean found = false;
                        for (int i = 0 ; !found && i < operationObjects.size() ; i++){
                            String targetCode = ((KTOperationObject) operationObjects.get(i)).code;
                            if (theValue.equals(targetCode)) {
                                currentObject.code = targetCode;
                                currentObject.name = ((KTOperationObject) operationObjects.get(i)).name;
                                found = true;
                            }
                        }
                    }
                    break;
                case OPENSTATE:
                    if (elementType.equalsIgnoreCase("door")){
                        ((KTDoor) currentObject).description = theValue;
                    }
                    break;
                case LOCKSTATE:
                    if (elementType.equalsIgnoreCase("door")){
                        ((KTDoor) currentObject).lockState = theValue;
                    }
                    break;
                case READERDISABLE:
                    // "0" means enabled
                    if (elementType.equalsIgnoreCase("door")){
                        // Any text other than "0" gives 0; for example "1", "2" or an empty Value
                        // all store 0, while "0" stores 1.
                        if (theValue.equalsIgnoreCase("0"))
                            ((KTDoor) currentObject).doorType = 1;
                        else
                            ((KTDoor) currentObject).doorType = 0;
                    }
                    break;
                case READERDISABLE2:
                    if (elementType.equalsIgnoreCase("door")){
                        // Same inversion as READERDISABLE but stored in openTime: "0" stores 1,
                        // anything else stores 0.
                        if (theValue.equalsIgnoreCase("0"))
                            ((KTDoor) currentObject).openTime = 1;
                        else
                            ((KTDoor) currentObject).openTime = 0;
                    }
                    break;
                case SUPERVISION:
                    if (elementType.equalsIgnoreCase("input") || elementType.equalsIgnoreCase("quickInputs")) {
                        ((KTInput) currentObject).label = theValue;
                    }
                    break;
                case CONTROLLEREXIST:
                    if (elementType.equalsIgnoreCase("door")){
                        // Boolean fields here and in the later cases are true only for the exact
                        // text "1"; "true", "01", "" and any other text all give false.
                        if (theValue.equalsIgnoreCase("1"))
                            ((KTDoor) currentObject).hasSensor = true;
                        else
                            ((KTDoor) currentObject).hasSensor = false;
                    }
                    else if (elementType.equalsIgnoreCase("input") || elementType.equalsIgnoreCase("quickInputs")){
                        if (theValue.equalsIgnoreCase("1"))
                            ((KTInput) currentObject).supervised = true;
                        else
                            ((KTInput) currentObject).supervised = false;
                    }
                    else if (elementType.equalsIgnoreCase("relay") || elementType.equalsIgnoreCase("quickRelay")){
                        // For relays the CONTROLLEREXIST flag sets pulsed, and for inputs it sets
                        // supervised, so one key feeds a different field for each type.
                        if (theValue.equalsIgnoreCase("1"))
                            ((KTRelay) currentObject).pulsed = true;
                        else
                            ((KTRelay) currentObject).pulsed = false;
                    }
                    break;
                case CONTROLLERFAILURE:
                    if (elementType.equalsIgnoreCase("door")){
                        if (theValue.equalsIgnoreCase("1"))
                            ((KTDoor) currentObject).alarmEnabled = true;
                        else
                            ((KTDoor) currentObject).alarmEnabled = false;
                    }
                    else if (elementType.equalsIgnoreCase("input") || elementType.equalsIgnoreCase("quickInputs")){
                        if (theValue.equalsIgnoreCase("1"))
                            ((KTInput) currentObject).tamper = true;
                        else
                            ((KTInput) currentObject).tamper = false;
                    }
                    else if (elementType.equalsIgnoreCase("relay") || elementType.equalsIgnoreCase("quickRelay")){
                        // For relays CONTROLLERFAILURE sets inverted, for inputs it sets tamper,
                        // and for doors alarmEnabled.
                        if (theValue.equalsIgnoreCase("1"))
                            ((KTRelay) currentObject).inverted = true;
                        else
                            ((KTRelay) currentObject).inverted = false;
                    }
                    break;
                case DOOREXIST:
                    if (elementType.equalsIgnoreCase("door")){
                        if (theValue.equalsIgnoreCase("1"))
                            ((KTDoor) currentObject).hasReader = true;
                        else
                            ((KTDoor) currentObject).hasReader = false;
                    }
                    break;
                case UNLOCKTEMPO:
                    if (elementType.equalsIgnoreCase("door")){
                        if (theValue.equalsIgnoreCase("1"))
                            ((KTDoor) currentObject).antiPassback = true;
                        else
                            ((KTDoor) currentObject).antiPassback = false;
                    }
                    break;
                case ACTIVATETEMPO:
                    if (elementType.equalsIgnoreCase("relay") || elementType.equalsIgnoreCase("quickRelay")) {
                        if (theValue.equalsIgnoreCase("1"))
                            ((KTRelay) currentObject).latched = true;
                        else
                            ((KTRelay) currentObject).latched = false;
                    }
                    break;
                case TROUBLE:
                    if (elementType.equalsIgnoreCase("input") || elementType.equalsIgnoreCase("quickInputs")) {
                        if (theValue.equalsIgnoreCase("1"))
                            ((KTInput) currentObject).bypassed = true;
                        else
                            ((KTInput) currentObject).bypassed = false;
                    }
                    break;
                case STATE:
                    // STATE text is stored verbatim: as description for inputs and as relayName
                    // for relays.
                    if (elementType.equalsIgnoreCase("input") || elementType.equalsIgnoreCase("quickInputs")) {
                        ((KTInput) currentObject).description = theValue;
                    }
                    else if (elementType.equalsIgnoreCase("relay") || elementType.equalsIgnoreCase("quickRelay")) {
                        ((KTRelay) currentObject).relayName = theValue;
                    }
                    break;
                case TAMPER:
                    if (elementType.equalsIgnoreCase("input") || elementType.equalsIgnoreCase("quickInputs")) {
                        if (theValue.equalsIgnoreCase("1"))
                            ((KTInput) currentObject).armed = true;
                        else
                            ((KTInput) currentObject).armed = false;
                    }
                    break;
                case INPUTEXIST:
                    if (elementType.equalsIgnoreCase("input") || elementType.equalsIgnoreCase("quickInputs")) {
                        if (theValue.equalsIgnoreCase("1"))
                            ((KTInput) currentObject).normallyOpen = true;
                        else
                            ((KTInput) currentObject).normallyOpen = false;
                    }
                    break;
                case SHUNTEDBY:
                    if (elementType.equalsIgnoreCase("input") || elementType.equalsIgnoreCase("quickInputs")) {
                        ((KTInput) currentObject).zone = theValue;
                    }
                    break;
                case ARMED:
                    if (elementType.equalsIgnoreCase("input") || elementType.equalsIgnoreCase("quickInputs")) {
                        ((KTInput) currentObject).type = theValue;
                    }
                    break;
                case RELAYEXIST:
                    if (elementType.equalsIgnoreCase("relay") || elementType.equalsIgnoreCase("quickRelay")) {
                        if (theValue.equalsIgnoreCase("1"))
                            ((KTRelay) currentObject).energized = true;
                        else
                            ((KTRelay) currentObject).energized = false;
                    }
                    break;
                // Reached for NULL, meaning no key or an unrecognised key, and for recognised keys
                // without a case; the Value text is discarded.
                default:
                    break;
            }
            // Clearing the key here means a second Value under the same key is ignored rather than
            // overwriting the field again.
            currentKey = Key.NULL;
        }
    }

    /**
     * Prepares state for the element being opened; text is gathered only for key and Value, and a
     * new row object is created at each row start.
     */
    @Override
    public final void startElement(String uri, String localName, String qualifiedName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qualifiedName, attributes);
        // A switch on a String matches exactly and case-sensitively, so only "key" and "Value" in
        // this spelling start a new buffer.
        switch (localName) {
            case "SmartLinkDataRow":
                // When elementType matches no known type, currentObject is left as it was, which
                // is null if no row object was ever created.
                if (elementType.equalsIgnoreCase("door"))
                    currentObject = new KTDoor();
                else if (elementType.equalsIgnoreCase("elevator"))
                    currentObject = new KTElevator();
                else if (elementType.equalsIgnoreCase("input") || elementType.equalsIgnoreCase("quickInputs"))
                    currentObject = new KTInput();
                else if (elementType.equalsIgnoreCase("relay") || elementType.equalsIgnoreCase("quickRelay"))
                    currentObject = new KTRelay();
                break;
            case "key":
                // A fresh buffer per element keeps text from the previous key or Value out of this
                // one, because endElement reads the buffer whole.
                textBuffer = new StringBuffer();
                collectingText = true;
                break;
            case "Value":
                textBuffer = new StringBuffer();
                collectingText = true;
                break;
        }
    }
}
