/*
 * Shows the items of mData.dataArr in a spaced vertical list, tagging each with the user's answer
 * and colouring it by whether that answer equals the correct one. setupViews only sets isLoad and
 * calls updateSubjectData, which returns without further work; the list, adapter and comparison
 * are built in initialized. The floating back button reports -2 through mCallBack.onNext.
 */
package teacher.grade.fragments

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton

import lib.teacher.utils.SpaceItemDecoration

import teacher.grade.R
import teacher.grade.adapter.MidReadJudgeAdapter
import teacher.grade.bean.TestBean

class Part17Type16Fragment : BaseErrorFragment<TestBean>(),View.OnClickListener {
    override fun getLayoutID(): Int {
        return R.layout.fragment_read_2
    }
    /**
     * Set in setupViews; updateSubjectData returns early while it is false.
     */
    private var isLoad = false

    private var answerList: MutableList<String>? = null //答案列表
    private var selectList: MutableList<String>? = null //点击选择项列表
    private var score: Double = 0.toDouble()

    private lateinit var readJudgeAdapter: MidReadJudgeAdapter

    override fun setupViews(view: View?) {
        isLoad = true
        updateSubjectData()
    }

    private fun updateSubjectData() {
        if (!isLoad) {
            return
        }
    }

    //初始化
    override fun initialized(){
        requireView().findViewById<FloatingActionButton>(R.id.fbtn_back_content)
            .setOnClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.rlv_read_judge).layoutManager =
            LinearLayoutManager(activity!!.applicationContext)
        requireView().findViewById<RecyclerView>(R.id.rlv_read_judge)
            .addItemDecoration(SpaceItemDecoration(0, 10))
        //适配
        readJudgeAdapter = MidReadJudgeAdapter(mData!!.dataArr!!, activity!!)
        requireView().findViewById<RecyclerView>(R.id.rlv_read_judge).adapter = readJudgeAdapter

        answerList = arrayListOf()
        selectList = arrayListOf()
        // Both lists are filled from the same index, so position i in answerList and selectList
        // always refers to the same item, which getresult relies on.
        for (i in 0 until mData!!.dataArr!!.size) {
            answerList!!.add(i, mData!!.dataArr!![i].answer)
            selectList!!.add(i, mData!!.dataArr!![i].userAnswer)
        }
        // Each item's share of 100, e.g. four items give 25.0; with no items the Double division
        // yields Infinity.
        score = 100.0 / (mData!!.dataArr!!.size)

        //适配器加载颜色和加载答案tag
        readJudgeAdapter.setItemTag(selectList!!)
        readJudgeAdapter.setItemColor(getresult())
        readJudgeAdapter.notifyDataSetChanged() //通知刷新
    }
    //获得选的结果(根据answerList和selectList)
    private fun getresult(): List<Boolean>{
        var itemColor_: MutableList<Boolean> = arrayListOf()
        // True where the strings are equal, e.g. answers [A, B] with selections [A, C] give [true,
        // false].
        for (i in answerList!!.indices) {
            if (answerList!![i] != selectList!![i]) //答案不一致
            { itemColor_!!.add(false) }
            else{  itemColor_!!.add(true)  }
        }
        return itemColor_!!
    }



    override fun onClick(v: View?) {
        if (v!! == requireView().findViewById<FloatingActionButton>(R.id.fbtn_back_content)){
            mCallBack!!.onNext(-2)
        }
    }



}
