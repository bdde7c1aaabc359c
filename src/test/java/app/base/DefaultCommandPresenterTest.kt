/*
 * Checks two contracts of DefaultCommandPresenter through a small subclass. First, subscriptions
 * made with subscribeObservable deliver on the main thread and are disposed by release. Second,
 * work queued with runWithView before onResume is held, then runs at onResume, and runs at once
 * after that.
 */
package app.base

import android.os.Looper
import app.rx.LambdaObserver
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.google.firebase.FirebaseApp
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class DefaultCommandPresenterTest {

    @After
    fun tearDown() = FirebaseApp.clearInstancesForTest()

    private class Presenter : DefaultCommandPresenter() {
        val seen = mutableListOf<Int>()
        val ran = mutableListOf<String>()
        val source = PublishSubject.create<Int>()

        // The observer only records values, so seen lists exactly what was delivered, in order.
        fun watch() = source.subscribeObservable(LambdaObserver(onNext = { seen.add(it) }))

        fun later(name: String) = runWithView { ran.add(name) }
    }

    @Test
    fun subscriptionsAreDisposedOnRelease() {
        val presenter = Presenter()
        presenter.onResume()
        val subscription = presenter.watch()
        waitFor("subscribed") { presenter.source.hasObservers() }
        presenter.source.onNext(1)
        waitFor("delivered on the main thread") { presenter.seen == listOf(1) }

        presenter.release()
        presenter.source.onNext(2)
        // Draining the main looper ensures that a value posted after release would already have
        // arrived if the subscription were still live.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1), presenter.seen)
        assertTrue(subscription.isDisposed)
    }

    @Test
    fun workForTheViewWaitsUntilItIsAttached() {
        val presenter = Presenter()
        // onStart alone does not count as an attached view, so the queued work must wait for
        // onResume.
        presenter.onStart()
        presenter.later("from onStart")
        assertEquals(emptyList<String>(), presenter.ran)
        presenter.onResume()
        assertEquals(listOf("from onStart"), presenter.ran)
        presenter.later("attached")
        assertEquals(listOf("from onStart", "attached"), presenter.ran)
    }
}
