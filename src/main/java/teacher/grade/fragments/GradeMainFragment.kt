/*
 * Shows a list of grade records under a header holding a horizontal strip of grade types, and
 * loads both through a TabGradePresenter that answers via onSuccessGradeType and
 * onSuccessGradeList. On every resume, TeacherGlobal.organizationType picks the path. When it is
 * 1, the type strip is hidden and the list for type 0 is fetched directly. Otherwise types are
 * fetched first, and the first type's list follows. Tapping a type refetches the list for its
 * classType, tapping a record opens the detail screen, and both add buttons open the create
 * screen, whose results trigger reloads.
 */
package teacher.grade.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.control.TeacherGlobal

import teacher.grade.R
import teacher.grade.activities.GradeCreateActivity
import teacher.grade.activities.GradeDetailActivity
import teacher.grade.adapter.GradeListAdapter
import teacher.grade.adapter.GradeTypeListAdapter
import teacher.grade.bean.GradeBean
import teacher.grade.bean.GradeTypeBean
import teacher.grade.v2.tab.GradeView
import teacher.grade.v2.tab.TabGradePresenter

/**
 * 成绩页面
 */
@Route(path = "/grade/main/f")
class GradeMainFragment : BaseViewFragment() ,View.OnClickListener ,GradeView{

    private var mAdapter: GradeListAdapter? = null

    private var presenter: TabGradePresenter? = null

    /**
     * Distinct request codes let onActivityResult tell a return from the create screen apart from
     * a return from the detail screen.
     */
    private val REQUEST_CREATE = 1
    private val REQUEST_DETAIL = 2

    override fun getLayoutId(): Int {
        return R.layout.tg_fragment_grade_main
    }

    override fun initData() {
        // The presenter gets this fragment as its GradeView, so its results arrive through
        // onSuccessGradeType and onSuccessGradeList below.
        presenter = TabGradePresenter(this)
    }

    override fun initView() {
        initRecycleView()
    }

    override fun initListener() {
        super.initListener()
        // The non-null assertion on getView means this must run after the layout has been
        // inflated.
        getView()!!.findViewById<ImageView>(R.id.tvGradeAdd).setOnClickListener(this)
    }

    private var mGradeTypeAdapter: GradeTypeListAdapter? = null

    /**
     * Both the floating button and the header's button open the same create screen with
     * REQUEST_CREATE.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tvGradeAdd -> {
                startActivityForResult(Intent(getMContext(),GradeCreateActivity::class.java),REQUEST_CREATE)
            }
            R.id.iv_add_grade -> {
                startActivityForResult(Intent(getMContext(),GradeCreateActivity::class.java),REQUEST_CREATE)
            }
        }
    }

    private fun initRecycleView() {
        // The adapter starts empty and gets its header before it is attached, so list rows always
        // appear below the type strip.
        mAdapter = GradeListAdapter(null)
        // Building the header also assigns llTopContainer and mGradeTypeAdapter, which onResume
        // and onSuccessGradeType use later.
        mAdapter!!.addHeaderView(initGradeTypeRecycleView())
        val view = getView()!!.findViewById<RecyclerView>(R.id.mRecycle_View)
        view.layoutManager = LinearLayoutManager(activity)
        view.adapter = mAdapter
        view.addOnItemTouchListener(object :OnItemClickListener(){
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

                // The whole bean goes under "ENTER_DATA", and its isNewOrOldInterface value is
                // also passed as a separate int extra.
                val bean = adapter?.getItem(position) as GradeBean

                val bundle = Bundle()
                bundle.putSerializable("ENTER_DATA", bean)
                bundle.putInt("isNewOrOldInterface", bean.isNewOrOldInterface)
                startActivityForResult(Intent(getMContext(), GradeDetailActivity::class.java)
                        .putExtras(bundle), REQUEST_DETAIL)
            }
        })

        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Events with no vertical movement leave the floating button unchanged.
                if (dy != 0) {
                    val layoutManager = getView()!!.findViewById<RecyclerView>(R.id.mRecycle_View).layoutManager as LinearLayoutManager
                    val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                    // Position 0 is the header, which has its own add button. While the header is
                    // visible, the floating button is gone. Once scrolled past it, the button
                    // shows only if organizationType is not 1, so with organizationType 1 it stays
                    // hidden.
                    if (firstVisiblePosition == 0) {
                        getView()!!.findViewById<ImageView>(R.id.tvGradeAdd).visibility = View.GONE
                    } else if (TeacherGlobal.organizationType == 1){
                        getView()!!.findViewById<ImageView>(R.id.tvGradeAdd).visibility = View.GONE

                    } else {
                        getView()!!.findViewById<ImageView>(R.id.tvGradeAdd).visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    private fun initGradeTypeRecycleView():View{
        val mInflater = activity!!.layoutInflater
        // Inflated without a parent because the adapter attaches it as a header view.
        val headView = mInflater.inflate(R.layout.tg_item_grade_top, null)
        val mRecyclerView = headView.findViewById<RecyclerView>(R.id.rv_grade_type)
        llTopContainer = headView.findViewById(R.id.ll_top_container)

        val ivAdd: ImageView = headView.findViewById(R.id.iv_add_grade)

        ivAdd.setOnClickListener(this)
        mGradeTypeAdapter = GradeTypeListAdapter(null)
        mRecyclerView.layoutManager = LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false)
        mRecyclerView.adapter = mGradeTypeAdapter

        mRecyclerView.addOnItemTouchListener(object :OnItemClickListener(){
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

                // Remembered so that a successful create can reload the list for the same type.
                currentSelectGradeType = (adapter?.getItem(position) as GradeTypeBean)

                mGradeTypeAdapter?.refreshStatus(position)

                // Falls back to type 0 when no type is selected.
                presenter?.getGradeList(currentSelectGradeType?.classType ?: 0)

            }
        })

        return headView
    }

    private var currentSelectGradeType: GradeTypeBean? = null

    private var llTopContainer: LinearLayout? = null

    override fun onResume() {
        super.onResume()
        // Rechecked on each resume. llTopContainer is still null until the header has been built,
        // and the safe call then does nothing.
        if (TeacherGlobal.organizationType == 1){
            llTopContainer?.visibility = View.GONE
        } else {
            llTopContainer?.visibility = View.VISIBLE
        }
        // Reloading here also refreshes the data whenever the fragment returns from another
        // screen.
        requestGradeData()
    }

    private fun requestGradeData() {
        // Type 1 skips the type request entirely and asks for the list of type 0.
        if (TeacherGlobal.organizationType == 1){
            presenter?.getGradeList(0)
        } else {
            presenter?.getGradeType()
        }
    }

    override fun onSuccessGradeType(data: MutableList<GradeTypeBean>) {
        // The strip is refilled only when there are at least two types, with the first marked
        // selected. For example, three types get status true, false, false. With exactly one type,
        // the strip keeps its earlier data.
        if (data.size > 1){
            data.let {
                val size = it.size
                for (i in 0 until size ){
                    it[i].status = i == 0
                }
                mGradeTypeAdapter?.setNewData(it)
            }
        }

        // An empty type list loads nothing and leaves currentSelectGradeType as it was.
        if (data.size > 0){
            currentSelectGradeType = data[0]
            presenter?.getGradeList(data[0].classType)
        }
    }

    override fun onSuccessGradeList(data: MutableList<GradeBean>) {
        // The empty-state layout is shown exactly when the returned list is empty.
        if (data.size > 0){
            getView()!!.findViewById<LinearLayout>(R.id.ll_no_date_grade).visibility = View.GONE
        } else {
            getView()!!.findViewById<LinearLayout>(R.id.ll_no_date_grade).visibility = View.VISIBLE
        }
        mAdapter?.setNewData(data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == REQUEST_CREATE) {
                // With organizationType 1 no type is ever selected, so nothing reloads here;
                // onResume still calls requestGradeData.
                if (currentSelectGradeType != null){
                    presenter?.getGradeList(currentSelectGradeType?.classType ?: 0)
                }
            } else if(requestCode == REQUEST_DETAIL) {
                // The full reload refetches the types, which resets the selection to the first
                // type.
                requestGradeData()
            }
        }
    }

}
