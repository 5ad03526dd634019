// Stand-in for Google Play services' Wearable DataApi: no Google Play services exist here, so it
// keeps the data items put; no device syncs them.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class DataApi {

    private final ArrayList<PutDataRequest> mDataItems = new ArrayList<PutDataRequest>();

    public void putDataItem(GoogleApiClient client, PutDataRequest request) {
        mDataItems.add(request);
    }

    public List<PutDataRequest> getDataItems() {
        return mDataItems;
    }
}
