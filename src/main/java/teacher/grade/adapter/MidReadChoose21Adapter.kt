/*
 * Renders each reading-choice question row as a FillBlankListView with bracketed blanks, filling
 * in the student's chosen option letter. After grading, it shows a result mark and the correct
 * answer. lists, resultList, answerList and colorList are read per position, and options is
 * indexed by the 1-based option numbers stored in resultList and answerList. setItemColor only
 * stores the marks, so they appear on the next bind.
 */
package teacher.grade.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import teacher.grade.R
import teacher.grade.bean.optionsBean
import teacher.grade.utils.AnswerRange
import teacher.grade.utils.FillBlankListView

class MidReadChoose21Adapter(
    val lists: List<String>, val options: List<optionsBean>,
    val answerList: List<String>,
    var resultList: List<String>,
    val context: Context
) : RecyclerView.Adapter<MidReadChoose21Adapter.ViewHolder>() {

    /**
     * Stored here but never invoked by the adapter in the code shown.
     */
    private var mOnItemClickLitener: OnItemClickLitener? = null


    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener?) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }


    /**
     * Null until setItemColor is called; while null, no row shows answer details.
     */
    private var colorList:List<Boolean>?=null
    fun setItemColor(colors:List<Boolean>){
        colorList=colors
    }
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_read_choose_item_21, viewGroup, false)
        return ViewHolder(rootView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // The blank ranges come from the brackets in the question text.
        val splitLine = getRangeList(lists[position])
        viewHolder.tvChooseTitle21.setData("${lists[position]} ",splitLine)
        // Entries in resultList are 1-based option numbers, and 0 means unanswered. For "2", the
        // blank gets the first character of options[1].option.
        if (position < resultList.size
            && resultList[position].toInt() != 0){
            viewHolder.tvChooseTitle21.fillAnswer(options[resultList[position].toInt() - 1].option!!.substring(0,1),0)
        }
        // colorList marks each row true for correct or false for wrong. Marked rows lose their
        // click listener and show the answer area. The last row keeps it hidden, also in a
        // recycled holder.
        viewHolder.llAnswerItem.visibility = View.GONE
        if(colorList!=null){
            if(colorList!![position]){
                if(colorList!!.size - 1 != position ){
                    viewHolder.tvChooseTitle21.setOnItemClickLitener(null)
                    viewHolder.llAnswerItem.visibility = View.VISIBLE
                    viewHolder.tvItemAnswer.visibility=View.GONE
                    viewHolder.tvIteamResult.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
            }
        }

        if(colorList!=null){
            if(!colorList!![position]){
                if(colorList!!.size - 1 != position ){
                    viewHolder.tvChooseTitle21.setOnItemClickLitener(null)
                    viewHolder.llAnswerItem.visibility = View.VISIBLE
                    viewHolder.tvItemAnswer.visibility = View.VISIBLE
                    viewHolder.tvIteamResult.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, ContextCompat.getDrawable(context, R.drawable.false_no), null)
                    // answerList holds the 1-based number of the correct option, and that option's
                    // full text is shown; "3" shows options[2].option.
                    viewHolder.tvItemAnswer.text=options[answerList[position].toInt() - 1].option
                }
            }
        }
    }

    /**
     * For each "[", adds AnswerRange(start of "[", index of the next "]" plus 2), so "ab[c]d"
     * gives (2, 6). A "[" with no later "]" adds (i, 1) and ends the scan.
     */
    private fun getRangeList(content:String): ArrayList<AnswerRange>{
        var lastIndex = 0
        val arr = ArrayList<AnswerRange>()
        while (lastIndex != -1) {
            val i = content.indexOf("[", lastIndex)
            lastIndex = content.indexOf("]", i)
            if (i == -1){
                break
            }else{
                arr.add(AnswerRange(i,lastIndex + 2))
            }
        }
        return  arr
    }
    override fun getItemCount() = lists.size


    /**
     * 自定义点击事件接口
     */
    interface OnItemClickLitener {
        fun onItemClick(view: View, position: Int,answerId:String)
    }

    /**
     * Rv的布局控件的缓存类
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder and reused when the holder is recycled.
         */
        var tvChooseTitle21: FillBlankListView = itemView.findViewById(R.id.tv_read_choose_title_21)
        var llAnswerItem: LinearLayout = itemView.findViewById(R.id.ll_read_answer_item)
        var tvIteamResult: TextView = itemView.findViewById(R.id.tv_read_item_result)
        var tvItemAnswer: TextView = itemView.findViewById(R.id.tv_read_item_answer)
        var tag:Boolean=true
    }

}
