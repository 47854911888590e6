/*
 * Shows correction pictures as a grid of thumbnails. Each bound item with a local path is loaded
 * as a center-cropped image with rounded corners. An item without one shows the default
 * upload-photo placeholder. The list passed to the constructor is the adapter's live data, so
 * callers change pictures through the adapter.
 */
package teacher.grade.v2.homework.correction

import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import lib.common.imageloader.ImageLoader
import lib.teacher.R

class CorrectPictureAdapter(pictures: MutableList<CorrectPicture>,
                            private val isPreview: Boolean = false)
    : BaseQuickAdapter<CorrectPicture, BaseViewHolder>(
        R.layout.item_upload_photo,
        pictures) {
    override fun convert(helper: BaseViewHolder, item: CorrectPicture?) {
        val iv_photo = helper.getView<ImageView>(R.id.iv_photo)
        val localPath = item?.localPath
        // A null item or a null or empty local path counts as an empty slot, so the placeholder
        // shows.
        if (TextUtils.isEmpty(localPath)) {
            iv_photo.setImageResource(R.drawable.ic_upload_photo_default)
            // In this adapter library, setGone(id, false) sets the view to GONE. The delete icon
            // is therefore hidden in this branch and in the loaded-image branch too.
            helper.setGone(R.id.iv_delete, false)
        } else {
            // The corner radius is 5 and the default drawable shows until the file loads. The
            // uploaded address and the status are not used for display.
            ImageLoader.loadCornerImageCenterCrop(mContext,
                    iv_photo,
                    localPath,
                    5f,
                    R.drawable.lc_pic_default_2)
            helper
                    .setGone(R.id.iv_delete, false)
        }
    }
}
