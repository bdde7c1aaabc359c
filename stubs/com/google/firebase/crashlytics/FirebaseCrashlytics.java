// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), the crash-reporting
// service: its era's artifact is not served and later ones need Firebase Sessions and a build id
// that this build cannot give. Only the members the app calls; a recorded exception is written to
// the log instead of being sent to the service.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    /**
     * Needs no initialized default FirebaseApp here, unlike the library's getInstance.
     */
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w("FirebaseCrashlytics", "non-fatal exception recorded", throwable);
    }
}
