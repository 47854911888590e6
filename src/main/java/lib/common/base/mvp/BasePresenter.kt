/*
 * Owns the RxJava subscriptions for one screen. addSubscribe runs a service call on the io
 * scheduler and delivers results on the Android main thread. It records each subscription in a
 * shared CompositeDisposable, and onDestroy clears it so results stop arriving.
 */
package lib.common.base.mvp

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import lib.common.net.ServiceData
import lib.common.net.ServiceObserver

abstract class BasePresenter {

    private val compositeDisposable = CompositeDisposable()

    /**
     * initialized is called from this constructor, so it runs before subclass property
     * initializers.
     */
    init {
        initialized()
    }

    fun onDestroy() {
        compositeDisposable.clear()
    }

    /**
     * 初始化，各个接口放到该方法
     */
    protected abstract fun initialized()

    /**
     * A null observable is skipped without subscribing.
     */
    protected fun <D : Any> addSubscribe(observable: Observable<ServiceData<D>>?, observer: ServiceObserver<D>) {
        observable?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.doOnSubscribe { compositeDisposable.add(it) }?.subscribe(observer)
    }
}
