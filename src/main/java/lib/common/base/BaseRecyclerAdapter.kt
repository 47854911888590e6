/*
 * Holds a nullable list of items for a RecyclerView and passes binding on to typed view holders.
 * setData replaces the list and addData appends to it, and both refresh the whole list. The
 * framework's untyped onBindViewHolder casts the holder and forwards it to a typed overload that
 * subclasses may override; by default that overload gives the item at the position to the holder's
 * bindData.
 */
package lib.common.base

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<D : Any>(protected var mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected var mData: ArrayList<D>? = null

    fun setData(data: ArrayList<D>?) {
        mData = data
        notifyDataSetChanged()
    }

    /**
     * Null input leaves the list unchanged but still triggers a full refresh.
     */
    fun addData(data: ArrayList<D>?) {
        if (data != null) {
            if (mData == null) {
                mData = ArrayList()
            }
            mData!!.addAll(data)
        }
        notifyDataSetChanged()
    }

    fun getData(): ArrayList<D>? {
        return mData
    }

    override fun getItemCount(): Int {
        return if (mData == null) 0 else mData!!.size
    }

    fun getItem(position: Int): D {
        return mData!![position]
    }

    protected open fun onBindViewHolder(holder: ViewHolder<in D>, position: Int, viewType: Int) {
        holder.bindData(mData?.get(position)!!)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(holder as ViewHolder<D>, position, getItemViewType(position))
    }

    abstract class ViewHolder<D>(protected val iView: View) : RecyclerView.ViewHolder(iView) {

        /**
         * initView runs from the base constructor, before any subclass property initializers have
         * run.
         */
        init {
            initView(iView)
        }

        abstract fun bindData(data: D)

        abstract fun initView(view: View)
    }
}
