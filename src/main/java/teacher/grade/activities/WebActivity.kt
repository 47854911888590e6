/*
 * Shows a web page in a WebView with JavaScript enabled. verifyExtras picks the mode: a serialized
 * WebUrlData supplies the URL directly, while grade and userUniqueId extras switch type to "2" and
 * build an exam report URL instead. initialized loads whichever applies, and onDestroy tears the
 * WebView down.
 */
package teacher.grade.activities

import android.text.TextUtils
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route

import http.net.UrlConfig

import kotlinx.android.synthetic.main.tg_activity_web.*

import lib.teacher.base.BaseTeacherActivity

import teacher.grade.R
import teacher.grade.bean.WebUrlData

@Route(path = "/grade/web/a")
class WebActivity : BaseTeacherActivity() {
    private var grade: Int? = null
    private var codeId: String? = null
    /**
     * "1" loads mData's URL; verifyExtras sets "2" when grade extras are present.
     */
    private var type = "1"

    override fun getLayoutID(): Int {
        return R.layout.tg_activity_web;
    }

    override fun setupViews() {
        // In the grade mode mData stays null, so the title is set to null.
        findViewById<TextView>(R.id.tvTopTitle).text = mData?.title;
    }

    private var mData: WebUrlData? = null;
    override fun initialized() {
        wvWeb.webChromeClient = WebChromeClient();
        wvWeb.webViewClient = WebViewClient();
        val ws = wvWeb.settings;
        ws.javaScriptEnabled = true;
        if ("2" == type) {
            // For example, grade 3 with id abc gives the base URL followed by
            // /h5/exam/?grade=3&userUniqueId=abc#/ReportTest.
            val loadUrl = "$examResultUrl${"grade="}$grade&${"userUniqueId="}$codeId${"#/ReportTest"}"
            wvWeb.loadUrl(loadUrl);
        } else {
            wvWeb.loadUrl(mData!!.url);
        }
    }

    override fun verifyExtras(): Boolean {
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null) {
                if (bundle.containsKey("ENTER_DATA")) {
                    mData = bundle.getSerializable("ENTER_DATA") as WebUrlData?;
                    // ENTER_DATA wins over grade when both are present, and it is accepted only
                    // with a non-empty URL.
                    return mData != null && !TextUtils.isEmpty(mData!!.url);
                } else if (bundle.containsKey("grade")) {
                    grade = bundle.getInt("grade")
                    codeId = bundle.getString("userUniqueId")
                    type = "2"
                    // A missing userUniqueId rejects the screen even when grade is present.
                    return codeId != null
                }
            }
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy();
        // Child views are removed before destroying the WebView when the screen closes.
        wvWeb.removeAllViews();
        wvWeb.destroy();
    }

    /**
     * Property initializers run during construction, so this is set before initialized reads it.
     */
    private var examResultUrl = UrlConfig.baseUrl() + "/h5/exam/?"

}
