/*
 * Screen where the user types a feedback message, attaches up to four pictures and submits them.
 * The pictures live in imagePath, which ends with an empty entry acting as the add slot while
 * fewer than four pictures are held; the picker callback and the long-press handler edit that list
 * and push it back to photoAdapter. On submit, each picture is uploaded through MyOSSUtils with
 * the bucket and object key stored by getOssPath. The presenter's addFeedback runs once, after the
 * last upload reports success, or right away when there are no pictures. The submit button is
 * enabled only while the message is non-empty.
 */
package teacher.user.activities

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener

import kotlinx.android.synthetic.main.tu_activity_feedback.*

import lib.common.picture.PicturePick
import lib.common.utils.MyOSSUtils
import lib.teacher.adapter.UpdatePhotoAdapter
import lib.teacher.base.mvp.BaseTeacherActivity
import lib.teacher.beans.OssPathBean
import lib.teacher.utils.SpaceItemDecoration

import teacher.user.R
import teacher.user.ententes.FeedBackEntentes
import teacher.user.presenters.FeedBackPresenter

class FeedBackActivity : BaseTeacherActivity<FeedBackEntentes.IView, FeedBackPresenter>(), FeedBackEntentes.IView, View.OnClickListener {

    /**
     * Picture paths shown by photoAdapter; an empty string marks the tap-to-add slot.
     */
    private var imagePath = mutableListOf<String>()
    /**
     * Number of uploads that have reported success for the current submit; it is reset on each
     * press of the button.
     */
    private var count: Int = 0
    /**
     * Set by getOssPath and passed to MyOSSUtils on every upload; if submit happens before that,
     * the initial values are used.
     */
    private var P_BUCKETNAME = ""
    private var OBJECT_NAME = ""

    private lateinit var photoAdapter: UpdatePhotoAdapter


    override fun getLayoutID(): Int {
        return R.layout.tu_activity_feedback
    }


    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "消息反馈"
        etMessage.addTextChangedListener(FeedBackTextWatcher())
        btnSubmit.setOnClickListener(this)

    }

    override fun initialized() {
        mPresenter = FeedBackPresenter(this)

        // getOssPath is where the bucket and object key for uploads are stored.
        mPresenter.updatePath(3)

        count = 0
        initRecycleView()

    }


    private fun initRecycleView() {
        photoAdapter = UpdatePhotoAdapter(null, R.drawable.ic_delete_pic)
        recycle_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycle_view.adapter = photoAdapter
        recycle_view.addItemDecoration(SpaceItemDecoration(20, 0))
        // A tap opens the picker only on the empty add slot. 5 - imagePath.size counts that slot,
        // so one picture plus the slot allows 3 more, for 4 in total.
        recycle_view.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                if (adapter?.getItem(position) == "") {
                    selectPicture(5 - imagePath.size)
                }
            }

        })
        recycle_view.addOnItemTouchListener(object : OnItemLongClickListener() {
            override fun onSimpleItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Removes whichever entry was pressed, including the add slot, then restores the
                // slot if fewer than four entries remain and none is empty; for example, removing
                // a from [a,b,c,d] gives [b,c,d,""].
                imagePath.removeAt(position)
                if (imagePath.size < 4 && !imagePath.contains("")) {
                    imagePath.add("")
                }
                photoAdapter.setNewData(imagePath)

            }

        })

        // Starts from a single add slot, so the list is never empty when it is first shown.
        if (imagePath.size > 0)
            imagePath.clear()
        imagePath.add("")

        photoAdapter.setNewData(imagePath)
    }


    private fun selectPicture(size: Int) {
        PicturePick.showCameraOrAlbumView(this, recycle_view,
                size, callBack = object : PicturePick.IPictureCallBack {
            override fun onError(error: String) {
                super.onError(error)
            }

            // Each picked path overwrites the last entry, which is the add slot, and a new slot is
            // appended while the list has fewer than four entries; four picks from [""] give
            // [p1,p2,p3,p4] with no slot left.
            override fun onSuccess(result: java.util.ArrayList<String>) {
                for (i in result.indices) {

                    imagePath[imagePath.size - 1] = result[i]
                    if (imagePath.size < 4) {
                        imagePath.add("")
                    }

                }
                photoAdapter.setNewData(imagePath)
            }

        })

    }


    override fun getOssPath(data: OssPathBean) {
        P_BUCKETNAME = data.bucket
        OBJECT_NAME = data.objectKey
    }

    override fun addFeedbackSuc() {
        toast("反馈成功，请耐心等待处理结果！")
        finish()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnSubmit -> {
                val imageUrl = StringBuffer()
                count = 0
                var imageUrls = ""
                // Only the empty placeholder entry, so there is nothing to upload
                if (imagePath.none { it.isNotEmpty() }) {
                    mPresenter.addFeedback(etMessage.text.toString(), imageUrls)
                }

                // Empty slot entries are skipped; each real picture starts its own upload, and the
                // callbacks may finish in any order.
                for (i in imagePath.indices) {
                    if (imagePath[i].isEmpty()) {
                        continue
                    }
                    // The file name combines the current time with the index i, so pictures
                    // uploaded in the same millisecond still get distinct names.
                    MyOSSUtils.getInstance(P_BUCKETNAME, OBJECT_NAME).upImage(this, object : MyOSSUtils.OssUpCallback {
                        override fun successImg(img_url: String?) {
                            Log.e("OSS-IMG_URL", "successImg======$img_url")
                            // URLs are appended in completion order, each followed by a comma.
                            imageUrl.append(img_url + ",")
                            count++
                            if (count == imagePath.count { it.isNotEmpty() }) {
                                if (!TextUtils.isEmpty(imageUrl.toString())) {
                                    imageUrls = imageUrl.toString().substring(0, imageUrl.toString().length - 1)
                                }
                                mPresenter.addFeedback(etMessage.text.toString(), imageUrls)
                            }
                        }

                        // Only logs; neither this nor inProgress affects when the feedback is
                        // submitted.
                        override fun successVideo(video_url: String?) {
                            Log.d("OSS-IMG_URL", "======$video_url")

                        }

                        override fun inProgress(progress: Long, zong: Long) {
                            Log.d("OSS-progress", "======$progress--------zong:$zong")
                        }

                    }, "quexue" + System.currentTimeMillis() + "_" + i + ".jpg", imagePath[i])

                }
            }
        }
    }

    inner class FeedBackTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Runs on every edit, so clearing the text disables the button and typing enables it
            // again.
            btnSubmit.isEnabled = !TextUtils.isEmpty(s)
        }

    }


}
