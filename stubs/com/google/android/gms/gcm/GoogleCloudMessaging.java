/*
 * Stand-in for Play services' GoogleCloudMessaging, which no open registry serves: HomeActivity
 * declares a field of this type and never calls it.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
}
