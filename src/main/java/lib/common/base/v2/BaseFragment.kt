/*
 * Base fragment that inflates its layout once and keeps the root view when its view is recreated.
 * onCreateView reuses mRoot when it is present, detaches it from its old parent, and records in
 * isLoadData that setup already ran. onViewCreated therefore calls initData, initView and
 * initListener only after the first inflation.
 */
package lib.common.base.v2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    @JvmField
    protected var mContext: Context? = null
    protected var mRoot: View? = null
    /**
     * True when onCreateView reused mRoot, which tells onViewCreated to skip setup.
     */
    private var isLoadData = false

    abstract fun getLayoutId(): Int

    fun getMContext(): Context? = mContext

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mRoot != null) {
            // A View can have only one parent, so adding the kept root to the new container would
            // throw unless it is removed first.
            val parent = mRoot!!.parent
            if (parent is ViewGroup) {
                parent.removeView(mRoot)
            }
            isLoadData = true
        } else {
            // A fresh inflation needs setup again, so the flag is reset here.
            isLoadData = false
            mRoot = inflater.inflate(getLayoutId(), container, false)
        }
        return mRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isLoadData) {
            initData()
            initView()
            initListener()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // mContext is non-null only between onAttach and onDetach, so showToast does nothing
        // outside that window.
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    /**
     * 初始化数据操作
     */
    abstract fun initData()

    /**
     * 初始化监听事件
     */
    open fun initListener() {
    }

    abstract fun initView()

    fun showToast(text: String, length: Int = 0) {
        val context = mContext ?: return
        Toast.makeText(context, text, length).show()
    }
}
