/*
 * Null-tolerant cancel helpers for RxJava disposables that dispose the receiver only when it
 * exists and is not already disposed.
 */
package lib.common.v2.net

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

fun Disposable?.cancel() {
    if (this != null) {
        if (isDisposed.not()) {
            dispose()
        }
    }
}
fun CompositeDisposable?.cancel() {
    if (this != null) {
        if (isDisposed.not()) {
            dispose()
        }
    }
}
