/*
 * Lists books in a RecyclerView, each with a check-all box and a nested two-column
 * ChooseGradeAdapter grid of its classes, and lets classes of at most one book be selected at a
 * time. Selection lives in each ClassBean's selectIndex (0 or 1), not in view state, so rebinding
 * redraws from the beans. Clicks arrive two ways, from the check-all box (changeStatus) and from
 * the nested grid (onItemClick), and both forward the book position and its class list to the
 * listener set here. That listener must be set before rows bind, or no check-all click handling is
 * attached.
 */
package teacher.grade.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import lib.common.utils.ToastUtils

import teacher.grade.R
import teacher.grade.bean.ClassBean
import teacher.grade.bean.GradeWorkBean

/**
 * 选择教材适配器
 */
class ChooseBookAdapter(
    val lists: MutableList<GradeWorkBean>,
    val context: Context
) : RecyclerView.Adapter<ChooseBookAdapter.ViewHolder>(),
    ChooseGradeAdapter.OnItemClickListener {


    class ViewHolder(var rootView: View) : RecyclerView.ViewHolder(rootView) {
        var tvBookName: TextView = rootView.findViewById(R.id.tv_grade_book_name)
        var cbCheckAll: CheckBox = rootView.findViewById(R.id.cb_grade_all_check)
        var rlvChooseGrade: RecyclerView = rootView.findViewById(R.id.rlv_grade_choose_grade)
    }

    private var cbIsAll = false
    private var mLastSelectPosition = -1// 上一次选中
    private var mOnItemClickLitener: OnItemClickListener? = null

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickLitener = mOnItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.layout_item_choose_book, parent, false)
        return ViewHolder(rootView)
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.tvBookName.text = lists[position].bookName
        // The check-all box is checked on bind only when every class of this book is selected.
        viewHolder.cbCheckAll.isChecked = lists[position].classList.isNotEmpty() &&
            lists[position].classList.all { it.selectIndex == 1 }
        viewHolder.rlvChooseGrade.layoutManager = GridLayoutManager(context, 2)
        // A new child adapter is made on every bind, so the grid always shows the current
        // selectIndex values.
        val adapter = ChooseGradeAdapter(lists[position].classList, context)
        viewHolder.rlvChooseGrade.adapter = adapter
        // Passes this adapter, the book position and this row's check-all box, so child clicks
        // come back to onItemClick with enough context to sync the box.
        adapter.setOnItemClickListener(this, position, viewHolder.cbCheckAll)
        if (this.mOnItemClickLitener != null) {
            viewHolder.cbCheckAll.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    changeStatus(adapter, viewHolder.cbCheckAll, position)
                }

            })
        }
    }

    /**
     * Handles a check-all click; the CheckBox has already toggled, so isChecked is the new state.
     */
    private fun changeStatus(
        adapter: ChooseGradeAdapter,
        cbCheckAll: CheckBox,
        position: Int
    ) {
        if (cbCheckAll.isChecked) {
            for (i in 0 until lists[position].classList.size) {
                // A book whose status is 0 cannot be selected: the box is unchecked again and a
                // toast is shown, and the listener is not told.
                if (lists[position].status == 0) {
                    cbCheckAll.isChecked = false
                    ToastUtils.showToast(context, "该班级下的教材还没有开放阶段检测哟~")
                    return
                }
            }
            // Moving to a different book clears every class of the old book and redraws its row,
            // which keeps selection to one book.
            if (mLastSelectPosition != -1) {
                if (mLastSelectPosition != position) {
                    removeChildLastStatus(mLastSelectPosition)
                    notifyItemChanged(mLastSelectPosition)
                    cbIsAll = false
                }
            }
            allSelectUpdateChildStatus(position)
            mLastSelectPosition = position
        } else {
            // Unchecking clears the classes only when this is the last selected book; otherwise
            // nothing in the beans changes.
            if (mLastSelectPosition != -1) {
                if (mLastSelectPosition == position)
                    removeChildLastStatus(mLastSelectPosition)
            }
        }
        adapter.notifyDataSetChanged()
        if (this.mOnItemClickLitener != null) {
            this.mOnItemClickLitener!!.onItemClick(cbCheckAll, position, lists[position].classList)
        }
    }


    /**
     * position is the class index inside the book; index is the book index in lists.
     */
    override fun onItemClick(view: View, position: Int, index: Int, checkBox: CheckBox) {
        val childView = view as CheckBox
        if (childView.isChecked) {
            // Same rule as in changeStatus: a status 0 book refuses the click, resets the class
            // and its color, and rebinds the row.
            if (lists[index].status == 0) {
                lists[index].classList[position].selectIndex = 0
                childView.isChecked = false
                childView.setTextColor(ContextCompat.getColor(context, R.color.TGText00))
                notifyItemChanged(index)
                ToastUtils.showToast(context, "该班级下的教材还没有开放阶段检测哟~")
                return
            } else {
                if (mLastSelectPosition != -1) {
                    // Compares the two books with !=, which uses equals.
                    if (lists[index] != lists[mLastSelectPosition]) {
                        removeChildLastStatus(mLastSelectPosition)
                        lists[index].classList[position].selectIndex = 1
                        updateChildSelectStatus(index, checkBox)
                        notifyItemChanged(mLastSelectPosition)
                    } else {
                        lists[index].classList[position].selectIndex = 1
                        updateChildSelectStatus(index, checkBox)
                    }
                } else {
                    lists[index].classList[position].selectIndex = 1
                    updateChildSelectStatus(index, checkBox)
                }
            }
        } else {
            // Unchecking one class unchecks the book's all box; the child adapter has already set
            // its selectIndex to 0.
            cbIsAll = false
            checkBox.isChecked = false
        }
        if (this.mOnItemClickLitener != null) {
            mOnItemClickLitener!!.onItemClick(view, index, lists[index].classList)
        }
        // Only reached when the click was accepted, so a refused book never becomes the last
        // selected one.
        mLastSelectPosition = index
    }

    private fun removeChildLastStatus(parentPosition: Int) {
        val classList = lists[parentPosition].classList
        for (i in classList.indices) {
            classList[i].selectIndex = 0
        }
    }

    private fun allSelectUpdateChildStatus(parentPosition: Int) {
        val classList = lists[parentPosition].classList
        for (i in classList.indices) {
            classList[i].selectIndex = 1
        }
    }

    /**
     * Checks the box only when no class has selectIndex 0, e.g. [1, 1, 1] checks it while [1, 0,
     * 1] leaves it as it was; it never unchecks.
     */
    private fun updateChildSelectStatus(parentPosition: Int, checkBox: CheckBox) {
        var flag = true
        val classList = lists[parentPosition].classList
        for (i in classList.indices) {
            if (classList[i].selectIndex == 0) {
                flag = false
            }
        }
        if (flag) {
            cbIsAll = true
            checkBox.isChecked = true
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, classIds: List<ClassBean>)
    }
}
