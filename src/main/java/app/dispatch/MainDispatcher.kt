package app.dispatch

import coroutines.DelaySupport
import coroutines.MainContextDispatcher

/** A [MainContextDispatcher] that also implements [DelaySupport]. */
sealed class MainDispatcher : MainContextDispatcher(), DelaySupport
