package lib.teacher.base

import android.annotation.SuppressLint
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import lib.teacher.R
import lib.teacher.beans.WebUrlData

/**
 * A web page screen: a title bar (back, title) over a WebView with JavaScript on. The page comes
 * in the extra "ENTER_DATA" (WebUrlData); without it the screen closes. Subclasses load it in
 * initialized().
 */
abstract class BaseWebActivity : BaseTeacherActivity() {

    protected var mData: WebUrlData? = null
    protected lateinit var tvTitle: TextView
    protected lateinit var ivTopBack: ImageView
    protected lateinit var mVebView: WebView

    override fun getLayoutID(): Int = R.layout.lt_activity_web

    override fun verifyExtras(): Boolean {
        mData = intent?.extras?.getSerializable("ENTER_DATA") as? WebUrlData
        return mData != null
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun setupViews() {
        tvTitle = findViewById(R.id.tvTitle)
        ivTopBack = findViewById(R.id.ivTopBack)
        mVebView = findViewById(R.id.wvWeb)
        mVebView.settings.javaScriptEnabled = true
        mVebView.settings.domStorageEnabled = true
    }
}
