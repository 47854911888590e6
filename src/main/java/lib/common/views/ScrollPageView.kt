/*
 * Horizontal pager that turns a list of items into pages through a BindItem callback, with an
 * optional row of dot indicators and timed page turning. bindViewData builds all page views up
 * front, rebuilds the dots, and installs the adapter and page listener; updateDot records the
 * current page and enables only its dot. Auto scrolling runs on a Handler: startAutoScroll posts a
 * delayed SCROLL message, and each handled message moves one page forward, wrapping to the first,
 * then posts the next. The loop ends when isAutoScroll is cleared or when the view is detached.
 */
package lib.common.views

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.annotation.DrawableRes
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import lib.common.R

/**
 * Description: 可以横向滑动的切换的布局，可设置是否显示下标标识
 */
class ScrollPageView : RelativeLayout {

    private lateinit var mContext: Context
    private var mPageNumber:Int = 0// 存放提示图片数量
    private lateinit var mViewPage: ViewPager              // 存放滑动图的ViewPage
    private lateinit var mDotLayout: LinearLayout           // 存放提示图片的LinearLayout
    private var mNowPage: Int = 0
    private var mDotLayoutParams: LinearLayout.LayoutParams? = null
    /**
     * A value of -1 means no dot drawable has been set, and initDot then adds no dots.
     */
    private var mDotImageResource=-1
    /**
     * This is the delay in milliseconds between automatic page turns.
     */
    private var mScrollInterval = 3000L
    // 是否循环滚动
    internal var isAutoScroll : Boolean = false
    internal val SCROLL = 9

    // Advances one page per SCROLL message while auto scrolling is on
    private val mHandler = Handler(Handler.Callback { msg ->
        if (msg.what == SCROLL && isAutoScroll) {
            scrollOnce()
            sendScrollMessage()
        }
        true
    })

    constructor(context: Context) : super(context) {

        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)

    }

    private fun init(context: Context) {

        mContext = context
        // The layout is inflated with attachToRoot true, so viewPager and dotLayout become
        // children of this view and can be found directly.
        LayoutInflater.from(context).inflate(R.layout.lc_view_scroll_page, this, true)
        mViewPage = findViewById(R.id.viewPager)
        mDotLayout = findViewById(R.id.dotLayout)
    }

    /**
     * Call this before bindViewData, because dots are only created there.
     */
    fun setDotDrawable(@DrawableRes dotDrawable: Int) {
        mDotImageResource = dotDrawable
    }

    fun showDotLayout(isShow:Boolean) {
        mDotLayout.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * 设置默认显示的小圆点标识
     */
    fun setDotLayoutParams(dotLayoutParams: LinearLayout.LayoutParams? = null, groupLayoutParams: RelativeLayout.LayoutParams? =null) {
        // A null groupLayoutParams keeps the dot row's current layout. The dot params apply only
        // to dots built by the next bindViewData.
        groupLayoutParams?.let { mDotLayout.layoutParams = it }
        mDotLayoutParams = dotLayoutParams
    }

    fun <T> bindViewData(data: ArrayList<T>?,bindItem:BindItem<T>) {


        // Null or empty data returns early, leaving any earlier pages, dots and page count in
        // place.
        if (data == null || data.size<1){
            return
        }

        mPageNumber = data.size
        val views = ArrayList<View>()
        // One params instance is shared by every page view.
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)

        for (i in 0 until mPageNumber) {
            val view =  bindItem.bindItem(data[i])
            view.layoutParams = layoutParams
            views.add(view)
        }
        initDot()
        mViewPage.adapter = MPageAdapter(views)
        // This replaces any listener from an earlier call, so only the latest BindItem receives
        // onPageShow.
        mViewPage.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {}
            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {
            }
            override fun onPageSelected(position: Int) {
                bindItem.onPageShow(position)
                updateDot(position)
            }
        })
        // The first dot is marked here without calling onPageShow for page 0; onPageShow fires
        // only on later page selections.
        updateDot(0)

    }


    private fun initDot() {
        // 清空所有的View
        mDotLayout.removeAllViews()

        if(mDotImageResource == -1) return

        // The default dot is 10 px wide and as tall as the row, with a 15 px left margin. The same
        // params object is shared by every dot.
        val params: LinearLayout.LayoutParams = mDotLayoutParams?: LinearLayout.LayoutParams(10, LinearLayout.LayoutParams.MATCH_PARENT).apply {
            leftMargin = 15
        }
        // 添加小圆点
        for (i in 0 until mPageNumber) {
            val dot = ImageView(mContext)
            dot.layoutParams = params
            dot.setImageResource(mDotImageResource)
            mDotLayout.addView(dot)
        }

    }

    private fun updateDot(current: Int) {
        // The page is recorded even with no dots, so auto scroll goes on from the shown page.
        mNowPage = current
        // With no dots, childCount is 0, so every page index returns here after mNowPage has been
        // saved.
        if (current >= mDotLayout.childCount) {
            return
        }

        for (i in 0 until mPageNumber) {
            val child = mDotLayout.getChildAt(i)
            // Only the current dot is enabled, so a drawable that reacts to the enabled state can
            // set it apart.
            child.isEnabled = i == current
        }
    }

    /**
     * Each call restarts the delay. sendScrollMessage drops any pending SCROLL before posting, so
     * repeated calls never run two loops.
     */
    fun startAutoScroll(scrollInterval:Long=3000L) {
        isAutoScroll = true
        this.mScrollInterval = scrollInterval
        sendScrollMessage()
    }

    fun stopAutoScroll() {
        // A pending message stays queued. When it arrives, the handler sees the flag is false and
        // does not reschedule, so the loop ends within one interval.
        this.isAutoScroll = false
    }

    internal fun sendScrollMessage() {
        mHandler.removeMessages(SCROLL)
        mHandler.sendEmptyMessageDelayed(SCROLL, mScrollInterval)
    }

    internal fun scrollOnce() {
        // This wraps around; with 3 pages the order is 0, 1, 2, 0.
        if (++mNowPage >= mPageNumber) {
            mNowPage = 0
        }
        mViewPage.currentItem = mNowPage
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This removes every pending message, so no page turn runs after detach. isAutoScroll
        // stays true but nothing is queued, so startAutoScroll must be called again to resume.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Pages are built once and kept in the list; the adapter only adds them to the pager and
     * removes them from it.
     */
    private inner class MPageAdapter(private val views: List<View>) : PagerAdapter() {

        override fun destroyItem(container: View, position: Int, obj: Any) {
            (container as ViewPager).removeView(views[position])
        }

        override fun instantiateItem(container: View, position: Int): Any {
            (container as ViewPager).addView(views[position], 0)
            return views[position]
        }

        override fun getCount(): Int {
            return views.size
        }

        override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
            // An identity check is enough because instantiateItem returns the page view itself as
            // its key.
            return arg0 === arg1
        }
    }



    /**
     * Each View returned by bindItem is added to the pager, so it must not already have a parent.
     * onPageShow is optional and does nothing by default.
     */
    interface BindItem<in T> {
        fun bindItem(t:T):View

        fun onPageShow(page:Int){}
    }
}
