package com.melnoto.kuramobileapp.api.model.waitinglist;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * This class contains the LocationDataList information: a list of LocationData.
 */
public class LocationDataList implements Serializable {

    @SerializedName("locations")
    private List<LocationData> locations;
}
