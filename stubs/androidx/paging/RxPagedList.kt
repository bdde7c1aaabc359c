@file:JvmName("RxPagedListKt")

/*
 * Stand-in for the one function of androidx.paging:paging-rxjava2-ktx (2.1.x, not served here) that
 * the app calls: DataSource.Factory.toObservable(pageSize, boundaryCallback). It builds a PagedList
 * from a new DataSource on the io scheduler, emits it on the main thread, and builds and emits a
 * fresh one each time that DataSource is invalidated (e.g. Room tables changed), until disposed.
 */
package androidx.paging

import android.os.Handler
import android.os.Looper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

/**
 * Unlike the library's toObservable, this stub takes no initialLoadKey and no fetch or notify
 * Scheduler. Every list starts from a null initial key, pages always load on Schedulers.io(), and
 * callbacks always post to the main looper.
 */
fun <Key, Value> DataSource.Factory<Key, Value>.toObservable(
    pageSize: Int,
    boundaryCallback: PagedList.BoundaryCallback<Value>? = null
): Observable<PagedList<Value>> {
    val factory = this
    return Observable.create<PagedList<Value>> { emitter ->
        val mainHandler = Handler(Looper.getMainLooper())
        val notifyExecutor = Executor { mainHandler.post(it) }
        val fetchExecutor = Executor { Schedulers.io().scheduleDirect(it) }
        var dataSource: DataSource<Key, Value>? = null
        val invalidated = object : DataSource.InvalidatedCallback {
            override fun onInvalidated() {
                if (emitter.isDisposed) return
                fetchExecutor.execute { build(factory, pageSize, boundaryCallback, fetchExecutor, notifyExecutor, emitter, this) { dataSource = it } }
            }
        }
        emitter.setCancellable { dataSource?.removeInvalidatedCallback(invalidated) }
        build(factory, pageSize, boundaryCallback, fetchExecutor, notifyExecutor, emitter, invalidated) { dataSource = it }
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

private fun <Key, Value> build(
    factory: DataSource.Factory<Key, Value>,
    pageSize: Int,
    boundaryCallback: PagedList.BoundaryCallback<Value>?,
    fetchExecutor: Executor,
    notifyExecutor: Executor,
    emitter: io.reactivex.ObservableEmitter<PagedList<Value>>,
    invalidated: DataSource.InvalidatedCallback,
    keep: (DataSource<Key, Value>) -> Unit
) {
    val dataSource = factory.create()
    dataSource.addInvalidatedCallback(invalidated)
    keep(dataSource)
    // An invalidation while this first page loads already schedules the next list.
    emitter.onNext(
        PagedList.Builder(dataSource, pageSize)
            .setFetchExecutor(fetchExecutor)
            .setNotifyExecutor(notifyExecutor)
            .setBoundaryCallback(boundaryCallback)
            .build()
    )
}
