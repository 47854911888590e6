/*
 * Subclasses the Umeng WeChat callback activity without adding any behaviour.
 */
package com.sydara.newtalk.teacher.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
