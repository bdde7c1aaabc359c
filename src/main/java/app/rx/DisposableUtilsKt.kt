/*
 * Extensions over RxJava disposables: a null-tolerant disposed check and an infix way to add to a
 * composite.
 */
package app.rx

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

fun Disposable?.isDisposedOrNull(): Boolean {
    return this == null || this.isDisposed
}

infix fun CompositeDisposable.addTo(disposable: Disposable) {
    add(disposable)
}
