// Stand-in for Google Play services' Api token (e.g. Wearable.API) that a GoogleApiClient is
// built with: no Google Play services exist here, so the token only identifies the API.
package com.google.android.gms.common.api;

public final class Api {
}
