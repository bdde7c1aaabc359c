package app.firebase;

import android.content.ContentProvider;

import com.google.firebase.l_2;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class FirebaseInitProvider extends ContentProvider {
    /**
     * Obtained once, when this class is loaded.
     */
    private static l_2 firebaseApp = l_2.e();
    /**
     * Starts false; nothing in this class sets it.
     */
    private static AtomicBoolean initialized = new AtomicBoolean();

    public static l_2 getFirebaseApp() {
        return firebaseApp;
    }

    public static boolean isInitialized() {
        return initialized.get();
    }
}
