/*
 * Binds each class member to a row with a name, a round avatar loaded through LoadTool, and a
 * label whose visibility depends on isJoinClass.
 */
package teacher.grade.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import lib.common.utils.LoadTool

import teacher.grade.R
import teacher.grade.bean.GradeMembersBean

class GradeMembersAdapter(data:MutableList<GradeMembersBean>?) :BaseQuickAdapter<GradeMembersBean ,BaseViewHolder>(R.layout.tg_item_grade_members,data) {


    override fun convert(helper: BaseViewHolder, item: GradeMembersBean?) {
        // isJoinClass is compared as the string "0", so a null item or any other value, including
        // null, takes the else branch.
        if(item?.isJoinClass == "0"){
            helper.setGone(R.id.txt_nocenter_class,true)
        }else{
            helper.setGone(R.id.txt_nocenter_class,false)
        }
        helper.setText(R.id.tvName, item?.studentName)
        var icon = helper.getView<ImageView>(R.id.ivPic)
        LoadTool.loadCirclePicture(mContext,item?.studentImg,icon)
    }
}
