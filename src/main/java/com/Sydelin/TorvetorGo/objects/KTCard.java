package com.Sydelin.TorvetorGo.objects;

import java.util.ArrayList;

/**
 * Flat record of a card and its holder. All text, dates included, is kept as strings with no
 * parsing or validation here.
 */
public class KTCard {
	public String cardId;
	public String cardNumber;
    public String cardType;
	public String cardStatus;
	public String pin;
	public String badgeColor;
	public String startDate;
	public String expiryDate;
	public String expiryText;
	public String accessGroup;
	public String accessSchedule;
	public boolean enabled;
	public String deviceId;
	public String facility;
	public String secondaryId;
	public String cardFormat;
	public String badgeNumber;
    public String lastUsed;
    public String printed;
    public String issueCount;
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
    public String userDefined1;
	public String userDefined2;
	public String userDefined3;
	public String userDefined4;
    public String userDefined5;
    /**
     * final fixes which list instance is used, not its contents. The raw type leaves element types
     * to callers.
     */
    public final ArrayList primaryAccessLevels = new ArrayList();
    /**
     * This field is not final, so callers may swap the list. getSecondaryAccessLevels returns
     * whichever instance is current.
     */
    public ArrayList secondaryAccessLevels = new ArrayList();
    public String accessLevelName;

    public String visitorName;
    public String badgeId;
    public String secret;
    public String tagNumber;
    public String tagType;
    public String hostName;
    public String reason;
    public String comments;
    /**
     * Priority is kept as text and starts as "0" instead of null.
     */
    public String priorityLevel = "0";
    public String lastAccess;
    public String keypadCode;
    public String vehicle;
    public String specialNote;
    public String remarks;
    public String extraText1;
    public String extraText2;
    public String extraText3;
    public String extraText4;
    public String extraText5;
    public String pinCode;
    /**
     * Both flags start false, so a new card reads as neither suspended nor locked.
     */
    public boolean suspended = false;
    public boolean locked = false;
    public String tagColor;
    public String retries;
    public String deptCode;
    public String siteCode;

    public String siteName;
    public String zoneName;
    public String floorCode;
    public String areaName;
    public String reserved;
    public String badgeStatus;
    public String photoPath;

    /**
     * The extraData fields start as empty strings, unlike extraText1 to 5, which start null.
     */
    public String extraData1 = "";
    public String extraData2 = "";
    public String extraData3 = "";
    public String extraData4 = "";
    public String extraData5 = "";

    /**
     * Getters return fields as stored. A field the caller never set comes back null.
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
     * pinCode and pin are separate fields; getPinCode reads only pinCode and getPin only pin.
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

    public final String getSiteName() {
        return siteName;
    }

    /**
     * Returns the live list, not a copy, so adding or removing entries changes this card.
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

    public final String getPin() {
        return pin;
    }

    public final String getAccessGroup() {
        return accessGroup;
    }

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
     * Returns the enabled field directly.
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

}
