/*
 * Pairs a requestType string with a CheckInDataList payload to be sent as a Gson request body.
 * Both start null and are omitted under Gson's default settings until set. Unlike the other models
 * here, it does not implement Serializable.
 */
package com.melnoto.kuramobileapp.api.model.waitinglist;

import com.google.gson.annotations.SerializedName;

/**
 * This class contains the CheckInRequest information.
 */
public class CheckInRequest {

    @SerializedName("requestDataList")
    private CheckInDataList requestDataList;
    @SerializedName("requestType")
    private String requestType;

    public CheckInRequest() {
        this.requestDataList = null;
        this.requestType = null;
    }

    public CheckInDataList getRequestDataList() {
        return this.requestDataList;
    }

    public String getRequestType() {
        return this.requestType;
    }

    public void setRequestDataList(final CheckInDataList requestDataList) {
        this.requestDataList = requestDataList;
    }

    public void setRequestType(final String requestType) {
        this.requestType = requestType;
    }
}
