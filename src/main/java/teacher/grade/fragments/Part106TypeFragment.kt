/*
 * Shows one answer's accuracy, fluency, integrity and rhythm values as percentages plus its
 * content text, and plays the user's recorded answer audio when the mImage view is tapped.
 * setupViews reads mData directly, so mData and its userAnswerScore must be set before it runs;
 * the shared VoicePlayerTool instance is released when the fragment is destroyed.
 */
package teacher.grade.fragments

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import lib.common.utils.VoicePlayerTool

import teacher.grade.R
import teacher.grade.bean.Test106Bean

class Part106TypeFragment : BaseErrorFragment<Test106Bean>(),
    View.OnClickListener {
    override fun getLayoutID(): Int {
        return R.layout.activity_task_106
    }

    @SuppressLint("SetTextI18n")
    override fun setupViews(view: View?) {
        requireView().findViewById<ImageView>(R.id.mImage).setOnClickListener(this)
        Log.d("jieshoudao","json====="+mData)
        // Each value is printed as it is with a percent sign added, so a fluency of 85 shows as
        // 85%.
        requireView().findViewById<TextView>(R.id.score_two).text =
            "${mData!!.userAnswerScore!!.fluency}%"
        requireView().findViewById<TextView>(R.id.score_three).text =
            "${mData!!.userAnswerScore!!.integrity}%"
        requireView().findViewById<TextView>(R.id.score_four).text =
            "${mData!!.userAnswerScore!!.rhythm}%"
        requireView().findViewById<TextView>(R.id.score_one).text =
            "${mData!!.userAnswerScore!!.accuracy}%"
        requireView().findViewById<TextView>(R.id.text_data).text = mData!!.content
    }
    override fun onClick(v: View) {
        if (v == requireView().findViewById<ImageView>(R.id.mImage)) {
            VoicePlayerTool.getInstance().playNetVoice(mData!!.userAnswerAudio, mContext)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        VoicePlayerTool.getInstance().release()
    }
}
