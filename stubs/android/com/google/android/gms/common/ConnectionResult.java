/*
 * Stand-in for Google Play services' ConnectionResult (not served by any registry here): the type
 * that OnConnectionFailedListener receives.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
