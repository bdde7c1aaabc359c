/*
 * Hosts the screens in one full-screen container. A fresh launch starts with a splash fragment,
 * which is replaced by a block screen once the splash reports a Screen. Profile, authorization and
 * buy flows open on top through showFragment or as dialogs. Their results come back as commands
 * through the host callbacks, which pop the back stack and then retry the splash load, open the
 * profile, or hand the command to the current fragment. Back handling and the analytics screen
 * name both look at whichever fragment currently fills the container.
 */
package com.galbero.natbase.ui.activity.main

import android.os.Bundle

import app.authorization.AuthorizationFragment
import app.base.BaseCommandFragment
import app.base.BaseFragment
import app.blocks.BlockFragment
import app.command.Command
import app.command.GeneralErrorCommand
import app.command.OpenProfileCommand
import app.core.Analytics
import app.player.BaseDialogActivity
import app.profile.ProfileFragment

import com.galbero.natbase.data.entity.Screen

import dialog.buy.ServiceBuyDialog

import ru.nat.penza11.R

import ui.fragments.CommandHost
import ui.fragments.ErrorDialogFragment
import ui.fragments.ErrorDialogListener
import ui.fragments.NoConnectionDialogFragment
import ui.splash.SplashCallback
import ui.splash.SplashFragment

class MainActivity : BaseDialogActivity(), SplashCallback, CommandHost, ErrorDialogListener {

    override fun getAnalyticsScreenName(): String {
        // Returns the current command fragment's title, or an empty string for the splash or any
        // other fragment.
        val f = supportFragmentManager.findFragmentById(R.id.full_screen_container)
        if (f is BaseCommandFragment<*>)
            return f.getScreenTitle()
        else
            return ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Skipped on recreation, because the fragment manager restores the earlier fragments from
        // the saved state.
        if (savedInstanceState == null) {
            showSplash()
        }
    }

    private fun retryFragmentCommand(command: Command) {
        // Only a GeneralErrorCommand is retried, and only while the splash fills the container;
        // any other command is dropped here.
        when (command) {
            is GeneralErrorCommand -> {
                (supportFragmentManager.findFragmentById(R.id.full_screen_container) as? SplashFragment)?.retryLoad()
            }
            else -> {
            }
        }
    }

    override fun onBackRequested() {
        onBackPressed()
    }

    override fun onCloseRequested() {
        onBackPressed()
    }

    /**
     * Back on the splash closes the activity. Elsewhere, back is consumed while a
     * BaseCommandFragment returns false from allowsBack().
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.full_screen_container)
        if (fragment is SplashFragment) {
            finish()
        } else {
            if (fragment !is BaseCommandFragment<*> || fragment.allowsBack()) {
                super.onBackPressed()
            }
        }
    }

    override fun openScreen(screen: Screen) {
        Analytics.resetSession()
        Analytics.reportShowcaseMainScreen()
        val url = intent.data?.toString()
        // The intent data, such as a notification deeplink, is passed on as the URL, and the block
        // screen replaces the splash in the container.
        replaceFragment(R.id.full_screen_container, BlockFragment.newInstance(screen, url))
    }

    fun openProfile() {
        showFragment(ProfileFragment.newInstance(), "FRAGMENT_TAG_PROFILE")
    }

    override fun openAuthorization(command: Command?) {
        showFragment(AuthorizationFragment.newInstance(command), "FRAGMENT_TAG_AUTHORIZATION")
    }

    override fun showBuyDialog(command: Command?) {
        showDialog(ServiceBuyDialog.newInstance(command), "DIALOG_TAG_BUY")
    }

    override fun onFragmentCommandFinished(command: Command?) {
        // popBackStackImmediate runs at once, so the retry check looks at the fragment that is
        // current after the pop.
        supportFragmentManager.popBackStackImmediate()
        if (command != null) {
            retryFragmentCommand(command)
        }

    }

    override fun onDialogAction(command: Command?) {
        supportFragmentManager.popBackStackImmediate()
        // After the pop, OpenProfileCommand opens the profile. Any other non-null command goes to
        // the container's fragment if that is a BaseCommandFragment, and is dropped otherwise.
        when (command) {
            is OpenProfileCommand -> {
                openProfile()
            }
            // A null command only closes the dialog.
            null -> { }
            else -> {
                (supportFragmentManager.findFragmentById(R.id.full_screen_container) as? BaseCommandFragment<*>)
                    ?.dispatchCommand(command)
            }
        }
    }

    override fun onCommand(command: Command) {
        // The pop happens before the retry, so a splash under the closed dialog is the fragment
        // found.
        supportFragmentManager.popBackStackImmediate()
        retryFragmentCommand(command)
    }

    override fun onNetworkError(command: Command?) {
        showDialog(NoConnectionDialogFragment.newInstance(command), "network_error")
    }

    override fun onError(e: Throwable) {
        // Every error opens the same dialog carrying a GeneralErrorCommand, which
        // retryFragmentCommand uses to reload the splash.
        showDialog(ErrorDialogFragment.newInstance(GeneralErrorCommand()), "general_error")
    }

    override fun showSplash() {
        replaceFragment(R.id.full_screen_container, SplashFragment())
    }

    override fun showFragment(fragment: BaseFragment<*>, tag: String?) {
        // Fragments are added over the container's current one here, while showSplash and
        // openScreen replace it.
        addFragment(R.id.full_screen_container, fragment, tag)
    }
}
