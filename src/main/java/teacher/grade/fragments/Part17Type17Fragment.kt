/*
 * Shows a read-only review of a multiple-choice reading set in a vertical list backed by
 * MidReadChooseAdapter. initialized copies each item's correct answer and the user's answer from
 * mData.dataArr into two parallel lists. It then gives the adapter the user's selections and one
 * correct/incorrect flag per item. The floating back button reports -2 to mCallBack, and
 * setupViews only marks the fragment as loaded.
 */
package teacher.grade.fragments

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import lib.teacher.utils.SpaceItemDecoration
import teacher.grade.R
import teacher.grade.adapter.MidReadChooseAdapter
import teacher.grade.bean.TestBean

class Part17Type17Fragment : BaseErrorFragment<TestBean>() , View.OnClickListener{

    override fun getLayoutID(): Int {
        return R.layout.fragment_read_3
    }

    private var isLoad: Boolean = false

    override fun setupViews(view: View) {

        isLoad = true
        updateSubjectData()
    }

    private var answerList: MutableList<String>? = null // 答案列表
    private lateinit var selectList: MutableList<String> // 选择列表
    private var score = 0.0 // 每道题目的分数

    private lateinit var readJudgeAdapter: MidReadChooseAdapter

    /**
     * Only the back button reacts and any other view is ignored; a null view throws at v!!.
     */
    override fun onClick(v: View?) {
        v!!
        val backContent = requireView().findViewById<FloatingActionButton>(R.id.fbtn_back_content_03)
        if (v == backContent){
            // 点击返回
            mCallBack!!.onNext(-2)
        }

    }


    override fun initialized() {

        requireView().findViewById<FloatingActionButton>(R.id.fbtn_back_content_03).setOnClickListener(this)


        requireView().findViewById<RecyclerView>(R.id.rlv_read_choose).also {
            it.layoutManager = LinearLayoutManager(activity!!.applicationContext)
        }
        requireView().findViewById<RecyclerView>(R.id.rlv_read_choose).also {
            it.addItemDecoration(SpaceItemDecoration(0, 10))
        }
        readJudgeAdapter =  MidReadChooseAdapter(mData!!.dataArr!!, activity!!)
        requireView().findViewById<RecyclerView>(R.id.rlv_read_choose).adapter = readJudgeAdapter

        answerList = mutableListOf()  // 答案列表
        selectList = mutableListOf() // 选择列表

        // Both lists are filled at the same index so getresult can compare them position by
        // position; it must run after this loop, since answerList is null before it.
        for (i in 0 until mData!!.dataArr!!.size){
            answerList!!.add(i,mData!!.dataArr!![i].answer)
            selectList.add(i, mData!!.dataArr!![i].userAnswer)
        }

        // Splits 100 evenly over the items, e.g. 4 items give 25.0 each.
        score = 100.0 / mData!!.dataArr!!.size


        readJudgeAdapter.setItemTag(selectList)
        readJudgeAdapter.setItemColor(getresult())
        readJudgeAdapter.notifyDataSetChanged()
    }


    private fun updateSubjectData(){
        if (!isLoad) {
            return
        }

    }

    /**
     * Yields one flag per index, true only when the stored answer string equals the user's answer
     * string exactly, so a blank or different userAnswer gives false.
     */
    private fun getresult(): MutableList<Boolean> {
        val resultList = ArrayList<Boolean>()
        for (i in answerList!!.indices) {
            if (answerList!![i] != selectList[i]) {
                resultList.add(false)
            } else {
                resultList.add(true)
            }
        }
        return resultList
    }
}
