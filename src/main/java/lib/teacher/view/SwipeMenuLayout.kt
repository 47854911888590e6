/*
 * Lays out a row whose first visible child is the content and whose later children form a menu
 * placed past the right edge, shown by scrolling the whole group horizontally. dispatchTouchEvent
 * drags scrollX between 0 and the summed menu width. On release it animates the menu open or
 * closed, depending on whether more than a third of the menu is showing. A companion field holds
 * the instance whose menu was last opened, so a touch on another row closes that menu first and
 * blocks its own drag. onInterceptTouchEvent takes horizontal moves away from the children and
 * also takes taps outside an open menu.
 */
package lib.teacher.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import kotlin.math.abs

class SwipeMenuLayout : ViewGroup {

    companion object {
        /**
         * Set in menuViewExpand and cleared on close, quick close or detach; being in the
         * companion, it is shared by every instance in the process.
         */
        private var mViewCache: SwipeMenuLayout? = null
    }

    /**
     * Read once in init; it is the threshold for intercepting moves, for treating a release as
     * outside an open menu, and for blocking long clicks.
     */
    private var mScaleTouchSlop: Int = 0
    // menuView的宽度
    private var mMenuViewWidths: Int = 0
    // 是否开启侧滑
    private var mIsSwipeEnable = true
    // 是否拦截事件
    private var mInterceptFlag: Boolean = false

    /**
     * Raw X at ACTION_DOWN; onInterceptTouchEvent compares against it to measure total horizontal
     * travel.
     */
    private var mFirstTouchX = 0f
    /**
     * Raw X of the previous event; each move scrolls by the difference from it.
     */
    private var mLastTouchX = 0f


    /**
     * 关闭菜单动画
     */
    private var mCloseAnim: ValueAnimator? = null
    /**
     * 打开菜单动画
     */
    private var mExpandAnim: ValueAnimator? = null

    private fun init(context: Context) {
        val viewConfiguration = ViewConfiguration.get(context)
        mScaleTouchSlop = viewConfiguration.scaledTouchSlop
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Height is the tallest visible child, but width is only child 0's, so the menu children lie
     * outside the bounds. Example: content 300 wide, menus 80 and 100, gives width 300 plus
     * padding and mMenuViewWidths 180.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var height = 0
        var width = 0
        mMenuViewWidths = 0

        // Clickable views accept ACTION_DOWN, so the rest of the gesture keeps arriving here.
        isClickable = true
        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.isClickable = true
            if (child.visibility == View.GONE) {
                continue
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            height = Math.max(height, child.measuredHeight)
            if (i == 0) {
                width = child.measuredWidth
            } else {
                mMenuViewWidths += child.measuredWidth
            }
        }
        setMeasuredDimension(paddingLeft + paddingRight + width, height + paddingTop + paddingBottom)
    }

    /**
     * Places visible children left to right from paddingLeft. The menu therefore starts at the
     * content's right edge and appears only when scrollX is above 0.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childCount = childCount
        var left = paddingLeft
        val top = paddingTop
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                continue
            }
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            left += child.measuredWidth
        }
    }

    /**
     * Runs before the children see the event, so dragging works even when a child consumes it; the
     * event is always passed on to super afterwards.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 判断是否开启左滑，处理
        if (mIsSwipeEnable) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    mInterceptFlag = false
                    //按下的时候记住上次的X值
                    mLastTouchX = ev.rawX
                    mFirstTouchX = ev.rawX
                    // If another row's menu is open, it is closed and this whole gesture neither
                    // drags nor snaps this row. In either case the parent may not intercept.
                    if (mViewCache != null) {
                        if (mViewCache != this) {
                            //如果mviewcache不是空，并且不是他自己，那么立即关闭
                            mViewCache?.menuViewClose()
                            // 只要有一个侧滑菜单处于打开状态，就不给外侧滑动
                            mInterceptFlag = true
                        }
                        // 侧滑菜单处于打开状态那么，就不给外部layout滑动
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    if (!mInterceptFlag) {
                        // Positive when the finger moves left, which raises scrollX and reveals
                        // the menu.
                        val dx = mLastTouchX - ev.rawX
                        //多指触发会抖动：当前移动的距离大于10或已经滑开，就屏蔽父容器滑动事件
                        if (abs(dx) > 10 || abs(scrollX) > 10) {
                            parent.requestDisallowInterceptTouchEvent(true)
                        }
                        scrollBy(dx.toInt(), 0)//滑动使用scrollBy
                        // Keeps scrollX within 0..mMenuViewWidths. Example: width 180, scrollX
                        // 170, dx 25 gives 195, clamped to 180.
                        if (scrollX < 0) {
                            scrollTo(0, 0)//屏蔽左滑动
                        }
                        if (scrollX > mMenuViewWidths) {
                            scrollTo(mMenuViewWidths, 0)//这里进行限制右滑的一次性，也就是只能滑动到一个完整菜单的宽度，不能划出边界
                        }
                        mLastTouchX = ev.rawX
                    }
                }
                // Integer threshold: with a 180 menu, release at scrollX 61 expands (61 > 60), and
                // at 60 it closes.
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    if (!mInterceptFlag) {
                        //判断当前所处的位置，是固定在菜单打开的状态，还是菜单关闭的状态
                        if (abs(scrollX) > mMenuViewWidths / 3) {
                            //这里是展开状态
                            menuViewExpand()
                        } else {
                            //这里都恢复到了起始位置
                            menuViewClose()
                        }
                    }
                }
            }

        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (mIsSwipeEnable) {
            when (ev.action) {
                MotionEvent.ACTION_MOVE -> {
                    // swipe item拦截滑动事件，防止与recyclerView上下滑动冲突
                    if (abs(ev.rawX - mFirstTouchX) > mScaleTouchSlop) {
                        return true
                    }
                }
                MotionEvent.ACTION_UP -> if (scrollX > mScaleTouchSlop) {
                    // The visible menu begins at local x = width - scrollX. Example: width 300,
                    // scrollX 180, menu from x 120, so an up at x 50 closes and is consumed, while
                    // one at 200 reaches the menu child.
                    if (ev.x < width - scrollX) {//当手指抬起位置在侧滑菜单之外的时候才进行事件处理
                        menuViewClose()
                        return true//并且消耗事件
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    // 菜单滑开时不响应长按
    override fun performLongClick(): Boolean {
        return if (abs(scrollX) > mScaleTouchSlop) {
            false
        } else super.performLongClick()
    }

    override fun onDetachedFromWindow() {
        // Clears the shared reference so it does not keep a detached view.
        if (this == mViewCache) {
            mViewCache!!.menuViewClose()
            mViewCache = null
        }
        super.onDetachedFromWindow()
    }


    /**
     * 展开menu
     */
    private fun menuViewExpand() {
        // Recorded as open before animating, so a touch on another row during the animation still
        // closes this one.
        mViewCache = this
        cancelAnim()

        mExpandAnim = ValueAnimator.ofInt(scrollX, mMenuViewWidths)
        mExpandAnim?.addUpdateListener { animation -> scrollTo(animation.animatedValue as Int, 0) }
        // The overshoot briefly scrolls past mMenuViewWidths, since scrollTo is not clamped here.
        mExpandAnim?.interpolator = OvershootInterpolator()
        mExpandAnim?.setDuration(300)?.start()
    }


    /**
     * 关闭menu
     */
    private fun menuViewClose() {
        // Clears the shared reference whichever instance it held.
        mViewCache = null
        // Stops any running animator so two animators cannot both drive scrollX.
        cancelAnim()
        mCloseAnim = ValueAnimator.ofInt(scrollX, 0)
        mCloseAnim?.addUpdateListener { animation -> scrollTo(animation.animatedValue as Int, 0) }
        mCloseAnim?.interpolator = AccelerateInterpolator()
        mCloseAnim?.setDuration(300)?.start()
    }

    /**
     * 取消正在进行的所有动画
     */
    private fun cancelAnim() {
        mCloseAnim?.cancel()
        mExpandAnim?.cancel()
    }

    /**
     * 快速关闭（不需要动画过程的时候使用）
     */
    fun quickClose() {
        // Acts only if this instance is the recorded open one, and jumps to 0 without animation.
        if (this == mViewCache) {
            cancelAnim()
            mViewCache?.scrollTo(0, 0)
            mViewCache = null
        }
    }

    /**
     * 设置是否可以侧滑
     */
    fun setSwipeEnable(mIsSwipeEnable: Boolean) {
        // When false, dispatch and intercept skip all swipe handling, but the current scroll
        // position is left as it is.
        this.mIsSwipeEnable = mIsSwipeEnable
    }
}
