// Stand-in for Google Play services' Wearable PutDataRequest: no Google Play services exist here,
// so it keeps the path and the data map it was made from.
package com.google.android.gms.wearable;

public class PutDataRequest {

    private final String mPath;
    private final DataMap mDataMap;

    PutDataRequest(String path, DataMap dataMap) {
        mPath = path;
        mDataMap = dataMap;
    }

    public String getPath() {
        return mPath;
    }

    public DataMap getDataMap() {
        return mDataMap;
    }
}
