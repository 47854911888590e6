/*
 * Lists assignable task modules as image tiles and passes the tapped module's bean to a listener.
 * bindData picks each tile's image from the module id, and for ids 4 and 5 also from the module
 * name. No tile state is kept, and the adapter only forwards clicks.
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

class TaskTypeAdapter(mContext: Context) : BaseRecyclerAdapter<TaskAssignModuleBean>(mContext) {
    /**
     * Set through setOnItemClickListener; while it is null, taps do nothing.
     */
    private var mClick: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onModuleItemClick(data: TaskAssignModuleBean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<TaskAssignModuleBean> {
        val view = LayoutInflater.from(mContext).inflate(R.layout.tg_item_task_type, parent, false)
        return MViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder<in TaskAssignModuleBean>, position: Int, viewType: Int) {
        super.onBindViewHolder(holder, position, viewType)
        (holder as MViewHolder).itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Uses the position captured at bind time to look up the bean in mData.
                mClick?.onModuleItemClick(mData!![position])
            }
        })
    }

    fun setOnItemClickListener(click: OnItemClickListener) {
        mClick = click
    }

    /**
     * Holds only the image view, so ivPic is the only view bound per module.
     */
    private inner class MViewHolder(view: View) : ViewHolder<TaskAssignModuleBean>(view) {
        lateinit var ivPic: ImageView

        override fun initView(view: View) {
            ivPic = view.findViewById(R.id.ivPic)
        }

        override fun bindData(data: TaskAssignModuleBean) {
            // Ids with no branch here, such as 3, set no image in this method.
            when (data.moduleId) {
                1 -> {
                    ivPic.setImageResource(R.drawable.tg_task_part1_uncheck)
                }
                2 -> {
                    ivPic.setImageResource(R.drawable.tg_task_part2_uncheck)
                }
                // Id 16 shares the drawable of id 2.
                16 -> {
                    ivPic.setImageResource(R.drawable.tg_task_part2_uncheck)
                }
                4 -> {
                    // Id 4 also needs a name match: only the two listed names set an image, and
                    // any other name leaves ivPic untouched.
                    when (data.moduleName) {
                        "句型练习" -> ivPic.setImageResource(R.drawable.tg_task_part4_uncheck)
                        "语法练习" -> ivPic.setImageResource(R.drawable.tg_task_part4_uncheck_yufa)
                    }
                }
                5 -> {
                    // Id 5 is split three ways by name, and an unmatched name again sets no image.
                    when (data.moduleName) {
                        "对话跟读" -> ivPic.setImageResource(R.drawable.tg_selected_task_part5)
                        "口语练习" -> ivPic.setImageResource(R.drawable.tg_task_part5_uncheck_kouyu)
                        "课文跟读" -> ivPic.setImageResource(R.drawable.tg_task_part5_uncheck_jt)
                    }
                }

                9 -> {
                    ivPic.setImageResource(R.drawable.tg_task_part9_uncheck)
                }
                10 -> {
                    ivPic.setImageResource(R.drawable.tg_task_part10_uncheck)
                }
                11 -> {
                    ivPic.setImageResource(R.drawable.tg_task_part11_uncheck)
                }
                13 -> {
                    ivPic.setImageResource(R.drawable.tg_task_part13_uncheck)
                }
                14 -> {
                    ivPic.setImageResource(R.drawable.tg_task_part14_uncheck)
                }
                17 -> {
                    ivPic.setImageResource(R.drawable.tg_task_part17_uncheck)
                }
                // From here on, each branch is a single call with no further choice by name.
                20 -> ivPic.setImageResource(R.drawable.kymk_btnimg2)
                // Ids 21 and 22 both show the same drawable.
                21 -> ivPic.setImageResource(R.drawable.kewengendu)
                22 -> ivPic.setImageResource(R.drawable.kewengendu)
                23 -> ivPic.setImageResource(R.drawable.tg_pic_book_read_normal)
                26 -> ivPic.setImageResource(R.drawable.ic_enlighten_word_normal)
                27 -> ivPic.setImageResource(R.drawable.ic_enlighten_sentence_normal)
            }
        }
    }
}
