package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Stand-in for the Umeng share SDK's WeChat callback screen (a sign-in/share service that is not
 * rebuilt): a plain Activity, so that the app's WXEntryActivity compiles and starts.
 */
public class WXCallbackActivity extends Activity {
}
