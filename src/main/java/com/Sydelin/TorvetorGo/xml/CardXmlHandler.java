/*
 * Builds a single KTCard from a SAX event stream of card XML. startElement picks the elements
 * whose text is wanted: for each, it replaces textBuffer with an empty buffer and raises
 * capturing. For container elements it instead creates the current access level or door exception
 * and moves the section counter. endElement copies the collected text into a field of the card, of
 * the current access level or one of its secondary slots, or of the current door exception, and it
 * appends finished containers to the card's lists. The capturing flag is folded into the base
 * class's collectingText at the end of each callback, so text is gathered between a matched start
 * and its end, and the result is read from card after parsing.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.objects.KTCard;
import com.Sydelin.TorvetorGo.objects.KTCardAccessLevel;
import com.Sydelin.TorvetorGo.objects.KTCardDoorException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Every match is on the element's local name, compared as a whole string and ignoring letter case,
 * so "CardState" and "CardState1" never match each other while "cardstate" matches "CardState";
 * all parse state sits in public fields that persist across callbacks.
 */
public class CardXmlHandler extends XmlHandler {
    /**
     * Created once in the constructor and never replaced, so a second document parsed with the
     * same handler overwrites the scalar fields and appends to the same access-level lists; a
     * fresh handler is needed per card.
     */
    public final KTCard card;
    /**
     * Replaced by a new instance at each CardAccessLevel start and kept after its end, so it still
     * points to the last level added until the next one opens; section 1 and section 2 writes go
     * to it.
     */
    public KTCardAccessLevel currentAccessLevel;
    /**
     * Replaced at each CardDoorAccess start; DoorID, ScheduleID, Prevent and SiteID write to it
     * whatever the section, so those elements must come after a CardDoorAccess has opened, or the
     * write meets a null reference.
     */
    public KTCardDoorException currentDoorException;
    public int section = 0; // 0 = cardInfo, 1 = primary Access level, 2 = secondary Access level
    /**
     * Slot in currentAccessLevel.secondaryLevels that section 2 writes go to; it starts at 0,
     * rises by one at each CardSecondaryAccessLevel end and returns to 0 at each CardAccessLevel
     * end.
     */
    public int secondaryLevelIndex = 0;
    /**
     * Set by the branches below around each collected element; the base class collects text
     * while collectingText is set, so the two are joined at the end of each callback.
     */
    public boolean capturing = false;

    /**
     * Each handler owns one card, which all later callbacks fill in place.
     */
    public CardXmlHandler() {
        card = new KTCard();
    }

    /**
     * The first branch whose name and section tests pass handles the element, so order matters
     * where a name is tested both with and without a section condition, as with UsingEndDate;
     * names with no branch fall through to the collectingText update alone.
     */
    @Override
    public final void endElement(String uri, String localName, String qName) throws SAXException {
        // The base class's end handling runs before any buffer text is read here.
        super.endElement(uri, localName, qName);

        // ID counts only in section 0; an ID element inside an access-level section matches no
        // branch and its text is not stored.
        if (localName.equalsIgnoreCase("ID") && section == 0) {
            capturing = false;
            // The buffer holds the text seen since the matching start replaced it, so for an
            // element holding 42 the card's cardId becomes "42".
            card.cardId = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LDAPFIELDMAPPING1")) {
            capturing = false;
            // LDAPFIELDMAPPING1 and LDAPFIELDMAPPING2 fill lockMask and hideMask as raw text, with
            // no parsing or checking here.
            card.lockMask = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("LDAPFIELDMAPPING2")) {
            capturing = false;
            card.hideMask = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("UserName")) {
            capturing = false;
            card.userName = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardNumber")) {
            // Only stops capture; the text is left in textBuffer and is not copied to the card.
            capturing = false;
        } else if (localName.equalsIgnoreCase("CardNumbers")) {
            capturing = false;
            // The text of CardNumbers goes to issueCount, not to a card number field; CardNumber1
            // to CardNumber5 below fill cardNumber1 to cardNumber5.
            card.issueCount = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardNumber1")) {
            capturing = false;
            card.cardNumber1 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardNumber2")) {
            capturing = false;
            card.cardNumber2 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardNumber3")) {
            capturing = false;
            card.cardNumber3 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardNumber4")) {
            capturing = false;
            card.cardNumber4 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardNumber5")) {
            capturing = false;
            card.cardNumber5 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("StartDate")) {
            capturing = false;
            // StartDate is kept as raw text; no date format is checked here.
            card.startDate = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("ActiveDirectoryId")) {
            capturing = false;
            // This is the one branch that checks textBuffer for null before reading it; when it is
            // null, activeDirectoryId keeps whatever value it held before.
            if (textBuffer != null)
                card.activeDirectoryId = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardState")) {
            capturing = false;
            // CardState fills cardState; CardStateAsString below only ends capture, so its text is
            // not kept.
            card.cardState = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardStateAsString")) {
            capturing = false;
        } else if (localName.equalsIgnoreCase("WaitForKeypad")) {
            capturing = false;
            // Only the text "true", in any letter case, sets waitForKeypad. Empty text, surrounding
            // whitespace, "1" or "yes" all leave it false.
            String temp = textBuffer.toString();
            if (temp.equalsIgnoreCase("TRUE"))
                card.waitForKeypad = true;
            else card.waitForKeypad = false;
        } else if (localName.equalsIgnoreCase("Nip")) {
            capturing = false;
            // The Nip text is stored as pin, and CardType and Badging below fill cardTypeId and
            // badgeId.
            card.pin = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardType")) {
            capturing = false;
            card.cardTypeId = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("Badging")) {
            capturing = false;
            card.badgeId = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("UsingEndDate") && section == 0) {
            // Only ends capture, and only in section 0; UsingEndDate in other sections reaches the
            // later branch without a section test, which also just ends capture.
            capturing = false;
        } else if (localName.equalsIgnoreCase("EndDate") && section == 0) {
            capturing = false;
            // EndDate fills card.endDate only in section 0; the same name in section 2 goes to the
            // current secondary slot, and in section 1 it matches neither branch and is ignored.
            card.endDate = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardAccessLevel")) {
            // The level is added when its element closes, once its own fields and secondary slots
            // have been written; section falls back to 0 and the slot counter resets, so the next
            // CardAccessLevel starts writing at slot 0.
            card.primaryAccessLevels.add(currentAccessLevel);
            section = 0;
            secondaryLevelIndex = 0;
        } else if (localName.equalsIgnoreCase("GatewaySiteID") && section == 1) {
            capturing = false;
            // GatewaySiteID text is stored as the level's type; the section 1 test keeps it from
            // matching at card level or inside a secondary level.
            currentAccessLevel.type = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("AccessLevelID") && section == 1) {
            capturing = false;
            // AccessLevelID in section 1 fills the level's own code, while the same name in
            // section 2 fills the code of the current secondary slot.
            currentAccessLevel.code = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardSecondaryAccessLevel")) {
            // Closing a secondary level returns to section 1 and moves to the next slot: with two
            // secondary levels, the first writes slot 0 and leaves the counter at 1, the second
            // writes slot 1 and leaves it at 2, and the CardAccessLevel end resets it to 0.
            section = 1;
            secondaryLevelIndex++;
        } else if (localName.equalsIgnoreCase("AccessLevelID") && section == 2) {
            capturing = false;
            String temp = textBuffer.toString();
            // The value is written into the object already held at this slot of secondaryLevels;
            // no object is created here.
            currentAccessLevel.secondaryLevels[secondaryLevelIndex].code = temp;
        } else if (localName.equalsIgnoreCase("EndDate") && section == 2) {
            capturing = false;
            String temp = textBuffer.toString();
            // A secondary slot's EndDate is stored as date, and its UseEndDate below as
            // dateEnabled, both as raw text.
            currentAccessLevel.secondaryLevels[secondaryLevelIndex].date = temp;
        } else if (localName.equalsIgnoreCase("UseEndDate") && section == 2) {
            capturing = false;
            String temp = textBuffer.toString();
            currentAccessLevel.secondaryLevels[secondaryLevelIndex].dateEnabled = temp;
        } else if (localName.equalsIgnoreCase("CardDoorAccess")) {
            // Appends the current door exception to secondaryAccessLevels, the card's second list,
            // which is separate from primaryAccessLevels.
            card.secondaryAccessLevels.add(currentDoorException);
        } else if (localName.equalsIgnoreCase("DoorID")) {
            capturing = false;
            // DoorID, ScheduleID, Prevent and SiteID carry no section test and always write to
            // currentDoorException, whichever section is active.
            currentDoorException.doorCode = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("ScheduleID")) {
            capturing = false;
            currentDoorException.scheduleId = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("Prevent")) {
            capturing = false;
            // The Prevent text is kept as text in enabled, with no boolean conversion, unlike the
            // three Disable and WaitForKeypad flags.
            currentDoorException.enabled = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("SiteID")) {
            capturing = false;
            // SiteID and GatewaySiteID are different whole names, so only an element named exactly
            // SiteID, in any letter case, lands here.
            currentDoorException.siteId = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("EndDate1")) {
            capturing = false;
            // EndDate1 to EndDate5 fill endDate1 to endDate5 in any section; the whole-name
            // compare keeps them apart from EndDate.
            card.endDate1 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("EndDate2")) {
            capturing = false;
            card.endDate2 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("EndDate3")) {
            capturing = false;
            card.endDate3 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("EndDate4")) {
            capturing = false;
            card.endDate4 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("EndDate5")) {
            capturing = false;
            card.endDate5 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("UsingEndDate")) {
            capturing = false;
        } else if (localName.equalsIgnoreCase("UsingEndDate1")) {
            capturing = false;
        } else if (localName.equalsIgnoreCase("UsingEndDate2")) {
            capturing = false;
        } else if (localName.equalsIgnoreCase("UsingEndDate3")) {
            capturing = false;
        } else if (localName.equalsIgnoreCase("UsingEndDate4")) {
            capturing = false;
        } else if (localName.equalsIgnoreCase("UsingEndDate5")) {
            capturing = false;
        } else if (localName.equalsIgnoreCase("CardState1")) {
            capturing = false;
            // CardState1 to CardState5 fill cardState1 to cardState5; plain CardState was handled
            // earlier into cardState.
            card.cardState1 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardState2")) {
            capturing = false;
            card.cardState2 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardState3")) {
            capturing = false;
            card.cardState3 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardState4")) {
            capturing = false;
            card.cardState4 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardState5")) {
            capturing = false;
            card.cardState5 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo1")) {
            capturing = false;
            // CardInfo1 to CardInfo40 each copy their text into the card field with the same
            // number, without parsing or checking.
            card.cardInfo1 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo2")) {
            capturing = false;
            card.cardInfo2 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo3")) {
            capturing = false;
            card.cardInfo3 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo4")) {
            capturing = false;
            card.cardInfo4 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo5")) {
            capturing = false;
            card.cardInfo5 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo6")) {
            capturing = false;
            card.cardInfo6 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo7")) {
            capturing = false;
            card.cardInfo7 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo8")) {
            capturing = false;
            card.cardInfo8 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo9")) {
            capturing = false;
            card.cardInfo9 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo10")) {
            capturing = false;
            card.cardInfo10 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo11")) {
            capturing = false;
            card.cardInfo11 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo12")) {
            capturing = false;
            card.cardInfo12 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo13")) {
            capturing = false;
            card.cardInfo13 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo14")) {
            capturing = false;
            card.cardInfo14 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo15")) {
            capturing = false;
            card.cardInfo15 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo16")) {
            capturing = false;
            card.cardInfo16 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo17")) {
            capturing = false;
            card.cardInfo17 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo18")) {
            capturing = false;
            card.cardInfo18 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo19")) {
            capturing = false;
            card.cardInfo19 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo20")) {
            capturing = false;
            card.cardInfo20 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo21")) {
            capturing = false;
            card.cardInfo21 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo22")) {
            capturing = false;
            card.cardInfo22 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo23")) {
            capturing = false;
            card.cardInfo23 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo24")) {
            capturing = false;
            card.cardInfo24 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo25")) {
            capturing = false;
            card.cardInfo25 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo26")) {
            capturing = false;
            card.cardInfo26 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo27")) {
            capturing = false;
            card.cardInfo27 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo28")) {
            capturing = false;
            card.cardInfo28 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo29")) {
            capturing = false;
            card.cardInfo29 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo30")) {
            capturing = false;
            card.cardInfo30 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo31")) {
            capturing = false;
            card.cardInfo31 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo32")) {
            capturing = false;
            card.cardInfo32 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo33")) {
            capturing = false;
            card.cardInfo33 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo34")) {
            capturing = false;
            card.cardInfo34 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo35")) {
            capturing = false;
            card.cardInfo35 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo36")) {
            capturing = false;
            card.cardInfo36 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo37")) {
            capturing = false;
            card.cardInfo37 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo38")) {
            capturing = false;
            card.cardInfo38 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo39")) {
            capturing = false;
            card.cardInfo39 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardInfo40")) {
            capturing = false;
            card.cardInfo40 = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("Email")) {
            capturing = false;
            // Email and GOPass text go straight to email and goPass.
            card.email= textBuffer.toString();
        } else if (localName.equalsIgnoreCase("GOPass")) {
            capturing = false;
            card.goPass= textBuffer.toString();
        } else if (localName.equalsIgnoreCase("GOPassLanguage")) {
            // GOPassLanguage only ends capture, so its text is not kept.
            capturing = false;
        } else if (localName.equalsIgnoreCase("SendEmailNotification")) {
            capturing = false;
            // SendEmailNotification text is kept, as text, in goPassGenerateEmail.
            card.goPassGenerateEmail = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CredentialType1")) {
            capturing = false;
            // CredentialType1 to CredentialType5 fill the type field of the card number with the
            // same index, cardNumber1Type to cardNumber5Type.
            card.cardNumber1Type = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CredentialType2")) {
            capturing = false;
            card.cardNumber2Type = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CredentialType3")) {
            capturing = false;
            card.cardNumber3Type = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CredentialType4")) {
            capturing = false;
            card.cardNumber4Type = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CredentialType5")) {
            capturing = false;
            card.cardNumber5Type = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("CardAccessGroup")) {
            capturing = false;
            // CardAccessGroup text fills cardAccessGroup; DisableCardAccessGroup below only ends
            // capture and sets no field.
            card.cardAccessGroup = textBuffer.toString();
        } else if (localName.equalsIgnoreCase("DisableCardAccessGroup")) {
            capturing = false;
        } else if (localName.equalsIgnoreCase("DisableAccessLevel")) {
            // Same rule as WaitForKeypad: disableAccessLevel is true only for "true" in any case, and false
            // for anything else, including empty text.
            capturing = false;
            if (textBuffer.toString().equalsIgnoreCase("true"))
                card.disableAccessLevel = true;
            else card.disableAccessLevel = false;
        } else if (localName.equalsIgnoreCase("DisableDoorException")) {
            // disableDoorException follows the same rule: true only for "true" in any case, otherwise false.
            capturing = false;
            if (textBuffer.toString().equalsIgnoreCase("true"))
                card.disableDoorException = true;
            else card.disableDoorException = false;
        }
        // This line can keep or turn off collection but never turn it on. After a captured element
        // capturing is false, so collectingText becomes false. For a name with no branch,
        // capturing keeps its last value, so the result depends on the earlier elements. Example:
        // after the UserName end, capturing is false and collectingText is false.
        collectingText = collectingText && capturing;
    }

    /**
     * Each matched text element gets a new empty buffer before its characters arrive, so
     * textBuffer holds only the text since the most recent matched start; a matched element opened
     * inside another one replaces the outer element's buffer.
     */
    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // The base class's start handling runs first, and the collectingText update at the end of
        // this method comes after it.
        super.startElement(uri, localName, qName, attributes);

        // As in endElement, ID opens capture only in section 0.
        if (localName.equalsIgnoreCase("ID") && section == 0) {
            // Replacing the buffer rather than appending keeps text from an earlier element out of
            // this element's value.
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("LDAPFIELDMAPPING1")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("LDAPFIELDMAPPING2")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("UserName")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardNumber")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardNumbers")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardNumber1")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardNumber2")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardNumber3")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardNumber4")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardNumber5")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("ActiveDirectoryId")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("StartDate")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardState")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardState1")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardState2")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardState3")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardState4")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardState5")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardStateAsString")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("WaitForKeypad")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("Nip")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardType")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("Badging")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("UseEndDate") && section == 0) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("EndDate") && section == 0) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardAccessLevel")) {
            // Each CardAccessLevel gets a fresh level, and section moves to 1; capturing is left
            // as it was.
            currentAccessLevel = new KTCardAccessLevel();
            section = 1;
        } else if (localName.equalsIgnoreCase("GatewaySiteID") && section == 1) {
            // GatewaySiteID and the section 1 AccessLevelID are captured only inside a
            // CardAccessLevel and outside any secondary level.
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("AccessLevelID") && section == 1) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardSecondaryAccessLevel")) {
            // Entering a secondary level only switches to section 2; the slot written is the
            // current secondaryLevelIndex, which endElement advances.
            section = 2;
        } else if (localName.equalsIgnoreCase("AccessLevelID") && section == 2) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("UseEndDate") && section == 2) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("EndDate") && section == 2) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardDoorAccess")) {
            // Each CardDoorAccess gets a new exception object, so the DoorID, ScheduleID, Prevent
            // and SiteID that follow do not alter exceptions already added to the card.
            currentDoorException = new KTCardDoorException();
        } else if (localName.equalsIgnoreCase("DoorID")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("ScheduleID")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("Prevent")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("SiteID")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("EndDate1")) {
            // EndDate1 to EndDate5 and the UsingEndDate names below open capture in any section.
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("EndDate2")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("EndDate3")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("EndDate4")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("EndDate5")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("UsingEndDate")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("UsingEndDate1")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("UsingEndDate2")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("UsingEndDate3")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("UsingEndDate4")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("UsingEndDate5")) {
            textBuffer = new StringBuffer();
            capturing = true;
        }else if (localName.equalsIgnoreCase("CardState1")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardState2")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardState3")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardState4")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardState5")) {
            textBuffer = new StringBuffer();
            capturing = true;
        }else if (localName.equalsIgnoreCase("CardInfo1")) {
            // CardInfo1 to CardInfo40 all open capture the same way; endElement stores each into
            // its numbered card field.
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo2")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo3")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo4")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo5")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo6")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo7")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo8")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo9")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo10")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo11")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo12")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo13")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo14")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo15")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo16")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo17")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo18")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo19")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo20")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo21")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo22")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo23")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo24")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo25")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo26")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo27")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo28")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo29")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo30")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo31")) {
            textBuffer = new StringBuffer();
            capturing = true;
        }else if (localName.equalsIgnoreCase("CardInfo32")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo33")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo34")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo35")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo36")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo37")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo38")) {
            textBuffer = new StringBuffer();
            capturing = true;
        }else if (localName.equalsIgnoreCase("CardInfo39")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardInfo40")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("Email")) {
            // Email, GOPass, GOPassLanguage and SendEmailNotification open capture here;
            // endElement keeps the text of all but GOPassLanguage.
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("GOPass")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("GOPassLanguage")) {
            textBuffer = new StringBuffer();
            capturing = true;
        }else if (localName.equalsIgnoreCase("SendEmailNotification")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CredentialType1")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CredentialType2")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CredentialType3")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CredentialType4")) {
            textBuffer = new StringBuffer();
            capturing = true;
        }else if (localName.equalsIgnoreCase("CredentialType5")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("CardAccessGroup")) {
            textBuffer = new StringBuffer();
            capturing = true;
        } else if (localName.equalsIgnoreCase("DisableCardAccessGroup")) {
            textBuffer = new StringBuffer();
            capturing = true;
        }else if (localName.equalsIgnoreCase("DisableAccessLevel")) {
            // DisableAccessLevel and DisableDoorException open capture like the other elements;
            // endElement turns their text into booleans.
            textBuffer = new StringBuffer();
            capturing = true;
        }else if (localName.equalsIgnoreCase("DisableDoorException")) {
            textBuffer = new StringBuffer();
            capturing = true;
        }
        // A matched start sets capturing, so collection turns on. For a name with no branch,
        // capturing keeps the value the last end left, which is false after any captured element,
        // so collectingText stays unchanged. Example: an Email start sets capturing, and
        // collectingText becomes true even if it was false.
        collectingText = collectingText || capturing;
    }
}
