// Stand-in for Google Play services' Wearable Asset: no Google Play services exist here, so an
// asset is the bytes it was made from.
package com.google.android.gms.wearable;

public class Asset {

    private final byte[] mData;

    private Asset(byte[] data) {
        mData = data;
    }

    public static Asset createFromBytes(byte[] data) {
        return new Asset(data);
    }

    public byte[] getData() {
        return mData;
    }
}
