// Stand-in for Google Play services' Wearable MessageApi: no Google Play services exist here, so
// it keeps the listeners and the messages sent; no device receives them.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class MessageApi {

    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    private final ArrayList<MessageListener> mListeners = new ArrayList<MessageListener>();
    private final ArrayList<MessageEvent> mSentMessages = new ArrayList<MessageEvent>();

    public void addListener(GoogleApiClient client, MessageListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(GoogleApiClient client, MessageListener listener) {
        mListeners.remove(listener);
    }

    public void sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        mSentMessages.add(new MessageEvent(nodeId, path, data));
    }

    public List<MessageEvent> getSentMessages() {
        return mSentMessages;
    }
}
