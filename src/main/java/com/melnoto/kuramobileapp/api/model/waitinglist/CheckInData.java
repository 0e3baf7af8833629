/*
 * Holds one check-in record as a plain Gson-mapped bean that is also java.io.Serializable, so the
 * same object can be parsed from JSON, written back to JSON and passed through Java serialization.
 * The no-argument constructor gives every field except storeLocation a non-null default. Gson uses
 * that constructor when one exists and then overwrites only the fields whose keys appear in the
 * input. The getters and setters pass values straight through with no validation, copying or
 * derived values, so any rule about a field's content lives with the callers. CheckInDataList
 * carries these records in its waitingList.
 */
package com.melnoto.kuramobileapp.api.model.waitinglist;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This class contains the CheckInData information.
 */
public class CheckInData implements Serializable {

    private String applicationArn;
    @SerializedName("autoNotificationSent")
    private String autoNotificationSent;
    @SerializedName("callCount")
    private Integer callCount;
    @SerializedName("checkInId")
    private Long checkInId;
    @SerializedName("checkInTime")
    private String checkInTime;
    @SerializedName("checkinNo")
    private Integer checkinNo;
    /**
     * One of the two Boolean fields. The constructor starts it as true, unlike deleted, which
     * starts as false, so a payload without a coming key yields a record that reads as coming.
     */
    @SerializedName("coming")
    private Boolean coming;
    @SerializedName("created")
    private String created;
    @SerializedName("createdBy")
    private String createdBy;
    @SerializedName("customerEmail")
    private String customerEmail;
    @SerializedName("customerName")
    private String customerName;
    @SerializedName("customerPhone")
    private String customerPhone;
    @SerializedName("deleted")
    private Boolean deleted;
    private String deviceToken;
    @SerializedName("guestCount")
    private Integer guestCount;
    @SerializedName("lastNotificationId")
    private String lastNotificationId;
    @SerializedName("lastNotificationSent")
    private String lastNotificationSent;
    @SerializedName("lastNotificationTime")
    private String lastNotificationTime;
    @SerializedName("lastResponseTime")
    private String lastResponseTime;
    @SerializedName("notes")
    private String notes;
    @SerializedName("notificationErrorMsg")
    private String notificationErrorMsg;
    @SerializedName("notificationMessage")
    private String notificationMessage;
    @SerializedName("notificationPreference")
    private Integer notificationPreference;
    @SerializedName("notificationSender")
    private String notificationSender;
    @SerializedName("notificationStatus")
    private String notificationStatus;
    @SerializedName("notifyUser")
    private Integer notifyUser;
    @SerializedName("originalNotificationId")
    private String originalNotificationId;
    private String pushNotificationPlatform;
    @SerializedName("requestSource")
    private String requestSource;
    @SerializedName("requestSourceType")
    private Integer requestSourceType;
    @SerializedName("responseStatus")
    private Integer responseStatus;
    @SerializedName("responseStatusMessage")
    private String responseStatusMessage;
    @SerializedName("seatedTime")
    private String seatedTime;
    @SerializedName("sentCount")
    private Integer sentCount;
    private String snsEndpoint;
    @SerializedName("status")
    private Integer status;
    @SerializedName("statusCheckKey")
    private String statusCheckKey;
    @SerializedName("statusCheckUrl")
    private String statusCheckUrl;
    @SerializedName("statusMessage")
    private String statusMessage;
    /**
     * The only field the constructor leaves null, so a record whose JSON has no storeLocation key
     * has no location. Because the class is Serializable, Java serialization of a record with a
     * location set succeeds only if that LocationData object is itself serializable; otherwise it
     * throws NotSerializableException.
     */
    @SerializedName("storeLocation")
    private LocationData storeLocation;
    @SerializedName("tablePreference")
    private Integer tablePreference;
    @SerializedName("tables")
    private String tables;
    @SerializedName("uiType")
    private Integer uiType;
    @SerializedName("updated")
    private String updated;
    @SerializedName("updatedBy")
    private String updatedBy;
    @SerializedName("vcnt")
    private Integer vcnt;
    @SerializedName("waitTimeEstimate")
    private Integer waitTimeEstimate;
    @SerializedName("waitTimeRange")
    private String waitTimeRange;

    /**
     * Seeds defaults that a record read from JSON keeps for absent keys: strings become "",
     * numbers 0 or 0L, coming true and deleted false. Gson's reflective reader does assign an
     * explicit JSON null to these boxed fields, so {"guestCount":null} leaves guestCount null
     * while {} leaves it 0. Gson's default settings skip null fields when writing, so a freshly
     * built record writes every key except storeLocation, with "" and 0 for the unset ones.
     */
    public CheckInData() {
        this.checkInId = 0L;
        this.checkInTime = "";
        this.checkinNo = 0;
        this.created = "";
        this.createdBy = "";
        this.customerEmail = "";
        this.customerName = "";
        this.customerPhone = "";
        this.guestCount = 0;
        this.lastNotificationId = "";
        this.lastNotificationTime = "";
        this.lastResponseTime = "";
        this.notificationErrorMsg = "";
        this.notificationMessage = "";
        this.notificationPreference = 0;
        this.notificationSender = "";
        this.notificationStatus = "";
        this.originalNotificationId = "";
        this.requestSource = "";
        this.status = 0;
        // Null matches the field's own default value, so this step changes nothing at run time. It
        // is the one field given no placeholder, so code reading the location must handle null.
        this.storeLocation = null;
        this.tablePreference = 0;
        this.updated = "";
        this.updatedBy = "";
        this.coming = true;
        this.deleted = false;
        this.callCount = 0;
        this.notes = "";
        this.vcnt = 0;
        this.autoNotificationSent = "";
        this.statusMessage = "";
        this.seatedTime = "";
        this.waitTimeEstimate = 0;
        this.tables = "";
        this.lastNotificationSent = "";
        this.notifyUser = 0;
        this.responseStatusMessage = "";
        this.responseStatus = 0;
        this.statusCheckKey = "";
        this.requestSourceType = 0;
        this.sentCount = 0;
        this.statusCheckUrl = "";
        this.uiType = 0;
        this.waitTimeRange = "";
        this.deviceToken = "";
        this.pushNotificationPlatform = "";
        this.snsEndpoint = "";
        this.applicationArn = "";
    }

    /**
     * Returns the stored value as is. Like every getter here it performs no null check, so a value
     * set to null through its setter, or by an explicit JSON null, comes back as null.
     */
    public String getApplicationArn() {
        return this.applicationArn;
    }

    public String getAutoNotificationSent() {
        return this.autoNotificationSent;
    }

    /**
     * Returns a boxed Integer. Assigning the result to an int unboxes it and throws
     * NullPointerException when the field holds null, which the constructor's default of 0 does
     * not rule out.
     */
    public Integer getCallCount() {
        return this.callCount;
    }

    /**
     * Returns 0L for a record never given an id, since the constructor seeds that value. The
     * getter cannot tell that apart from an id that really is 0.
     */
    public Long getCheckInId() {
        return this.checkInId;
    }

    public String getCheckInTime() {
        return this.checkInTime;
    }

    public Integer getCheckinNo() {
        return this.checkinNo;
    }

    /**
     * Returns true for a record built by the constructor, or parsed from JSON without a coming
     * key. Unboxing the result into a boolean throws NullPointerException if the field holds null.
     */
    public Boolean getComing() {
        return this.coming;
    }

    public String getCreated() {
        return this.created;
    }

    public String getCreatedBy() {
        return this.createdBy;
    }

    public String getCustomerEmail() {
        return this.customerEmail;
    }

    public String getCustomerName() {
        return this.customerName;
    }

    public String getCustomerPhone() {
        return this.customerPhone;
    }

    public Boolean getDeleted() {
        return this.deleted;
    }

    public String getDeviceToken() {
        return this.deviceToken;
    }

    public Integer getGuestCount() {
        return this.guestCount;
    }

    public String getLastNotificationId() {
        return this.lastNotificationId;
    }

    public String getLastNotificationSent() {
        return this.lastNotificationSent;
    }

    public String getLastNotificationTime() {
        return this.lastNotificationTime;
    }

    public String getLastResponseTime() {
        return this.lastResponseTime;
    }

    public String getNotes() {
        return this.notes;
    }

    public String getNotificationErrorMsg() {
        return this.notificationErrorMsg;
    }

    public String getNotificationMessage() {
        return this.notificationMessage;
    }

    public Integer getNotificationPreference() {
        return this.notificationPreference;
    }

    public String getNotificationSender() {
        return this.notificationSender;
    }

    public String getNotificationStatus() {
        return this.notificationStatus;
    }

    public Integer getNotifyUser() {
        return this.notifyUser;
    }

    public String getOriginalNotificationId() {
        return this.originalNotificationId;
    }

    public String getPushNotificationPlatform() {
        return this.pushNotificationPlatform;
    }

    public String getRequestSource() {
        return this.requestSource;
    }

    public Integer getRequestSourceType() {
        return this.requestSourceType;
    }

    public Integer getResponseStatus() {
        return this.responseStatus;
    }

    public String getResponseStatusMessage() {
        return this.responseStatusMessage;
    }

    public String getSeatedTime() {
        return this.seatedTime;
    }

    public Integer getSentCount() {
        return this.sentCount;
    }

    public String getSnsEndpoint() {
        return this.snsEndpoint;
    }

    /**
     * Returns 0 when the status key was absent from the JSON, which cannot be told apart from a
     * status actually sent as 0.
     */
    public Integer getStatus() {
        return this.status;
    }

    public String getStatusCheckKey() {
        return this.statusCheckKey;
    }

    public String getStatusCheckUrl() {
        return this.statusCheckUrl;
    }

    public String getStatusMessage() {
        return this.statusMessage;
    }

    /**
     * Returns the same LocationData object this record holds, so changes made through the result
     * affect this record and its serialized form.
     */
    public LocationData getStoreLocation() {
        return this.storeLocation;
    }

    public Integer getTablePreference() {
        return this.tablePreference;
    }

    public String getTables() {
        return this.tables;
    }

    public Integer getUiType() {
        return this.uiType;
    }

    public String getUpdated() {
        return this.updated;
    }

    public String getUpdatedBy() {
        return this.updatedBy;
    }

    public Integer getVcnt() {
        return this.vcnt;
    }

    public Integer getWaitTimeEstimate() {
        return this.waitTimeEstimate;
    }

    public String getWaitTimeRange() {
        return this.waitTimeRange;
    }

    /**
     * Stores the argument as given, including null. Like every setter here it does not validate,
     * trim or copy, and no other field is updated alongside it.
     */
    public void setApplicationArn(final String applicationArn) {
        this.applicationArn = applicationArn;
    }

    public void setAutoNotificationSent(final String autoNotificationSent) {
        this.autoNotificationSent = autoNotificationSent;
    }

    public void setCallCount(final Integer callCount) {
        this.callCount = callCount;
    }

    /**
     * Accepts null, which replaces the constructor's 0L. Under Gson's default settings the key is
     * then left out of the JSON output instead of being written as 0.
     */
    public void setCheckInId(final Long checkInId) {
        this.checkInId = checkInId;
    }

    public void setCheckInTime(final String checkInTime) {
        this.checkInTime = checkInTime;
    }

    public void setCheckinNo(final Integer checkinNo) {
        this.checkinNo = checkinNo;
    }

    public void setComing(final Boolean coming) {
        this.coming = coming;
    }

    public void setCreated(final String created) {
        this.created = created;
    }

    public void setCreatedBy(final String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCustomerEmail(final String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public void setCustomerName(final String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerPhone(final String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public void setDeleted(final Boolean deleted) {
        this.deleted = deleted;
    }

    public void setDeviceToken(final String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * Accepts any Integer, including zero, negative values and null; no range is enforced here.
     */
    public void setGuestCount(final Integer guestCount) {
        this.guestCount = guestCount;
    }

    public void setLastNotificationId(final String lastNotificationId) {
        this.lastNotificationId = lastNotificationId;
    }

    public void setLastNotificationSent(final String lastNotificationSent) {
        this.lastNotificationSent = lastNotificationSent;
    }

    public void setLastNotificationTime(final String lastNotificationTime) {
        this.lastNotificationTime = lastNotificationTime;
    }

    public void setLastResponseTime(final String lastResponseTime) {
        this.lastResponseTime = lastResponseTime;
    }

    public void setNotes(final String notes) {
        this.notes = notes;
    }

    public void setNotificationErrorMsg(final String notificationErrorMsg) {
        this.notificationErrorMsg = notificationErrorMsg;
    }

    public void setNotificationMessage(final String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public void setNotificationPreference(final Integer notificationPreference) {
        this.notificationPreference = notificationPreference;
    }

    public void setNotificationSender(final String notificationSender) {
        this.notificationSender = notificationSender;
    }

    public void setNotificationStatus(final String notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public void setNotifyUser(final Integer notifyUser) {
        this.notifyUser = notifyUser;
    }

    public void setOriginalNotificationId(final String originalNotificationId) {
        this.originalNotificationId = originalNotificationId;
    }

    public void setPushNotificationPlatform(final String pushNotificationPlatform) {
        this.pushNotificationPlatform = pushNotificationPlatform;
    }

    public void setRequestSource(final String requestSource) {
        this.requestSource = requestSource;
    }

    public void setRequestSourceType(final Integer requestSourceType) {
        this.requestSourceType = requestSourceType;
    }

    public void setResponseStatus(final Integer responseStatus) {
        this.responseStatus = responseStatus;
    }

    public void setResponseStatusMessage(final String responseStatusMessage) {
        this.responseStatusMessage = responseStatusMessage;
    }

    public void setSeatedTime(final String seatedTime) {
        this.seatedTime = seatedTime;
    }

    public void setSentCount(final Integer sentCount) {
        this.sentCount = sentCount;
    }

    public void setSnsEndpoint(final String snsEndpoint) {
        this.snsEndpoint = snsEndpoint;
    }

    public void setStatus(final Integer status) {
        this.status = status;
    }

    public void setStatusCheckKey(final String statusCheckKey) {
        this.statusCheckKey = statusCheckKey;
    }

    public void setStatusCheckUrl(final String statusCheckUrl) {
        this.statusCheckUrl = statusCheckUrl;
    }

    public void setStatusMessage(final String statusMessage) {
        this.statusMessage = statusMessage;
    }

    /**
     * Keeps a reference to the caller's LocationData rather than a copy, so later changes to that
     * object show up in this record.
     */
    public void setStoreLocation(final LocationData storeLocation) {
        this.storeLocation = storeLocation;
    }

    public void setTablePreference(final Integer tablePreference) {
        this.tablePreference = tablePreference;
    }

    public void setTables(final String tables) {
        this.tables = tables;
    }

    public void setUiType(final Integer uiType) {
        this.uiType = uiType;
    }

    public void setUpdated(final String updated) {
        this.updated = updated;
    }

    public void setUpdatedBy(final String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setVcnt(final Integer vcnt) {
        this.vcnt = vcnt;
    }

    public void setWaitTimeEstimate(final Integer waitTimeEstimate) {
        this.waitTimeEstimate = waitTimeEstimate;
    }

    /**
     * Stores the string without parsing it. Nothing here links it to waitTimeEstimate, so the two
     * values can disagree.
     */
    public void setWaitTimeRange(final String waitTimeRange) {
        this.waitTimeRange = waitTimeRange;
    }
}
