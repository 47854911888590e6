/*
 * A scrolling picker built from a ListView that has a blank spacer row at each end, with a
 * decorative overlay on top that frames the centre row. Row height is known only after the first
 * layout: a one-shot global-layout listener divides the measured height by the visible-row count
 * and pushes the result into the list, the adapter and the overlay. When scrolling comes to rest,
 * the scroll listener records where the list stopped and the list snaps to a row boundary with a
 * Scroller. When that animation finishes, the adapter is told the centre row and the external
 * listener fires. List positions are offset by one because row 0 is the top spacer.
 */
package lib.common.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.Scroller
import android.widget.TextView

import lib.common.R

/**
 *
 * 自定义滚轮控件
 *
 */
class WheelView : RelativeLayout, AbsListView.OnScrollListener {

    private lateinit var mAdapter: WheelViewAdapter
    private lateinit var mListView: WheelListView
    private lateinit var mCoverageView: WheelViewCoverageView
    private var mOnScrollEndListener: OnWheelScrollEndListener? = null
    /**
     * Placeholder until initItemHeight replaces it with the measured height divided by mItemSum. A
     * value of 10 just passes the adapter's lower bound, so the adapter gets layout params when it
     * is constructed.
     */
    private var mItemHeight = 10
    private var mContext: Context? = null
    /**
     * Read by initItemHeight during the first layout, so setItemSum only affects the row height if
     * it is called before then.
     */
    private var mItemSum = 5//设置item数量默认是5个item，至少3个item
    /**
     * A 1-based data index. It is only read in initItemHeight, so it must be set before the first
     * layout to have any effect.
     */
    private var mFirstSelectedIndex = -1//初始化时指定某行item为中间item，默认-1,第一个item为1

    constructor(context: Context) : super(context) {
        mContext = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        mContext = context
        initView()
    }

    /**
     * 外部设置item数量
     * @param itemSum item的数量
     */
    fun setItemSum(itemSum: Int) {
        // Values of 3 or less become 3, so 2 turns into 3 while 7 stays 7.
        mItemSum = if (itemSum <= 3) 3 else itemSum
    }

    /**
     * 设置第一个被选择的item，位置第一个从1开始计算，0，负数是错误值
     * 中心的为被选择的item
     * @param index int index
     */
    fun setFirstSelectedIndex(index: Int) {
        mFirstSelectedIndex = index
    }

    /**
     * 设置字体大小
     * @param size float size
     */
    fun setItemTextSize(size: Float) {
        // Only stores the size. Rows pick it up the next time the adapter's getView runs.
        mAdapter.setItemTextSize(size)
    }

    /**
     * 填充数据
     * @param data ArrayList<T>
     */
    fun setData(data: ArrayList<String>) {
        // notifyData afterwards resets the list to the top, with the first data entry centred.
        mAdapter.setData(data)
        notifyData()
    }

    /**
     * 得到当前中间标签的内容
     * @return String
     */
    fun getPresentItem(): String = mAdapter.getItem(mListView.getCenterItemIndex())

    /**
     * 得到当前中间label的顺序
     * @return 0-N
     */
    fun getPresentIndex(): Int =  mListView.getCenterItemIndex()-1

    /**
     * 设置滚动完毕时的监听器
     * @param onScrollEndListener 滚动完毕监听器
     */
    fun setOnScrollEndListener(onScrollEndListener: OnWheelScrollEndListener) {
        this.mOnScrollEndListener = onScrollEndListener
    }

    /**
     * 初始化界面
     */
    private fun initView() {
        // mContext is assigned before initView in every constructor, so the non-null assertion
        // holds here.
        mListView = WheelListView(mContext!!)
        mCoverageView = WheelViewCoverageView(mContext!!)
        addView(mListView)
        addView(mCoverageView)
        mListView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        mCoverageView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        //得到控件的真实高度
        mListView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself, so the row height is computed once and later size
                // changes do not recompute it.
                viewTreeObserver.removeGlobalOnLayoutListener(this)
                initItemHeight(mListView.measuredHeight)
            }
        })
        // The adapter starts with the placeholder height; initItemHeight later sends the real
        // sizes through notifyHeight.
        mAdapter = WheelViewAdapter(mContext!!, mItemHeight, mItemSum)
        mListView.adapter = mAdapter
        mListView.setOnScrollListener(this)
        mListView.setVerticalScrollBarEnabled(false)
        mListView.divider = null
    }

    /**
     * 初始化item的高度，此函数在onGlobalLayout()内调用
     * @param viewHeight 控件的实际高度
     */
    private fun initItemHeight(viewHeight: Int) {
        // Integer division, e.g. 500 px with 5 rows gives 100 px rows, while 503 px also gives 100
        // and leaves 3 px unused.
        mItemHeight = viewHeight / mItemSum
        mListView.setHeight(mItemHeight, mItemSum)
        mAdapter.notifyHeight(mItemHeight, mItemSum)
        mCoverageView.setCentreViewHeight(mItemHeight)
        // The list reports the end of a snap animation here. The adapter is updated with the
        // centre row before the external listener is called, so getPresentItem already sees the
        // new row.
        mListView.setOnScrollListEndListener(object : WheelListView.OnListScrollEndListener {
            override fun onScrollEnd() {
                mAdapter.selectedId(mListView.getCenterItemIndex())
                mOnScrollEndListener?.onScrollEnd()
            }
        })
        if (mFirstSelectedIndex >= 1) {//指定了初始选中项，初始化数据
            // The list's topPosition and itemTop are still 0 here, so computeScroll animates from
            // row 0 down by this many pixels at 1 ms per pixel. For example, height 100 and index
            // 3 scroll 200 px over 200 ms.
            mListView.startScroll(0, mItemHeight*(mFirstSelectedIndex-1))
            // Reassigning the same adapter makes the ListView drop its rows and rebuild them at
            // the new sizes.
            mListView.adapter = mListView.adapter
            // setSelection(index - 1) sets the centre index to index, e.g. 3 points at data[2].
            mListView.setSelection(mFirstSelectedIndex-1)
        }
    }

    /**
     * 填充数据时调用
     */
    private fun notifyData() {
        mListView.setHeight(mItemHeight, mItemSum)
        mAdapter.notifyHeight(mItemHeight, mItemSum)
        // Row 1 is the first data entry, matching setSelection(0) below, which also sets the
        // centre index to 1.
        mAdapter.selectedId(1)
        mCoverageView.setCentreViewHeight(mItemHeight)
        mListView.adapter = mListView.adapter
        mListView.setSelection(0)
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // isScrollEnd returns true while a snap animation runs, so snapping only starts when
            // none is in progress.
            if (!mListView.isScrollEnd()) {
                try {
                    // itemTop becomes how far the first visible child has scrolled above the top
                    // edge. If there is no child, the exception is swallowed and no snap happens.
                    val childView = mListView.getChildAt(0)
                    mListView.itemTop = -childView.top
                    mListView.topPosition = mListView.firstVisiblePosition
                    mListView.mStartScroll(mListView.itemTop)
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

    }

    interface OnWheelScrollEndListener {
        fun onScrollEnd()
    }

    /**
     * 适配器
     */
    private class WheelViewAdapter(//需要使用，切勿删除
            private val mContext: Context, viewHeight: Int, itemSum: Int) : BaseAdapter() {
        /**
         * getCount adds a spacer row before and after these entries, so list position p shows
         * mData[p - 1].
         */
        private var mData = ArrayList<String>()
        private var mItemParams: AbsListView.LayoutParams? = null
        private var mHeadParams: AbsListView.LayoutParams? = null
        private var mSelectedId: Int = 0//当前选择项
        private var mTextSize = 15f

        init {
            notifyHeight(viewHeight, itemSum)
        }

        /**
         * 改变Item的高度
         * @param viewHeight int
         * @param itemSum int
         */
        fun notifyHeight(viewHeight: Int, itemSum: Int) {
            // Heights below 10 px or fewer than 3 rows are ignored, and the previous layout params
            // are kept.
            if (viewHeight < 10 || itemSum < 3) return
            //得到item的高度
            mItemParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, viewHeight)
            //得到头部和尾部ID的布局高度
            if (itemSum % 2 == 0) {// mItemSum为偶数
                // With an even row count the spacer is one and a half rows tall, e.g. 100 px rows
                // and 4 rows give 150 px, so the centre band falls on a row.
                mHeadParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, viewHeight * (itemSum - 1) / 2)
            } else {// mItemSum为奇数
                // With an odd row count the spacer fills the rows above the centre, e.g. 100 px
                // rows and 5 rows give 200 px.
                mHeadParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, viewHeight * (itemSum / 2))
            }
        }

        /**
         * 更新数据
         * @param data 数据
         */
        fun setData(data: ArrayList<String>?) {
            mData.clear()
            // Null or empty data leaves only the two spacer rows.
            if (data != null && data.size > 0) {
                mData.addAll(data)
            }
            this.notifyDataSetChanged()
        }

        /**
         * 更新选中项
         * @param selected 选中项
         */
        fun selectedId(selected: Int) {
            mSelectedId = selected
            // Invalidating instead of only notifying makes the ListView treat its current rows as
            // stale.
            this.notifyDataSetInvalidated()
        }

        /**
         * 设置字体大小
         * @param size float
         */
        fun setItemTextSize(size: Float) {
            mTextSize = size
        }

        override fun getCount(): Int {
            return mData.size + 2
        }

        override fun getItem(position: Int): String {
            // Position 0, the last spacer and any position past the data return an empty string,
            // so getPresentItem can yield "".
            return if (position >= 1 && mData.size >= position) {
                mData[position - 1]
            } else ""
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }


        /**
         * Spacer and data rows share one view type, so a recycled view always has its text and
         * layout params reset.
         */
        override fun getView(i: Int, v: View?, viewGroup: ViewGroup): View {
            val view: View
            val vc: ViewCache
            if (v == null) {
                vc = ViewCache()
                val  labelLayout = ItemViewLayout(mContext)
                vc.cacheText = labelLayout.tvText
                view = labelLayout
                view.setTag(vc)
            } else {
                vc = v.tag as ViewCache
                view = v
            }

            vc.cacheText?.setTextSize(mTextSize)
            // Spacers get the spacer height and no text, so the first and last data rows can still
            // reach the centre band.
            if (i == 0 || i == this.count - 1) {//第一item和最后一个item必须留空,所以使用了EMPTY,没有TEXT
                vc.cacheText?.text = ""
                view.layoutParams = mHeadParams
            } else {
                vc.cacheText?.text = mData[i - 1]
                view.layoutParams = mItemParams
            }

            return view
        }

        /**
         * View Cache
         */
        internal inner class ViewCache {
            var cacheText: TextView? = null
        }

        /**
         * 自定义的item
         */
        internal inner class ItemViewLayout(context: Context) : LinearLayout(context) {
            var tvText: TextView

            init {
                setBackgroundColor(Color.WHITE)
                gravity = Gravity.CENTER
                tvText = TextView(context)
                tvText.setTextColor(Color.BLACK)
                addView(tvText)
            }

        }

    }

    /**
     * label间距线的画法，WheelView的顶部覆盖图，用于修饰
     */
    private class WheelViewCoverageView(context: Context) : LinearLayout(context) {
        private lateinit var vCenter: View

        /**
         * Stacks a top fade, a 1 px grey line, a transparent centre band, another line and a
         * bottom fade. Both fades have weight 1 and split the leftover height equally, which keeps
         * the band vertically centred.
         */
        init {
            setOrientation(LinearLayout.VERTICAL)
            val topParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
            val lineParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
            topParams.weight = 1f
            val upLucenceId = ImageView(context)
            upLucenceId.setImageResource(R.drawable.lc_lucency_up)
            upLucenceId.scaleType = ImageView.ScaleType.FIT_XY
            upLucenceId.layoutParams = topParams//涉及到压缩
            addView(upLucenceId)
            val upLineId = View(context)
            upLineId.layoutParams = lineParams
            upLineId.setBackgroundColor(0xffBEBEBE.toInt())
            addView(upLineId)
            vCenter = View(context)
            vCenter.setBackgroundColor(Color.TRANSPARENT)
            addView(vCenter)
            val downLineId = View(context)
            downLineId.layoutParams = lineParams
            downLineId.setBackgroundColor(0xffBEBEBE.toInt())
            addView(downLineId)
            val downLucenceId = ImageView(context)
            downLucenceId.setImageResource(R.drawable.lc_lucency_up)
            // Mirrors the same drawable vertically, so the bottom fade runs opposite to the top
            // one.
            downLucenceId.scaleY = -1f
            downLucenceId.layoutParams = topParams
            downLucenceId.scaleType = ImageView.ScaleType.FIT_XY
            addView(downLucenceId)
        }

        /**
         * Given one row's height, so the band plus the two lines frame exactly one row.
         */
        fun setCentreViewHeight(Height: Int) {
            val centreViewParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Height)
            vCenter.layoutParams = centreViewParams
        }
    }


    /**
     * WheelView控件内的ListView，主要用于控制速度,和一些内部监听
     */
    private class WheelListView : ListView {
        private var mItemSum: Int = 0
        private var mItemHeight: Int = 0
        /**
         * Offset, in pixels, that the anchor row has scrolled above the top edge. WheelView sets
         * it together with topPosition before a snap.
         */
        var itemTop: Int = 0
        private var mContext: Context? = null
        private lateinit var mScroller: Scroller
        var topPosition: Int = 0
        private var mIsScrollFlag = true
        /**
         * 1-based list position of the row under the centre band; position 0 is the top spacer.
         */
        private var mCenterItemIndex = 1
        private var mOnScrollListEndListener: OnListScrollEndListener? = null

        constructor(context: Context) : super(context) {
            mContext = context
            mScroller = Scroller(context, DecelerateInterpolator())
        }

        constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
            mContext = context
            mScroller = Scroller(context, DecelerateInterpolator())
        }

        constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
            mContext = context
            mScroller = Scroller(context, DecelerateInterpolator())
        }

        interface OnListScrollEndListener {
            fun onScrollEnd()
        }


        /**
         * While the flag is set, each frame places topPosition at itemTop plus the scroller's
         * current offset above the top. When the scroller finishes, the flag is cleared and the
         * end listener fires once. The flag starts true, so the first pass after creation also
         * fires the listener if one is set.
         */
        override fun computeScroll() {
            if (mIsScrollFlag) {
                if (mScroller.computeScrollOffset()) {
                    val mi = itemTop + mScroller.currY
                    setSelectionFromTop(topPosition, -mi)
                    postInvalidate()
                } else {
                    mIsScrollFlag = false
                    mOnScrollListEndListener?.onScrollEnd()
                }
            }
            // The list is disabled while a snap animation runs, so touches cannot interrupt it.
            isEnabled = !mIsScrollFlag
            super.computeScroll()
        }

        override fun setSelection(position: Int) {
            super.setSelection(position)
            // Keeps the centre index one ahead of the top position, e.g. setSelection(0) gives 1.
            mCenterItemIndex = position + 1
        }

        /**
         * 开始滚动要调用
         * @param mi int mi
         */
        fun mStartScroll(mi: Int) {
            mIsScrollFlag = true
            var tempInt = mi
            // At the top, with height 100 and mi 30, the centre stays 1 and the list scrolls back
            // 30. With mi 250 the centre becomes 3, the remainder 50 is not below 50, so it
            // scrolls forward 50 and the centre becomes 4.
            if (topPosition == 0) {
                mCenterItemIndex = 1
                mCenterItemIndex = 1 + mi / mItemHeight
                tempInt = mi % mItemHeight
            } else {
                // E.g. topPosition 4 with 5 rows gives 6. For even counts it scrolls by half a row
                // minus mi (100 px rows, mi 30 gives 20) and skips the rounding below.
                mCenterItemIndex = topPosition + (mItemSum / 2)
                if (mItemSum % 2 == 0) {//item个数为偶数
                    mStartScroll(0, mItemHeight / 2 - mi)
                    return
                }
            }
            if (tempInt < mItemHeight / 2) {
                mStartScroll(0, -tempInt)
            } else {
                mStartScroll(0, mItemHeight - tempInt)
                //滚动过的item个数，自己加上
                mCenterItemIndex++
            }
        }

        private fun mStartScroll(sy: Int, dy: Int) {

            // Duration is 10 ms per pixel, so a 50 px correction takes 500 ms. The start offset is
            // 0 because computeScroll adds itemTop itself.
            mScroller.startScroll(0, sy, 0, dy, kotlin.math.abs(dy) * FACTOR)
            invalidate()
        }

        /**
         * 设置item的高度和数量
         * @param mi int mi
         */
        fun setHeight(mi: Int, itemSum: Int) {
            mItemHeight = mi
            mItemSum = itemSum
        }

        fun startScroll(sy: Int, dy: Int) {
            // Runs at 1 ms per pixel and does not set mIsScrollFlag, so computeScroll only applies
            // it while that flag is already true.
            mScroller.startScroll(0, sy, 0, dy, kotlin.math.abs(dy) * 1)
            invalidate()
        }

        fun setOnScrollListEndListener(listener: OnListScrollEndListener) {
            mOnScrollListEndListener = listener
        }

        fun isScrollEnd(): Boolean {
            // Despite the name, this returns true while a snap animation is running.
            return mIsScrollFlag
        }

        fun getCenterItemIndex(): Int {
            return mCenterItemIndex
        }
        companion object {
             private const val FACTOR = 10
        }

    }
}
