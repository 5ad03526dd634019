// Stand-in for Google Analytics' CampaignTrackingReceiver: no Google Play services (and no
// analytics service) exist here, so it accepts the install referrer intent and reports it nowhere.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
