// Stand-in for Google Play services' Wearable MessageEvent: no Google Play services exist here,
// so it is a plain record of a message's node, path and data.
package com.google.android.gms.wearable;

public class MessageEvent {

    private final String mNodeId;
    private final String mPath;
    private final byte[] mData;

    public MessageEvent(String nodeId, String path, byte[] data) {
        mNodeId = nodeId;
        mPath = path;
        mData = data;
    }

    public String getSourceNodeId() {
        return mNodeId;
    }

    public String getPath() {
        return mPath;
    }

    public byte[] getData() {
        return mData;
    }
}
