/*
 * Binds each sentence-exercise item into a row with a numbered stem label, a stem image and three
 * audio controls. The adapter plays no audio itself: each control's click is forwarded to the
 * OnActionListener given to setOnActionListener, together with an icon from that row and the item
 * at the row's current position. Until a listener is set, clicks do nothing.
 */
package teacher.grade.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import lib.common.utils.LoadTool

import teacher.grade.R
import teacher.grade.bean.TaskPartDetailBean

/**
 * 句子练习
 */
class TaskSentenceExerciseAdapter(data: List<TaskPartDetailBean>?) :
        BaseQuickAdapter<TaskPartDetailBean, BaseViewHolder>(R.layout.tg_item_exerecise_sentence, data) {

    private var listener: OnActionListener? = null//语音播放监听

    override fun convert(helper: BaseViewHolder, item: TaskPartDetailBean?) {
        // The label is the 1-based row number followed by 题干, e.g. "1.题干"; the stem text itself is
        // not shown here.
        helper.setText(R.id.tv_content, "${helper.layoutPosition + 1}.题干")
        LoadTool.loadCirclePicture(mContext, item?.stemsImage, helper.getView<ImageView>(R.id.iv_show_photo), 20f)
        //题干音频
        helper.setOnClickListener(R.id.iv_play_topic, object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null) {
                    // The item is read from mData by layoutPosition at click time, not captured in
                    // convert, so it follows the row's position when tapped.
                    listener?.playerTopicVoice(helper.getView(R.id.iv_play_topic), mData.get(helper.layoutPosition))
                }
            }
        })
        //参考答案音频
        helper.setOnClickListener(R.id.ll_refer_answer, object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null) {
                    // A tap anywhere on ll_refer_answer passes its icon iv_refer_answer, not the
                    // tapped container, to the listener.
                    listener?.playerReferAnswer(helper.getView(R.id.iv_refer_answer), mData.get(helper.layoutPosition))
                }
            }
        })
        //学生作答音频
        helper.setOnClickListener(R.id.ll_student_answer, object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null) {
                    // As above, the student-answer container hands over its iv_student_answer
                    // icon.
                    listener?.playerStudentAnswer(helper.getView(R.id.iv_student_answer), mData.get(helper.layoutPosition))
                }
            }
        })
    }

    /**
     * 设置播放监听
     */
    fun setOnActionListener(listener: OnActionListener) {
        this.listener = listener
    }

    /**
     * Each callback gets an ImageView from the row plus the item, which is typed as nullable.
     */
    interface OnActionListener {
        fun playerTopicVoice(imageView: ImageView, item: TaskPartDetailBean?)//题干音频监听
        fun playerReferAnswer(imageView: ImageView, item: TaskPartDetailBean?)//标准答案音频监听
        fun playerStudentAnswer(imageView: ImageView, item: TaskPartDetailBean?)//学生回答音频监听
    }
}
