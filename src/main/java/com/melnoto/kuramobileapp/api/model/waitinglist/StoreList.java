/*
 * Wraps the store list response: Gson fills a timestamp string and a list of StoreListData entries
 * from the matching JSON keys. Both fields stay null when their keys are absent, and the list is
 * stored and returned by reference.
 */
package com.melnoto.kuramobileapp.api.model.waitinglist;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StoreList implements Serializable {
    @SerializedName("generatedAtUTC")
    private String generatedAtUTC;
    @SerializedName("stores")
    private List<StoreListData> stores;


    public String getGeneratedAtUTC() {
        return generatedAtUTC;
    }

    public List<StoreListData> getStores() {
        return stores;
    }

    public void setGeneratedAtUTC(String generatedAtUTC) {
        this.generatedAtUTC = generatedAtUTC;
    }

    public void setStores(List<StoreListData> stores) {
        this.stores = stores;
    }
}
