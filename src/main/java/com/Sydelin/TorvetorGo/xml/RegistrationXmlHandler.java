/*
 * Parses a registration response with SAX and copies its values into static fields of StaticDatas,
 * where other code reads them after the parse. For each recognised element, startElement swaps in
 * a fresh inherited textBuffer and sets collectingText, and endElement clears the flag and turns
 * the buffered text into a field value. Some values are parsed on the way: a server time becomes
 * an hour offset, a decimal colour becomes a hex string, and a version string yields its major and
 * minor numbers. startDocument clears two fields before any element arrives, and endDocument
 * publishes the forty card-info labels, gathered per instance in labelCardInfos, as one array once
 * the document is done. Element names are compared case-insensitively on the local name, so a
 * value is captured only when both callbacks list the same name.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.StaticDatas;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * textBuffer and collectingText are not declared here, so they come from XmlHandler. Every
 * callback calls the superclass version first, so whatever the base handler does for an event
 * happens before the dispatch in this class.
 */
public class RegistrationXmlHandler extends XmlHandler {

	/**
	 * Forty slots, one per LABELCARDINFO element, with LABELCARDINFOn stored at index n-1:
	 * LABELCARDINFO1 goes to slot 0 and LABELCARDINFO40 to slot 39. A slot whose element never
	 * appears in the response stays null. The array belongs to this handler instance and
	 * endDocument hands it over by reference, not as a copy.
	 */
	public final String[] labelCardInfos = new String[40];

	/**
	 * Runs once before any element callback. Only the two fields below are reset here; every other
	 * StaticDatas field written by endElement keeps its value from an earlier parse when the new
	 * response leaves its element out.
	 */
	@Override
	public final void startDocument() throws SAXException {
		super.startDocument();
		// Setting null means a response without SECONDLANGUAGELABEL ends with no second label,
		// instead of keeping the label from an earlier response.
		StaticDatas.secondLanguageLabel = null;
		// Zero is the fallback when the response has no UTCDateTime element; endElement also
		// resets it to zero before it tries to parse the time.
		StaticDatas.serverTimeOffsetHours = 0;
	}

	/**
	 * Runs after the last end tag, so every LABELCARDINFO slot that this response fills has been
	 * written by the time the array is published.
	 */
	@Override
	public final void endDocument() throws SAXException {
		super.endDocument();
		// Assigns the array reference itself: afterwards StaticDatas.cardInfoLabels and
		// labelCardInfos are the same object, and labels missing from the response appear as null
		// entries in it.
		StaticDatas.cardInfoLabels = labelCardInfos;
	}

	/**
	 * Only arms text collection; nothing is stored until the matching endElement runs. The
	 * dispatch compares localName, which SAX leaves empty when the parser is not namespace aware,
	 * and in that case no branch here matches and no text is collected.
	 */
	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// The superclass call comes before the name checks, so the base handler also sees elements
		// that this class does not list.
		super.startElement(uri, localName, qName, attributes);

		// Each matched branch replaces textBuffer with a new buffer rather than reusing it, so
		// text gathered for the previous element cannot leak into this one. An element that
		// matches no branch leaves both the buffer and the flag as they were.
		if (localName.equalsIgnoreCase("SessionKey")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("Identifer")) {
			// Matching uses the exact spelling Identifer, ignoring case, and endElement uses the
			// same spelling, so both places have to change together if the element name changes.
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("EncryptedKey")) {
			// The key text is stored verbatim by endElement; nothing in this class decodes or
			// checks it.
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("UTCDateTime")) {
			// The raw time text is held until the end tag, where it is turned into the whole-hour
			// gap between server time and local time.
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("ENHANCESCHEDULE")) {
			// ENHANCESCHEDULE and EXTENDEDSCHEDULE are read as flags in endElement, not as text.
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("EXTENDEDSCHEDULE")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("LABELCARDINFO1") || localName.equalsIgnoreCase("LABELCARDINFO2")
				|| localName.equalsIgnoreCase("LABELCARDINFO3") || localName.equalsIgnoreCase("LABELCARDINFO4")
				|| localName.equalsIgnoreCase("LABELCARDINFO5") || localName.equalsIgnoreCase("LABELCARDINFO6")
				|| localName.equalsIgnoreCase("LABELCARDINFO7") || localName.equalsIgnoreCase("LABELCARDINFO8")
				|| localName.equalsIgnoreCase("LABELCARDINFO9") || localName.equalsIgnoreCase("LABELCARDINFO10")) {
			// The forty label names are split into four groups of ten only to keep the conditions
			// short; every group does the same thing, and endElement picks the array slot from the
			// exact name.
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("LABELCARDINFO11") || localName.equalsIgnoreCase("LABELCARDINFO12")
				|| localName.equalsIgnoreCase("LABELCARDINFO13") || localName.equalsIgnoreCase("LABELCARDINFO14")
				|| localName.equalsIgnoreCase("LABELCARDINFO15") || localName.equalsIgnoreCase("LABELCARDINFO16")
				|| localName.equalsIgnoreCase("LABELCARDINFO17") || localName.equalsIgnoreCase("LABELCARDINFO18")
				|| localName.equalsIgnoreCase("LABELCARDINFO19") || localName.equalsIgnoreCase("LABELCARDINFO20")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("LABELCARDINFO21") || localName.equalsIgnoreCase("LABELCARDINFO22")
				|| localName.equalsIgnoreCase("LABELCARDINFO23") || localName.equalsIgnoreCase("LABELCARDINFO24")
				|| localName.equalsIgnoreCase("LABELCARDINFO25") || localName.equalsIgnoreCase("LABELCARDINFO26")
				|| localName.equalsIgnoreCase("LABELCARDINFO27") || localName.equalsIgnoreCase("LABELCARDINFO28")
				|| localName.equalsIgnoreCase("LABELCARDINFO29") || localName.equalsIgnoreCase("LABELCARDINFO30")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("LABELCARDINFO31") || localName.equalsIgnoreCase("LABELCARDINFO32")
				|| localName.equalsIgnoreCase("LABELCARDINFO33") || localName.equalsIgnoreCase("LABELCARDINFO34")
				|| localName.equalsIgnoreCase("LABELCARDINFO35") || localName.equalsIgnoreCase("LABELCARDINFO36")
				|| localName.equalsIgnoreCase("LABELCARDINFO37") || localName.equalsIgnoreCase("LABELCARDINFO38")
				|| localName.equalsIgnoreCase("LABELCARDINFO39") || localName.equalsIgnoreCase("LABELCARDINFO40")) {
			textBuffer = new StringBuffer();
			collectingText = true;

		} else if (localName.equalsIgnoreCase("HIDECARDINFO1") || localName.equalsIgnoreCase("HIDECARDINFO2")
				|| localName.equalsIgnoreCase("HIDECARDINFO3") || localName.equalsIgnoreCase("HIDECARDINFO4")
				|| localName.equalsIgnoreCase("HIDECARDINFO5") || localName.equalsIgnoreCase("HIDECARDINFO6")
				|| localName.equalsIgnoreCase("HIDECARDINFO7") || localName.equalsIgnoreCase("HIDECARDINFO8")
				|| localName.equalsIgnoreCase("HIDECARDINFO9") || localName.equalsIgnoreCase("HIDECARDINFO10")) {
			// The HIDECARDINFO names are grouped the same way as the labels, but endElement stores
			// each one in its own numbered StaticDatas field instead of an array.
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("HIDECARDINFO11") || localName.equalsIgnoreCase("HIDECARDINFO12")
				|| localName.equalsIgnoreCase("HIDECARDINFO13") || localName.equalsIgnoreCase("HIDECARDINFO14")
				|| localName.equalsIgnoreCase("HIDECARDINFO15") || localName.equalsIgnoreCase("HIDECARDINFO16")
				|| localName.equalsIgnoreCase("HIDECARDINFO17") || localName.equalsIgnoreCase("HIDECARDINFO18")
				|| localName.equalsIgnoreCase("HIDECARDINFO19") || localName.equalsIgnoreCase("HIDECARDINFO20")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("HIDECARDINFO21") || localName.equalsIgnoreCase("HIDECARDINFO22")
				|| localName.equalsIgnoreCase("HIDECARDINFO23") || localName.equalsIgnoreCase("HIDECARDINFO24")
				|| localName.equalsIgnoreCase("HIDECARDINFO25") || localName.equalsIgnoreCase("HIDECARDINFO26")
				|| localName.equalsIgnoreCase("HIDECARDINFO27") || localName.equalsIgnoreCase("HIDECARDINFO28")
				|| localName.equalsIgnoreCase("HIDECARDINFO29") || localName.equalsIgnoreCase("HIDECARDINFO30")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("HIDECARDINFO31") || localName.equalsIgnoreCase("HIDECARDINFO32")
				|| localName.equalsIgnoreCase("HIDECARDINFO33") || localName.equalsIgnoreCase("HIDECARDINFO34")
				|| localName.equalsIgnoreCase("HIDECARDINFO35") || localName.equalsIgnoreCase("HIDECARDINFO36")
				|| localName.equalsIgnoreCase("HIDECARDINFO37") || localName.equalsIgnoreCase("HIDECARDINFO38")
				|| localName.equalsIgnoreCase("HIDECARDINFO39") || localName.equalsIgnoreCase("HIDECARDINFO40")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("CardRight")) {
			// Collected as raw text here; endElement upper-cases it and rewrites one keyword
			// before storing it.
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("OPERATIONUSERMENU")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("FIRSTLANGUAGELABEL")) {
			textBuffer = new StringBuffer();
			// The first language label is only written when this element is present, unlike the
			// second one, which startDocument clears first.
			collectingText = true;
		} else if (localName.equalsIgnoreCase("SECONDLANGUAGELABEL")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("OperatorEmail")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("SystemName")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("WEBDEFAULTCOLOR")) {
			textBuffer = new StringBuffer();
			// Holds a decimal integer, which endElement turns into a hex colour string.
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardType")) {
			textBuffer = new StringBuffer();
			// Read in endElement as a flag that is true only for the text 1.
			collectingText = true;
		} else if (localName.equalsIgnoreCase("DefaultCardType")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardFilter")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("DefaultBadging")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("HideBadging")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("DefaultCardFilter")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("SmartlinkVersion")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("ServerVersion")) {
			textBuffer = new StringBuffer();
			// Each version element is collected the same way, but only SmartServiceVersion is
			// split into numbers in endElement.
			collectingText = true;
		} else if (localName.equalsIgnoreCase("SmartServiceVersion")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("DoorOperationRight")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("EnableDoorException")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("DoorExceptionRight")) {
			textBuffer = new StringBuffer();
			// DoorExceptionRight and the DoorExeptionRight spelling on the next branch are both
			// armed, and endElement writes both to the same field, so whichever name a response
			// uses is captured.
			collectingText = true;
		} else if (localName.equalsIgnoreCase("DoorExeptionRight")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("ENABLEDOORACCESS")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("OPERATIONMENU")) {
			// Armed under the upper-case name but closed in endElement under OperationMenu;
			// equalsIgnoreCase makes those the same name.
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("OPERATIONDOORMENU")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("DEVICEDOORRIGHT")) {
			textBuffer = new StringBuffer();
			// endElement appends a comma to this text before storing it.
			collectingText = true;
		} else if (localName.equalsIgnoreCase("DOORRIGHTUNLOCKSCHEDULE")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("ElevatorOperationRight")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("OPERATIONDOORELEVATORMENU")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("InputOperationRight")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("OPERATIONINPUTMENU")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("RelayOperationRight")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("OPERATIONRELAYMENU")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("AccessLevelRight")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("CONFIGURATIONACCESSLEVELMENU")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("ActionSchedulerRight")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("OperationActionSchedulerMenu")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("ScheduleRight")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("CONFIGURATIONSCHEDULEMENU")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("ReportRight")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("OPERATIONREPORTMENU")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("OPERATIONEVENTMENU")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("HideCardType")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("HideComment")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("HidePicture")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("HideThumbnail")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("HidePin")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("HidePinContent")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("PINLength")) {
			// The PIN length arrives as text and is stored as text; endElement does not turn it
			// into a number.
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("WEBLiveVideo")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("OperationVideoMenu")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("ShowVideoPackage")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("OperationIntegratedPanelMenu")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("ExistIntegratedPanel")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("GoPassRight")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("HideEmail")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardNumber1")) {
			// The five MandatoryCardNumber names each have their own branch here and their own
			// field in endElement.
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardNumber2")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardNumber3")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardNumber4")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardNumber5")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo1")) {
			// equalsIgnoreCase compares whole strings, so MandatoryCardInfo1 never matches
			// MandatoryCardInfo10 to MandatoryCardInfo19; each numbered name reaches only its own
			// branch.
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo1")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo2")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo3")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo4")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo5")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo6")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo7")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo8")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo9")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo10")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo11")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo12")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo13")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo14")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo15")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo16")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo17")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo18")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo19")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo20")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo21")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo22")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo23")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo24")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo25")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo26")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo27")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo28")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo29")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo30")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo31")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo32")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo33")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo34")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo35")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo36")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo37")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo38")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo39")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo40")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("HIDMobileAccessRight")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("DateFormat")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("TimeFormat")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		}

		else if (localName.equalsIgnoreCase("OperatorLoginMessage")) {
			// The four login messages are collected like any other text; endElement stores the
			// last two in fields named tab3Message and tab4Message.
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("AccountLoginMessage")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("MasterAccountLoginMessage")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		} else if (localName.equalsIgnoreCase("SystemLoginMessage")) {
			textBuffer = new StringBuffer();
			collectingText = true;
		}
	}

	/**
	 * Each branch stops collection and turns the buffer into a value. textBuffer is read with no
	 * null check, so each branch expects startElement to have armed the same name first. Branches
	 * are tried in order and the first name that matches wins.
	 */
	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException {
		// As in startElement, the superclass sees the event before the dispatch runs.
		super.endElement(uri, localName, qName);

		if (localName.equalsIgnoreCase("SessionKey")) {
			collectingText = false;
			// Stored verbatim: the buffer is not trimmed, so any whitespace inside the element
			// becomes part of sdKey.
			StaticDatas.sdKey = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("Identifer")) {
			collectingText = false;
			// Stored verbatim under the field name identifier, while the element keeps the
			// spelling Identifer.
			StaticDatas.identifier = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("EncryptedKey")) {
			collectingText = false;
			// The session's DVR data key, encrypted with a key from the session key (AESCrypt.decryptStored).
			StaticDatas.encryptedKey = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("UTCDateTime")) {
			collectingText = false;
			// Reset before parsing, so a ParseException below leaves the offset at zero instead of
			// at the value from an earlier response.
			StaticDatas.serverTimeOffsetHours = 0;
			try {
				String dateString = textBuffer.toString();

				// The server text and the local clock go through this one formatter, so both are
				// read in the same default time zone and the zone drops out of the difference,
				// leaving only the wall-clock gap. Locale.ENGLISH keeps the formatting independent
				// of the device locale.
				DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
				// parse reads from the start of the string and stops after the seconds, so
				// trailing text such as a fraction or a zone suffix is ignored. Text that does not
				// begin with the pattern throws ParseException. The formatter is lenient by
				// default, so an out-of-range field such as minute 61 rolls over into the next
				// hour.
				Date date1 = format.parse(dateString);
				// Formatting the current time and parsing it back drops the milliseconds, so both
				// dates have whole-second precision before they are subtracted.
				Date date2 = format.parse(format.format(Calendar.getInstance().getTime()));
				// Whole hours between the server's UTC time and the local time
				int diff = (int) (Math.round((date1.getTime() - date2.getTime()) / 1000.0 / 60) / 60);

				// Example: a gap of 5 h 29 min 40 s is 19,780,000 ms, or 329.67 minutes, which
				// rounds to 330, and 330 / 60 in long division gives 5. A gap of 89.6 minutes
				// rounds to 90 and gives 1. A gap of -330 minutes gives -5, because integer
				// division truncates toward zero, so a zone half an hour off is counted in whole
				// hours only.
				StaticDatas.serverTimeOffsetHours = diff;
			} catch (ParseException e) {
				// On a parse failure the stack trace is printed and parsing carries on with the
				// next elements; the offset stays at the zero set above.
				e.printStackTrace();
			}
		} else if (localName.equalsIgnoreCase("ENHANCESCHEDULE")) {
			collectingText = false;
			// equalsIgnoreCase makes True, true and TRUE count as true; any other text, including
			// 1, yes or an empty element, gives false.
			StaticDatas.enhanceSchedule = textBuffer.toString().equalsIgnoreCase("True");
		} else if (localName.equalsIgnoreCase("EXTENDEDSCHEDULE")) {
			collectingText = false;
			// Uses the same rule as ENHANCESCHEDULE: only a case-insensitive True gives true.
			StaticDatas.extendedSchedule = textBuffer.toString().equalsIgnoreCase("True");
		} else if (localName.equalsIgnoreCase("LABELCARDINFO1")) {
			collectingText = false;
			// The slot is the element number minus one; an element present but empty stores an
			// empty string, which is different from the null left in slots that never appear.
			labelCardInfos[0] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO2")) {
			collectingText = false;
			labelCardInfos[1] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO3")) {
			collectingText = false;
			labelCardInfos[2] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO4")) {
			collectingText = false;
			labelCardInfos[3] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO5")) {
			collectingText = false;
			labelCardInfos[4] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO6")) {
			collectingText = false;
			labelCardInfos[5] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO7")) {
			collectingText = false;
			labelCardInfos[6] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO8")) {
			collectingText = false;
			labelCardInfos[7] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO9")) {
			collectingText = false;
			labelCardInfos[8] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO10")) {
			collectingText = false;
			labelCardInfos[9] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO11")) {
			collectingText = false;
			// From LABELCARDINFO11 onward the pattern continues unchanged: number n goes to index
			// n-1.
			labelCardInfos[10] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO12")) {
			collectingText = false;
			labelCardInfos[11] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO13")) {
			collectingText = false;
			labelCardInfos[12] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO14")) {
			collectingText = false;
			labelCardInfos[13] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO15")) {
			collectingText = false;
			labelCardInfos[14] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO16")) {
			collectingText = false;
			labelCardInfos[15] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO17")) {
			collectingText = false;
			labelCardInfos[16] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO18")) {
			collectingText = false;
			labelCardInfos[17] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO19")) {
			collectingText = false;
			labelCardInfos[18] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO20")) {
			collectingText = false;
			labelCardInfos[19] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO21")) {
			collectingText = false;
			labelCardInfos[20] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO22")) {
			collectingText = false;
			labelCardInfos[21] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO23")) {
			collectingText = false;
			labelCardInfos[22] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO24")) {
			collectingText = false;
			labelCardInfos[23] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO25")) {
			collectingText = false;
			labelCardInfos[24] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO26")) {
			collectingText = false;
			labelCardInfos[25] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO27")) {
			collectingText = false;
			labelCardInfos[26] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO28")) {
			collectingText = false;
			labelCardInfos[27] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO29")) {
			collectingText = false;
			labelCardInfos[28] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO30")) {
			collectingText = false;
			labelCardInfos[29] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO31")) {
			collectingText = false;
			labelCardInfos[30] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO32")) {
			collectingText = false;
			labelCardInfos[31] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO33")) {
			collectingText = false;
			labelCardInfos[32] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO34")) {
			collectingText = false;
			labelCardInfos[33] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO35")) {
			collectingText = false;
			labelCardInfos[34] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO36")) {
			collectingText = false;
			labelCardInfos[35] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO37")) {
			collectingText = false;
			labelCardInfos[36] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO38")) {
			collectingText = false;
			labelCardInfos[37] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO39")) {
			collectingText = false;
			labelCardInfos[38] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("LABELCARDINFO40")) {
			collectingText = false;
			// LABELCARDINFO40 fills the last slot, index 39; higher numbers have no branch in
			// either callback, so their text is neither collected nor stored.
			labelCardInfos[39] = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO1")) {
			collectingText = false;
			// Each HIDECARDINFO value goes into its own numbered field as raw text; no case
			// folding or parsing happens here, so the text reaches StaticDatas exactly as the
			// element held it.
			StaticDatas.hideCardInfo1 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO2")) {
			collectingText = false;
			StaticDatas.hideCardInfo2 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO3")) {
			collectingText = false;
			StaticDatas.hideCardInfo3 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO4")) {
			collectingText = false;
			StaticDatas.hideCardInfo4 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO5")) {
			collectingText = false;
			StaticDatas.hideCardInfo5 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO6")) {
			collectingText = false;
			StaticDatas.hideCardInfo6 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO7")) {
			collectingText = false;
			StaticDatas.hideCardInfo7 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO8")) {
			collectingText = false;
			StaticDatas.hideCardInfo8 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO9")) {
			collectingText = false;
			StaticDatas.hideCardInfo9 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO10")) {
			collectingText = false;
			StaticDatas.hideCardInfo10 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO11")) {
			collectingText = false;
			StaticDatas.hideCardInfo11 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO12")) {
			collectingText = false;
			StaticDatas.hideCardInfo12 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO13")) {
			collectingText = false;
			StaticDatas.hideCardInfo13 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO14")) {
			collectingText = false;
			StaticDatas.hideCardInfo14 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO15")) {
			collectingText = false;
			StaticDatas.hideCardInfo15 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO16")) {
			collectingText = false;
			StaticDatas.hideCardInfo16 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO17")) {
			collectingText = false;
			StaticDatas.hideCardInfo17 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO18")) {
			collectingText = false;
			StaticDatas.hideCardInfo18 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO19")) {
			collectingText = false;
			StaticDatas.hideCardInfo19 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO20")) {
			collectingText = false;
			StaticDatas.hideCardInfo20 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO21")) {
			collectingText = false;
			StaticDatas.hideCardInfo21 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO22")) {
			collectingText = false;
			StaticDatas.hideCardInfo22 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO23")) {
			collectingText = false;
			StaticDatas.hideCardInfo23 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO24")) {
			collectingText = false;
			StaticDatas.hideCardInfo24 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO25")) {
			collectingText = false;
			StaticDatas.hideCardInfo25 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO26")) {
			collectingText = false;
			StaticDatas.hideCardInfo26 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO27")) {
			collectingText = false;
			StaticDatas.hideCardInfo27 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO28")) {
			collectingText = false;
			StaticDatas.hideCardInfo28 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO29")) {
			collectingText = false;
			StaticDatas.hideCardInfo29 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO30")) {
			collectingText = false;
			StaticDatas.hideCardInfo30 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO31")) {
			collectingText = false;
			StaticDatas.hideCardInfo31 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO32")) {
			collectingText = false;
			StaticDatas.hideCardInfo32 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO33")) {
			collectingText = false;
			StaticDatas.hideCardInfo33 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO34")) {
			collectingText = false;
			StaticDatas.hideCardInfo34 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO35")) {
			collectingText = false;
			StaticDatas.hideCardInfo35 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO36")) {
			collectingText = false;
			StaticDatas.hideCardInfo36 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO37")) {
			collectingText = false;
			StaticDatas.hideCardInfo37 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO38")) {
			collectingText = false;
			StaticDatas.hideCardInfo38 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO39")) {
			collectingText = false;
			StaticDatas.hideCardInfo39 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDECARDINFO40")) {
			collectingText = false;
			// HIDECARDINFO40 is the last numbered field; as with the labels, there is no branch
			// for higher numbers.
			StaticDatas.hideCardInfo40 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("CardRight")) {
			collectingText = false;
			// The text is upper-cased first, so SAVEAS is found in any casing, and then replaced.
			// Example: view,SaveAs becomes VIEW,SAVEAS and then VIEW,COPY. Locale.ENGLISH keeps
			// the result independent of the device locale, whose case rules for some letters
			// differ.
			StaticDatas.cardPermissions = textBuffer.toString().toUpperCase(Locale.ENGLISH).replace("SAVEAS", "COPY");
		} else if (localName.equalsIgnoreCase("FIRSTLANGUAGELABEL")) {
			collectingText = false;
			// Stored verbatim; startDocument does not clear this field, so an absent element keeps
			// the earlier label.
			StaticDatas.firstLanguageLabel = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("SECONDLANGUAGELABEL")) {
			collectingText = false;
			// Overwrites the null set in startDocument. An element that is present but empty gives
			// an empty string, not null.
			StaticDatas.secondLanguageLabel = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("OperatorEmail")) {
			collectingText = false;
			// The OperatorEmail element is stored under the field name defaultEmail.
			StaticDatas.defaultEmail = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("SystemName")) {
			collectingText = false;
			StaticDatas.systemName = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("WEBDEFAULTCOLOR")) {
			collectingText = false;
			try {
				// The element holds decimal text. Text that is not an int throws here and leaves
				// themeColor unchanged, because startDocument does not reset it.
				int colorInt = Integer.parseInt(textBuffer.toString());
				// Masking keeps the low 24 bits and %06X pads them to six upper-case hex digits.
				// Example: 255 becomes 0000FF, which the reordering turns into #FF0000; 16711680
				// becomes FF0000 and then #0000FF; -1 keeps all 24 low bits set and becomes
				// FFFFFF, then #FFFFFF.
				String colorStr = String.format("%06X", 0xFFFFFF & colorInt);
				// Value arrives as BBGGRR; reorder to #RRGGBB
				StaticDatas.themeColor = "#" + colorStr.substring(4, 6) + colorStr.substring(2, 4) + colorStr.substring(0, 2);
			} catch (NumberFormatException e) {
				// Only text that Integer.parseInt rejects reaches here; any int, negative ones
				// included, yields a colour.
				e.printStackTrace();
			}
		} else if (localName.equalsIgnoreCase("MandatoryCardType")) {
			collectingText = false;
			// Exact match on the text 1: the values 0, true, 01 and an empty element all give
			// false.
			StaticDatas.mandatoryCardType = textBuffer.toString().equals("1");
		} else if (localName.equalsIgnoreCase("DefaultCardType")) {
			collectingText = false;
			// The default card type is kept as the text id, not converted to a number.
			StaticDatas.defaultCardTypeId = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardFilter")) {
			collectingText = false;
			boolean mandatoryCardFilter = textBuffer.toString().equals("1");
		} else if (localName.equalsIgnoreCase("DefaultBadging")) {
			collectingText = false;
			// The default badge is kept as the text id, not converted to a number.
			StaticDatas.defaultBadgeId = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HideBadging")) {
			collectingText = false;
			// Stored as raw text; the code here gives no meaning to its values.
			StaticDatas.hideBadging = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("DefaultCardFilter")) {
			collectingText = false;
			String defaultCardFilter = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("SmartlinkVersion")) {
			collectingText = false;
			StaticDatas.smartLinkVersion = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("ServerVersion")) {
			collectingText = false;
			// The server version is stored as text only; the numeric fields come from
			// SmartServiceVersion below.
			StaticDatas.serverVersion = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("SmartServiceVersion")) {
			collectingText = false;
			// The full text is saved before the split, so it is kept even when the number parsing
			// below fails.
			StaticDatas.smartServiceVersion = textBuffer.toString();
			try {
				// split takes a regular expression, hence the escaped dot. Example: 5.2.1 splits
				// into 5, 2 and 1, which gives major 5 and minor 2.
				String[] arrayVersion = StaticDatas.smartServiceVersion.split("\\.");
				// Major is written before minor is parsed, so text such as 5.x updates the major
				// version and leaves the minor version from before.
				StaticDatas.serverMajorVersion = Integer.parseInt(arrayVersion[0]);
				StaticDatas.serverMinorVersion = Integer.parseInt(arrayVersion[1]);
				Integer.parseInt(arrayVersion[2]);
			} catch (Exception e) {
				// The broad catch covers NumberFormatException from a part that is not a number
				// and ArrayIndexOutOfBoundsException when there are too few parts, such as a
				// version with no dot; either way the stack trace is printed and parsing goes on.
				e.printStackTrace();
			}
		} else if (localName.equalsIgnoreCase("OperationMenu")) {
			collectingText = false;
			// Stored verbatim; the name OperationMenu also matches the OPERATIONMENU start tag
			// because comparison ignores case.
			StaticDatas.operationMenu = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("DoorOperationRight")) {
			collectingText = false;
			StaticDatas.doorOperationRight = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("EnableDoorException")) {
			collectingText = false;
			StaticDatas.enableDoorException = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("DoorExceptionRight")) {
			collectingText = false;
			// Both this branch and the DoorExeptionRight one below write doorExceptionRight, so if
			// a response held both elements the later one in document order would win.
			StaticDatas.doorExceptionRight = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("DoorExeptionRight")) {
			collectingText = false;
			StaticDatas.doorExceptionRight = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("OPERATIONDOORMENU")) {
			collectingText = false;
			StaticDatas.operationDoorMenu = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("DEVICEDOORRIGHT")) {
			collectingText = false;
			// A comma is appended to the stored value. Example: 1,2 is stored as 1,2, so every
			// entry, the last one included, is followed by a comma; an empty element becomes a
			// single comma.
			StaticDatas.deviceDoorRight = textBuffer.toString() + ",";
		} else if (localName.equalsIgnoreCase("DOORRIGHTUNLOCKSCHEDULE")) {
			collectingText = false;
			// The unlock schedule text is stored verbatim.
			StaticDatas.doorRightUnlockSchedule = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("ElevatorOperationRight")) {
			collectingText = false;
			String elevatorOperationRight = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("OPERATIONDOORELEVATORMENU")) {
			collectingText = false;
			String operationDoorElevatorMenu = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("InputOperationRight")) {
			collectingText = false;
			// The input operation right and the input menu below are separate fields, each filled
			// only by its own element.
			StaticDatas.inputOperationRight = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("OPERATIONINPUTMENU")) {
			collectingText = false;
			StaticDatas.operationInputMenu = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("RelayOperationRight")) {
			collectingText = false;
			// The relay operation right and the relay menu below are separate fields, each filled
			// only by its own element.
			StaticDatas.relayOperationRight = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("OPERATIONRELAYMENU")) {
			collectingText = false;
			StaticDatas.operationRelayMenu = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("AccessLevelRight")) {
			StaticDatas.accessLevelRights = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("CONFIGURATIONACCESSLEVELMENU")) {
			collectingText = false;
			// Stored verbatim, like the other menu values.
			StaticDatas.configurationAccessLevelMenu = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("ActionSchedulerRight")) {
			StaticDatas.actionSchedulerRight = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("OperationActionSchedulerMenu")) {
			collectingText = false;
			StaticDatas.operationActionSchedulerMenu = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("ScheduleRight")) {
			collectingText = false;
			// The schedule right and the schedule menu below are separate fields.
			StaticDatas.scheduleRight = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("CONFIGURATIONSCHEDULEMENU")) {
			collectingText = false;
			StaticDatas.configurationScheduleMenu = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("ReportRight")) {
			collectingText = false;
			// The report right and the report menu below are separate fields.
			StaticDatas.reportRight = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("OPERATIONREPORTMENU")) {
			collectingText = false;
			StaticDatas.operationReportMenu = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("OPERATIONEVENTMENU")) {
			collectingText = false;
			// The event menu has no matching right element in this class; it is stored verbatim.
			StaticDatas.operationEventMenu = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("OPERATIONUSERMENU")) {
			collectingText = false;
			// OPERATIONUSERMENU is armed near the top of startElement but closed here, after the
			// other menus; the order of branches does not matter because each name matches only
			// one of them.
			StaticDatas.operationUserMenu = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HideCardType")) {
			collectingText = false;
			// Stored as raw text, like the other Hide values; the code here gives no meaning to
			// its values.
			StaticDatas.hideCardType = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HideComment")) {
			collectingText = false;
			String hideComment = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HidePicture")) {
			collectingText = false;
			StaticDatas.hidePicture = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HideThumbnail")) {
			collectingText = false;
			StaticDatas.hideThumbnail = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HidePin")) {
			collectingText = false;
			// HidePin and HidePinContent are distinct names and fill distinct fields; the
			// whole-string comparison keeps HidePin from matching HidePinContent.
			StaticDatas.hidePin = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HidePinContent")) {
			collectingText = false;
			StaticDatas.hidePinContent = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("PINLength")) {
			collectingText = false;
			// No range or number check is done here, so any text, an empty string included,
			// becomes the PIN length.
			StaticDatas.pinLength = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("WEBLiveVideo")) {
			collectingText = false;
			// The live video setting and the video menu below are stored as raw text in separate
			// fields.
			StaticDatas.webLiveVideo = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("OperationVideoMenu")) {
			collectingText = false;
			StaticDatas.operationVideoMenu = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("ShowVideoPackage")) {
			collectingText = false;
			StaticDatas.showVideoPackage = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("OperationIntegratedPanelMenu")) {
			collectingText = false;
			// The integrated panel menu and ExistIntegratedPanel below are stored as raw text in
			// separate fields.
			StaticDatas.operationIntegratedPanelMenu = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("ExistIntegratedPanel")) {
			collectingText = false;
			StaticDatas.existIntegratedPanel = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("GoPassRight")) {
			collectingText = false;
			// Stored verbatim.
			StaticDatas.goPassRight = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HideEmail")) {
			collectingText = false;
			// Stored as raw text.
			StaticDatas.hideEmail = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardNumber1")) {
			collectingText = false;
			// Each MandatoryCardNumber element fills the field with the same number; the text is
			// stored without parsing.
			StaticDatas.mandatoryCardNumber1 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardNumber2")) {
			collectingText = false;
			StaticDatas.mandatoryCardNumber2 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardNumber3")) {
			collectingText = false;
			StaticDatas.mandatoryCardNumber3 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardNumber4")) {
			collectingText = false;
			StaticDatas.mandatoryCardNumber4 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardNumber5")) {
			collectingText = false;
			StaticDatas.mandatoryCardNumber5 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo1")) {
			collectingText = false;
			// Each MandatoryCardInfo element fills the field with the same number, from 1 to 40,
			// as raw text.
			StaticDatas.mandatoryCardInfo1 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo2")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo2 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo3")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo3 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo4")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo4 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo5")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo5 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo6")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo6 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo7")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo7 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo8")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo8 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo9")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo9 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo10")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo10 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo11")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo11 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo12")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo12 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo13")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo13 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo14")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo14 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo15")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo15 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo16")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo16 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo17")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo17 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo18")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo18 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo19")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo19 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo20")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo20 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo21")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo21 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo22")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo22 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo23")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo23 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo24")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo24 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo25")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo25 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo26")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo26 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo27")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo27 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo28")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo28 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo29")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo29 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo30")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo30 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo31")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo31 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo32")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo32 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo33")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo33 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo34")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo34 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo35")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo35 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo36")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo36 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo37")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo37 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo38")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo38 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo39")) {
			collectingText = false;
			StaticDatas.mandatoryCardInfo39 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MandatoryCardInfo40")) {
			collectingText = false;
			// MandatoryCardInfo40 is the last numbered field; higher numbers have no branch in
			// either callback.
			StaticDatas.mandatoryCardInfo40 = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("HIDMobileAccessRight")) {
			collectingText = false;
			String hidMobileAccessRight = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("DateFormat")) {
			collectingText = false;
			String dateFormat = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("TimeFormat")) {
			collectingText = false;
			String timeFormat = textBuffer.toString();
		}

		else if (localName.equalsIgnoreCase("OperatorLoginMessage")) {
			collectingText = false;
			// Stored verbatim, so the message text keeps any line breaks and spacing that sit
			// inside the element.
			StaticDatas.operatorLoginMessage = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("AccountLoginMessage")) {
			collectingText = false;
			// Stored verbatim under accountLoginMessage.
			StaticDatas.accountLoginMessage = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("MasterAccountLoginMessage")) {
			collectingText = false;
			// The field name differs from the element name: MasterAccountLoginMessage is stored as
			// tab3Message, so code that shows this message reads tab3Message.
			StaticDatas.tab3Message = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("SystemLoginMessage")) {
			collectingText = false;
			// Likewise, SystemLoginMessage is stored as tab4Message.
			StaticDatas.tab4Message = textBuffer.toString();
		}
	}
}
