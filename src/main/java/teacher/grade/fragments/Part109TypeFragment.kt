/*
 * Shows up to two reference answers and the original text for one item, and plays one of four
 * audio clips depending on which image is tapped. setupViews fills the text and attaches this
 * fragment as click listener to all four images; onClick then maps each image to the user's
 * answer, the first or second reference, or the item's own audio. The shared VoicePlayerTool
 * instance is released on destroy.
 */
package teacher.grade.fragments

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import lib.common.utils.VoicePlayerTool

import teacher.grade.R
import teacher.grade.adapter.TaskRecyclerView107Adapter
import teacher.grade.bean.Task109TestBean

class Part109TypeFragment : BaseErrorFragment<Task109TestBean>(),
    View.OnClickListener, TaskRecyclerView107Adapter.OnItemClickListener {
    override fun getLayoutID(): Int {
        return R.layout.activity_task_109
    }

    /**
     * Required by TaskRecyclerView107Adapter.OnItemClickListener; this screen takes no action on
     * it.
     */
    override fun onTwoRecyclerViewAdapterClick(position: Int, spostion: Int) {

    }

    override fun setupViews(view: View?) {
        // Only the first two references are shown; with fewer than two, the first answer is filled
        // and both containers of the second answer are set to GONE, e.g. one reference hides
        // mRela_Answer2 and mLiner_Answer2.
        if (mData!!.reference.size >= 2) {
            requireView().findViewById<TextView>(R.id.mTextAnswer1).text =
                mData!!.reference[0].answer
            requireView().findViewById<TextView>(R.id.mTextAnswer2).text =
                mData!!.reference[1].answer
        } else {
            //只有一种选项时,不显示第二个
            requireView().findViewById<TextView>(R.id.mTextAnswer1).text =
                mData!!.reference[0].answer
            requireView().findViewById<RelativeLayout>(R.id.mRela_Answer2).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.mLiner_Answer2).visibility =
                View.GONE
        }
        requireView().findViewById<TextView>(R.id.mTextAnswer3).text = mData!!.originalText
        requireView().findViewById<ImageView>(R.id.mImage).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.mImage_One).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.mImage_Two).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.mImage_Three).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Views are matched by identity against fresh lookups, checked in this order.
        if (v == requireView().findViewById<ImageView>(R.id.mImage)) {
            VoicePlayerTool.getInstance().playNetVoice(mData!!.userAnswerAudio, mContext)
        } else if (v == requireView().findViewById<ImageView>(R.id.mImage_One)) {
            VoicePlayerTool.getInstance().playNetVoice(mData!!.reference[0].audio, mContext)
        } else if (v == requireView().findViewById<ImageView>(R.id.mImage_Two)) {
            VoicePlayerTool.getInstance().playNetVoice(mData!!.reference[1].audio, mContext)
        } else if (v == requireView().findViewById<ImageView>(R.id.mImage_Three)) {
            VoicePlayerTool.getInstance().playNetVoice(mData!!.audio, mContext)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        VoicePlayerTool.getInstance().release()
    }
}
