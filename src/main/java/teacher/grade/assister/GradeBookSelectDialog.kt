/*
 * Shows a two-level picker as a bottom sheet: the left list holds top-level items and the right
 * list shows the sub-list of the selected left item. Picking a left item refills the right list.
 * Picking a right item sends both choices to the listener and closes the dialog. setData must run
 * before showing so both lists have content.
 */
package teacher.grade.assister

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ListView
import teacher.grade.R
import teacher.grade.adapter.LevelSelectAdapter
import teacher.grade.adapter.TextSelectAdapter
import teacher.grade.bean.CommonItemData

class GradeBookSelectDialog(mContext: Activity) : Dialog(mContext) {
    private var mLeftAdapter: TextSelectAdapter = TextSelectAdapter(mContext)
    private var mRightAdapter: LevelSelectAdapter = LevelSelectAdapter(mContext)
    private var mAction: OnActionListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val mLayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val vRoot = mLayoutInflater.inflate(R.layout.tg_dialog_grade_book_select, null)
        mLeftAdapter.setOnCallBack(object : ItemCallBack {
            override fun onItemSelect(data: CommonItemData) {
                // A left item whose list is null clears the right list instead of keeping the
                // previous entries, and the first right entry is then marked selected.
                mRightAdapter.setData(data.list ?: ArrayList())
                mRightAdapter.setSelectIndex(0)
            }
        })
        mRightAdapter.setOnCallBack(object : ItemCallBack {
            override fun onItemSelect(data: CommonItemData) {
                val leftData = mLeftAdapter.getSelectData()
                // Both reported items are rebuilt from id and name only, so the listener never
                // receives the left item's nested list.
                mAction?.onSelectClick(CommonItemData(leftData.id, leftData.name), CommonItemData(data.id, data.name))
                dismiss()
            }
        })

        val lvLeft = vRoot.findViewById<ListView>(R.id.lvLeft)
        val lvRight = vRoot.findViewById<ListView>(R.id.lvRight)
        vRoot.findViewById<View>(R.id.ivClose).setOnClickListener {
            mAction?.onCloseClick()
            dismiss()
        }
        lvLeft.adapter = mLeftAdapter
        lvRight.adapter = mRightAdapter
        setContentView(vRoot)

        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val lp = window!!.attributes
        lp.width = context.applicationContext.resources.displayMetrics.widthPixels
        // Height is three fifths of the screen height, e.g. 1920 px becomes 1152 px. Width spans
        // the full screen and gravity pins the dialog to the bottom.
        lp.height = context.applicationContext.resources.displayMetrics.heightPixels * 3 / 5
        lp.gravity = Gravity.BOTTOM
        window!!.attributes = lp
        // The back key and outside touches cannot close the dialog. Within this class only ivClose
        // or a right-hand pick dismisses it.
        setCancelable(false)
    }

    interface OnActionListener {
        fun onSelectClick(leftData: CommonItemData, rightData: CommonItemData)
        /**
         * The default empty body lets implementers handle only the selection.
         */
        fun onCloseClick() {}
    }

    /**
     * Expects at least one item, since data[0] is read to fill the right list. Both lists restart
     * with their first entry selected.
     */
    fun setData(data: ArrayList<CommonItemData>) {
        mLeftAdapter.setData(data)
        mLeftAdapter.setSelectIndex(0)
        mRightAdapter.setData(data[0].list ?: ArrayList())
        mRightAdapter.setSelectIndex(0)
    }

    fun setOnActionListener(click: OnActionListener) {
        this.mAction = click
    }
}
