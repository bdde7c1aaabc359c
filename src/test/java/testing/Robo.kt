/*
 * Helpers the Robolectric tests build on. The looper helpers advance the main looper in 20 ms
 * steps and really sleep between steps, so results from Rx io threads can post back. The launch
 * helpers bring MainActivity up to the home BlockFragment and hand back either the activity or its
 * controller. The screen and dialog properties read the fragments in the two containers. Sign-in
 * and background jobs run off the main thread, blocking until they finish.
 */
package testing

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.fragment.app.Fragment
import app.blocks.BlockFragment
import app.core.getPlaybackStore
import app.core.getProfileStore
import backend.Backend
import com.galbero.natbase.service.BackgroundJobService
import com.galbero.natbase.ui.activity.main.MainActivity
import io.reactivex.schedulers.Schedulers
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import ru.nat.penza11.R

/**
 * Runs the main looper (Rx delivers there from its io threads), its clock keeping pace with real
 * time, until the condition holds. Counted in steps: the sandbox's clock is the shadowed one.
 */
fun waitFor(what: String, timeoutMs: Long = 20_000, condition: () -> Boolean) {
    // The range 0..timeoutMs/20 gives timeoutMs/20 + 1 tries: the default 20_000 allows 1001
    // checks and about 20 s of sleeps. The condition is checked after each idle, before sleeping.
    for (step in 0..timeoutMs / 20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        // The real sleep gives io threads time to finish and post; advancing the shadowed clock
        // alone does not wait for them.
        Thread.sleep(20)
    }
    throw AssertionError("timed out waiting for $what")
}

/** Runs the main looper for that long, its clock keeping pace with real time, whatever it comes to. */
fun runFor(ms: Long) = repeat((ms / 20).toInt()) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    Thread.sleep(20)
}

/** MainActivity started as the launcher starts it: create, start, resume, visible. */
fun launchMain(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

val MainActivity.screen: Fragment?
    get() = supportFragmentManager.findFragmentById(R.id.full_screen_container)

val MainActivity.dialog: Fragment?
    get() = supportFragmentManager.findFragmentById(R.id.dialog_container_body)

/**
 * The privacy popup already accepted (the flag the splash reads), so the start goes straight home.
 * Home's first resume asks for the notification permission: that request is taken off the started
 * activities here, so that what a test later finds there is what its own steps started.
 */
fun launchAtHome(): MainActivity = startAtHome().get()

/** launchAtHome, for a test that goes on to pause and resume the activity. */
fun startAtHome(): ActivityController<MainActivity> {
    // This must come before the launch, so the splash already sees the flag.
    getProfileStore().markAgreementShown()
    val controller = launchMain()
    val activity = controller.get()
    waitFor("home") { activity.screen is BlockFragment }
    // This wait removes the permission request from the started-activities queue. It times out if
    // home never asks for the permission.
    waitFor("notification permission asked") { shadowOf(activity).nextStartedActivity?.action == PackageManager.ACTION_REQUEST_PERMISSIONS }
    return controller
}

/**
 * Signs in as a person would: asks for a code, reads it from the mail (the stand-in's log), confirms
 * it. Off the main thread, as the app does; needs the server urls a first start loads.
 */
fun signIn(email: String = "viewer@example.com") {
    // Each call blocks on an io thread until it completes. lastCode is therefore read only after
    // the code request has returned and the server has stored the code.
    getPlaybackStore().requestEmailCode(email).subscribeOn(Schedulers.io()).blockingGet()
    getPlaybackStore().confirmEmail(email, Backend.lastCode(email)).subscribeOn(Schedulers.io()).blockingGet()
}

/**
 * Runs a job handed to BackgroundJobService as the system runs an IntentService's job: on a worker
 * thread (Robolectric would run it on the main thread, where Room refuses the database).
 */
fun runBackgroundJob(job: Intent): Thread {
    // The service is only created; its onHandleIntent is protected, so it is reached by
    // reflection. The caller must join the returned thread before checking the job's effects.
    val service = Robolectric.buildIntentService(BackgroundJobService::class.java, job).create().get()
    val onHandleIntent = BackgroundJobService::class.java.getDeclaredMethod("onHandleIntent", Intent::class.java)
    return Thread { onHandleIntent.apply { isAccessible = true }.invoke(service, job) }.apply { start() }
}
