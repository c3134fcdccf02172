/*
 * Reads a login response XML through SAX callbacks and copies its values into static fields of
 * StaticDatas. For each element name it recognises, startElement swaps the inherited textBuffer
 * for an empty one and sets collectingText; endElement, for the same name, clears the flag and
 * stores the buffer's text, converting it first where needed. Names are compared
 * case-insensitively on localName, so a new element needs a matching branch in both methods.
 * Card-info labels collect in the instance array labelCardInfo and reach StaticDatas only in
 * endDocument, while every other value is written as soon as its element closes. startDocument
 * resets only the second language label and the server time offset.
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

public class LoginXmlHandler extends XmlHandler {
    /**
     * Forty slots, one per LABELCARDINFO element: LABELCARDINFO1 lands in index 0 and
     * LABELCARDINFO40 in index 39. A slot whose element never appears stays null. Because the
     * field is final, a handler reused for a second document writes into the same array, so any
     * slot the second response omits keeps the first response's text.
     */
    public final String[] labelCardInfo = new String[40];


    /**
     * Runs once, before any element callback. Only these two StaticDatas fields are reset; every
     * other field written by endElement keeps its previous value when the new response omits its
     * element. Clearing secondLanguageLabel to null means a missing SECONDLANGUAGELABEL can be
     * told apart from an empty one, which stores an empty string.
     */
    @Override
    public final void startDocument() throws SAXException {
        // The base handler's document setup runs before the two resets below.
        super.startDocument();
        StaticDatas.secondLanguageLabel = null;
        // Zero is the fallback when the response has no UTCDateTime element; endElement overwrites
        // it only when that element closes.
        StaticDatas.serverTimeOffsetHours = 0;
    }

    /**
     * Runs after the last element has closed, so by now every LABELCARDINFO element in the
     * response has filled its slot.
     */
    @Override
    public final void endDocument() throws SAXException {
        // Base handling finishes before the labels are published.
        super.endDocument();
        // Assigns the array reference itself, not a copy, so StaticDatas.cardInfoLabels and this
        // handler's labelCardInfo are afterwards the same object. A response with no LABELCARDINFO
        // elements still publishes a 40-slot array, all null.
        StaticDatas.cardInfoLabels = labelCardInfo;
    }

    /**
     * Opens text capture for recognised element names. Each recognised branch discards earlier
     * text by installing an empty buffer, then turns collectingText on. Names not listed fall
     * through with no change here. Matching uses localName, which a SAX parser fills in when
     * namespace processing is on, and it ignores case.
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // The base handler's startElement runs first, for every element, recognised or not.
        super.startElement(uri, localName, qName, attributes);
        // Every branch in this chain has the same body, so splitting the names into separate
        // branches has no effect on behaviour. Each name here must also appear in endElement,
        // otherwise its text is captured but never stored.
        if (localName.equalsIgnoreCase("SessionKey")) {
            // A fresh buffer per element keeps the previous element's text from being carried into
            // this one. An empty element such as <SessionKey/> therefore ends with an empty string
            // rather than leftover text.
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("Identifer")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("EncryptedKey")) {
            // The captured text is stored untouched in endElement; this handler does not decrypt
            // it.
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("UTCDateTime")) {
            // The text captured here is parsed as a date and time only when the element closes;
            // see the UTCDateTime branch in endElement.
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("ENHANCESCHEDULE")) {
            // ENHANCESCHEDULE and EXTENDEDSCHEDULE are the only two elements that endElement turns
            // into booleans through a case-insensitive True test.
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("EXTENDEDSCHEDULE")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("LABELCARDINFO1")
                || localName.equalsIgnoreCase("LABELCARDINFO2")
                || localName.equalsIgnoreCase("LABELCARDINFO3")
                || localName.equalsIgnoreCase("LABELCARDINFO4")
                || localName.equalsIgnoreCase("LABELCARDINFO5")
                || localName.equalsIgnoreCase("LABELCARDINFO6")
                || localName.equalsIgnoreCase("LABELCARDINFO7")
                || localName.equalsIgnoreCase("LABELCARDINFO8")
                || localName.equalsIgnoreCase("LABELCARDINFO9")
                || localName.equalsIgnoreCase("LABELCARDINFO10")) {

            // Each name is compared with equalsIgnoreCase against the whole localName. So
            // LABELCARDINFO1 does not also match LABELCARDINFO10 through LABELCARDINFO19, as a
            // prefix check would.
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("LABELCARDINFO11")
                || localName.equalsIgnoreCase("LABELCARDINFO12")
                || localName.equalsIgnoreCase("LABELCARDINFO13")
                || localName.equalsIgnoreCase("LABELCARDINFO14")
                || localName.equalsIgnoreCase("LABELCARDINFO15")
                || localName.equalsIgnoreCase("LABELCARDINFO16")
                || localName.equalsIgnoreCase("LABELCARDINFO17")
                || localName.equalsIgnoreCase("LABELCARDINFO18")
                || localName.equalsIgnoreCase("LABELCARDINFO19")
                || localName.equalsIgnoreCase("LABELCARDINFO20")) {

            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("LABELCARDINFO21")
                || localName.equalsIgnoreCase("LABELCARDINFO22")
                || localName.equalsIgnoreCase("LABELCARDINFO23")
                || localName.equalsIgnoreCase("LABELCARDINFO24")
                || localName.equalsIgnoreCase("LABELCARDINFO25")
                || localName.equalsIgnoreCase("LABELCARDINFO26")
                || localName.equalsIgnoreCase("LABELCARDINFO27")
                || localName.equalsIgnoreCase("LABELCARDINFO28")
                || localName.equalsIgnoreCase("LABELCARDINFO29")
                || localName.equalsIgnoreCase("LABELCARDINFO30")) {


            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("LABELCARDINFO31")
                || localName.equalsIgnoreCase("LABELCARDINFO32")
                || localName.equalsIgnoreCase("LABELCARDINFO33")
                || localName.equalsIgnoreCase("LABELCARDINFO34")
                || localName.equalsIgnoreCase("LABELCARDINFO35")
                || localName.equalsIgnoreCase("LABELCARDINFO36")
                || localName.equalsIgnoreCase("LABELCARDINFO37")
                || localName.equalsIgnoreCase("LABELCARDINFO38")
                || localName.equalsIgnoreCase("LABELCARDINFO39")
                || localName.equalsIgnoreCase("LABELCARDINFO40")) {

            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("HIDECARDINFO1")
                || localName.equalsIgnoreCase("HIDECARDINFO2")
                || localName.equalsIgnoreCase("HIDECARDINFO3")
                || localName.equalsIgnoreCase("HIDECARDINFO4")
                || localName.equalsIgnoreCase("HIDECARDINFO5")
                || localName.equalsIgnoreCase("HIDECARDINFO6")
                || localName.equalsIgnoreCase("HIDECARDINFO7")
                || localName.equalsIgnoreCase("HIDECARDINFO8")
                || localName.equalsIgnoreCase("HIDECARDINFO9")
                || localName.equalsIgnoreCase("HIDECARDINFO10")) {

            // The forty HIDECARDINFO names open capture exactly as the LABELCARDINFO names do. In
            // endElement, however, each goes to its own named StaticDatas field rather than into
            // an array.
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("HIDECARDINFO11")
                || localName.equalsIgnoreCase("HIDECARDINFO12")
                || localName.equalsIgnoreCase("HIDECARDINFO13")
                || localName.equalsIgnoreCase("HIDECARDINFO14")
                || localName.equalsIgnoreCase("HIDECARDINFO15")
                || localName.equalsIgnoreCase("HIDECARDINFO16")
                || localName.equalsIgnoreCase("HIDECARDINFO17")
                || localName.equalsIgnoreCase("HIDECARDINFO18")
                || localName.equalsIgnoreCase("HIDECARDINFO19")
                || localName.equalsIgnoreCase("HIDECARDINFO20")) {

            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("HIDECARDINFO21")
                || localName.equalsIgnoreCase("HIDECARDINFO22")
                || localName.equalsIgnoreCase("HIDECARDINFO23")
                || localName.equalsIgnoreCase("HIDECARDINFO24")
                || localName.equalsIgnoreCase("HIDECARDINFO25")
                || localName.equalsIgnoreCase("HIDECARDINFO26")
                || localName.equalsIgnoreCase("HIDECARDINFO27")
                || localName.equalsIgnoreCase("HIDECARDINFO28")
                || localName.equalsIgnoreCase("HIDECARDINFO29")
                || localName.equalsIgnoreCase("HIDECARDINFO30")) {

            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("HIDECARDINFO31")
                || localName.equalsIgnoreCase("HIDECARDINFO32")
                || localName.equalsIgnoreCase("HIDECARDINFO33")
                || localName.equalsIgnoreCase("HIDECARDINFO34")
                || localName.equalsIgnoreCase("HIDECARDINFO35")
                || localName.equalsIgnoreCase("HIDECARDINFO36")
                || localName.equalsIgnoreCase("HIDECARDINFO37")
                || localName.equalsIgnoreCase("HIDECARDINFO38")
                || localName.equalsIgnoreCase("HIDECARDINFO39")
                || localName.equalsIgnoreCase("HIDECARDINFO40")) {

            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("CardRight")) {
            // CardRight text is upper-cased and rewritten only in endElement, so the capture here
            // keeps whatever case the server sent.
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("OPERATIONUSERMENU")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("FIRSTLANGUAGELABEL")) {
            textBuffer = new StringBuffer();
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
            // endElement converts this text into a color only if it is a decimal integer.
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("MandatoryCardType")) {
            textBuffer = new StringBuffer();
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
        }else if (localName.equalsIgnoreCase("HideBadging")) {

            textBuffer = new StringBuffer();
            collectingText = true;
        }else if (localName.equalsIgnoreCase("DefaultCardFilter")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("SmartlinkVersion")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("ServerVersion")) {
            textBuffer = new StringBuffer();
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
            // DoorExceptionRight and DoorExeptionRight are both accepted, and endElement sends
            // either one to the same StaticDatas field.
            collectingText = true;
        } else if (localName.equalsIgnoreCase("DoorExeptionRight")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("ENABLEDOORACCESS")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("OPERATIONMENU")) {
            // endElement matches this element by the mixed-case name OperationMenu;
            // equalsIgnoreCase pairs the two spellings.
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("OPERATIONDOORMENU")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("DEVICEDOORRIGHT")) {
            textBuffer = new StringBuffer();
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
        } else if (localName.equalsIgnoreCase("MandatoryCardNumber1")
                || localName.equalsIgnoreCase("MandatoryCardNumber2")
                || localName.equalsIgnoreCase("MandatoryCardNumber3")
                || localName.equalsIgnoreCase("MandatoryCardNumber4")
                || localName.equalsIgnoreCase("MandatoryCardNumber5")) {

            // There are five MandatoryCardNumber names here, against forty each for the label,
            // hide and MandatoryCardInfo families.
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("MandatoryCardInfo1")
                || localName.equalsIgnoreCase("MandatoryCardInfo2")
                || localName.equalsIgnoreCase("MandatoryCardInfo3")
                || localName.equalsIgnoreCase("MandatoryCardInfo4")
                || localName.equalsIgnoreCase("MandatoryCardInfo5")
                || localName.equalsIgnoreCase("MandatoryCardInfo6")
                || localName.equalsIgnoreCase("MandatoryCardInfo7")
                || localName.equalsIgnoreCase("MandatoryCardInfo8")
                || localName.equalsIgnoreCase("MandatoryCardInfo9")
                || localName.equalsIgnoreCase("MandatoryCardInfo10")) {

            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("MandatoryCardInfo11")
                || localName.equalsIgnoreCase("MandatoryCardInfo12")
                || localName.equalsIgnoreCase("MandatoryCardInfo13")
                || localName.equalsIgnoreCase("MandatoryCardInfo14")
                || localName.equalsIgnoreCase("MandatoryCardInfo15")
                || localName.equalsIgnoreCase("MandatoryCardInfo16")
                || localName.equalsIgnoreCase("MandatoryCardInfo17")
                || localName.equalsIgnoreCase("MandatoryCardInfo18")
                || localName.equalsIgnoreCase("MandatoryCardInfo19")
                || localName.equalsIgnoreCase("MandatoryCardInfo20")) {

            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("MandatoryCardInfo21")
                || localName.equalsIgnoreCase("MandatoryCardInfo22")
                || localName.equalsIgnoreCase("MandatoryCardInfo23")
                || localName.equalsIgnoreCase("MandatoryCardInfo24")
                || localName.equalsIgnoreCase("MandatoryCardInfo25")
                || localName.equalsIgnoreCase("MandatoryCardInfo26")
                || localName.equalsIgnoreCase("MandatoryCardInfo27")
                || localName.equalsIgnoreCase("MandatoryCardInfo28")
                || localName.equalsIgnoreCase("MandatoryCardInfo29")
                || localName.equalsIgnoreCase("MandatoryCardInfo30")) {

            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("MandatoryCardInfo31")
                || localName.equalsIgnoreCase("MandatoryCardInfo32")
                || localName.equalsIgnoreCase("MandatoryCardInfo33")
                || localName.equalsIgnoreCase("MandatoryCardInfo34")
                || localName.equalsIgnoreCase("MandatoryCardInfo35")
                || localName.equalsIgnoreCase("MandatoryCardInfo36")
                || localName.equalsIgnoreCase("MandatoryCardInfo37")
                || localName.equalsIgnoreCase("MandatoryCardInfo38")
                || localName.equalsIgnoreCase("MandatoryCardInfo39")
                || localName.equalsIgnoreCase("MandatoryCardInfo40")) {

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
        }  else if (localName.equalsIgnoreCase("OperatorLoginMessage")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        }  else if (localName.equalsIgnoreCase("AccountLoginMessage")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        } else if (localName.equalsIgnoreCase("MasterAccountLoginMessage")) {
            textBuffer = new StringBuffer();
            // Its text ends up in tab3Message, and SystemLoginMessage's ends up in tab4Message,
            // rather than in fields named after the elements.
            collectingText = true;
        } else if (localName.equalsIgnoreCase("SystemLoginMessage")) {
            textBuffer = new StringBuffer();
            collectingText = true;
        }
    }

    /**
     * Closes capture for recognised names and stores the collected text. Most branches copy the
     * buffer as a String into one StaticDatas field. A few convert it first: booleans for the
     * schedule flags and MandatoryCardType, an hour offset for UTCDateTime, a "#RRGGBB" string for
     * WEBDEFAULTCOLOR and integer parts for SmartServiceVersion. No text is trimmed, so any
     * whitespace in the buffer becomes part of the stored value.
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // Base handling runs first, as in startElement.
        super.endElement(uri, localName, qName);
        // The branches follow startElement's order only loosely. Since every name is distinct, the
        // order within this chain does not change which branch runs.
        if (localName.equalsIgnoreCase("SessionKey")) {
            // Clearing collectingText ends capture for this element. The buffer itself stays as it
            // is until the next recognised start replaces it.
            collectingText = false;
            // Stored verbatim. This value and the Identifer text just below are kept as plain
            // strings, with no decoding in this handler.
            StaticDatas.sdKey = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("Identifer")) {
            collectingText = false;
            StaticDatas.identifier = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("EncryptedKey")) {
            collectingText = false;
            // The session's DVR data key, encrypted with a key from the session key (AESCrypt.decryptStored).
            StaticDatas.encryptedKey = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("UTCDateTime")) {
            collectingText = false;
            // Reset before parsing, so a malformed timestamp leaves the offset at zero rather than
            // at a value from an earlier response.
            StaticDatas.serverTimeOffsetHours = 0;
            try {
                // Whole hours between the server's time and the local clock
                String lDateTime = textBuffer.toString();
                // The pattern uses 24-hour HH and a fixed English locale. No time zone is set, so
                // both parse calls read their text in the device's default zone, and the
                // subtraction compares two wall-clock readings as if they shared one zone.
                // SimpleDateFormat is lenient by default, so an out-of-range field such as hour 25
                // rolls into the next day instead of failing.
                DateFormat lSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                // parse(String) reads from the start of the text and may ignore anything after the
                // seconds, so a trailing fraction such as .123 does not raise a ParseException.
                Date lData = lSimpleDateFormat.parse(lDateTime);
                // Formatting the current time through the same pattern and parsing it back drops
                // the milliseconds. Both dates then sit on whole seconds before they are compared.
                String mCurrentDateandTime = lSimpleDateFormat.format(Calendar.getInstance().getTime());
                Date lCurrDate = lSimpleDateFormat.parse(mCurrentDateandTime);
                // Milliseconds become seconds. The result is positive when the server's clock
                // reads later than the local one.
                long difference = (lData.getTime() - lCurrDate.getTime()) / 1000;
                // Seconds are rounded to the nearest minute, then integer division cuts toward
                // zero to whole hours. A server 5 h 29 min 40 s ahead gives 19780 s; 19780 / 60.0
                // = 329.67, rounded to 330 minutes, and 330 / 60 = 5. A server 90 minutes behind
                // gives -5400 s, then -90 minutes, and -90 / 60 = -1, not -2, so half-hour zones
                // lose their fraction.
                StaticDatas.serverTimeOffsetHours = (int) (Math.round(difference / 60.0) / 60);
            } catch (ParseException e) {
                // The stack trace is printed and parsing of the document continues, with the
                // offset still at the zero set above.
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("ENHANCESCHEDULE")) {
            collectingText = false;
            // Only the text true, in any letter case, gives true. The texts 1 and yes, an empty
            // element, or true with surrounding whitespace all give false.
            StaticDatas.enhanceSchedule = textBuffer.toString().equalsIgnoreCase("True");
        } else if (localName.equalsIgnoreCase("EXTENDEDSCHEDULE")) {
            collectingText = false;
            // Same rule as enhanceSchedule: a case-insensitive match against True, with no
            // trimming.
            StaticDatas.extendedSchedule = textBuffer.toString().equalsIgnoreCase("True");
        } else if (localName.equalsIgnoreCase("LABELCARDINFO1")) {
            collectingText = false;
            // LABELCARDINFOn goes to index n-1, so LABELCARDINFO1 fills slot 0. These writes go
            // into the handler's own array and reach StaticDatas only in endDocument.
            labelCardInfo[0] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO2")) {
            collectingText = false;
            labelCardInfo[1] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO3")) {
            collectingText = false;
            labelCardInfo[2] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO4")) {
            collectingText = false;
            labelCardInfo[3] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO5")) {
            collectingText = false;
            labelCardInfo[4] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO6")) {
            collectingText = false;
            labelCardInfo[5] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO7")) {
            collectingText = false;
            labelCardInfo[6] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO8")) {
            collectingText = false;
            labelCardInfo[7] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO9")) {
            collectingText = false;
            labelCardInfo[8] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO10")) {
            collectingText = false;
            labelCardInfo[9] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO11")) {
            collectingText = false;
            labelCardInfo[10] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO12")) {
            collectingText = false;
            labelCardInfo[11] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO13")) {
            collectingText = false;
            labelCardInfo[12] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO14")) {
            collectingText = false;
            labelCardInfo[13] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO15")) {
            collectingText = false;
            labelCardInfo[14] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO16")) {
            collectingText = false;
            labelCardInfo[15] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO17")) {
            collectingText = false;
            labelCardInfo[16] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO18")) {
            collectingText = false;
            labelCardInfo[17] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO19")) {
            collectingText = false;
            labelCardInfo[18] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO20")) {
            collectingText = false;
            labelCardInfo[19] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO21")) {
            collectingText = false;
            labelCardInfo[20] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO22")) {
            collectingText = false;
            labelCardInfo[21] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO23")) {
            collectingText = false;
            labelCardInfo[22] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO24")) {
            collectingText = false;
            labelCardInfo[23] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO25")) {
            collectingText = false;
            labelCardInfo[24] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO26")) {
            collectingText = false;
            labelCardInfo[25] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO27")) {
            collectingText = false;
            labelCardInfo[26] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO28")) {
            collectingText = false;
            labelCardInfo[27] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO29")) {
            collectingText = false;
            labelCardInfo[28] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO30")) {
            collectingText = false;
            labelCardInfo[29] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO31")) {
            collectingText = false;
            labelCardInfo[30] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO32")) {
            collectingText = false;
            labelCardInfo[31] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO33")) {
            collectingText = false;
            labelCardInfo[32] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO34")) {
            collectingText = false;
            labelCardInfo[33] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO35")) {
            collectingText = false;
            labelCardInfo[34] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO36")) {
            collectingText = false;
            labelCardInfo[35] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO37")) {
            collectingText = false;
            labelCardInfo[36] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO38")) {
            collectingText = false;
            labelCardInfo[37] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO39")) {
            collectingText = false;
            labelCardInfo[38] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LABELCARDINFO40")) {
            collectingText = false;
            // LABELCARDINFO40 fills slot 39, the last index of the array. A higher number such as
            // LABELCARDINFO41 matches no branch in either method.
            labelCardInfo[39] = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("HIDECARDINFO1")) {
            collectingText = false;
            // Unlike the labels, each hide value is written straight to its own StaticDatas field
            // as raw text, with no conversion to a boolean.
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
            // Last of the forty hide fields. Like the rest, it keeps a previous login's value when
            // this response omits the element.
            StaticDatas.hideCardInfo40 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardRight")) {
            collectingText = false;
            // Upper-cases with Locale.ENGLISH so letters map the same way in every device locale,
            // then rewrites each SAVEAS as COPY. Upper-casing first lets the replace also catch
            // saveAs or SaveAs. For example, view,SaveAs,Edit becomes VIEW,COPY,EDIT. The letters
            // SAVEAS inside any longer word are rewritten too.
            StaticDatas.cardPermissions = textBuffer.toString().toUpperCase(Locale.ENGLISH).replace("SAVEAS", "COPY");
        } else if (localName.equalsIgnoreCase("FIRSTLANGUAGELABEL")) {
            collectingText = false;
            // Stored as sent. Unlike secondLanguageLabel, startDocument does not reset this field.
            StaticDatas.firstLanguageLabel = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("SECONDLANGUAGELABEL")) {
            collectingText = false;
            // After startDocument's reset, null here means the latest response had no
            // SECONDLANGUAGELABEL element, while an empty element stores an empty string.
            StaticDatas.secondLanguageLabel = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("OperatorEmail")) {
            collectingText = false;
            // OperatorEmail text is stored under defaultEmail, a field named differently from the
            // element.
            StaticDatas.defaultEmail = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("SystemName")) {
            collectingText = false;
            StaticDatas.systemName = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("WEBDEFAULTCOLOR")) {
            collectingText = false;
            int nColor = 0;
            try {
                // The server sends the color as a BGR integer; turn it into an "#RRGGBB" string
                nColor = Integer.parseInt(textBuffer.toString()) & 0xffffff;
                // The mask keeps the low 24 bits, so %06X always gives exactly six upper-case hex
                // digits, zero-padded. A negative number such as -1 masks to 0xFFFFFF and prints
                // FFFFFF.
                String sColor = String.format("%06X", nColor);
                // Swaps the first and last byte pairs. The number 255 formats as 0000FF;
                // reordering gives FF, 00, 00, so themeColor becomes #FF0000. The number 16711680
                // formats as FF0000 and becomes #0000FF.
                StaticDatas.themeColor = "#" + sColor.substring(4, 6) + sColor.substring(2, 4) + sColor.substring(0, 2);
            } catch (NumberFormatException e) {
                // Non-numeric text leaves themeColor unchanged. Hex text such as "FF0000"
                // counts as non-numeric here.
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("MandatoryCardType")) {
            collectingText = false;
            // An exact match against 1: only the text 1 sets true, while true, 01, or 1 with
            // surrounding spaces set false. This is stricter than the case-insensitive True test
            // used for the schedule flags.
            StaticDatas.mandatoryCardType = textBuffer.toString().equals("1");
        } else if (localName.equalsIgnoreCase("DefaultCardType")) {
            collectingText = false;
            // Kept as a string id, with no numeric parsing or check here.
            StaticDatas.defaultCardTypeId = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("MandatoryCardFilter")) {
            collectingText = false;
            textBuffer.toString().equals("1");
        } else if (localName.equalsIgnoreCase("DefaultBadging")) {
            collectingText = false;
            // DefaultBadging text is stored as the string defaultBadgeId, without validation.
            StaticDatas.defaultBadgeId = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("HideBadging")) {
            collectingText = false;
            // HideBadging stays raw text, unlike MandatoryCardType, which becomes a boolean.
            StaticDatas.hideBadging = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("DefaultCardFilter")) {
            collectingText = false;
        } else if (localName.equalsIgnoreCase("SmartlinkVersion")) {
            collectingText = false;
            // Version strings are copied verbatim; only SmartServiceVersion is broken into
            // numbers, below.
            StaticDatas.smartLinkVersion = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("ServerVersion")) {
            collectingText = false;
            StaticDatas.serverVersion = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("SmartServiceVersion")) {
            collectingText = false;
            // The raw string is stored before the split, so it is kept even when the numeric parse
            // fails.
            StaticDatas.smartServiceVersion = textBuffer.toString();

            try {
                // split takes a regular expression, so the dot is escaped; an unescaped dot would
                // match every character and leave no parts. For example, 3.2.15 splits into 3, 2
                // and 15.
                String[] version_number = StaticDatas.smartServiceVersion.split("\\.");
                // Major is assigned before minor is parsed. For text such as 3.x.1, major becomes
                // 3 while minor keeps its earlier value when the second parse throws.
                StaticDatas.serverMajorVersion = Integer.parseInt(version_number[0]);
                // For 3.2.15 this gives major 3 and minor 2. A two-part string such as 3.2 still
                // sets both, and then reading index 2 throws and is caught.
                StaticDatas.serverMinorVersion = Integer.parseInt(version_number[1]);
                // The release number is only validated, not stored
                Integer.parseInt(version_number[2]);
            } catch (Exception e) {
                // Catching Exception covers both NumberFormatException from a non-numeric part and
                // ArrayIndexOutOfBoundsException from too few parts. Either way, parsing of the
                // XML carries on.
                e.printStackTrace();
            }
        } else if (localName.equalsIgnoreCase("OperationMenu")) {
            collectingText = false;
            // Matched case-insensitively, so this branch closes the element opened as
            // OPERATIONMENU in startElement.
            StaticDatas.operationMenu = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("DoorOperationRight")) {
            collectingText = false;
            // This right and the other right and menu values below are stored as raw strings;
            // nothing here parses their contents.
            StaticDatas.doorOperationRight = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("EnableDoorException")) {
            collectingText = false;
            StaticDatas.enableDoorException = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("DoorExceptionRight")) {
            collectingText = false;
            // Both spellings, DoorExceptionRight and DoorExeptionRight, write this field. If a
            // response carries both, whichever element closes later wins.
            StaticDatas.doorExceptionRight = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("DoorExeptionRight")) {
            collectingText = false;
            StaticDatas.doorExceptionRight = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("OPERATIONDOORMENU")) {
            collectingText = false;
            StaticDatas.operationDoorMenu = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("DEVICEDOORRIGHT")) {
            collectingText = false;
            // A comma is appended to the captured text, so the stored value always ends with one:
            // 3,7 becomes 3,7, and an empty element becomes a lone comma.
            StaticDatas.deviceDoorRight = textBuffer.toString() + ",";
        } else if (localName.equalsIgnoreCase("DOORRIGHTUNLOCKSCHEDULE")) {
            collectingText = false;
            // Stored as raw text; no schedule parsing happens here.
            StaticDatas.doorRightUnlockSchedule = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("ElevatorOperationRight")) {
            collectingText = false;
        } else if (localName.equalsIgnoreCase("OPERATIONDOORELEVATORMENU")) {
            collectingText = false;

        } else if (localName.equalsIgnoreCase("InputOperationRight")) {
            collectingText = false;
            // InputOperationRight and RelayOperationRight follow the same verbatim-copy pattern as
            // the door rights above.
            StaticDatas.inputOperationRight = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("OPERATIONINPUTMENU")) {
            collectingText = false;

            StaticDatas.operationInputMenu = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("RelayOperationRight")) {
            collectingText = false;
            StaticDatas.relayOperationRight = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("OPERATIONRELAYMENU")) {
            collectingText = false;
            StaticDatas.operationRelayMenu = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("AccessLevelRight")) {
            // Stored as text in accessLevelRights, whose plural name differs from the element's.
            StaticDatas.accessLevelRights = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CONFIGURATIONACCESSLEVELMENU")) {
            collectingText = false;
            StaticDatas.configurationAccessLevelMenu = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("ActionSchedulerRight")) {
            StaticDatas.actionSchedulerRight = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("OperationActionSchedulerMenu")) {
            collectingText = false;
            StaticDatas.operationActionSchedulerMenu = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("ScheduleRight")) {
            collectingText = false;
            StaticDatas.scheduleRight = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CONFIGURATIONSCHEDULEMENU")) {
            collectingText = false;
            StaticDatas.configurationScheduleMenu = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("ReportRight")) {
            collectingText = false;

            StaticDatas.reportRight = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("OPERATIONREPORTMENU")) {
            collectingText = false;
            StaticDatas.operationReportMenu = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("OPERATIONEVENTMENU")) {
            collectingText = false;
            StaticDatas.operationEventMenu = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("OPERATIONUSERMENU")) {
            collectingText = false;
            // OPERATIONUSERMENU opens near the top of startElement but closes here; a name's
            // position within each chain does not matter.
            StaticDatas.operationUserMenu = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("HideCardType")) {
            collectingText = false;
            StaticDatas.hideCardType = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("HideComment")) {
            collectingText = false;
        } else if (localName.equalsIgnoreCase("HidePicture")) {
            collectingText = false;
            StaticDatas.hidePicture = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("HideThumbnail")) {
            collectingText = false;
            StaticDatas.hideThumbnail = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("HidePin")) {
            collectingText = false;
            StaticDatas.hidePin = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("HidePinContent")) {
            collectingText = false;
            StaticDatas.hidePinContent = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("PINLength")) {
            collectingText = false;
            // PINLength is kept as a string. Nothing here checks that it is numeric or within any
            // range.
            StaticDatas.pinLength = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("WEBLiveVideo")) {
            collectingText = false;
            StaticDatas.webLiveVideo = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("OperationVideoMenu")) {
            collectingText = false;
            StaticDatas.operationVideoMenu = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("ShowVideoPackage")) {
            collectingText = false;
            // ShowVideoPackage, WEBLiveVideo and the integrated-panel values are copied verbatim,
            // with no boolean conversion.
            StaticDatas.showVideoPackage = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("OperationIntegratedPanelMenu")) {
            collectingText = false;
            StaticDatas.operationIntegratedPanelMenu = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("ExistIntegratedPanel")) {
            collectingText = false;
            StaticDatas.existIntegratedPanel = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("GoPassRight")) {
            collectingText = false;
            StaticDatas.goPassRight = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("HideEmail")) {
            collectingText = false;
            StaticDatas.hideEmail = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardNumber1")) {
            collectingText = false;
            // Each of the five MandatoryCardNumber elements has its own field, numbered to match
            // the element.
            StaticDatas.mandatoryCardNumber1 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardNumber2")) {
            collectingText = false;
            StaticDatas.mandatoryCardNumber2 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardNumber3")) {
            collectingText = false;
            StaticDatas.mandatoryCardNumber3 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardNumber4")) {
            collectingText = false;
            StaticDatas.mandatoryCardNumber4 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardNumber5")) {
            collectingText = false;
            StaticDatas.mandatoryCardNumber5 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("MandatoryCardInfo1")) {
            collectingText = false;
            // MandatoryCardInfoN maps one-to-one to mandatoryCardInfoN, forty in all, each stored
            // as raw text.
            StaticDatas.mandatoryCardInfo1 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo2")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo2 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo3")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo3 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo4")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo4 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo5")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo5 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo6")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo6 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo7")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo7 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo8")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo8 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo9")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo9 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo10")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo10 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo11")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo11 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo12")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo12 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo13")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo13 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo14")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo14 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo15")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo15 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo16")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo16 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo17")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo17 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo18")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo18 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo19")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo19 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo20")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo20 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo21")) {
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
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo25")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo25 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo26")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo26 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo27")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo27 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo28")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo28 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo29")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo29 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo30")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo30 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo31")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo31 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo32")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo32 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo33")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo33 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo34")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo34 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo35")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo35 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo36")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo36 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo37")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo37 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo38")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo38 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo39")) {
            collectingText = false;
            StaticDatas.mandatoryCardInfo39 = textBuffer.toString();
        }else if (localName.equalsIgnoreCase("MandatoryCardInfo40")) {
            collectingText = false;
            // Last mandatory field. Like the others, startDocument does not reset it.
            StaticDatas.mandatoryCardInfo40 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("HIDMobileAccessRight")) {
            collectingText = false;

        } else if (localName.equalsIgnoreCase("DateFormat")) {
            collectingText = false;

        } else if (localName.equalsIgnoreCase("TimeFormat")) {
            collectingText = false;
        } else if (localName.equalsIgnoreCase("OperatorLoginMessage")) {
            collectingText = false;
            // Login message texts are stored verbatim, with no trimming or formatting.
            StaticDatas.operatorLoginMessage = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("AccountLoginMessage")) {
            collectingText = false;
            StaticDatas.accountLoginMessage = textBuffer.toString();
        }  else if (localName.equalsIgnoreCase("MasterAccountLoginMessage")) {
            collectingText = false;
            // MasterAccountLoginMessage text goes to tab3Message, a field named differently from
            // the element.
            StaticDatas.tab3Message = textBuffer.toString();
        }  else if (localName.equalsIgnoreCase("SystemLoginMessage")) {
            collectingText = false;
            // SystemLoginMessage text goes to tab4Message, which likewise does not share the
            // element's name.
            StaticDatas.tab4Message = textBuffer.toString();
        }
    }
}
