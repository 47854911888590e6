/*
 * Fills each wrong-topic row with a user's name and a circular avatar. The same drawable is passed
 * as both the placeholder and the error image, so a missing or failed icon shows that drawable.
 */
package teacher.grade.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import lib.common.utils.LoadTool

import teacher.grade.R
import teacher.grade.bean.UserData

class WrongTopicListAdapter : BaseQuickAdapter<UserData, BaseViewHolder>(R.layout.item_wrong_topic_list) {

    override fun convert(holder: BaseViewHolder, item: UserData?) {
        // The item is nullable, so a null name or icon is passed through instead of being skipped.
        holder.setText(R.id.tv_name, item?.userName)
        val ivHead = holder.getView<ImageView>(R.id.iv_head)
        LoadTool.loadCirclePicture(mContext, item?.userIcon, ivHead, R.drawable.img_type_final_exam, R.drawable.img_type_final_exam)
    }

}
