/*
 * Renders StudyTarget items as a title and a content block, turning separator characters in the
 * stored text into line breaks. Each item's type chooses which characters count as separators in
 * the content. Rows are looked up by position in the list given at construction.
 */
package teacher.grade.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import teacher.grade.R
import teacher.grade.bean.StudyTarget

class WorkKnowledgeAdapter(val lists: List<StudyTarget>, val context: Context) : RecyclerView.Adapter<WorkKnowledgeAdapter.ViewHolder>() {

    private var mOnItemClickLitener: OnItemClickLitener? = null

    interface OnItemClickLitener {
        fun onItemClick(view: View, position: Int)
    }

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_knowledge_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every '@' in the name becomes a line break, so "A@B" shows as two lines.
        holder.tvGrammarTitle!!.text = lists[position].name.replace("@", "\n")

        // Type 1 splits on commas, and type 2 splits on both '#' and '@'. Any other type turns '@'
        // into a blank line, so "x@y" shows as "x", an empty line, then "y".
        when (lists[position].type) {
            1 -> holder.tvGrammarContent!!.text = lists[position].content.replace(",", "\n")
            2 -> holder.tvGrammarContent!!.text = lists[position].content.replace("#", "\n").replace("@", "\n")
            else -> holder.tvGrammarContent!!.text = lists[position].content.replace("@", "\n\n")
        }
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    /**
     * The two views are looked up once when the holder is created and reused across binds.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvGrammarTitle: TextView? = itemView.findViewById(R.id.tv_knowledge_title)
        var tvGrammarContent: TextView? = itemView.findViewById(R.id.tv_knowledge_content)
    }

}
