/*
 * Shows a bottom sheet with two three-column grids, textbooks above and their lessons below, and
 * reports the chosen pair. Tapping a book highlights it, reveals the lesson grid and loads that
 * book's lessons. Tapping a lesson pairs it with the book adapter's current selection, hands both
 * to the listener and dismisses. setData preselects from ids, and bottomTipShowStatus swaps the
 * lesson grid for a hint while no lesson grid is wanted.
 */
package teacher.grade.assister

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import teacher.grade.R
import teacher.grade.adapter.BookSelectAdapter
import teacher.grade.adapter.LessonSelectAdapter
import teacher.grade.bean.CommonItemData

class GradeTextBookSelectDialog(mContext: Activity) : Dialog(mContext) {
    private lateinit var mBookAdapter: BookSelectAdapter
    private lateinit var mLessonAdapter: LessonSelectAdapter
    private lateinit var mRecycleLesson : RecyclerView
    private lateinit var mBottomTip : LinearLayout
    private lateinit var mSelectLesson : TextView

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.tg_dialog_grade_text_book_select, null)
        mBookAdapter = BookSelectAdapter(null)
        mLessonAdapter = LessonSelectAdapter(null)
        dialogView.findViewById<View>(R.id.ivClose).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Without a registered listener the close button only dismisses.
                mAction?.onCloseClick()
                dismiss()
            }
        })
        val recycleBook : RecyclerView = dialogView.findViewById(R.id.mRecycle_View_Book)
        mRecycleLesson = dialogView.findViewById(R.id.mRecycle_View_Lesson)
        mBottomTip = dialogView.findViewById(R.id.ll_bottom_tip)
        mSelectLesson = dialogView.findViewById(R.id.tv_select_lesson)
        //RecyclerView设置布局管理器
        recycleBook.layoutManager = GridLayoutManager(recycleBook.context,3)
        recycleBook.adapter = mBookAdapter
        recycleBook.addOnItemTouchListener(object : OnItemClickListener(){
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // The whole book grid is redrawn so the previous highlight clears, then the lesson
                // grid is revealed.
                mBookAdapter.selectIndex = position
                mBookAdapter.notifyDataSetChanged()
                bottomTipShowStatus(1)
                //获取选择的教材
                val book = adapter?.getItem(position) as CommonItemData
                // A book whose list is null yields an empty lesson grid.
                val lessonList = book.list ?: arrayListOf()
                mLessonAdapter.setNewData(lessonList)
                // The lesson highlight is cleared because the old index belonged to another book's
                // list.
                mLessonAdapter.selectIndex = -1
            }
        })
        //RecycleView
        mRecycleLesson.layoutManager = GridLayoutManager(mRecycleLesson.context,3)
        mRecycleLesson.adapter = mLessonAdapter
        mRecycleLesson.addOnItemTouchListener(object : OnItemClickListener(){
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                //获取册
                val book = mBookAdapter.getSelectData()
                //获取课文
                val lesson = adapter?.getItem(position) as CommonItemData
                // Only id and name are copied into fresh CommonItemData objects, so the listener
                // never receives the book's lesson list.
                mAction?.onSelectClick(CommonItemData(book.id,book.name),CommonItemData(lesson.id,lesson.name))
                dismiss()
            }
        })
        setContentView(dialogView)
        setWindowStyle()
    }

    private fun setWindowStyle() {
        val window = window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val mWindowLayoutParams = window?.attributes
        // With a 1080x1920 screen the sheet is 1080 px wide and 1920*4/5 = 1536 px tall, anchored
        // to the bottom.
        mWindowLayoutParams?.width = context.applicationContext.resources.displayMetrics.widthPixels
        mWindowLayoutParams?.height = (context.applicationContext.resources.displayMetrics.heightPixels*4) / 5
        mWindowLayoutParams?.gravity = Gravity.BOTTOM
        window?.attributes = mWindowLayoutParams
        setCancelable(true)
    }

    /**
     * With exactly one book it is selected and the lesson grid shown. Otherwise the book is found
     * by bookSelectId, and the lesson grid stays hidden behind the hint unless lessonSelectId is
     * given. Selection indexes are set before the lists reach the adapters.
     */
    fun setData(data:ArrayList<CommonItemData>,bookSelectId:String?,lessonSelectId:String?){
        if(data.size == 1){
            bottomTipShowStatus(1)
            mBookAdapter.selectIndex = 0
            val lessonList = data[0].list ?: arrayListOf()
            if(lessonSelectId.isNullOrEmpty()){
                mLessonAdapter.selectIndex = -1
            }else{
                mLessonAdapter.selectIndex = getSelectPosition(lessonList,lessonSelectId)
            }
            mLessonAdapter.setNewData(lessonList)
        }else{
            //默认选择册
            val bookPosition = getSelectPosition(data,bookSelectId)
            mBookAdapter.selectIndex = bookPosition
            //默认选择课文
            if(lessonSelectId.isNullOrEmpty()){
                bottomTipShowStatus(0)
            }else{
                bottomTipShowStatus(1)
                val lessonList = data[bookPosition].list ?: arrayListOf()
                mLessonAdapter.selectIndex = getSelectPosition(lessonList,lessonSelectId)
                mLessonAdapter.setNewData(lessonList)
            }
        }
        // The book list is handed over last, after both selection indexes are in place.
        mBookAdapter.setNewData(data)
    }

    /**
     * Returns the first index whose id equals selectId, or -1 for a null or empty id or no match;
     * e.g. ids a, b, c with "b" give 1.
     */
    private fun getSelectPosition(data:ArrayList<CommonItemData>,selectId: String?) : Int {
        if(selectId.isNullOrEmpty()){
            return -1
        }else{
            for(index in 0 until data.size){
                if(data[index].id == selectId){
                    return index
                }
            }
        }
        return -1
    }

    /**
     * Flag 0 hides the lesson grid and its label and shows the hint; any other value does the
     * reverse.
     */
    private fun bottomTipShowStatus(flag:Int){
        if(flag == 0){
            mRecycleLesson.visibility = View.GONE
            mSelectLesson.visibility = View.GONE
            mBottomTip.visibility = View.VISIBLE
        }else{
            mRecycleLesson.visibility = View.VISIBLE
            mSelectLesson.visibility = View.VISIBLE
            mBottomTip.visibility = View.GONE
        }
    }

    /**
     * Its null initializer runs after the init block, which does no harm because the click
     * handlers read it only when tapped.
     */
    private var mAction: OnActionListener? = null
    interface OnActionListener {
        /**
         * The empty default lets implementers override only onSelectClick.
         */
        fun onCloseClick(){}
        fun onSelectClick(leftData : CommonItemData,rightData : CommonItemData)
    }
    fun setOnActionListener(click: OnActionListener) {
        mAction = click
    }
}
