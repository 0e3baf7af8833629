/*
 * Holds a parsed check-in reply: a status code, a message, a CheckInDataList and a
 * LocationDataList. Gson builds it through the no-argument constructor and fills only the keys
 * present, so any of the three object fields may be null.
 */
package com.melnoto.kuramobileapp.api.model.waitinglist;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This class contains the CheckInResponse information.
 */
public class CheckInResponse implements Serializable {

    @SerializedName("locationDataList")
    private LocationDataList locationDataList;
    @SerializedName("responseDataList")
    private CheckInDataList responseDataList;
    @SerializedName("responseMsg")
    private String responseMsg;
    @SerializedName("responseStatus")
    private Integer responseStatus;

    /**
     * responseStatus is the only field with a non-null default. A reply with no responseStatus key
     * reads as 0, while an explicit JSON null still sets it to null, so unboxing
     * getResponseStatus() into an int can throw.
     */
    public CheckInResponse() {
        this.responseDataList = null;
        this.responseMsg = null;
        this.responseStatus = 0;
        this.locationDataList = null;
    }

    public LocationDataList getLocationDataList() {
        return this.locationDataList;
    }

    public CheckInDataList getResponseDataList() {
        return this.responseDataList;
    }

    public String getResponseMsg() {
        return this.responseMsg;
    }

    public Integer getResponseStatus() {
        return this.responseStatus;
    }

    public void setLocationDataList(final LocationDataList locationDataList) {
        this.locationDataList = locationDataList;
    }

    public void setResponseDataList(final CheckInDataList responseDataList) {
        this.responseDataList = responseDataList;
    }

    public void setResponseMsg(final String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public void setResponseStatus(final Integer responseStatus) {
        this.responseStatus = responseStatus;
    }
}
