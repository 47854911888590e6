/*
 * Shows one part-4 question: a stem and three or four choice rows. setupViews collects the text,
 * row and status-icon views into three lists that share indices, registers the fragment as the
 * click listener on each row, then clears mIsNoLoad and calls updateSubjectData. A click turns the
 * row id into an index from 0 to 3 and passes it, along with mData and the three lists, to
 * Part4Util.chooseItemForIndex. The returned boolean is forwarded, together with the practice id,
 * to onOptionEnd.
 */
package teacher.exam.fragments

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import teacher.exam.R

import teacher.exam.utils.Part4Util

class Part4Type3Fragment : BasePart4Fragment(), View.OnClickListener {

    private lateinit var tvTextList: List<TextView>
    private lateinit var rlChooseList: List<RelativeLayout>
    private lateinit var ivStatusList: List<ImageView>
    /**
     * Stays true until setupViews finishes, because setData can call updateSubjectData before the
     * views have been looked up.
     */
    private var mIsNoLoad = true

    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_part_4_3
    }

    override fun setupViews(view: View?) {
        // Order matters here: index i in tvTextList, rlChooseList and ivStatusList refers to the
        // same choice, which matches the indices that onClick sends.
        val initialTvList = listOf(
                requireView().findViewById<TextView>(R.id.tvChoose1),
                requireView().findViewById<TextView>(R.id.tvChoose2),
                requireView().findViewById<TextView>(R.id.tvChoose3),
                requireView().findViewById<TextView>(R.id.tvChoose4)
        )

        tvTextList = initialTvList

        val initialRlList = listOf(
                requireView().findViewById<RelativeLayout>(R.id.rlChoose1),
                requireView().findViewById<RelativeLayout>(R.id.rlChoose2),
                requireView().findViewById<RelativeLayout>(R.id.rlChoose3),
                requireView().findViewById<RelativeLayout>(R.id.rlChoose4)
        )

        rlChooseList = initialRlList

        val initialIvList = listOf(
                requireView().findViewById<ImageView>(R.id.ivState1),
                requireView().findViewById<ImageView>(R.id.ivState2),
                requireView().findViewById<ImageView>(R.id.ivState3),
                requireView().findViewById<ImageView>(R.id.ivState4)
        )

        ivStatusList = initialIvList

        requireView().findViewById<RelativeLayout>(R.id.rlChoose1).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose2).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose3).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose4).setOnClickListener(this)

        mIsNoLoad = false
        // Calling this here shows any data that setData delivered while the early return was still
        // in effect.
        updateSubjectData()
    }

    /**
     * 更新数据
     */
    override fun updateSubjectData() {
        if (mIsNoLoad) return

        // The first three options are read by index, so at least three are required.
        val options = mData.options!!

        // The rows are reset before the new texts are written, so nothing from the previous
        // question remains visible.
        Part4Util.resetChooseButton(requireActivity(), options, rlChooseList, tvTextList, ivStatusList)

        // 设置文本
        requireView().findViewById<TextView>(R.id.tvContent).text = Part4Util.lineFeedText(mData.stems)
        requireView().findViewById<TextView>(R.id.tvChoose1).text = options[0].option
        requireView().findViewById<TextView>(R.id.tvChoose2).text = options[1].option
        requireView().findViewById<TextView>(R.id.tvChoose3).text = options[2].option


        // With 3 options, row 4 is hidden. With more than 3, row 4 shows options[3] and is made
        // visible again after an earlier hide; a fifth or later option is never displayed.
        when {
            options.size == 3 -> {
                requireView().findViewById<RelativeLayout>(R.id.rlChoose4).visibility = View.GONE
            }
            options.size > 3 -> {
                requireView().findViewById<TextView>(R.id.tvChoose4).text = options[3].option
                requireView().findViewById<RelativeLayout>(R.id.rlChoose4).visibility = View.VISIBLE
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view or an unmatched id does nothing.
        when(v?.id) {
            R.id.rlChoose1 -> changeButtonState(0)
            R.id.rlChoose2 -> changeButtonState(1)
            R.id.rlChoose3 -> changeButtonState(2)
            R.id.rlChoose4 -> changeButtonState(3)
        }
    }


    /**
     * 点击按钮事件
     */
    private fun changeButtonState(index: Int) {

        val result = Part4Util.chooseItemForIndex(
                requireActivity(),
                index,
                mData,
                rlChooseList,
                tvTextList,
                ivStatusList
        )

        mCallBack?.onOptionEnd(result, mData.practiceId.toString())
    }
}
