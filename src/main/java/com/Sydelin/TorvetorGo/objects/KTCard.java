/*
 * Holds one card holder's record in public fields, almost all strings, read through getters that
 * return each field as stored, with no conversion or copying. Dates, counts and codes stay as
 * text, so a priority is "0" rather than 0. The class has two sets of fields. Person, badge and
 * visitor details come first, and a second block serves the card screens with five numbered card
 * slots and forty info fields. Defaults vary: many fields start null, and others start empty or
 * "0".
 */
package com.Sydelin.TorvetorGo.objects;

import java.util.ArrayList;

public class KTCard {
	/**
	 * cardId and cardNumber are separate strings, and only cardNumber has a getter.
	 */
	public String cardId;
	public String cardNumber;
    public String cardType;
	public String cardStatus;
	/**
	 * pin and pinCode (further down) are distinct fields; getPin returns only pin, and getPinCode
	 * only pinCode.
	 */
	public String pin;
	public String badgeColor;
	/**
	 * Start and expiry dates stay as text, and nothing here parses or orders them.
	 */
	public String startDate;
	public String expiryDate;
	/**
	 * expiryText sits beside expiryDate as its own string, and getExpiryText returns it.
	 */
	public String expiryText;
	public String accessGroup;
	public String accessSchedule;
	/**
	 * Defaults to false, and getEnabled returns it unchanged.
	 */
	public boolean enabled;
	public String deviceId;
	public String facility;
	public String secondaryId;
	public String cardFormat;
	/**
	 * badgeNumber and badgeId are separate fields with their own getters.
	 */
	public String badgeNumber;
    public String lastUsed;
    public String printed;
    /**
     * Counts such as issueCount are held as strings, e.g. "3", so callers must parse them.
     */
    public String issueCount;
	/**
	 * Name and contact fields start null, and each has a getter, such as getFirstName and
	 * getMiddleName.
	 */
	public String firstName;
	public String lastName;
	public String middleName;
	public String address;
	public String city;
	public String state;
	public String zip;
	public String country;
	public String department;
	public String company;
	public String title;
	public String email;
	public String phone;
	public String mobile;
	public String notes;
    /**
     * userDefined1 to userDefined5 start null, while extraData1 to 5 start as empty strings.
     */
    public String userDefined1;
	public String userDefined2;
	public String userDefined3;
	public String userDefined4;
    public String userDefined5;
    /**
     * final fixes the list instance: callers can add or remove levels but cannot swap the list. It
     * starts empty.
     */
    public final ArrayList<KTCardAccessLevel> primaryAccessLevels = new ArrayList<KTCardAccessLevel>();
    /**
     * Untyped and reassignable, unlike the primary list. getSecondaryAccessLevels returns this
     * same list object, so changes made through it show on the card.
     */
    public ArrayList secondaryAccessLevels = new ArrayList();
    /**
     * A single level name, kept apart from both level lists.
     */
    public String accessLevelName;

    /**
     * Visitor details: visitorName, hostName, reason and comments each have getters.
     */
    public String visitorName;
    public String badgeId;
    public String secret;
    public String tagNumber;
    public String tagType;
    public String hostName;
    public String reason;
    public String comments;
    /**
     * Priority starts as the string "0", not null.
     */
    public String priorityLevel = "0";
    public String lastAccess;
    /**
     * keypadCode and pinCode are separate fields with separate getters.
     */
    public String keypadCode;
    public String vehicle;
    public String specialNote;
    public String remarks;
    /**
     * extraText1 to 5 start null and each has a getter; extraData1 to 5 start empty and have none.
     */
    public String extraText1;
    public String extraText2;
    public String extraText3;
    public String extraText4;
    public String extraText5;
    public String pinCode;
    /**
     * suspended and locked start false and have no getters here.
     */
    public boolean suspended = false;
    public boolean locked = false;
    public String tagColor;
    /**
     * retries is a string, like the other counters.
     */
    public String retries;
    /**
     * deptCode and siteCode have no getters, but siteName does.
     */
    public String deptCode;
    public String siteCode;

    /**
     * siteName, zoneName, floorCode and areaName each have a getter; reserved does not.
     */
    public String siteName;
    public String zoneName;
    public String floorCode;
    public String areaName;
    public String reserved;
    public String badgeStatus;
    public String photoPath;

    /**
     * Starts as "" rather than null, so length() or equals() on it work before it is assigned.
     */
    public String extraData1 = "";
    public String extraData2 = "";
    public String extraData3 = "";
    public String extraData4 = "";
    public String extraData5 = "";

    /**
     * Each getter returns its field directly, so an unset field comes back null, or as its initial
     * value where one is given.
     */
    public final String getBadgeId() {
        return badgeId;
    }

    public final String getBadgeNumber() {
        return badgeNumber;
    }

    public final String getBadgeStatus() {
        return badgeStatus;
    }

    public final String getVisitorName() {
        return visitorName;
    }

    public final String getHostName() {
        return hostName;
    }

    public final String getReason() {
        return reason;
    }

    public final String getComments() {
        return comments;
    }

    public final String getRemarks() {
        return remarks;
    }

    public final String getDepartment() {
        return department;
    }

    public final String getSpecialNote() {
        return specialNote;
    }

    public final String getCompany() {
        return company;
    }

    public final String getTitle() {
        return title;
    }

    public final String getEmail() {
        return email;
    }

    public final String getPhone() {
        return phone;
    }

    public final String getMobile() {
        return mobile;
    }

    public final String getPhotoPath() {
        return photoPath;
    }

    /**
     * Returns pinCode, not pin; see getPin.
     */
    public final String getPinCode() {
        return pinCode;
    }

    public final String getKeypadCode() {
        return keypadCode;
    }

    public final String getCardFormat() {
        return cardFormat;
    }

    /**
     * Returns the site name, not siteCode.
     */
    public final String getSiteName() {
        return siteName;
    }

    /**
     * A raw ArrayList, so callers must cast each element themselves.
     */
    public final ArrayList getSecondaryAccessLevels() {
        return secondaryAccessLevels;
    }

    public final String getExtraText1() {
        return extraText1;
    }

    public final String getExtraText2() {
        return extraText2;
    }
    public final String getExtraText3() {
        return extraText3;
    }

    public final String getExtraText4() {
        return extraText4;
    }

    public final String getExtraText5() {
        return extraText5;
    }

    public final String getFirstName() {
        return firstName;
    }

    public final String getCardNumber() {
        return cardNumber;
    }

    /**
     * Returns pin, which stays null until set.
     */
    public final String getPin() {
        return pin;
    }

    public final String getAccessGroup() {
        return accessGroup;
    }

    /**
     * Returns expiryDate; expiryText and endDate are separate fields.
     */
    public final String getExpiryDate() {
        return expiryDate;
    }

    public final String getCardStatus() {
        return cardStatus;
    }

    public final String getStartDate() {
        return startDate;
    }

    /**
     * A boolean getter named with get rather than is, unlike isWaitForKeypad.
     */
    public final boolean getEnabled() {
        return enabled;
    }

    public final String getLastAccess() {
        return lastAccess;
    }

    public final String getAddress() {
        return address;
    }

    public final String getCity() {
        return city;
    }

    public final String getState() {
        return state;
    }

    public final String getZip() {
        return zip;
    }

    public final String getCountry() {
        return country;
    }

    public final String getNotes() {
        return notes;
    }

    public final String getLastName() {
        return lastName;
    }

    public final String getUserDefined1() {
        return userDefined1;
    }

    public final String getUserDefined2() {
        return userDefined2;
    }

    public final String getUserDefined3() {
        return userDefined3;
    }

    public final String getUserDefined4() {
        return userDefined4;
    }

    public final String getUserDefined5() {
        return userDefined5;
    }

    /**
     * accessSchedule is a plain string, separate from the access level lists.
     */
    public final String getAccessSchedule() {
        return accessSchedule;
    }

    public final String getBadgeColor() {
        return badgeColor;
    }

    public final String getExpiryText() {
        return expiryText;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final String getSecondaryId() {
        return secondaryId;
    }

    public final String getMiddleName() {
        return middleName;
    }

    public final String getFloorCode() {
        return floorCode;
    }

    public final String getZoneName() {
        return zoneName;
    }

    public final String getAreaName() {
        return areaName;
    }

    /*
     * The card as the card screens read it, one field per element of the Card document
     * (CardInfo1..40, CardNumber1..5, EndDate1..5, CardState1..5 ...). Text fields the form
     * compares with its inputs start empty; the type and the per-number states start null (none).
     */
    public String userName = "";
    public String cardState = "";
    public String cardTypeId;
    public String endDate = "";
    public String goPass;
    public String goPassGenerateEmail;
    /**
     * Defaults to false and is read through isWaitForKeypad.
     */
    public boolean waitForKeypad = false;
    public String activeDirectoryId;
    /**
     * The access group starts as the string "0" rather than empty.
     */
    public String cardAccessGroup = "0";
    /**
     * Both disable flags start false and have no getters here.
     */
    public boolean disableAccessLevel = false;
    public boolean disableDoorException = false;
    /**
     * lockMask and hideMask start empty and have no getters.
     */
    public String lockMask = "";
    public String hideMask = "";
    /**
     * Each of the five slots has a number, a number type, a state and an end date, but only the
     * number and end date have getters.
     */
    public String cardNumber1 = "";
    public String cardNumber1Type = "";
    public String cardState1;
    public String endDate1 = "";
    public String cardNumber2 = "";
    public String cardNumber2Type = "";
    public String cardState2;
    public String endDate2 = "";
    public String cardNumber3 = "";
    public String cardNumber3Type = "";
    public String cardState3;
    public String endDate3 = "";
    public String cardNumber4 = "";
    public String cardNumber4Type = "";
    public String cardState4;
    public String endDate4 = "";
    public String cardNumber5 = "";
    public String cardNumber5Type = "";
    public String cardState5;
    public String endDate5 = "";
    public String cardInfo1 = "";
    public String cardInfo2 = "";
    public String cardInfo3 = "";
    public String cardInfo4 = "";
    public String cardInfo5 = "";
    public String cardInfo6 = "";
    public String cardInfo7 = "";
    public String cardInfo8 = "";
    public String cardInfo9 = "";
    public String cardInfo10 = "";
    public String cardInfo11 = "";
    public String cardInfo12 = "";
    public String cardInfo13 = "";
    public String cardInfo14 = "";
    public String cardInfo15 = "";
    public String cardInfo16 = "";
    public String cardInfo17 = "";
    public String cardInfo18 = "";
    public String cardInfo19 = "";
    public String cardInfo20 = "";
    public String cardInfo21 = "";
    public String cardInfo22 = "";
    public String cardInfo23 = "";
    public String cardInfo24 = "";
    public String cardInfo25 = "";
    public String cardInfo26 = "";
    public String cardInfo27 = "";
    public String cardInfo28 = "";
    public String cardInfo29 = "";
    public String cardInfo30 = "";
    public String cardInfo31 = "";
    public String cardInfo32 = "";
    public String cardInfo33 = "";
    public String cardInfo34 = "";
    public String cardInfo35 = "";
    public String cardInfo36 = "";
    public String cardInfo37 = "";
    public String cardInfo38 = "";
    public String cardInfo39 = "";
    public String cardInfo40 = "";

    /**
     * Returns the card-level state, separate from cardState1 to cardState5 of the slots.
     */
    public final String getCardState() {
        return cardState;
    }

    public final String getEndDate() {
        return endDate;
    }

    public final boolean isWaitForKeypad() {
        return waitForKeypad;
    }

    /**
     * Slot getters come in number and end date pairs, e.g. getCardNumber2 and getEndDate2 for slot
     * 2.
     */
    public final String getCardNumber1() {
        return cardNumber1;
    }

    public final String getEndDate1() {
        return endDate1;
    }

    public final String getCardNumber2() {
        return cardNumber2;
    }

    public final String getEndDate2() {
        return endDate2;
    }

    public final String getCardNumber3() {
        return cardNumber3;
    }

    public final String getEndDate3() {
        return endDate3;
    }

    public final String getCardNumber4() {
        return cardNumber4;
    }

    public final String getEndDate4() {
        return endDate4;
    }

    public final String getCardNumber5() {
        return cardNumber5;
    }

    public final String getEndDate5() {
        return endDate5;
    }

    /**
     * There are forty getters, one per info field: cardInfo12 is read with getCardInfo12, and any
     * unset one returns "".
     */
    public final String getCardInfo1() {
        return cardInfo1;
    }

    public final String getCardInfo2() {
        return cardInfo2;
    }

    public final String getCardInfo3() {
        return cardInfo3;
    }

    public final String getCardInfo4() {
        return cardInfo4;
    }

    public final String getCardInfo5() {
        return cardInfo5;
    }

    public final String getCardInfo6() {
        return cardInfo6;
    }

    public final String getCardInfo7() {
        return cardInfo7;
    }

    public final String getCardInfo8() {
        return cardInfo8;
    }

    public final String getCardInfo9() {
        return cardInfo9;
    }

    public final String getCardInfo10() {
        return cardInfo10;
    }

    public final String getCardInfo11() {
        return cardInfo11;
    }

    public final String getCardInfo12() {
        return cardInfo12;
    }

    public final String getCardInfo13() {
        return cardInfo13;
    }

    public final String getCardInfo14() {
        return cardInfo14;
    }

    public final String getCardInfo15() {
        return cardInfo15;
    }

    public final String getCardInfo16() {
        return cardInfo16;
    }

    public final String getCardInfo17() {
        return cardInfo17;
    }

    public final String getCardInfo18() {
        return cardInfo18;
    }

    public final String getCardInfo19() {
        return cardInfo19;
    }

    public final String getCardInfo20() {
        return cardInfo20;
    }

    public final String getCardInfo21() {
        return cardInfo21;
    }

    public final String getCardInfo22() {
        return cardInfo22;
    }

    public final String getCardInfo23() {
        return cardInfo23;
    }

    public final String getCardInfo24() {
        return cardInfo24;
    }

    public final String getCardInfo25() {
        return cardInfo25;
    }

    public final String getCardInfo26() {
        return cardInfo26;
    }

    public final String getCardInfo27() {
        return cardInfo27;
    }

    public final String getCardInfo28() {
        return cardInfo28;
    }

    public final String getCardInfo29() {
        return cardInfo29;
    }

    public final String getCardInfo30() {
        return cardInfo30;
    }

    public final String getCardInfo31() {
        return cardInfo31;
    }

    public final String getCardInfo32() {
        return cardInfo32;
    }

    public final String getCardInfo33() {
        return cardInfo33;
    }

    public final String getCardInfo34() {
        return cardInfo34;
    }

    public final String getCardInfo35() {
        return cardInfo35;
    }

    public final String getCardInfo36() {
        return cardInfo36;
    }

    public final String getCardInfo37() {
        return cardInfo37;
    }

    public final String getCardInfo38() {
        return cardInfo38;
    }

    public final String getCardInfo39() {
        return cardInfo39;
    }

    /**
     * Last of the info getters; no field exists beyond cardInfo40.
     */
    public final String getCardInfo40() {
        return cardInfo40;
    }

}
