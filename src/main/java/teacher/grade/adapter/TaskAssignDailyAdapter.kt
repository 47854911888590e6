/*
 * Shows selectable task module tiles and keeps a set of the selected module ids across binds. A
 * tap adds or removes the tile's id, updates the tile's selected state, and tells the listener
 * whether any id is still selected. It then refreshes the whole list, so every bind sets its
 * selected state from the set again. getSelectList and resetSelectList give callers access to that
 * set.
 */
package teacher.grade.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import lib.common.base.BaseRecyclerAdapter
import teacher.grade.R
import teacher.grade.bean.TaskAssignModuleBean

class TaskAssignDailyAdapter(mContext: Context) : BaseRecyclerAdapter<TaskAssignModuleBean>(mContext) {
    //点击回调
    private var mClick: OnItemClickListener? = null
    //点击记录集合
    private var mTypeList = HashSet<Int>()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<TaskAssignModuleBean> {
        return MViewHolder(LayoutInflater.from(mContext).inflate(R.layout.tg_item_task_assign_daily, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder<in TaskAssignModuleBean>, position: Int, viewType: Int) {
        super.onBindViewHolder(holder, position, viewType)

        val mHolder: MViewHolder = holder as MViewHolder

        // Selection is keyed by moduleId, not by position, so items that share an id are selected
        // and cleared together.
        mHolder.itemView.setOnClickListener {
            //更新状态
            val indexId = mData!![position].moduleId
            if (mTypeList.contains(indexId)) {
                mTypeList.remove(indexId)
                mHolder.ivPic.isSelected = false
            } else {
                mTypeList.add(indexId)
                mHolder.ivPic.isSelected = true
            }
            // Example: select modules 1 and 4, then deselect 1, and the set is {4}, so the
            // callback gets true. Deselecting 4 as well gives false.
            mClick?.onClickCallBack(mTypeList.size > 0)
            notifyDataSetChanged()
        }

        //更新状态
        mHolder.updateStatus(mData!![position].moduleId)
        // Only the last item shows vRight.
        mHolder.vRight.visibility = if (position == itemCount - 1) View.VISIBLE else View.GONE
    }

    private inner class MViewHolder(view: View) : ViewHolder<TaskAssignModuleBean>(view) {
        lateinit var ivPic: ImageView
        lateinit var vRight: View
        override fun initView(view: View) {
            ivPic = view.findViewById(R.id.ivPic)
            vRight = view.findViewById(R.id.vRight)
        }

        override fun bindData(data: TaskAssignModuleBean) {
            // Ids not listed here leave the image untouched, so a recycled holder keeps its
            // earlier picture.
            when (data.moduleId) {
                1 -> ivPic.setImageResource(R.drawable.tg_selected_task_part1)
                2 -> ivPic.setImageResource(R.drawable.tg_selected_task_part2)
                4 -> ivPic.setImageResource(R.drawable.tg_selected_task_part4)
                5 -> ivPic.setImageResource(R.drawable.tg_selected_task_part5)
                9 -> ivPic.setImageResource(R.drawable.tg_selected_task_part9)
                10 -> ivPic.setImageResource(R.drawable.tg_selected_task_part10)
                11 -> ivPic.setImageResource(R.drawable.tg_selected_task_part11)
                13 -> ivPic.setImageResource(R.drawable.tg_selected_task_part13)
                14 -> ivPic.setImageResource(R.drawable.tg_selected_task_part14)
            }
        }

        fun updateStatus(indexId: Int) {
            ivPic.isSelected = mTypeList.contains(indexId)
        }
    }


    //点击监听
    fun setOnItemClickListener(click: OnItemClickListener) {
        this.mClick = click
    }

    interface OnItemClickListener {
        fun onClickCallBack(isItmNull: Boolean)
    }

    //获取选中集合
    fun getSelectList(): HashSet<Int> {
        // Returns the live set rather than a copy. Later taps change what the caller holds, and
        // changes by the caller affect the adapter.
        return mTypeList
    }

    //重置选中集合
    fun resetSelectList() {
        // Views are not refreshed here, so tiles keep their selected look until they are bound
        // again.
        mTypeList.clear()

    }

}
