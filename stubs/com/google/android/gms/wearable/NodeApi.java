// Stand-in for Google Play services' Wearable NodeApi: no Google Play services exist here, so it
// lists the nodes that were connected to it (none unless a device is added).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class NodeApi {

    private final ArrayList<Node> mNodes = new ArrayList<Node>();

    public void addConnectedNode(Node node) {
        mNodes.add(node);
    }

    public List<Node> getConnectedNodes(GoogleApiClient client) {
        return client.isConnected() ? new ArrayList<Node>(mNodes) : new ArrayList<Node>();
    }
}
