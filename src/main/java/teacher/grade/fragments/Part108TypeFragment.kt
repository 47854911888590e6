/*
 * Lists the entries of mData.dataArr in a vertical RecyclerView through
 * Part17_22RecyclerViewAdapter, handing it two extra string lists built in setupViews; clicks are
 * accepted but ignored.
 */
package teacher.grade.fragments

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import teacher.grade.R
import teacher.grade.adapter.Part17_22RecyclerViewAdapter
import teacher.grade.bean.Task108TestBean

class Part108TypeFragment : BaseErrorFragment<Task108TestBean>(),
    View.OnClickListener {
    override fun getLayoutID(): Int {
        return R.layout.activity_task_108
    }
    private var scorelist: ArrayList<String>? = null
    private var mNowRecordFilelist: ArrayList<String>? = null

    override fun setupViews(view: View?) {
        scorelist = arrayListOf()
        mNowRecordFilelist = arrayListOf()
        // The inclusive range gives four entries, so both lists become "0", "1", "2", "3".
        for (i in 0..3) {
            scorelist!!.add("$i")
            mNowRecordFilelist!!.add("$i")
        }
        requireView().findViewById<RecyclerView>(R.id.mRecycle_View)
            .layoutManager = LinearLayoutManager(mContext)
        // Nested scrolling is disabled, so this RecyclerView does not dispatch nested scroll
        // events to a scrolling parent.
        requireView().findViewById<RecyclerView>(R.id.mRecycle_View)
            .isNestedScrollingEnabled = false
        var adapter = Part17_22RecyclerViewAdapter(mContext)
        requireView().findViewById<RecyclerView>(R.id.mRecycle_View).adapter = adapter
        adapter.setData(mData!!.dataArr, mNowRecordFilelist!!, scorelist!!)
    }

    override fun onClick(v: View) {
    }
}
