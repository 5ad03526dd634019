// Stand-in for Google Play services' Wearable Node (a connected wear device): no Google Play
// services exist here, so a node is only its id.
package com.google.android.gms.wearable;

public class Node {

    private final String mId;

    public Node(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
