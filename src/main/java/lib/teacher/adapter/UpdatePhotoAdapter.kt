package lib.teacher.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import lib.common.imageloader.ImageLoader
import lib.teacher.R

/**
 * 上传图片列表: each entry is a picture's path or address; an empty entry is the add-picture
 * cell. With a deleteIcon, pictures show it in their corner.
 */
class UpdatePhotoAdapter(data: MutableList<String>?, private val deleteIcon: Int = 0)
    : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_upload_photo, data) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        val ivPhoto = helper.getView<ImageView>(R.id.iv_photo)
        if (TextUtils.isEmpty(item)) {
            ivPhoto.setImageResource(R.drawable.ic_upload_photo_default)
            helper.setGone(R.id.iv_delete, false)
        } else {
            ImageLoader.loadCornerImageCenterCrop(mContext, ivPhoto, item, 5f, R.drawable.lc_pic_default_2)
            helper.setGone(R.id.iv_delete, deleteIcon != 0)
            if (deleteIcon != 0) helper.getView<ImageView>(R.id.iv_delete).setImageResource(deleteIcon)
        }
    }
}
