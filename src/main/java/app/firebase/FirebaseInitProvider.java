/*
 * Records a startup timestamp once, when the class loads, and exposes it alongside an
 * initialization flag that starts false; this class only reads that flag.
 */
package app.firebase;

import android.content.ContentProvider;

import com.google.firebase.StartupTime;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class FirebaseInitProvider extends ContentProvider {
    private static StartupTime startupTime = StartupTime.now();
    private static AtomicBoolean initialized = new AtomicBoolean();

    public static StartupTime getStartupTime() {
        return startupTime;
    }

    public static boolean isInitialized() {
        return initialized.get();
    }
}
