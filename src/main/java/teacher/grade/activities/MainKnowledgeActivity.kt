/*
 * Shows the core knowledge points of one lesson in a vertical RecyclerView. createIntent packs the
 * book, level and lesson ids, a sectionId and an interface flag. verifyExtras copies them into
 * fields, and initialized uses them to pick LoadKnowNewedgeData (with sectionId) when the flag is
 * 1, or LoadKnowledgeData otherwise. updataKnowledge then shows either the list through
 * WorkKnowledgeAdapter or a LoadingStatusView in its NO_DATA state.
 */
package teacher.grade.activities

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import lib.common.views.LoadingStatusView
import lib.teacher.base.mvp.BaseTeacherActivity
import lib.teacher.utils.SpaceItemDecoration

import teacher.grade.R
import teacher.grade.adapter.WorkKnowledgeAdapter
import teacher.grade.bean.workKnowledgeBean
import teacher.grade.ententes.WorkKnowledgeEntente
import teacher.grade.presenters.WorkKnowledgePresenter

class MainKnowledgeActivity : BaseTeacherActivity<WorkKnowledgeEntente.IView, WorkKnowledgePresenter>(), WorkKnowledgeEntente.IView, View.OnClickListener {

    private var lessonId: String? = null
    private var bookId: String? = null
    private var levelId: String? = null
    private var sectionName: String? = null
    /**
     * Defaults to 0 when the extra is absent; only the new-interface load reads it, as a string (5
     * becomes "5").
     */
    private var sectionId: Int = 0

    /**
     * 1 selects the new loader; any other value, including the default 0, selects the old one.
     */
    private var isNewOrOldInterface: Int = 0
    override fun getLayoutID(): Int {
        return R.layout.activity_main_knowledge
    }

    override fun setupViews() {
        findViewById<ImageView>(R.id.ivTopBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTopTitle).text = "核心知识点"
        findViewById<RecyclerView>(R.id.rlv_work_knowledge).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rlv_work_knowledge).addItemDecoration(SpaceItemDecoration(0, 10))
    }

    override fun initialized() {
        mPresenter = WorkKnowledgePresenter(this)
        if (isNewOrOldInterface == 1) {
            mPresenter.LoadKnowNewedgeData(bookId, levelId, lessonId, sectionId.toString())
        } else {
            mPresenter.LoadKnowledgeData(bookId, levelId, lessonId)
        }
    }

    /**
     * Never rejects: getStringExtra yields null for a missing key, and those nulls go straight to
     * the presenter.
     */
    override fun verifyExtras(): Boolean {
        val bookId: String? = intent.getStringExtra("bookId")
        val levelId: String? = intent.getStringExtra("levelId")
        val lessonId: String? = intent.getStringExtra("lessonId")
        sectionId = intent.getIntExtra("sectionId", 0)
        isNewOrOldInterface = intent.getIntExtra("isNewOrOldInterface", 0)

        this.bookId = bookId
        this.levelId = levelId
        this.lessonId = lessonId
        return true
    }


    override fun updataKnowledge(data: workKnowledgeBean) {
        val studyTarget = data.studyTarget
        // A null list and an empty list both end in the NO_DATA view; a non-empty one replaces the
        // adapter on every update.
        if (studyTarget != null && studyTarget.size > 0) {
            findViewById<RecyclerView>(R.id.rlv_work_knowledge).visibility = View.VISIBLE
            findViewById<LoadingStatusView>(R.id.loading_view).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rlv_work_knowledge).adapter = WorkKnowledgeAdapter(studyTarget, this)
        } else {
            findViewById<RecyclerView>(R.id.rlv_work_knowledge).visibility = View.GONE
            findViewById<LoadingStatusView>(R.id.loading_view).visibility = View.VISIBLE
            findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NO_DATA)
        }
    }

    /**
     * Only toasts the message; list and loading-view visibility are left as they were.
     */
    override fun updataFailed(msg: String) {
        toast(msg)
    }

    override fun onClick(v: View?) {
        // Only the back icon is registered as a click target in setupViews, so other ids fall
        // through.
        when (v!!.id) {
            R.id.ivTopBack -> {
                finish()
            }
        }
    }

    companion object {

        /**
         * The extra keys here must match those read in verifyExtras; the id strings may be null
         * and are stored as such.
         */
        fun createIntent(context: Context, isNewOrOldInterface: Int, sectionId: Int, bookId: String?, levelId: String?, lessonId: String?): Intent {
            val intent = Intent(context, MainKnowledgeActivity::class.java)
            intent.putExtra("isNewOrOldInterface", isNewOrOldInterface)
            intent.putExtra("sectionId", sectionId)
            intent.putExtra("bookId", bookId)
            intent.putExtra("levelId", levelId)
            intent.putExtra("lessonId", lessonId)
            return intent
        }
    }
}
