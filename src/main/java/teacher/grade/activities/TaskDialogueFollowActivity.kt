/*
 * Shows a dialogue read-along screen filled with fixed sample content. setupViews sets the title
 * and a score line with the number in colour. initialized then binds ListDataAdapter to the list
 * view and loads 26 placeholder dialogue lines into it.
 */
package teacher.grade.activities

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import lib.common.base.BaseAdapter
import lib.teacher.base.BaseTeacherActivity

import teacher.grade.R

/**
 * @describe 对话跟读
 */
class TaskDialogueFollowActivity : BaseTeacherActivity() {
    private lateinit var mAdapter: ListDataAdapter      // 列表数据适配器
    
    override fun getLayoutID(): Int {
        return R.layout.tg_activity_task_dialogue_follow
    }

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "对话跟读"
        val sStr = SpannableString("系统评分 80 分")
        // In "系统评分 80 分", index 5 is "8"; the exclusive end of 8 colours "80" and the space after
        // it, and stops before the final "分".
        sStr.setSpan(ForegroundColorSpan(Color.parseColor("#786BFF")), 5, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tvTaskScore).text = sStr
    }

    override fun initialized() {
        mAdapter = ListDataAdapter(this)
        findViewById<ListView>(R.id.lvDialogue).adapter = mAdapter
        val list = arrayListOf<String>()
        // The inclusive range 0..25 produces 26 rows, each ending in its own index.
        for (i in 0..25) {
            list.add("A;Test TestTest TestTest Test Test TestTest TestTest TestTest TestTest TestTest TestTest TestTest TestTest Test " + i)
        }
        mAdapter.setData(list)
    }

    private class ListDataAdapter(context: Context) : BaseAdapter<String>(context) {
        
        /**
         * Every row inflates tg_item_task_dialogue without attaching it to the parent; the
         * returned holder binds the row.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter.ViewHolder<String> {
            val view = LayoutInflater.from(getMContext()).inflate(R.layout.tg_item_task_dialogue, parent, false)
            return MViewHolder(view)
        }
        
        private inner class MViewHolder : BaseAdapter.ViewHolder<String> {
            lateinit var tvText: TextView       // 对话文本
            
            constructor(itemView: View) : super(itemView)
            
            /**
             * Looks up the row's text view once per holder, so bindData can reuse it.
             */
            override fun initView(itemView: View) {
                tvText = itemView.findViewById<TextView>(R.id.tvText)
            }
            
            override fun bindData(data: String) {
                tvText.text = data
            }
        }
    }
}
