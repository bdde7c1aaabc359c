/*
 * Serves the advertising id from SharedPreferences; unlike Play services, calling it on the main
 * thread does not throw here.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

/**
 * Stands for Google Play services' advertising id behind AdvertisingIdClient.getAdvertisingIdInfo
 * (the device's advertising id service): the id is a random UUID, made on the install's first
 * call and kept in a preferences file of its own, as the device keeps its id; ad tracking is not
 * limited.
 */
@Implements(value = AdvertisingIdClient.class, isInAndroidSdk = false)
public class ShadowAdvertisingIdClient {

    @Implementation
    protected static synchronized AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("play-services-advertising-id", Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).commit();
        }
        return new AdvertisingIdClient.Info(id, false);
    }
}
