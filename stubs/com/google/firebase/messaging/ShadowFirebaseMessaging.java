/*
 * Hands back the token kept in SharedPreferences as an already completed Task, where the library's
 * getToken completes later, after a server round trip.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.SecureRandom;
import java.util.Base64;

/**
 * Stands for FCM's registration with Google's servers behind FirebaseMessaging.getToken: the app
 * instance's registration token is random, made on the install's first request and kept in a
 * preferences file of its own, as FCM keeps the token it was given.
 */
@Implements(value = FirebaseMessaging.class, isInAndroidSdk = false)
public class ShadowFirebaseMessaging {

    @Implementation
    protected synchronized Task<String> getToken() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("fcm-registration", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            byte[] bytes = new byte[96];
            new SecureRandom().nextBytes(bytes);
            token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
            preferences.edit().putString("token", token).commit();
        }
        return Tasks.forResult(token);
    }
}
