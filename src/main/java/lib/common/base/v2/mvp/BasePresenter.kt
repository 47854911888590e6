/*
 * Keeps a nullable view and a CompositeDisposable for a presenter; unSubscribe drops the view,
 * disposes all subscriptions and sets the flag that isDestroy reports, while rebind swaps the
 * view.
 */
package lib.common.base.v2.mvp

import io.reactivex.disposables.CompositeDisposable

abstract class BasePresenter(baseView: BaseView?) {

    private var baseView: BaseView? = null

    /**
     * 判断资源是否已经被释放
     */
    private var hasDestroy: Boolean = false

    /**
     * 统一管理所有订阅
     */
    protected val compositeDisposable: CompositeDisposable = CompositeDisposable()

    init {
        this.baseView = baseView
    }

    /**
     * 重新绑定view
     * @param baseView
     */
    fun rebind(baseView: BaseView?) {
        this.baseView = baseView
    }

    fun isDestroy(): Boolean {
        return hasDestroy
    }


    /**
     * 释放资源
     */
    open fun unSubscribe() {
        this.baseView = null
        // After dispose, the composite disposes anything added later at once, so no new
        // subscription survives.
        compositeDisposable.dispose()
        hasDestroy = true
    }
}
