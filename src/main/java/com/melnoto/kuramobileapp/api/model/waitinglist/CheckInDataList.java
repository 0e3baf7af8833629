/*
 * Wraps a waiting list and the values sent alongside it: the CheckInData records, a separate
 * waitingListSize, serving group numbers, a store LocationData, a storeLocationId and estimate
 * values. The same type serves as the requestDataList of CheckInRequest and as the
 * responseDataList of CheckInResponse. Every field starts as null, so with Gson's default settings
 * only the fields that were set are written.
 */
package com.melnoto.kuramobileapp.api.model.waitinglist;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * This class contains the CheckInDataList information.
 */
public class CheckInDataList implements Serializable {

    @SerializedName("estimateMinuteRange")
    private String estimateMinuteRange;
    @SerializedName("estimateMinutes")
    private Integer estimateMinutes;
    @SerializedName("notificationStatus")
    private String notificationStatus;
    @SerializedName("originalNotificationId")
    private String originalNotificationId;
    @SerializedName("servingGroupList")
    private List<Integer> servingGroupList;
    @SerializedName("status")
    private Integer status;
    @SerializedName("store")
    private LocationData store;
    @SerializedName("storeLocationId")
    private Integer storeLocationId;
    /**
     * Nothing ties waitingListSize to this list's size. Each is set and read on its own, so
     * callers that need both must keep them in step.
     */
    @SerializedName("waitingList")
    private List<CheckInData> waitingList;
    @SerializedName("waitingListSize")
    private Integer waitingListSize;

    /**
     * Assigns null to the listed fields, which equals their default values. estimateMinuteRange is
     * not listed but is null too, so a freshly built instance has no non-null field.
     */
    public CheckInDataList() {
        this.notificationStatus = null;
        this.originalNotificationId = null;
        this.status = null;
        this.storeLocationId = null;
        this.waitingList = null;
        this.waitingListSize = null;
        this.servingGroupList = null;
        this.store = null;
        this.estimateMinutes = null;
    }

    public String getEstimateMinuteRange() {
        return this.estimateMinuteRange;
    }

    public Integer getEstimateMinutes() {
        return this.estimateMinutes;
    }

    public String getNotificationStatus() {
        return this.notificationStatus;
    }

    public String getOriginalNotificationId() {
        return this.originalNotificationId;
    }

    public List<Integer> getServingGroupList() {
        return this.servingGroupList;
    }

    public Integer getStatus() {
        return this.status;
    }

    public LocationData getStore() {
        return this.store;
    }

    public Integer getStoreLocationId() {
        return this.storeLocationId;
    }

    /**
     * Returns the stored list itself, so callers must check for null. Gson leaves the field null
     * when the waitingList key is absent, and gives an empty list for [].
     */
    public List<CheckInData> getWaitingList() {
        return this.waitingList;
    }

    public Integer getWaitingListSize() {
        return this.waitingListSize;
    }

    public void setEstimateMinuteRange(final String estimateMinuteRange) {
        this.estimateMinuteRange = estimateMinuteRange;
    }

    public void setEstimateMinutes(final Integer estimateMinutes) {
        this.estimateMinutes = estimateMinutes;
    }

    public void setNotificationStatus(final String notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public void setOriginalNotificationId(final String originalNotificationId) {
        this.originalNotificationId = originalNotificationId;
    }

    public void setServingGroupList(final List<Integer> servingGroupList) {
        this.servingGroupList = servingGroupList;
    }

    public void setStatus(final Integer status) {
        this.status = status;
    }

    public void setStore(final LocationData store) {
        this.store = store;
    }

    public void setStoreLocationId(final Integer storeLocationId) {
        this.storeLocationId = storeLocationId;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up here. For Java
     * serialization to succeed, the list implementation and every CheckInData in it must be
     * serializable.
     */
    public void setWaitingList(final List<CheckInData> waitingList) {
        this.waitingList = waitingList;
    }

    public void setWaitingListSize(final Integer waitingListSize) {
        this.waitingListSize = waitingListSize;
    }
}
