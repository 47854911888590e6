/*
 * Builds a message dialog with an optional title, optional content and up to two buttons. The
 * constructors only store the texts and the click listener through init. Views are looked up and
 * filled in onCreate, which Dialog runs when it is first shown, so a value set after init, such as
 * the flag in the last constructor, is still in place when initView reads it. A right button, when
 * its text is given, runs the listener. The left button either just dismisses or, when the flag is
 * true, runs the same listener.
 */
package teacher.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import teacher.main.R;

public class WalletViewDialog extends Dialog {
    private String mTitleMsg;
    private String mContentMsg;
    private Button btn_left;
    private Button btn_right;
    private Context context;
    private String leftBtn;
    private String rightBtn;
    private TextView mTitleTv;
    private TextView mContentTv;
    private View.OnClickListener mListener;
    /**
     * Stays false unless the last constructor sets it, so by default the left button only
     * dismisses the dialog.
     */
    private boolean setOtherBtnListener = false;

    /**
     * One-button form: the left button is labelled "确定" and, with no listener, only dismisses.
     */
    public WalletViewDialog(Context context, String mTitle, String mContent) {
        super(context, R.style.view_dialog);
        init(context, mTitle, mContent, "确定", null, null);
    }

    public WalletViewDialog(Context context, String mTitle, String mContent, String leftBtn) {
        super(context, R.style.view_dialog);
        init(context, mTitle, mContent, leftBtn, null, null);
    }

    /**
     * Right-only form: with leftBtn null, initView gives the right button the lone-button
     * background and white text.
     */
    public WalletViewDialog(Context context, String mTitle, String mContent, String rightBtn, View.OnClickListener mListener) {
        super(context, R.style.view_dialog);
        init(context, mTitle, mContent, null, rightBtn, mListener);
    }

    public WalletViewDialog(Context context, String mTitle, String mContent, String leftBtn, String rightBtn, View.OnClickListener mListener) {
        super(context, R.style.view_dialog);
        init(context, mTitle, mContent, leftBtn, rightBtn, mListener);
    }

    public WalletViewDialog(Context context, String mTitle, String mContent, String leftBtn, String rightBtn, View.OnClickListener mListener, boolean flag) {
        super(context, R.style.view_dialog);
        init(context, mTitle, mContent, leftBtn, rightBtn, mListener);
        this.setOtherBtnListener = flag;
    }

    public void init(Context context, String mTitle, String mContent, String leftBtn, String rightBtn, View.OnClickListener mListener) {
        this.context = context;
        this.mTitleMsg = mTitle;
        this.mContentMsg = mContent;
        this.mListener = mListener;
        this.leftBtn = leftBtn;
        this.rightBtn = rightBtn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.wallet_view_dialog);
        initView();
    }

    private void initView() {
        btn_left = this.findViewById(R.id.view_dialog_button_cancel);
        btn_right = this.findViewById(R.id.view_dialog_button_ok);
        mTitleTv = this.findViewById(R.id.view_dialog_tv_title);
        mContentTv = this.findViewById(R.id.view_dialog_tv_content);
        // Each text view is made visible only when its text is non-null; setText below still runs
        // for a null value.
        if (mTitleMsg != null) {
            mTitleTv.setVisibility(View.VISIBLE);
        }
        if (mContentMsg != null) {
            mContentTv.setVisibility(View.VISIBLE);
        }
        mTitleTv.setText(mTitleMsg);
        mContentTv.setText(mContentMsg);

        // The listener is attached only here, and to the left button when the flag is set; without
        // a right text, the listener is never attached to the right button.
        if (rightBtn != null) {
            btn_right.setText(rightBtn);
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setOnClickListener(mListener);
        }
        if (leftBtn != null) {
            btn_left.setVisibility(View.VISIBLE);
            btn_left.setBackgroundResource(R.drawable.view_dialog_single_confirm_shape);
            btn_left.setText(leftBtn);
            if (setOtherBtnListener) {
                btn_left.setOnClickListener(mListener);
            } else {
                btn_left.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dismiss();
                    }
                });
            }
        } else {
            // This branch runs when there is no left button, so the right button is restyled as
            // the only one. 0xffffffff is ARGB with full alpha, which is opaque white.
            if (btn_right != null) {
                btn_right.setBackgroundResource(R.drawable.view_dialog_cancal_shape);
                btn_right.setTextColor(0xffffffff);
            }
        }
    }
}
