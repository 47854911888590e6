/*
 * Shows graded students in a RecyclerView, one item_exam_student row each, with photo, name plus
 * grade label, phone, score and time. The list and context are fixed at construction.
 * onBindViewHolder reads every field from the bean at its position and turns the numeric grade
 * into a label through getGrade. A click listener, once set, receives the row root view and the
 * position it was bound at.
 */
package teacher.exam.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import lib.common.utils.LoadTool

import teacher.exam.R
import teacher.exam.beans.GradeStudentsBean

class ExamListAdapter(val lists: List<GradeStudentsBean>, val context: Context) : RecyclerView.Adapter<ExamListAdapter.ViewHolder>() {

    private var mOnItemClickLitener: OnItemClickLitener? = null

    interface OnItemClickLitener {
        fun onItemClick(view: View, position: Int)
    }

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    class ViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        var rl_exam_root: RelativeLayout = rootView.findViewById(R.id.rl_exam_root)
        var iv_student_img: ImageView = rootView.findViewById(R.id.iv_student_img)
        var tv_name: TextView = rootView.findViewById(R.id.tv_name)
        var tv_phone_num: TextView = rootView.findViewById(R.id.tv_phone_num)
        var tv_time: TextView = rootView.findViewById(R.id.tv_time)
        var tv_score: TextView = rootView.findViewById(R.id.tv_score)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_exam_student, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        LoadTool.loadPicture(context, lists[position].studentImg, holder.iv_student_img, 2)
        holder.tv_name.text = lists[position].studentName + "(" + getGrade(lists[position].grade) + ")"
        holder.tv_phone_num.text = lists[position].phone
        holder.tv_score.text = "得分：" + lists[position].score
        // Keeps the first 16 characters of createTime, so the value must be at least 16 characters
        // long or substring throws.
        holder.tv_time.text = lists[position].createTime.substring(0, 16)
        // The listener is attached only while binding, so rows bound before setOnItemClickLitener
        // get no click handler until they are bound again.
        if (mOnItemClickLitener != null) {
            holder.rl_exam_root.setOnClickListener { mOnItemClickLitener!!.onItemClick(holder.rl_exam_root, position) }
        }
    }

    /**
     * Codes 1 to 8 map to first through eighth grade and 11 and 12 map to the two preschool
     * labels. Any other code, such as 9 or 0, falls to the label for other.
     */
    private fun getGrade(grade: Int): String {
        return when (grade) {
            1 -> "一年级"
            2 -> "二年级"
            3 -> "三年级"
            4 -> "四年级"
            5 -> "五年级"
            6 -> "六年级"
            7 -> "七年级"
            8 -> "八年级"
            11 -> "学前一"
            12 -> "学前二"
            else -> "其他"
        }
    }
}
