/*
 * Stand-in for the GCM client library's GCMRegistrar (a push service, not served by any registry
 * here). register() answers as the push service would: the app's <package>.GCMIntentService gets a
 * REGISTRATION intent with an id made from the sender id and the device.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GCMRegistrar {
    private static final String PREFERENCES = "com.google.android.gcm";

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("regId", "");
    }

    static void setRegistrationId(Context context, String registrationId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("regId", registrationId).commit();
    }

    public static void register(Context context, String... senderIds) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = String.join(",", senderIds) + "/" + device + "/" + context.getPackageName();
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        intent.putExtra("registration_id", "APA91" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)));
        context.startService(intent);
    }
}
