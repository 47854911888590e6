/*
 * Shows a web page inside a screen with a back button and a title header, using AgentWeb.
 * verifyExtras reads the page address from the ENTER_TEXT extra, and setupViews builds the
 * AgentWeb view with two JavaScript bridges and loads that address. The page's own title then
 * replaces the header text. Back, from either the key or the button, first steps back through the
 * web history and closes the screen only when none is left. The lifecycle overrides pass pause,
 * resume and destroy on to the web view.
 */
package teacher.main.activities

import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.just.agentweb.AgentWeb

import lib.teacher.base.BaseTeacherActivity

import teacher.main.R

/**
 * 内嵌网页公用界面
 */

class PublicWebActivity : BaseTeacherActivity(), View.OnClickListener {

    private var title: String?=null
    private var userId: String?=null
    private var extraUrl: String?=null
    private var mAgentWeb:AgentWeb?=null
    private lateinit var tvTopTitle: TextView

    override fun getLayoutID(): Int = R.layout.activity_web_public

    override fun setupViews() {
        findViewById<ImageView>(R.id.btn_back).setOnClickListener(this)
        tvTopTitle = findViewById(R.id.tv_head_Title)
        // 右角
        findViewById<TextView>(R.id.tvTopRight).text = ""
        findViewById<TextView>(R.id.tvTopRight).visibility = View.GONE
        findViewById<TextView>(R.id.tvTopRight).setOnClickListener(this)
        // The right corner button has no text and is hidden here, yet still gets the close icon
        // and a click handler that finishes the screen.
        findViewById<TextView>(R.id.tvTopRight).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.tg_icon_close), null)

        // Loads extraUrl, so this depends on verifyExtras having stored it before setupViews runs.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById<LinearLayout>(R.id.mLinearLayout_public), LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .addJavascriptInterface("ActivityJs",ActivityJs(this))
                .addJavascriptInterface("ActivityArgeeJs",ActivityArgeeJs(this))
                .setWebChromeClient(object : WebChromeClient() {
                    override fun onReceivedTitle(view: WebView?, title: String?) {
                        tvTopTitle.text = title
                        super.onReceivedTitle(view, title)
                    }
                }).createAgentWeb()
                .ready()
                .go(extraUrl)
    }

    override fun verifyExtras(): Boolean {
        val extras = intent?.extras
        // Returns true only when ENTER_TEXT is present and holds a non-empty string; a missing key
        // or an empty value gives false.
        if (intent != null && extras?.containsKey("ENTER_TEXT") == true) {
            extraUrl = extras.getString("ENTER_TEXT")
            return !extraUrl.isNullOrEmpty()
        }
        return false
    }
    override fun initialized() {

    }

    /**
     * Only the back key is handled here; when AgentWeb has no earlier page to return to, the
     * screen finishes, and in both back cases the key is consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = if (keyCode != KeyEvent.KEYCODE_BACK) {
        super.onKeyDown(keyCode, event)
    } else if (!mAgentWeb!!.back()) {
        finish()
        true
    } else {
        true
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.btn_back -> if (!mAgentWeb!!.back()) {
                finish()
            }
            R.id.tvTopRight -> finish()
        }
    }

    override fun onPause() {
        // The web view is paused before the activity, and the same order is kept for resume and
        // destroy.
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        mAgentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }
}
