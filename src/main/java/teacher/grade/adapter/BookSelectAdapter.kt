/*
 * Shows a list of CommonItemData as selectable book cards, each with the item's name and a cover
 * picked by its row position. selectIndex sets the look: when it is 0 or more, only that row gets
 * its colored cover and visible mark, and the other rows get a default background; when it is
 * negative, every row shows its colored cover and no mark. Changing selectIndex does not redraw
 * the rows, so callers must notify the adapter.
 */
package teacher.grade.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import teacher.grade.R
import teacher.grade.bean.CommonItemData

class BookSelectAdapter(data: ArrayList<CommonItemData>?) :
    BaseQuickAdapter<CommonItemData, BaseViewHolder>(R.layout.tg_item_select_book_01, data) {

    // 选中索引
    var selectIndex = 0

    override fun convert(helper: BaseViewHolder, item: CommonItemData?) {
        val ivIcon = helper.getView<ImageView>(R.id.ivIcon)
        val ivIconMark = helper.getView<ImageView>(R.id.ivIconMark)
        switchImageResource(ivIcon, ivIconMark, helper.position)
        helper.setText(R.id.tvText, item?.name)
    }

    /**
     * Reads data at selectIndex, so a negative or too-large index throws.
     */
    fun getSelectData(): CommonItemData {
        return data[selectIndex]
    }

    private fun switchImageResource(imageView: ImageView, ivIconMark: ImageView, position: Int) {
        if (selectIndex >= 0) {
            if (selectIndex == position) {
                ivIconMark.visibility = View.VISIBLE
                setImageResource(imageView, position)
            } else {
                ivIconMark.visibility = View.GONE
                imageView.setImageResource(R.drawable.default_select_book_bg)
            }
        } else {
            ivIconMark.visibility = View.GONE
            setImageResource(imageView, position)
        }
    }

    private fun setImageResource(imageView: ImageView, position: Int) {
        // Covers repeat every six rows, e.g. position 7 gives 7 % 6 = 1 and the second drawable; a
        // negative position matches no branch and leaves the image as it was.
        when (position % 6) {
            0 -> imageView.setImageResource(R.drawable.ic_grade_book_select_1)
            1 -> imageView.setImageResource(R.drawable.ic_grade_book_select_2)
            2 -> imageView.setImageResource(R.drawable.ic_grade_book_select_3)
            3 -> imageView.setImageResource(R.drawable.ic_grade_book_select_4)
            4 -> imageView.setImageResource(R.drawable.ic_grade_book_select_5)
            5 -> imageView.setImageResource(R.drawable.ic_grade_book_select_6)
        }
    }
}
