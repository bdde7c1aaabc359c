/*
 * Every subclass test runs against one shared server, started at most once. Its in-memory state is
 * wiped and its data reloaded before each test.
 */
package testing

import backend.Backend
import com.google.firebase.FirebaseApp
import org.junit.After
import org.junit.Before

/**
 * The app (App, started by Robolectric from the manifest) against the stand-in backend, started
 * and emptied before each test. App initialises the default FirebaseApp, whose registry is static:
 * it is cleared after each test.
 */
abstract class BackendTest {

    @Before
    fun startBackend() {
        Backend.start()
        Backend.reset()
    }

    @After
    fun clearFirebase() {
        FirebaseApp.clearInstancesForTest()
    }
}
