/*
 * Shows a full-screen popup with a day wheel and an hour wheel, and reports the chosen pair
 * through ConfirmListener. setDatePlus must run before the popup is used, because it fills both
 * lists and sets currentDate. When a wheel stops scrolling, its selected index is stored in its
 * view tag. The getters read those tags back, and the confirm click reports them. When the day is
 * the today label, both scroll listeners keep the hour from going below the current hour.
 */
package teacher.grade.assister

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import java.text.SimpleDateFormat
import java.util.Calendar
import lib.common.utils.LL
import lib.common.views.WheelView
import teacher.grade.R

class TaskAssignDatePopup(mContext: Activity,callBack:ConfirmListener?=null) : PopupWindow(mContext) {

    private val wlDay:WheelView
    private val wlTime:WheelView
    /**
     * After setDatePlus this holds the last date in the day list, since the loop advances it 30
     * times. Reading it before setDatePlus throws, because it is lateinit.
     */
    lateinit var currentDate: Calendar
        private set
    /**
     * Index into timeData of the earliest hour allowed for today. It stays 0 unless setDatePlus
     * ran with datePlus 0.
     */
    private var hourIndex = 0
    private val dayData = ArrayList<String>()
    private val timeData = ArrayList<String>()
    private var dateFormat: SimpleDateFormat



    init {
        setBackgroundDrawable(BitmapDrawable())
        dateFormat=SimpleDateFormat("yyyy-MM-dd")
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val inflate = inflater.inflate(R.layout.tg_pop_taskassign_date, null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        wlDay=inflate.findViewById(R.id.wlDay)
        wlTime=inflate.findViewById(R.id.wlTime)
        wlDay.setOnScrollEndListener(object : WheelView.OnWheelScrollEndListener {
            override fun onScrollEnd() {
                var presentIndex = wlDay.getPresentIndex()
                wlDay.tag=presentIndex
                // Back on today, an hour that has already passed snaps to the earliest allowed one
                if (getDayDataForIndex(presentIndex) == "今天" && getTimeDataIndex() < hourIndex) {
                    // For example, hourIndex 14 selects index 13, "14:00". The tag is set here
                    // too, so getTimeDataIndex matches the snapped wheel.
                    wlTime.setFirstSelectedIndex(hourIndex-1)
                    wlTime.tag=hourIndex-1
                }

            }
        })
        wlTime.setOnScrollEndListener(object : WheelView.OnWheelScrollEndListener {
            override fun onScrollEnd() {
                var presentIndex = wlTime.getPresentIndex()
                // For today, hours that have already passed cannot be selected
                if (getDayDataForIndex(getDayDataIndex()) == "今天") {
                    if (presentIndex < hourIndex) {
                        presentIndex = hourIndex-1
                        wlTime.setFirstSelectedIndex(presentIndex)
                    }
                }
                wlTime.tag=presentIndex

            }
        })
        inflate.findViewById<View>(R.id.viewClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })
        inflate.findViewById<View>(R.id.tvClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })
        inflate.findViewById<View>(R.id.tvConfirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The day index and both labels come from the tags, so a wheel that was never
                // scrolled reports index 0, except the hour wheel, which setDatePlus presets.
                callBack?.onConfirm(getDayDataIndex(),getDayDataForIndex(getDayDataIndex()),getTimeDataForIndex(getTimeDataIndex()))
                dismiss()
            }
        })
        setContentView(inflate)
        setFocusable(true)
    }

    fun setDatePlus(datePlus: Int, isEnd:Boolean) {
        currentDate = Calendar.getInstance()
        if (datePlus == 0) {
            // timeData starts at 01:00, so using the hour as an index preselects the next full
            // hour. At 14:xx, index 14 is "15:00". With isEnd, index 23, "00:00", is preselected.
            hourIndex = if(!isEnd) currentDate[Calendar.HOUR_OF_DAY] else 23
            dayData.add("今天")
        } else {
            // For a later start the today label is not added, so index 0 is a real date.
            currentDate.add(Calendar.DAY_OF_MONTH, datePlus)
            dayData.clear()
            timeData.clear()
        }
        LL.d( "hourIndex $hourIndex")
        // Builds 24 entries. Index i is hour i+1 for i below 23, and index 23 is midnight.
        for (i in 1..23) {
            if (i in 1..9) {
                timeData.add("0$i:00")
            } else {
                timeData.add("$i:00")
            }
        }
        timeData.add("00:00")
        // Adds 30 consecutive dates, starting the day after currentDate. With datePlus 2 the list
        // runs from today+3 to today+32.
        for (i in 0..29) {
            currentDate.add(Calendar.DAY_OF_MONTH, 1)
            val format = dateFormat.format(currentDate.time)
            dayData.add(format)
        }
        wlDay.setData(dayData)
        wlTime.setData(timeData)
        wlTime.setFirstSelectedIndex(hourIndex)
        wlTime.tag=hourIndex
    }

    fun setSize(width:Int,height:Int){
        this.width=width
        this.height=height
    }

    fun getDayDataIndex():Int{
       val tag = wlDay.tag
        // Returns 0 until the day wheel has been scrolled, because setDatePlus sets no tag on it.
        return if(tag!=null) tag as Int else 0
    }

    fun getDayDataForIndex(index:Int):String{
        // Throws IndexOutOfBoundsException if setDatePlus has not filled the list yet.
        return dayData[index]
    }

    fun getTimeDataIndex():Int{
        return if(wlTime.tag!=null) wlTime.tag as Int else 0
    }

    fun getTimeDataForIndex(index:Int):String{
        return timeData[index]
    }

    interface ConfirmListener{
        fun onConfirm(index:Int, dayValue:String, timeValue:String)
    }

}
