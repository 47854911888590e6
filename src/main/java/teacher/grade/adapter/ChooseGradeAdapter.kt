/*
 * Shows one book's classes as check boxes and keeps each ClassBean's selectIndex in step with
 * them: 0 gives unchecked and color TGText00, 1 gives checked and TGText01. A click first writes
 * the new state into the bean, then reports the class position, the parent book position and the
 * parent's check-all box to the listener, which may reverse the change. setOnItemClickListener has
 * to run before rows bind, because click handlers are attached only while a listener is set and
 * they read the lateinit checkBox.
 */
package teacher.grade.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import teacher.grade.R
import teacher.grade.bean.ClassBean

/**
 * 选择班级适配器
 */
class ChooseGradeAdapter(
    val lists: MutableList<ClassBean>,
    val context: Context
) :
    RecyclerView.Adapter<ChooseGradeAdapter.ViewHolder>() {

    //调用接口
    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Book index in the parent list, passed back unchanged with each click.
     */
    private var mParentPosition: Int = 0
    /**
     * Set only in setOnItemClickListener; reading it before then throws.
     */
    private lateinit var checkBox: CheckBox

    /**
     * 自定义点击方法
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, index: Int, cbCheckAll: CheckBox)
    }


    fun setOnItemClickListener(
        mOnItemClickListener: OnItemClickListener,
        parentPosition: Int,
        cbCheckAll: CheckBox
    ) {
        this.mOnItemClickListener = mOnItemClickListener
        this.mParentPosition = parentPosition
        this.checkBox = cbCheckAll
    }

    class ViewHolder(var rootView: View) : RecyclerView.ViewHolder(rootView) {
        var cbChooseGrade: CheckBox = rootView.findViewById(R.id.cb_choose_grade)
    }


    /**
     * 相当于getView方法
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.layout_grade_item, parent, false)
        return ViewHolder(rootView)
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // A value other than 0 or 1 matches no branch, so a recycled view keeps its previous check
        // state and color.
        when (lists[position].selectIndex) {
            0 -> {
                viewHolder.cbChooseGrade.isChecked = false
                viewHolder.cbChooseGrade.setTextColor(ContextCompat.getColor(context, R.color.TGText00))
            }
            1 -> {
                viewHolder.cbChooseGrade.isChecked = true
                viewHolder.cbChooseGrade.setTextColor(ContextCompat.getColor(context, R.color.TGText01))
            }
        }
        viewHolder.cbChooseGrade.text = lists[position].className
        if (this.mOnItemClickListener != null) {
            viewHolder.cbChooseGrade.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The CheckBox toggles itself before onClick runs, so isChecked is already the
                    // state after the click.
                    if (viewHolder.cbChooseGrade.isChecked) {
                        lists[position].selectIndex = 1
                        viewHolder.cbChooseGrade.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.TGText01
                            )
                        )
                    } else {
                        viewHolder.cbChooseGrade.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.TGText00
                            )
                        )
                        lists[position].selectIndex = 0
                    }
                    // position is the one captured at bind time; the parent uses it to index the
                    // class list.
                    mOnItemClickListener!!.onItemClick(
                        viewHolder.cbChooseGrade,
                        position,
                        mParentPosition,
                        checkBox
                    )
                }

            })
        }
    }
}
