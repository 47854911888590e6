/*
 * Shows a text read-along exercise. Extras supply the request parameters. The presenter then
 * fetches the part info, and the single practice's audioUrl is split into an OSS bucket and object
 * name. The JSON downloaded from there is bound to a RecyclerView, and tapping a dialog line plays
 * that line's user recording.
 */
package teacher.grade.activities

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import lib.common.utils.LL
import lib.common.utils.MyOSSUtils
import lib.common.utils.VoicePlayerTool
import lib.teacher.base.mvp.BaseTeacherActivity

import android.view.View
import android.widget.TextView

import teacher.grade.R
import teacher.grade.adapter.TaskRecyclerView107Adapter
import teacher.grade.bean.Task107TestBean
import teacher.grade.bean.TaskPartBean
import teacher.grade.bean.TaskPartDetailParamsBean
import teacher.grade.ententes.TaskPartDetailEntente
import teacher.grade.presenters.TaskPartDetailPresenter

class TaskTest107Activity : BaseTeacherActivity<TaskPartDetailEntente.IView, TaskPartDetailPresenter>(),
        TaskPartDetailEntente.IView, View.OnClickListener, TaskRecyclerView107Adapter.OnItemClickListener {

    /**
     * Assigned only in verifyExtras, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mParamsData: TaskPartDetailParamsBean
    private var sectionId = 0
    /**
     * Stays null until the OSS download succeeds, and the click handler dereferences it with !!.
     */
    private var dataBean: Task107TestBean? = null
    private var isNewOrOldInterface = 0

    override fun getLayoutID(): Int {
        return R.layout.activity_task_107
    }

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "课文跟读"

    }

    override fun verifyExtras(): Boolean {
        return if (intent != null) {
            val bundle = intent.extras
            if (bundle != null && bundle.containsKey("ENTER_DATA")) {
                // A value under this key of any other type makes the cast throw instead of
                // returning false.
                mParamsData = bundle.getSerializable("ENTER_DATA") as TaskPartDetailParamsBean
                isNewOrOldInterface = bundle.getInt("isNewOrOldInterface", 0)
                sectionId = bundle.getInt("sectionId", 0)
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    private var isTrue = false

    fun updateSubInfo(url: String) {



        // 从数据字段中获取的地址
        //fileName 字段表示 OSS中存储的文件名，文件名。
        val fileName = url.substring(url.indexOf("com/") + 4, url.indexOf("json") + 4)
        // 主机名中 ".oss" 之前的部分作为 bucket 名
        val pName = url.substring(url.indexOf("//") + 2, url.indexOf(".oss"))

        LL.e("url:" + url + "+" + "fileName:+" + fileName + "+pName:" + pName)
        MyOSSUtils.getInstance(pName, fileName).downloadFile(this@TaskTest107Activity, object : MyOSSUtils.OssDownCallback {
            override fun successFile(result: String?) {
                LL.e("请求下来的json" + "-------" + result)
                isTrue = true
                // The downloaded text becomes the value of "testarr", so Gson can fill
                // Task107TestBean.testarr from it.
                dataBean = Gson().fromJson("{\"testarr\":" + result + "}\n", Task107TestBean::class.java)

                // post queues the setup on the view's message queue, so the views are changed from
                // the UI thread whatever thread the callback runs on.
                findViewById<RecyclerView>(R.id.mrecyclerview1).post {
                    findViewById<RecyclerView>(R.id.mrecyclerview1).isNestedScrollingEnabled  =false//禁止滑动
                    findViewById<RecyclerView>(R.id.mrecyclerview1).layoutManager = LinearLayoutManager(this@TaskTest107Activity)
                    val adapter = TaskRecyclerView107Adapter(this@TaskTest107Activity, this@TaskTest107Activity)
                    findViewById<RecyclerView>(R.id.mrecyclerview1).adapter = adapter
                    adapter.setData(dataBean!!.testarr)
                }


            }

            override fun FailedFile(msg: String?) {
                toast(msg!!)
            }
        })

    }

    override fun onClick(v: View?) {}

    /**
     * position selects the test entry and spostion the dialog line within it.
     */
    override fun onTwoRecyclerViewAdapterClick(position: Int, spostion: Int) {
        if (dataBean!!.testarr[position].dialogContentArr[spostion].userAudioUrl !=null )
            VoicePlayerTool.getInstance().playNetVoice(dataBean!!.testarr[position].dialogContentArr[spostion].userAudioUrl, this)
        else toast("播放错误")

    }

    override fun onFailure(e: Throwable) {

    }

    override fun initialized() {
        mPresenter = TaskPartDetailPresenter(this)
        // Needs mParamsData, so verifyExtras must have succeeded first.
        mPresenter.getNewHomeworkPartInfo(mParamsData, sectionId)


    }

    override fun getHomeworkPartInfo(data: TaskPartBean) {
        // Only exactly one practice is accepted; an empty or longer list shows the failure toast.
        if (data.practiceList.size == 1)
            updateSubInfo(data.practiceList[0].audioUrl)
        else toast("数据请求失败")
    }

}
