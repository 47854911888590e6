/*
 * Loads the URL and title from mData in a base web screen and exposes an ActivityJs bridge whose
 * completion callback changes how back behaves. isIssueActivitySuccess holds that state: 0 is
 * plain browsing, 1 means the page reported completion, and 2 means the start page was reloaded
 * after that. The top bar back button and the back key follow the same steps. A loading indicator
 * covers each page load.
 */
package teacher.main.activities

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.alibaba.android.arouter.facade.annotation.Route
import lib.common.utils.LL
import lib.teacher.base.BaseWebActivity

@Route(path = "/main/webview/a")
class WebViewActivity : BaseWebActivity() {

    /**
     * Example: after the page reports completion, the first back clears history, reloads mData.url
     * and sets 2; the next back sets 0 and closes the screen.
     */
    var isIssueActivitySuccess:Int = 0

    override fun initialized() {
        // An empty title leaves tvTitle blank, which lets onReceivedTitle fill it from the page.
        if (mData!!.title.isNotEmpty()){
            tvTitle.text = mData!!.title
        }
        val url = mData!!.url
        LL.e("url--->$url")
        val js = ActivityJs(this)
        js.setCompleteListener(object :ActivityJs.CompleteListener{
            override fun onComplete() {
                isIssueActivitySuccess = 1
            }
        })
        mVebView.addJavascriptInterface(js,"ActivityJs")
        mVebView.loadUrl(url)
        setListener()
    }

    private fun setListener() {
        ivTopBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // 证明是发布活动后跳转到此页面的，返回到活动列表
                if (isIssueActivitySuccess==1){
                    isIssueActivitySuccess = 2
                    mVebView.clearHistory()
                    mVebView.loadUrl(mData!!.url)
                }else if (isIssueActivitySuccess==2){
                    isIssueActivitySuccess = 0
                    finish()
                }else{
                    // In state 0, back walks the web history and closes the screen only when no
                    // history is left.
                    if (mVebView.canGoBack()){
                        mVebView.goBack()
                    }else{
                        finish()
                    }
                }
            }

        })
        mVebView.setWebChromeClient(object : WebChromeClient(){
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // The page title is used only while tvTitle is still empty, so a title from mData
                // is never replaced.
                if (title.isNotEmpty() && TextUtils.isEmpty(tvTitle.text)){
                    tvTitle.text = title
                }
            }
        })
        mVebView.setWebViewClient(object :WebViewClient(){
            override fun onPageStarted(view: WebView?,  url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showLoading()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                closeLoading()
            }
        })
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 证明是发布活动后跳转到此页面的，返回到活动列表
            if (isIssueActivitySuccess==1){
                isIssueActivitySuccess = 2
                mVebView.clearHistory()
                mVebView.loadUrl(mData!!.url)
                return true
            }else if (isIssueActivitySuccess==2){
                isIssueActivitySuccess = 0
                finish()
                return true
            }else if (mVebView.canGoBack()) {
                mVebView.goBack()
                return true
            }
        }
        // Reached for other keys, and for back in state 0 with no history, which leaves the
        // default handling.
        return super.onKeyDown(keyCode, event)
    }

}
