// Stand-in for Google Play services' Wearable DataMap: no Google Play services exist here, so it
// is a plain key/value map.
package com.google.android.gms.wearable;

import java.util.HashMap;

public class DataMap {

    private final HashMap<String, Object> mValues = new HashMap<String, Object>();

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public void putLong(String key, long value) {
        mValues.put(key, value);
    }

    public void putAsset(String key, Asset asset) {
        mValues.put(key, asset);
    }

    public Object get(String key) {
        return mValues.get(key);
    }
}
