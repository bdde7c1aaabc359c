package app.dispatch

import kotlinx.coroutines.Delay as DelaySupport
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher as MainContextDispatcher

/** A [MainContextDispatcher] that also implements [DelaySupport]. */
@OptIn(InternalCoroutinesApi::class)
sealed class MainDispatcher : MainContextDispatcher(), DelaySupport
