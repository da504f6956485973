/*
 * Stand-in for Google Play services' GoogleApiClient (not served by any registry here): only the
 * listener interface that MainActivity implements.
 */
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
