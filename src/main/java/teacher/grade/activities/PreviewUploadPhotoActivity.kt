/*
 * Shows a swipeable preview of photo paths passed in an Intent, lets the user delete the current
 * photo, and returns the remaining paths when the screen closes. verifyExtras reads the extras,
 * drops empty entries and loads the pager through notifyData. The page listener keeps
 * currentPosition and the title counter in step, and onDelete removes the photo at currentPosition
 * after the dialog is confirmed. finish always sets RESULT_OK with pathList, under the same key it
 * was read from.
 */
package teacher.grade.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import lib.teacher.base.BaseTeacherActivity

import teacher.grade.R
import teacher.grade.adapter.PreviewPhotoAdapter
import teacher.grade.dialog.TaskDeletePictureDialog

class PreviewUploadPhotoActivity : BaseTeacherActivity() {
    private var pathList = ArrayList<String>()
    /**
     * Set only by the scroll listener, and used by onDelete and notifyData as the index into
     * pathList.
     */
    private var currentPosition = 0
    private var mAdapter: PreviewPhotoAdapter? = null

    override fun getLayoutID(): Int {
        return R.layout.activity_preview_upload_photo
    }

    override fun verifyExtras(): Boolean {
        // Created before notifyData runs, because notifyData uses mAdapter with safe calls and
        // would silently load nothing if it were null.
        mAdapter = PreviewPhotoAdapter(this)
        if (intent != null) {
            intent.extras?.run {
                if (containsKey("ENTER_DATA")) {
                    val list = getStringArrayList("ENTER_DATA")
                    // 9001 hides the delete button, 9002 shows it
                    when (this.getInt("ENTER_TEXT")) {
                        9001 -> {
                            findViewById<ImageView>(R.id.tvDelete).visibility = View.GONE
                        }
                        9002 -> {
                            findViewById<ImageView>(R.id.tvDelete).visibility = View.VISIBLE
                        }
                    }
                    // Empty and null paths (the add tile) get no page, e.g. ["a", "", "b"] gives two pages.
                    list!!.run {
                        for (i in list.indices) {
                            if (!list[i].isNullOrEmpty()) {
                                pathList.add(list[i])
                            }
                        }
                        notifyData()
                        // Inside the list's run block, getInt still resolves to the enclosing
                        // Bundle, because a list has no such method.
                        findViewById<ViewPager>(R.id.viewPager).currentItem = getInt("ENTER_INDEX")
                        return size > 0
                    }
                }
            }
        }
        return false
    }

    override fun setupViews() {
    }

    @SuppressLint("SetTextI18n")
    override fun initialized() {
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                currentPosition = position
                // Shows a 1-based counter, e.g. the second of three pages reads "2/3".
                findViewById<TextView>(R.id.tvTopTitle).text = (position + 1).toString() + "/" + pathList.size
            }

            override fun onPageSelected(position: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    override fun finish() {
        // Sent even when nothing was deleted, so the caller gets the list back without its empty
        // entries.
        setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra("ENTER_DATA", pathList))
        super.finish()
    }

    fun onDelete(view: View) {
        val taskDelete = TaskDeletePictureDialog(this)
        taskDelete.setOnActionListener(object : TaskDeletePictureDialog.OnActionListener{
            override fun onCloseClick() {
                super.onCloseClick()
            }
            override fun onContinueClick() {
                pathList.removeAt(currentPosition);
                // Deleting the last photo closes the screen, and finish then returns an empty
                // list.
                if (pathList.size == 0) {
                    finish()
                } else {
                    notifyData()
                }
            }
        })
        taskDelete.show()
    }

    private fun notifyData() {
        mAdapter?.setData(pathList)
        // Reassigns the adapter so the pager rebuilds its pages from the changed list.
        findViewById<ViewPager>(R.id.viewPager).adapter = mAdapter
        mAdapter?.notifyDataSetChanged()
        // Clamps after a deletion, e.g. deleting at position 2 of three photos leaves two, so page
        // 1 is shown.
        findViewById<ViewPager>(R.id.viewPager).currentItem = minOf(currentPosition, pathList.size - 1)
    }

    companion object {
        fun createIntent(context: Context, imageUrlList: ArrayList<String?>, position: Int): Intent {
            val intent = Intent(context, PreviewUploadPhotoActivity::class.java)
            val bundle = Bundle()
            bundle.putStringArrayList("ENTER_DATA", imageUrlList)
            bundle.putInt("ENTER_INDEX", position)
            // This builder always passes 9001, which hides the delete button.
            bundle.putInt("ENTER_TEXT", 9001)
            intent.putExtras(bundle)
            return intent
        }

    }
}
