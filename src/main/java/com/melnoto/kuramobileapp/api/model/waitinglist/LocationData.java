package com.melnoto.kuramobileapp.api.model.waitinglist;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds the settings of one waiting-list location. Identity and wait-time fields start as null.
 * Audit, message and store fields start as "" or 0, so a new instance reports empty text or zero
 * for those until they are set. No field is transient, so all of them take part in Java
 * serialization.
 */
public class LocationData implements Serializable {
    @SerializedName("locationEmail")
    private String locationEmail = null;

    @SerializedName("locationIP")
    private String locationIP = null;

    @SerializedName("locationId")
    private Integer locationId = null;

    @SerializedName("locationName")
    private String locationName = null;

    @SerializedName("locationPhone")
    private String locationPhone = null;

    @SerializedName("locationURL")
    private String locationURL = null;

    @SerializedName("active")
    private Boolean active = null;

    /**
     * Starts null, so a caller that unboxes getWaitTimePerGroup() into an int must handle the
     * unset case.
     */
    @SerializedName("waitTimePerGroup")
    private Integer waitTimePerGroup = null;

    @SerializedName("autoNotificationPosition")
    private Integer autoNotificationPosition = null;

    @SerializedName("waitTimePerGroup2")
    private Integer waitTimePerGroup2 = null;

    /**
     * The annotation string keeps the "2" that the field name and both accessors drop. A rename of
     * the field or its accessors must leave this string as it is. A search for
     * "waitTimePerGroup2Threshold" will not find the getter or the setter.
     */
    @SerializedName("waitTimePerGroup2Threshold")
    private Integer waitTimePerGroupThreshold = null;

    @SerializedName("created")
    private String created = "";

    @SerializedName("createdBy")
    private String createdBy = "";

    @SerializedName("updated")
    private String updated = "";

    @SerializedName("updatedBy")
    private String updatedBy = "";

    /**
     * Starts at 0 rather than null, so an instance that was never set still reports version 0.
     */
    @SerializedName("vcnt")
    private Integer vcnt = 0;

    @SerializedName("messageAddedToList")
    private String messageAddedToList = "";

    @SerializedName("messageUserNotification")
    private String messageUserNotification = "";

    @SerializedName("messageUserNotificationAuto")
    private String messageUserNotificationAuto = "";

    /**
     * Starts at 0, which is the value a new instance reports before any limit is set.
     */
    @SerializedName("guestCountMax")
    private Integer guestCountMax = 0;

    @SerializedName("storeTimeZone")
    private String storeTimeZone = "";

    @SerializedName("notificationFooter")
    private String notificationFooter = "";

    @SerializedName("notificationMinInterval")
    private Integer notificationMinInterval = 0;

    @SerializedName("scheduledResetTime")
    private String scheduledResetTime = "";

    @SerializedName("notPresentHighlightTime")
    private Integer notPresentHighlightTime = 0;

    /**
     * The five store fields below carry no annotation, unlike every field above. They start as ""
     * and change only through their setters.
     */
    private String storeAddress = "";

    private String storeState = "";

    private String storeZip = "";

    private String storePhone = "";

    private String storeCity = "";
    /**
     * Is this instance is active?
     *
     * @return active
     **/
    public Boolean getActive() {
        // May return null. The field starts null and setActive accepts null.
        return active;
    }

    /**
     * After how many people is the message enabled
     * @return autoNotificationPosition
     */
    public Integer getAutoNotificationPosition() {
        return autoNotificationPosition;
    }

    /**
     * Timestamp when this instance was created.
     *
     * @return created
     **/
    public String getCreated() {
        return created;
    }

    /**
     * Username that created the object.
     *
     * @return createdBy
     **/
    public String getCreatedBy() {
        return createdBy;
    }

    /**
     * Maximum number of guest in this location
     * @return guestCountMax
     */
    public Integer getGuestCountMax() {
        return guestCountMax;
    }

    /**
     * Primary Email address for the location.
     *
     * @return locationEmail
     **/
    public String getLocationEmail() {
        return locationEmail;
    }

    /**
     * If this instance is associated with a specific IP, the IP for the location.
     *
     * @return locationIP
     **/
    public String getLocationIP() {
        return locationIP;
    }

    /**
     * Unique location identifier.
     *
     * @return locationId
     **/
    public Integer getLocationId() {
        // May return null. Compare two ids with equals rather than ==, because == on Integer
        // objects is reliable only for small cached values.
        return locationId;
    }

    /**
     * Formal name of this location.
     *
     * @return locationName
     **/
    public String getLocationName() {
        return locationName;
    }

    /**
     * Primary Phone number at the location.
     *
     * @return locationPhone
     **/
    public String getLocationPhone() {
        return locationPhone;
    }

    /**
     * URL for the location.
     *
     * @return locationURL
     **/
    public String getLocationURL() {
        return locationURL;
    }

    /**
     * The message to sent to the user when the user gets added to the waiting list
     * @return messageAddedToList
     */
    public String getMessageAddedToList() {
        return messageAddedToList;
    }

    /**
     * The message to sent to the user when the user get notified (manual)
     * @return messageUserNotification
     */
    public String getMessageUserNotification() {
        return messageUserNotification;
    }

    /**
     * The message to sent to the user when the user get notified (automatically)
     * @return messageUserNotificationAuto
     */
    public String getMessageUserNotificationAuto() {
        return messageUserNotificationAuto;
    }

    /**
     * Not present highlight time
     * @return notPresentHighlightTime
     */
    public Integer getNotPresentHighlightTime() {
        return notPresentHighlightTime;
    }

    /**
     * Notification footer
     * @return notificationFooter
     */
    public String getNotificationFooter() {
        return notificationFooter;
    }

    /**
     * Notification minimum interval
     * @return notificationMinInterval
     */
    public Integer getNotificationMinInterval() {
        return notificationMinInterval;
    }

    /**
     * Scheduled reset time
     * @return scheduledResetTime
     */
    public String getScheduledResetTime() {
        return scheduledResetTime;
    }

    /**
     * Store address
     * @return storeAddress
     */
    public String getStoreAddress() {
        return storeAddress;
    }

    /**
     * Store City
     * @return storeCity
     */
    public String getStoreCity() {
        return storeCity;
    }

    /**
     * Store phone number
     * @return storePhone
     */
    public String getStorePhone() {
        return storePhone;
    }

    /**
     * Store state
     * @return storeState
     */
    public String getStoreState() {
        return storeState;
    }

    /**
     * Store timezone
     * @return storeTimeZone
     */
    public String getStoreTimeZone() {
        return storeTimeZone;
    }

    /**
     * Store postal code
     * @return storeZip
     */
    public String getStoreZip() {
        return storeZip;
    }

    /**
     * Timestamp when instance was last modified.
     *
     * @return updated
     **/
    public String getUpdated() {
        return updated;
    }

    /**
     * Username that last updated the object.
     *
     * @return updatedBy
     **/
    public String getUpdatedBy() {
        return updatedBy;
    }

    /**
     * Account version number.
     *
     * @return vcnt
     **/
    public Integer getVcnt() {
        return vcnt;
    }

    /**
     * Wait time per group
     * @return waitTimePerGroup
     */
    public Integer getWaitTimePerGroup() {
        return waitTimePerGroup;
    }

    /**
     * Returns null until set, like getWaitTimePerGroup().
     */
    public Integer getWaitTimePerGroup2() {
        return waitTimePerGroup2;
    }

    /**
     * Reads the field tagged "waitTimePerGroup2Threshold"; see the note on that field.
     */
    public Integer getWaitTimePerGroupThreshold() {
        return waitTimePerGroupThreshold;
    }

    /**
     * Is this instance is active?
     *
     * @param active
     */
    public void setActive(Boolean active) {
        // Passing null restores the initial unset state.
        this.active = active;
    }

    /**
     * After how many people is the message enabled
     * @param autoNotificationPosition
     */
    public void setAutoNotificationPosition(Integer autoNotificationPosition) {
        this.autoNotificationPosition = autoNotificationPosition;
    }

    /**
     * Timestamp when this instance was created.
     *
     * @param created
     */
    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * Username that created the object.
     *
     * @param createdBy
     */
    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Maximum number of guest in this location
     */
    public void setGuestCountMax(Integer guestCountMax) {
        this.guestCountMax = guestCountMax;
    }

    /**
     * Primary Email address for the location.
     *
     * @param locationEmail
     */
    public void setLocationEmail(String locationEmail) {
        this.locationEmail = locationEmail;
    }

    /**
     * If this instance is associated with a specific IP, the IP for the location.
     *
     * @param locationIP
     */
    public void setLocationIP(String locationIP) {
        this.locationIP = locationIP;
    }

    /**
     * Unique location identifier.
     *
     * @param locationId
     */
    public void setLocationId(Integer locationId) {
        this.locationId = locationId;
    }

    /**
     * Formal name of this location.
     *
     * @param locationName
     */
    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    /**
     * Primary Phone number at the location.
     *
     * @param locationPhone
     */
    public void setLocationPhone(String locationPhone) {
        this.locationPhone = locationPhone;
    }

    /**
     * URL for the location.
     *
     * @param locationURL
     */
    public void setLocationURL(String locationURL) {
        this.locationURL = locationURL;
    }

    /**
     * The message to sent to the user when the user gets added to the waiting list
     * @param messageAddedToList
     */
    public void setMessageAddedToList(String messageAddedToList) {
        this.messageAddedToList = messageAddedToList;
    }

    /**
     * The message to sent to the user when the user get notified (manual)
     * @param messageUserNotification
     */
    public void setMessageUserNotification(String messageUserNotification) {
        this.messageUserNotification = messageUserNotification;
    }

    /**
     * The message to sent to the user when the user get notified (automatically)
     * @param messageUserNotificationAuto
     */
    public void setMessageUserNotificationAuto(String messageUserNotificationAuto) {
        this.messageUserNotificationAuto = messageUserNotificationAuto;
    }

    /**
     * Not present highlight time
     * @param notPresentHighlightTime
     */
    public void setNotPresentHighlightTime(Integer notPresentHighlightTime) {
        this.notPresentHighlightTime = notPresentHighlightTime;
    }

    /**
     * Notification footer
     * @param notificationFooter
     */
    public void setNotificationFooter(String notificationFooter) {
        this.notificationFooter = notificationFooter;
    }

    /**
     * Notification minimum interval
     * @param notificationMinInterval
     */
    public void setNotificationMinInterval(Integer notificationMinInterval) {
        this.notificationMinInterval = notificationMinInterval;
    }

    /**
     * Scheduled reset time
     * @param scheduledResetTime
     */
    public void setScheduledResetTime(String scheduledResetTime) {
        this.scheduledResetTime = scheduledResetTime;
    }

    /**
     * Store address
     * @param storeAddress
     */
    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    /**
     * Store City
     * @param storeCity
     */
    public void setStoreCity(String storeCity) {
        this.storeCity = storeCity;
    }

    /**
     * Store phone number
     * @param storePhone
     */
    public void setStorePhone(String storePhone) {
        this.storePhone = storePhone;
    }

    /**
     * Store state
     * @param storeState
     */
    public void setStoreState(String storeState) {
        this.storeState = storeState;
    }

    /**
     * Store timezone
     * @param storeTimeZone
     */
    public void setStoreTimeZone(String storeTimeZone) {
        this.storeTimeZone = storeTimeZone;
    }

    /**
     * Store postal code
     * @param storeZip
     */
    public void setStoreZip(String storeZip) {
        this.storeZip = storeZip;
    }

    /**
     * Timestamp when instance was last modified.
     *
     * @param updated
     */
    public void setUpdated(String updated) {
        this.updated = updated;
    }

    /**
     * Username that last updated the object.
     *
     * @param updatedBy
     */
    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    /**
     * Account version number.
     *
     * @param vcnt
     */
    public void setVcnt(Integer vcnt) {
        this.vcnt = vcnt;
    }

    /**
     * Wait time per group
     * @param waitTimePerGroup
     */
    public void setWaitTimePerGroup(Integer waitTimePerGroup) {
        this.waitTimePerGroup = waitTimePerGroup;
    }

    public void setWaitTimePerGroup2(Integer waitTimePerGroup2) {
        this.waitTimePerGroup2 = waitTimePerGroup2;
    }

    /**
     * Writes the field tagged "waitTimePerGroup2Threshold", although the setter name has no "2"
     * either.
     */
    public void setWaitTimePerGroupThreshold(Integer waitTimePerGroupThreshold) {
        this.waitTimePerGroupThreshold = waitTimePerGroupThreshold;
    }
}
