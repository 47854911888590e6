/*
 * Lists the exercise modules for an assignment and carries the ticked ones on. createIntent packs
 * the TaskAssignBean, the isNewOrOld flag and a section id, and initData unpacks them. initView
 * asks the presenter for one of two module lists depending on the flag. The presenter answers
 * through showModuleList, showBaoweiModuleList or loadModuleListFailed. moduleList is shared by
 * the adapter and the click handlers, so ticks live on the beans themselves.
 */
package teacher.grade.v2.homework.assign.module

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import lib.common.base.v2.BaseActivity
import lib.common.net.ApiException
import lib.common.views.LoadingStatusView

import teacher.grade.R
import teacher.grade.activities.AssignWorkActivity
import teacher.grade.activities.MainKnowledgeActivity
import teacher.grade.bean.TaskAssignBean
import teacher.grade.bean.TaskAssignModuleBean
import teacher.grade.bean.TaskAssignModuleListBean

/**
 * 选择习题模块: the modules of the chosen lesson (isNewOrOld 1: of the chosen section) are listed,
 * the teacher ticks some, and the assignment goes on to AssignWorkActivity with their ids.
 */
class HomeworkChooseModuleActivity : BaseActivity(), HomeworkChooseModuleView, View.OnClickListener {

    companion object {
        /**
         * These keys must match the ones initData reads. A null data makes initView close the
         * screen.
         */
        fun createIntent(context: Context, isNewOrOld: Int, sectionId: Int, data: TaskAssignBean?): Intent {
            val bundle = Bundle()
            bundle.putSerializable("ENTER_DATA", data)
            bundle.putInt("isNewOrOldInterface", isNewOrOld)
            bundle.putInt("sectionId", sectionId)
            val intent = Intent(context, HomeworkChooseModuleActivity::class.java)
            intent.putExtras(bundle)
            return intent
        }
    }

    private var presenter: HomeworkCHooseModulePresenter? = null
    private var mAssignData: TaskAssignBean? = null
    private var isNewOrOld = 0
    private var sectionId = 0
    private val moduleList = ArrayList<TaskAssignModuleBean>()
    /**
     * The adapter holds this same list object, so showModules refills it in place rather than
     * replacing it.
     */
    private val mAdapter = HomeworkModuleAdapter(moduleList)

    override fun getLayoutId(): Int = R.layout.tg_activity_homework_choose_module

    override fun initData() {
        mAssignData = intent.getSerializableExtra("ENTER_DATA") as TaskAssignBean?
        isNewOrOld = intent.getIntExtra("isNewOrOldInterface", 0)
        sectionId = intent.getIntExtra("sectionId", 0)
        presenter = HomeworkCHooseModulePresenter(this)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvTopTitle).text = "选择习题"
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        // Without assignment data there is nothing to load, so the screen closes before the
        // loading state is shown.
        val data = mAssignData ?: return finish()
        findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NETWORK_LOADING)
        // A value of 1 loads by section as well. Any other value loads by lesson alone.
        if (isNewOrOld == 1) {
            presenter?.getBaoweiHomeworkModuleList(data.bookId, data.levelId, data.lessonId, sectionId)
        } else {
            presenter?.getHomeworkModuleList(data.bookId, data.levelId, data.lessonId)
        }
    }

    override fun initListener() {
        findViewById<View>(R.id.ivTopBack).setOnClickListener(this)
        findViewById<View>(R.id.btn_knowledge).setOnClickListener(this)
        findViewById<View>(R.id.btn_next).setOnClickListener(this)
        // A tap flips the tick on the bean itself and redraws only that row.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            moduleList[position].isSelected = !moduleList[position].isSelected
            mAdapter.notifyItemChanged(position)
        }
    }

    override fun onClick(v: View?) {
        // Every button needs the assignment data. initView has already closed the screen when it
        // is missing.
        val data = mAssignData ?: return
        when (v?.id) {
            R.id.ivTopBack -> finish()
            R.id.btn_knowledge -> startActivity(MainKnowledgeActivity.createIntent(this, isNewOrOld, sectionId,
                    data.bookId, data.levelId, data.lessonId))
            R.id.btn_next -> {
                val chosen = moduleList.filter { it.isSelected }
                if (chosen.isEmpty()) {
                    showToast("请选择习题")
                    return
                }
                // Ids are joined in list order: modules 12 and 15 ticked give "12,15". The result
                // is written into the TaskAssignBean before it is passed on.
                data.moduleIds = chosen.joinToString(",") { it.moduleId.toString() }
                // homeworkNameStatus is read from this screen's own intent (0 when absent) and
                // passed through. createIntent does not set it, so it arrives only when a caller
                // adds it to the returned intent.
                startActivity(AssignWorkActivity.createIntent(this, isNewOrOld, sectionId, data)
                        .putExtra("homeworkNameStatus", intent.getIntExtra("homeworkNameStatus", 0)))
            }
        }
    }

    /**
     * Both list kinds are shown in the same way.
     */
    override fun showModuleList(data: TaskAssignModuleListBean) {
        showModules(data.moduleList)
    }

    override fun showBaoweiModuleList(data: TaskAssignModuleListBean) {
        showModules(data.moduleList)
    }

    private fun showModules(list: List<TaskAssignModuleBean>) {
        moduleList.clear()
        moduleList.addAll(list)
        mAdapter.notifyDataSetChanged()
        // An empty answer shows the no-data state instead of a blank list.
        findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(
                if (list.isEmpty()) LoadingStatusView.NO_DATA else LoadingStatusView.HIDE_LAYOUT)
    }

    /**
     * The loading view switches to the error state. The toast uses a fallback text when the
     * exception has no message.
     */
    override fun loadModuleListFailed(exception: ApiException) {
        findViewById<LoadingStatusView>(R.id.loading_view).setApiExceptionStatus(exception)
        showToast(exception.message ?: "加载失败")
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.unSubscribe()
    }
}
