// Stand-in for Google Play services' Wearable entry point: no Google Play services (and no paired
// wear device) exist here, so its APIs keep what is sent instead of reaching a device.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable {

    public static final Api API = new Api();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();
    public static final DataApi DataApi = new DataApi();
}
