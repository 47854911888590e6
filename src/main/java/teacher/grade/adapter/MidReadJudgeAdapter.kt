/*
 * Shows a list of two-option judgement items, each with a numbered stem and two radio buttons, and
 * marks the buttons with correct or wrong icons and backgrounds. Call setItemTag before any row is
 * bound, with one tag per position, because onBindViewHolder reads that list with a non-null
 * assertion. setItemColor may supply one flag per position that chooses between the two markings.
 * If a listener is set before rows are bound, choosing a button compares that option's id with the
 * item's answer and passes the result, the position and the chosen button to the listener. Without
 * a listener the buttons are made non-clickable.
 */
package teacher.grade.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import teacher.grade.R
import teacher.grade.bean.dataArrBean
import teacher.grade.bean.optionsBean

class MidReadJudgeAdapter(val lists: List<dataArrBean>, val context: Context)
    : RecyclerView.Adapter<MidReadJudgeAdapter.ViewHolder>() {

    /**
     * This is read only at bind time, so a listener set later takes effect only for rows that are
     * bound again.
     */
    private var mOnItemClickLitener: OnItemClickLitener? = null
    /**
     * Holds the result of the latest choice in any row; all rows share it and each click
     * overwrites it.
     */
    private var answer = false
    /**
     * Per-position tags: "1" gives the row tag T and any other value gives F. The list must cover
     * every position in lists.
     */
    private var tagLists: List<String>? = null
    /**
     * Per-position flags: true gives the marking where only the tagged button gets the correct
     * icon, and false gives the mixed marking.
     */
    private var colorList: List<Boolean>? = null

    //回调接口
    interface OnItemClickLitener {
        fun onItemJudgeClick(view: View, position: Int, isTrue: Boolean)
    }

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener?) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    fun setItemColor(colors: List<Boolean>) {
        colorList = colors
    }

    fun setItemTag(selectList: List<String>) {
        tagLists = selectList
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvJudgeTitle: TextView = itemView.findViewById(R.id.tv_read_judge_title)
        var btnJudge01: RadioButton = itemView.findViewById(R.id.btn_read_judge_01)
        var btnJudge02: RadioButton = itemView.findViewById(R.id.btn_read_judge_02)
        var rgReadJudge: RadioGroup = itemView.findViewById(R.id.rg_read_judge)
        /**
         * Set from tagLists on every bind, and set again to T or F when a button is chosen.
         */
        var tag = ""
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_read_judge_02, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // For position 2 with stem "abc", the title reads "3.abc".
        holder.tvJudgeTitle.text = (position + 1).toString() + "." + lists[position].stems
        // Each item needs at least two options, or this throws IndexOutOfBoundsException.
        holder.btnJudge01.text = lists[position].options[0].option
        holder.btnJudge02.text = lists[position].options[1].option

        //1正确
        holder.tag = if (tagLists!![position] == "1") {
            "T"
        } else {
            "F"
        }
        // Both texts are reset first because a recycled holder keeps the highlight color from an
        // earlier bind or click.
        holder.btnJudge01.setTextColor(ContextCompat.getColor(context, R.color.text_black_48))
        holder.btnJudge02.setTextColor(ContextCompat.getColor(context, R.color.text_black_48))
        if ("T" == holder.tag) {
            // A null colorList is handled the same as a false flag.
            if (colorList != null && colorList!![position]) {
                holder.btnJudge01.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(context, R.drawable.ico_correct), null)
                holder.btnJudge01.setBackgroundResource(R.drawable.te_circle_00_10)
                holder.btnJudge02.setBackgroundResource(R.drawable.te_circle_00_10)
                holder.btnJudge02.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else {
                // In the mixed marking, the first button gets the wrong icon, the highlighted
                // background and colored text, and the second button gets the correct icon.
                holder.btnJudge01.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(context, R.drawable.ico_wrong), null)
                holder.btnJudge01.setBackgroundResource(R.drawable.tg_circle_02_01_10)
                holder.btnJudge02.setBackgroundResource(R.drawable.te_circle_00_10)
                holder.btnJudge02.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(context, R.drawable.ico_correct), null)
                holder.btnJudge01.setTextColor(ContextCompat.getColor(context, R.color.TGBackground00))
            }
        }else if ("F" == holder.tag){
            if(colorList != null && colorList!![position]){
                holder.btnJudge02.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(context, R.drawable.ico_correct), null)
                holder.btnJudge02.setBackgroundResource(R.drawable.te_circle_00_10)
                holder.btnJudge01.setBackgroundResource(R.drawable.te_circle_00_10)
                holder.btnJudge01.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }else{
                // This is the same mixed marking as for T, with the two buttons swapped.
                holder.btnJudge02.setTextColor(ContextCompat.getColor(context, R.color.TGBackground00))
                holder.btnJudge02.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(context, R.drawable.ico_wrong), null)
                holder.btnJudge01.setBackgroundResource(R.drawable.te_circle_00_10)
                holder.btnJudge01.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(context, R.drawable.ico_correct), null)
                holder.btnJudge02.setBackgroundResource(R.drawable.tg_circle_02_01_10)
            }
        }


        //Item点击事件
        if (mOnItemClickLitener != null) {
            // The listener is attached again on every bind and replaces the one left by the
            // holder's previous position.
            holder.rgReadJudge.setOnCheckedChangeListener { _, i ->
                if (i == R.id.btn_read_judge_01) { //是判断题 T 或者 F
                    holder.btnJudge01.setTextColor(ContextCompat.getColor(context, R.color.TGBackground00))
                    holder.btnJudge02.setTextColor(ContextCompat.getColor(context, R.color.text_black_48))
                    // The first option counts as right only when its id equals the item's answer.
                    answer = lists[position].options[0].id.equals(lists[position].answer)
                    holder.tag = "T"
                    mOnItemClickLitener!!.onItemJudgeClick(holder.btnJudge01 as View,position,answer)
                }else if (i == R.id.btn_read_judge_02) {
                    holder.btnJudge02.setTextColor(ContextCompat.getColor(context, R.color.TGBackground00))
                    holder.btnJudge01.setTextColor(ContextCompat.getColor(context, R.color.text_black_48))
                    answer = lists[position].options[1].id.equals(lists[position].answer)
                    holder.tag = "F"
                    mOnItemClickLitener!!.onItemJudgeClick(holder.btnJudge02 as View,position,answer)
                }
            }
        } else {
            // Clearing the listener and click handling leaves the row as a display-only marking.
            holder.rgReadJudge.setOnCheckedChangeListener(null)
            holder.btnJudge01.isClickable = false
            holder.btnJudge02.isClickable = false
        }
    }

    override fun getItemCount(): Int {
        return lists.size
    }

}
