/*
 * Shows a popup holding one full-width list of CommonItemData. Picking an item passes it to the
 * OnActionListener, if one is set, and dismisses the popup. The height is given in
 * density-independent units, converted with the screen density read once in init. It is 275 units
 * by default, and setData shrinks it for short lists.
 */
package teacher.grade.assister

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.PopupWindow
import teacher.grade.R
import teacher.grade.adapter.TextSelectAdapter
import teacher.grade.bean.CommonItemData

class TextSelectPopup(mContext: Activity) : PopupWindow(mContext) {

    private lateinit var mLeftAdapter: TextSelectAdapter
    private var mAction: OnActionListener?=null
    private var mDensity: Float =0f

    init {
        setBackgroundDrawable(BitmapDrawable())
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        @SuppressLint("InflateParams") val inflate = inflater.inflate(R.layout.tg_pop_task_book_select, null)

        mLeftAdapter= TextSelectAdapter(mContext,true)
        mLeftAdapter.setOnCallBack(object : ItemCallBack {
            override fun onItemSelect(data: CommonItemData) {
                // With no listener set, a selection only dismisses.
                mAction?.onSelectClick(data)
                dismiss()
            }
        })

        val lvLeft = inflate.findViewById<ListView>(R.id.lvLeft)
        val lvRight = inflate.findViewById<ListView>(R.id.lvRight)
        lvLeft.setAdapter(mLeftAdapter)
        // The layout's second list stays hidden and the first is widened to fill the popup.
        lvRight.visibility = View.GONE
        lvLeft.layoutParams.width= ViewGroup.LayoutParams.MATCH_PARENT
        setContentView(inflate)
        setFocusable(true)


        val dm = DisplayMetrics()
        val windowManager = mContext.windowManager
        windowManager.defaultDisplay.getMetrics(dm)
        // Kept so setData can convert row heights to pixels later.
        mDensity = dm.density
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, (275 * mDensity).toInt())
    }

    fun setData(listData:ArrayList<CommonItemData>){
        mLeftAdapter.setData(listData)
        mLeftAdapter.setSelectIndex(0)
        // Fewer than 5 items gives 54 units per row. For example, 3 items at density 2 give 324
        // px, and an empty list gives height 0. Five or more items are capped at 275 units, about
        // five rows.
        if(listData.size<5) {
            setSize(ViewGroup.LayoutParams.MATCH_PARENT, (54 * mDensity * listData.size).toInt())
        }else{
            setSize(ViewGroup.LayoutParams.MATCH_PARENT, (275 * mDensity).toInt())
        }
    }

    fun setSize(width:Int,height:Int){
        this.width=width
        this.height=height
    }

    fun setOnActionListener(click:OnActionListener){
        mAction=click
    }

    interface OnActionListener{
        fun onSelectClick(data:CommonItemData)
    }

}
