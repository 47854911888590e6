/*
 * Takes the paths chosen in the picker and inserts each one as an uploading CorrectPicture ahead
 * of the last entry, then starts its upload through the activity with uids and homeWorkId. The
 * list is capped at five entries, and the adapter is refreshed once after all paths are handled.
 */
package teacher.grade.v2.homework.correction.fast

import com.chad.library.adapter.base.BaseQuickAdapter

import lib.common.picture.PicturePick

import teacher.grade.v2.homework.correction.CorrectPicture
import teacher.grade.v2.homework.correction.CorrectPictureAdapter

class PictureSelectCallBack(private val activity: FastCorrectionActivity,
                            private val adapter: BaseQuickAdapter<*, *>) : PicturePick.IPictureCallBack {

    override fun onSuccess(result: ArrayList<String>) {
        result.forEach {
            val ds = (adapter as CorrectPictureAdapter).data
            // Paths are only added while the list holds fewer than five entries.
            if (ds.size < 5) {
                val item = CorrectPicture(it, null, CorrectPicture.STATUS_UPLOADING)
                // Inserting at size - 1 keeps the add slot at the end of the list.
                ds.add(ds.size - 1, item)
                activity.uploadPicture(item, activity.uids, activity.homeWorkId)
                // When the list reaches five entries, its last entry is removed.
                if (ds.size == 5) {
                    ds.removeAt(ds.size - 1)
                }
            }
        }
        adapter.notifyDataSetChanged()

    }

    override fun onError(error: String) {
        super.onError(error)
    }
}
