/*
 * Pushes data to paired wearables in two ways: a message sent to each connected node at a path, or
 * a data item handed to the Data API for syncing.
 */
package com.alsavio.fitnessfamily.Helpers;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.nio.charset.Charset;

public class WearUtils {

    public static void sendToWear(GoogleApiClient client, String path, String data) {
        // Null data is sent as a null payload, so the path alone carries the meaning.
        byte[] bytes = data != null ? data.getBytes(Charset.forName("UTF-8")) : null;
        for (Node node : Wearable.NodeApi.getConnectedNodes(client)) {
            // Each node gets the same path and bytes. With no connected nodes, nothing is sent.
            Wearable.MessageApi.sendMessage(client, node.getId(), path, bytes);
        }
    }

    public static void sendDataToWear(GoogleApiClient client, PutDataRequest request) {
        // The data item is synced by the Data API itself, with no per-node loop as in sendToWear.
        Wearable.DataApi.putDataItem(client, request);
    }
}
