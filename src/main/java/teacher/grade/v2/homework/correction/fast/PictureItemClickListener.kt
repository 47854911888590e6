/*
 * Handles taps on the picture grid. A tap on the empty add slot asks for permission if needed,
 * then opens a camera-or-album picker limited to the remaining slots, with PictureSelectCallBack
 * receiving the result. A tap on a real picture opens a preview of every entry's local path,
 * starting at the tapped position.
 */
package teacher.grade.v2.homework.correction.fast

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import lib.common.picture.PicturePick

import teacher.grade.R
import teacher.grade.activities.PreviewUploadPhotoActivity
import teacher.grade.v2.homework.correction.AbstractCorrectActivity
import teacher.grade.v2.homework.correction.CorrectPictureAdapter

class PictureItemClickListener(private val activity: FastCorrectionActivity) : OnItemClickListener() {

    override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

        // Only the correction picture adapter is handled; other adapters are ignored.
        if (adapter !is CorrectPictureAdapter) {
            return
        }

        val data = adapter.getItem(position)
        // An empty localPath marks the add slot.
        if (TextUtils.isEmpty(data?.localPath)) {

            if (activity.isNeedRequestPerm()) {
                return
            }

            // size - 1 leaves out the add slot, so with two pictures plus the slot the picker
            // allows MAX_PIC - 2.
            val maxSelectNum = AbstractCorrectActivity.MAX_PIC - (adapter.data.size - 1)
            val rootView = activity.findViewById<LinearLayout>(R.id.root_layout)
            PicturePick.showCameraOrAlbumView(activity, rootView, maxSelectNum,
                    callBack = PictureSelectCallBack(activity = activity, adapter = adapter))
        } else {
            // Every entry's localPath is collected, and the tapped position picks the starting
            // image.
            val paths = ArrayList<String?>()
            adapter.data.forEach { paths.add(it.localPath) }
            activity.startActivity(PreviewUploadPhotoActivity.createIntent(activity, paths,
                    position))
        }
    }
}
