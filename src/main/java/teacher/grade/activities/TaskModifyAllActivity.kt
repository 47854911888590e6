/*
 * Grades several students' homework in one step. The presenter loads preset comments keyed by
 * score, plus the students not yet reviewed. Moving the score slider clamps the score to 100,
 * marks the work excellent from 85 up, and fills the comment box from the map. Submit becomes
 * usable once the comment is non-empty. It sends the selected ids, comment, score, excellent flag
 * and homework id, and on success returns RESULT_OK and closes.
 */
package teacher.grade.activities

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import kotlinx.android.synthetic.main.tg_activity_task_modify_all.*

import lib.teacher.base.mvp.BaseTeacherActivity
import lib.teacher.view.TaskScoreView

import teacher.grade.R
import teacher.grade.adapter.TaskStudentAdapter
import teacher.grade.bean.TaskDetailStudentBean
import teacher.grade.bean.TaskStudentListBean
import teacher.grade.ententes.TaskModifyAllEntente.IView
import teacher.grade.presenters.TaskModifyAllPresenter

class TaskModifyAllActivity : BaseTeacherActivity<IView, TaskModifyAllPresenter>(), IView, View.OnClickListener {

    override fun getLayoutID(): Int {
        return R.layout.tg_activity_task_modify_all;
    }

    /**
     * Homework id comes from the ENTER_INDEX extra and is 0 if absent.
     */
    private var mHomeWorkId = 0;
    /**
     * Last score reported by the slider, capped at 100; it stays 0 until the slider reports, and
     * that value is what gets submitted.
     */
    private var mScore = 0;

    /**
     * Student id string from the ENTER_TEXT extra, handed to the presenter to fetch unreviewed
     * students.
     */
    private lateinit var uids: String;

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "一键批改";
        tvTaskExcellent_all.isSelected = false;

        // Starts disabled; the watcher below enables it only while the comment text is non-empty,
        // so a blank comment cannot be submitted.
        btnSubmit.isEnabled = false;
        //监听器
        tvTaskExcellent_all.setOnClickListener(this)
        cbAll.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        edt_teacher_comment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                btnSubmit.isEnabled = !TextUtils.isEmpty(s);
            }

        });

        mAdapter = TaskStudentAdapter(this)
        mAdapter.setOnActionCallBack(object : TaskStudentAdapter.OnActionCallBack {
            override fun onCallBack(isAll: Boolean) {
                cbAll.isSelected = isAll;
            }

            override fun onClick(data: TaskDetailStudentBean) {
                mAdapter.getSelectIds()
            }
        });
        gvStudentList.adapter = mAdapter;
    }

    /**
     * Preset comment per score; it is replaced wholesale when the presenter delivers the content.
     */
    private var replyContentMap: MutableMap<Int, String> = mutableMapOf()
    private lateinit var mAdapter: TaskStudentAdapter;
    override fun initialized() {
        mPresenter = TaskModifyAllPresenter(this);

        mPresenter.getHomeworkCorrectionsContent();
        // uids is lateinit and assigned only in verifyExtras, so that check must have succeeded
        // before this runs.
        mPresenter.getNoAuditStudent(uids);
    }

    override fun getHomeworkCorrectionsContent(data: MutableMap<Int, String>) {
        replyContentMap = data;
        // The slider callback is installed only after the comment map arrives, so score lookups
        // never see the empty initial map.
        tsvScore.setFirstScore(60);
        tsvScore.setOnScrollCallBack(object : TaskScoreView.OnScrollCallBack {
            // For example, 90 turns excellent on with mScore 90, 120 is capped to 100 with
            // excellent on, and 70 turns excellent off with mScore 70.
            override fun center(score: Int) {
                if (85 <= score && score <= 100) {
                    tvTaskExcellent_all.isSelected = true;
                    mScore = score;
                } else if (score > 100) {
                    mScore = 100;
                    tvTaskExcellent_all.isSelected = true;
                } else {
                    tvTaskExcellent_all.isSelected = false;
                    mScore = score;
                }
                // A preset comment for this score overwrites whatever the teacher typed; a missing
                // or empty entry leaves the box unchanged.
                val msg = replyContentMap[mScore];
                if (!TextUtils.isEmpty(msg)) {
                    edt_teacher_comment.setText(Editable.Factory.getInstance().newEditable(msg));

                }
            }

        })
    }

    override fun getNoAuditStudentSuc(data: TaskStudentListBean) {
        mAdapter.setData(data.studentList);
        if (data.studentList.isEmpty()) return
        // Measures the first cell with unspecified specs to get one row height; rows use ceiling
        // division, e.g. 7 students give (7 + 4) / 5 = 2 rows.
        val view = mAdapter.getView(0, null, gvStudentList)
        view?.measure(0, 0)
        val mParams: ViewGroup.LayoutParams = gvStudentList.layoutParams

        // five items per row: height of one item times the row count
        mParams.height = view!!.measuredHeight * ((data.studentList.size + 4) / 5)
    }

    override fun verifyExtras(): Boolean {
        if (intent != null) {
            val bundle = intent.getExtras()
            if (bundle != null) {
                if (bundle.containsKey("ENTER_TEXT")) {
                    mHomeWorkId = bundle.getInt("ENTER_INDEX", 0);
                    uids = bundle.getString("ENTER_TEXT", "");
                    return !TextUtils.isEmpty(uids);
                }
            }
        }
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cbAll -> {
                mAdapter.setAllSelect(!cbAll.isChecked);
            }
            R.id.tvTaskExcellent_all -> {
                // A manual toggle holds until the slider moves again and resets it.
                tvTaskExcellent_all.isSelected = !tvTaskExcellent_all.isSelected;
            }
            R.id.btnSubmit -> {
                val isSelected = tvTaskExcellent_all.isSelected;
                val excellent = if (isSelected) 1 else 0;
                // The excellent flag goes out as 1 or 0, and the last three arguments are empty
                // strings.
                mPresenter.correctingHomework(mAdapter.getSelectIds(), edt_teacher_comment.text.toString(), mScore, excellent, mHomeWorkId, "", "", "");
            }
        }
    }

    override fun correctingHomeworkSuc() {
        toast("批改成功");
        // RESULT_OK tells the calling screen the batch grading went through.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
