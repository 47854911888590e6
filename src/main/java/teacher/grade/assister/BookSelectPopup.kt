/*
 * Shows a popup with two lists of CommonItemData: picking a left item loads that item's `list`
 * into the right list and selects its first row, and picking a right row closes the popup. When
 * `isSingle` is true the right list is hidden and picking a left item closes the popup. Call
 * setData after construction to fill the lists and preselect the book saved in `user_2.bookIndex`.
 * After the popup closes, the caller reads the chosen items and indexes through the four
 * properties at the end.
 */
package teacher.grade.assister

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.ListView
import android.widget.PopupWindow

import lib.teacher.base.BaseTeacherApplication

import teacher.grade.R
import teacher.grade.adapter.LevelSelectAdapter
import teacher.grade.adapter.TextSelectAdapter
import teacher.grade.bean.CommonItemData

/**
 * 功能: 选择教材PopupWindow
 */
class BookSelectPopup(mContext: Activity, private val isSingle: Boolean = false) : PopupWindow(mContext) {

    private val mLeftAdapter = TextSelectAdapter(mContext)  // 左侧适配器
    private val mRightAdapter = LevelSelectAdapter(mContext)  // 右侧适配器
    /**
     * Set once in init so that setData can turn dp row heights into pixels.
     */
    private var mDensity = 0f  // 屏幕密度

    init {
        // Gives the window a non-null background, which PopupWindow needs, together with
        // setFocusable(true) below, for a touch outside or the back key to close it.
        setBackgroundDrawable(BitmapDrawable())
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.tg_pop_task_book_select, null)
        val leftView = view.findViewById<ListView>(R.id.lvLeft)
        val rightView = view.findViewById<ListView>(R.id.lvRight)
        leftView.setAdapter(mLeftAdapter)
        rightView.setAdapter(mRightAdapter)
        mLeftAdapter.setOnCallBack(object : ItemCallBack {
            override fun onItemSelect(data: CommonItemData) {
                // A null child list becomes an empty list, so the right column is cleared rather
                // than left showing the previous book's levels.
                val list = data.list ?: ArrayList()
                if (!isSingle) {
                    mRightAdapter.setData(list)
                    mRightAdapter.setSelectIndex(0)
                } else {
                    // In single mode the left tap is the final choice, so nothing else needs to
                    // update.
                    dismiss()
                }
            }
        })
        if (isSingle) {
            rightView.visibility = View.GONE
            // With the right column gone, the left list takes the full width.
            leftView.getLayoutParams().width = LayoutParams.MATCH_PARENT
        } else {
            mRightAdapter.setOnCallBack(object : ItemCallBack {
                override fun onItemSelect(data: CommonItemData) {
                    dismiss()  // 隐藏
                }
            })
        }
        setContentView(view)
        setFocusable(true)
        val metrics = DisplayMetrics()
        mContext.windowManager.defaultDisplay.getMetrics(metrics)
        mDensity = metrics.density
        // The default height is 275dp in pixels; for example, density 2.0 gives 550 px.
        setSize(LayoutParams.MATCH_PARENT, (275 * metrics.density).toInt())
    }

    /**
     * 设置数据
     */
    fun setData(data: ArrayList<CommonItemData>, lessonId: Int = 0) {
        mLeftAdapter.setData(data)
        // A saved index outside the new data becomes -1; for example, a saved 5 with 3 books gives
        // -1, and the left list then selects row 0.
        val bookIndex = BaseTeacherApplication.appContext.user_2.bookIndex.let { if (it in data.indices) it else -1 }
        val levelIndex = BaseTeacherApplication.appContext.user_2.levelIndex
        if (bookIndex != -1) {
            mLeftAdapter.setSelectIndex(bookIndex)
        } else {
            mLeftAdapter.setSelectIndex(0)
        }
        // For example, 2 rows at density 3.0 give 54 × 3 × 2 = 324 px. In every other case the
        // height stays as set before.
        if (isSingle && data.size < 3) {  // 单列且条目少于3条时按条目数设置高度
            setSize(LayoutParams.MATCH_PARENT, (mDensity * 54 * data.size).toInt())
        } else {
            // The right column uses the saved book's list, or else row 0's list, which matches the
            // left selection made above.
            val list = when {
                bookIndex != -1 && data[bookIndex].list != null -> {
                    data[bookIndex].list!!
                }
                data[0].list != null -> {
                    data[0].list!!
                }
                else -> {
                    ArrayList()
                }
            }
            mRightAdapter.setData(list)
            // `lessonId` indexes the right list and falls back to 0 when out of range; for
            // example, lessonId 4 with 3 levels selects 0.
            if (list.size > lessonId) {
                mRightAdapter.setSelectIndex(lessonId)
            } else {
                mRightAdapter.setSelectIndex(0)
            }
        }
    }

    /**
     * 设置长宽
     */
    fun setSize(width: Int, height: Int) {
        setWidth(width)
        setHeight(height)
    }

    /**
     * 获取左侧选择数据
     */
    val leftSelectData: CommonItemData
        get() = mLeftAdapter.getSelectData()

    /**
     * 获取左侧选择下标
     */
    val leftSelectIndex: Int
        get() = mLeftAdapter.getSelectIndex()

    /**
     * 获取右侧侧选择数据
     */
    val rightSelectData: CommonItemData
        get() = mRightAdapter.getSelectData()

    /**
     * 获取右侧侧选择下标
     */
    val rightSelectIndex: Int
        get() = mRightAdapter.getSelectIndex()
}
