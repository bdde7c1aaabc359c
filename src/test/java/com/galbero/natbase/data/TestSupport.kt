/*
 * Extension helpers for the data tests. Each one subscribes an Rx source on the io scheduler and
 * blocks the calling test thread until the result arrives. Errors from the source are thrown in
 * the test.
 */
package com.galbero.natbase.data

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

// Room refuses the main thread, which is the test thread under Robolectric: run the work on io and wait.
fun <T> Single<T>.io(): T = subscribeOn(Schedulers.io()).blockingGet()

fun Completable.io() = subscribeOn(Schedulers.io()).blockingAwait()

/**
 * A Maybe that completes empty comes back as null.
 */
fun <T> Maybe<T>.io(): T? = subscribeOn(Schedulers.io()).blockingGet()

/**
 * Blocks until the first emission, so an Observable that keeps emitting still returns.
 */
fun <T> Observable<T>.first(): T = subscribeOn(Schedulers.io()).blockingFirst()

/**
 * Wraps a plain blocking call so it runs on io. A null result completes the Maybe empty and comes
 * back as null.
 */
fun <T : Any> onIo(block: () -> T?): T? = Maybe.fromCallable(block).io()
