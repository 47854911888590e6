package lib.common.utils

import io.reactivex.ObservableTransformer

object RxUtil {
    /**
     * IoMainTransformer for any item type: subscribe on io, deliver on the main thread.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> io_main(): ObservableTransformer<T, T> = IoMainTransformer as ObservableTransformer<T, T>
}
