/*
 * Checks that Command objects stored in a Bundle come back as the same subclasses after a Parcel
 * round trip, as a fragment's arguments do when saved and restored.
 */
package app.command

import android.os.Bundle
import android.os.Parcel
import org.junit.Assert.assertTrue
import com.google.firebase.FirebaseApp
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommandTest {

    @After
    fun tearDown() = FirebaseApp.clearInstancesForTest()

    @Test
    fun commandsSurviveTheBundleOfAFragmentsArguments() {
        val bundle = Bundle().apply {
            putParcelable("retry", GeneralErrorCommand())
            putParcelable("profile", OpenProfileCommand())
        }
        val parcel = Parcel.obtain()
        bundle.writeToParcel(parcel, 0)
        // Rewinds the parcel so the bundle is read back from its start.
        parcel.setDataPosition(0)
        val restored = Bundle.CREATOR.createFromParcel(parcel)
        // The restored bundle needs a class loader that can find the command classes before
        // getParcelable unparcels them.
        restored.classLoader = Command::class.java.classLoader
        assertTrue(restored.getParcelable<Command>("retry") is GeneralErrorCommand)
        assertTrue(restored.getParcelable<Command>("profile") is OpenProfileCommand)
    }
}
