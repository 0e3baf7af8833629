package com.melnoto.kuramobileapp.api.model.waitinglist;

import android.location.Location;

import d.e.c.d0.b_2;

import java.io.Serializable;

/**
 * One store entry in a StoreList. Primitive fields start at 0 or false and strings at null. The
 * exceptions are customStoreMessage, which starts as "", and withinOperatingHours, which starts
 * true.
 */
public class StoreListData implements Serializable {
    @b_2("closeTime")
    private String closeTime;
    @b_2("createdLocalTime")
    private String createdLocalTime;
    @b_2("createdUTC")
    private String createdUTC;
    @b_2("estimateWaitingMinutes")
    private int estimateWaitingMinutes;
    @b_2("maxGuestCount")
    private int maxGuestCount;
    @b_2("nowOpen")
    private boolean nowOpen;
    @b_2("openTime")
    private String openTime;
    /**
     * These two annotation strings use underscores while their field names use camel case. Keep
     * the strings unchanged when renaming the fields.
     */
    @b_2("second_to_close")
    private long secondToClose;
    @b_2("second_to_open")
    private long secondToOpen;
    @b_2("squareOnlineStoreUrl")
    private String squareOnlineStoreUrl;
    @b_2("storeAddress")
    private String storeAddress;
    @b_2("storeCity")
    private String storeCity;
    /**
     * Latitude and longitude start at 0.0, so before both are set getDistance measures to that
     * point.
     */
    @b_2("storeLatitude")
    private double storeLatitude;
    @b_2("storeLocationId")
    private int storeLocationId;
    @b_2("storeLongitude")
    private double storeLongitude;
    @b_2("storeName")
    private String storeName;
    @b_2("storeState")
    private String storeState;
    @b_2("storeTimeZone")
    private String storeTimeZone;
    @b_2("storeUrl")
    private String storeUrl;
    @b_2("storeZip")
    private String storeZip;
    @b_2("tableSelections")
    private String[] tableSelections;
    @b_2("uiType")
    private int uiType;
    @b_2("waitTimeRange")
    private String waitTimeRange;
    @b_2("waitingGroups")
    private int waitingGroups;
    @b_2("customStoreMessage")
    private String customStoreMessage = "";
    @b_2("outOfService")
    private boolean outOfService;
    /**
     * Starts true, so a new instance counts as within operating hours until this is set to false.
     */
    @b_2("withinOperatingHours")
    private boolean withinOperatingHours = true;

    // Cached on first call to getDistance
    private transient float distance;

    public String getCloseTime() {
        return closeTime;
    }

    public String getCreatedLocalTime() {
        return createdLocalTime;
    }

    public String getCreatedUTC() {
        return createdUTC;
    }

    public String getCustomStoreMessage() {
        return customStoreMessage;
    }

    /**
     * Returns the distance in meters from location to this store and keeps it in the distance
     * field. Zero marks "not yet computed". Once a nonzero value is stored, later calls return it
     * whatever location is passed. A store lying exactly at the given point is recomputed on every
     * call. Setting new coordinates after the first call does not clear the kept value. The field
     * is transient, so a serialized copy starts again at 0 and computes afresh.
     */
    public float getDistance(Location location) {
        if(distance == 0) {
            // The store name only labels the provider of this temporary Location; it plays no part
            // in the distance.
            Location storeLocation = new Location(getStoreName());
            storeLocation.setLatitude(getStoreLatitude());
            storeLocation.setLongitude(getStoreLongitude());
            distance = location.distanceTo(storeLocation);
        }

        return distance;
    }

    public int getEstimateWaitingMinutes() {
        return estimateWaitingMinutes;
    }

    public int getMaxGuestCount() {
        return maxGuestCount;
    }

    public String getOpenTime() {
        return openTime;
    }

    public long getSecondToClose() {
        return secondToClose;
    }

    public long getSecondToOpen() {
        return secondToOpen;
    }

    public String getSquareOnlineStoreUrl() {
        return squareOnlineStoreUrl;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public String getStoreCity() {
        return storeCity;
    }

    public double getStoreLatitude() {
        return storeLatitude;
    }

    public int getStoreLocationId() {
        return storeLocationId;
    }

    public double getStoreLongitude() {
        return storeLongitude;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreState() {
        return storeState;
    }

    public String getStoreTimeZone() {
        return storeTimeZone;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public String getStoreZip() {
        return storeZip;
    }

    /**
     * Returns the held array itself, so writes to its elements change this object. It is null
     * until set.
     */
    public String[] getTableSelections() {
        return tableSelections;
    }

    public int getUiType() {
        return uiType;
    }

    public String getWaitTimeRange() {
        return waitTimeRange;
    }

    public int getWaitingGroups() {
        return waitingGroups;
    }

    public boolean isNowOpen() {
        return nowOpen;
    }

    public boolean isOutOfService() {
        return outOfService;
    }

    public boolean isWithinOperatingHours() {
        return withinOperatingHours;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public void setCreatedLocalTime(String createdLocalTime) {
        this.createdLocalTime = createdLocalTime;
    }

    public void setCreatedUTC(String createdUTC) {
        this.createdUTC = createdUTC;
    }

    public void setCustomStoreMessage(String customStoreMessage) {
        this.customStoreMessage = customStoreMessage;
    }

    public void setEstimateWaitingMinutes(int estimateWaitingMinutes) {
        this.estimateWaitingMinutes = estimateWaitingMinutes;
    }

    public void setMaxGuestCount(int maxGuestCount) {
        this.maxGuestCount = maxGuestCount;
    }

    public void setNowOpen(boolean nowOpen) {
        this.nowOpen = nowOpen;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public void setOutOfService(boolean outOfService) {
        this.outOfService = outOfService;
    }

    public void setSecondToClose(long secondToClose) {
        this.secondToClose = secondToClose;
    }

    public void setSecondToOpen(long secondToOpen) {
        this.secondToOpen = secondToOpen;
    }

    public void setSquareOnlineStoreUrl(String squareOnlineStoreUrl) {
        this.squareOnlineStoreUrl = squareOnlineStoreUrl;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public void setStoreCity(String storeCity) {
        this.storeCity = storeCity;
    }

    public void setStoreLatitude(double storeLatitude) {
        this.storeLatitude = storeLatitude;
    }

    public void setStoreLocationId(int storeLocationId) {
        this.storeLocationId = storeLocationId;
    }

    public void setStoreLongitude(double storeLongitude) {
        this.storeLongitude = storeLongitude;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStoreState(String storeState) {
        this.storeState = storeState;
    }

    public void setStoreTimeZone(String storeTimeZone) {
        this.storeTimeZone = storeTimeZone;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    public void setStoreZip(String storeZip) {
        this.storeZip = storeZip;
    }

    public void setTableSelections(String[] tableSelections) {
        this.tableSelections = tableSelections;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public void setWaitTimeRange(String waitTimeRange) {
        this.waitTimeRange = waitTimeRange;
    }

    public void setWaitingGroups(int waitingGroups) {
        this.waitingGroups = waitingGroups;
    }

    public void setWithinOperatingHours(boolean withinOperatingHours) {
        this.withinOperatingHours = withinOperatingHours;
    }
}
