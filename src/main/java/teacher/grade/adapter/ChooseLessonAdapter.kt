/*
 * Shows SectionArrBean entries as buttons in one of two modes chosen by mType. Mode 1 labels each
 * button with lessonName; mode 2 labels it with sectionName and can show a lessonName header above
 * it when showTitleStatus is true. In both modes status sets the background and the assigned
 * marker. A click on the container reports the item, mType and the row's current layout position
 * to the listener.
 */
package teacher.grade.adapter

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import teacher.grade.R
import teacher.grade.bean.SectionArrBean

/**
 * 已选择的教材点击大按钮进行显示的按钮Adapter
 */
class ChooseLessonAdapter(data: MutableList<SectionArrBean>, private val mType: Int) :
    BaseQuickAdapter<SectionArrBean, BaseViewHolder>(R.layout.layout_item_choose_lesson, data) {

    private var mOnItemClickListener: OnItemClickListener? = null

    override fun convert(helper: BaseViewHolder, item: SectionArrBean?) {

        // Any other mType sets no text, header or status, so the row keeps what the recycled view
        // held.
        if (mType == 1) {
            showButtonStatus(helper, item)
            helper.setText(R.id.btn_choose_lesson, item?.lessonName)
        } else if (mType == 2) {
            if (item != null && item.showTitleStatus) {
                helper.setVisible(R.id.ll_title, true)
                helper.setText(R.id.tv_title, item.lessonName)
            } else {
                // In BaseViewHolder, setGone with false hides the header and frees its space.
                helper.setGone(R.id.ll_title, false)
            }
            showButtonStatus(helper, item)
            helper.setText(R.id.btn_choose_lesson, item?.sectionName)
        }

        // The handler is attached only if a listener was set before this row bound.
        if (mOnItemClickListener != null) {
            helper.getView<ConstraintLayout>(R.id.cl_container)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (mOnItemClickListener != null) {
                            // The item is looked up at click time by layoutPosition, so it matches
                            // the row as currently laid out.
                            mOnItemClickListener!!.onItemClick(
                                mData[helper.layoutPosition],
                                mType,
                                helper.layoutPosition
                            )
                        }
                    }
                })
        }
    }

    private fun showButtonStatus(helper: BaseViewHolder, item: SectionArrBean?) {
        if (item != null) {
            // Status 0 hides the marker and uses the other background; any other status, and a
            // null item, show the marker.
            if (item.status == 0) {
                // 0-未布置，1-已布置
                helper.setVisible(R.id.iv_is_assign_homework, false)
                helper.setBackgroundRes(R.id.cl_container, R.drawable.tg_circle_00_01_10)
            } else {
                helper.setVisible(R.id.iv_is_assign_homework, true)
                helper.setBackgroundRes(R.id.cl_container, R.drawable.tg_circle_00_00_10)
            }
        } else {
            helper.setVisible(R.id.iv_is_assign_homework, true)
            helper.setBackgroundRes(R.id.cl_container, R.drawable.tg_circle_00_00_10)
        }
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    interface OnItemClickListener {
        abstract fun onItemClick(item: SectionArrBean, type: Int, position: Int)
    }
}
