/*
 * Holds one store entry, filled by Gson from JSON keys named in the @SerializedName strings,
 * otherwise a plain bean of getters and setters. The only logic is getDistance, which builds an
 * Android Location from the stored latitude and longitude, measures from the caller's position,
 * and caches the result in a transient field. Being transient, that cache is skipped by both Gson
 * and Java serialization, so a restored copy starts uncomputed.
 */
package com.melnoto.kuramobileapp.api.model.waitinglist;

import android.location.Location;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreListData implements Serializable {
    @SerializedName("closeTime")
    private String closeTime;
    @SerializedName("createdLocalTime")
    private String createdLocalTime;
    @SerializedName("createdUTC")
    private String createdUTC;
    /**
     * Primitive fields such as this one, nowOpen or storeLatitude cannot be null, so a key missing
     * from the JSON leaves them at 0, 0.0 or false rather than marking them absent.
     */
    @SerializedName("estimateWaitingMinutes")
    private int estimateWaitingMinutes;
    @SerializedName("maxGuestCount")
    private int maxGuestCount;
    @SerializedName("nowOpen")
    private boolean nowOpen;
    @SerializedName("openTime")
    private String openTime;
    /**
     * This key and the next use snake_case, unlike the rest; the annotation string must match what
     * the server sends even if the Java field is renamed.
     */
    @SerializedName("second_to_close")
    private long secondToClose;
    @SerializedName("second_to_open")
    private long secondToOpen;
    @SerializedName("squareOnlineStoreUrl")
    private String squareOnlineStoreUrl;
    @SerializedName("storeAddress")
    private String storeAddress;
    @SerializedName("storeCity")
    private String storeCity;
    /**
     * Latitude and longitude default to 0.0 when absent, and getDistance then measures to that
     * point instead of failing.
     */
    @SerializedName("storeLatitude")
    private double storeLatitude;
    @SerializedName("storeLocationId")
    private int storeLocationId;
    @SerializedName("storeLongitude")
    private double storeLongitude;
    @SerializedName("storeName")
    private String storeName;
    @SerializedName("storeState")
    private String storeState;
    @SerializedName("storeTimeZone")
    private String storeTimeZone;
    @SerializedName("storeUrl")
    private String storeUrl;
    @SerializedName("storeZip")
    private String storeZip;
    /**
     * Stays null when the key is missing, since there is no initializer, so callers that loop over
     * it must check first.
     */
    @SerializedName("tableSelections")
    private String[] tableSelections;
    @SerializedName("uiType")
    private int uiType;
    @SerializedName("waitTimeRange")
    private String waitTimeRange;
    @SerializedName("waitingGroups")
    private int waitingGroups;
    /**
     * The empty-string default holds only when the JSON omits the key; an explicit JSON null
     * replaces it with null.
     */
    @SerializedName("customStoreMessage")
    private String customStoreMessage = "";
    @SerializedName("outOfService")
    private boolean outOfService;
    /**
     * Defaults to true, so a response lacking this key treats the store as within operating hours;
     * Gson keeps the initializer because it builds the object through the implicit no-argument
     * constructor.
     */
    @SerializedName("withinOperatingHours")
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
     * Measures in meters on the first call and caches the result; later calls return the cached
     * value without reading their argument. For example, a first call from 1200 m away returns
     * 1200, and a later call from 300 m away still returns 1200. Zero marks "not computed", so a
     * store measured at exactly 0 m is recomputed every time.
     */
    public float getDistance(Location location) {
        if(distance == 0) {
            // The constructor argument is only a provider label, so the store name here has no
            // effect on the distance.
            Location storeLocation = new Location(getStoreName());
            storeLocation.setLatitude(getStoreLatitude());
            storeLocation.setLongitude(getStoreLongitude());
            // distanceTo returns meters as a float; a null location here throws a
            // NullPointerException.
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
     * Returns the stored array itself, so changes a caller makes to its elements show up in this
     * object.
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
