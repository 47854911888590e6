/*
 * Builds and shows a popup that lists the students who got one practice item wrong, and dims the
 * host activity while it is open. initBottom must run before show, because it inflates the layout
 * and creates the PopupWindow that show and dismiss use. The popup's dismiss listener restores
 * full window opacity, so it comes back whether the popup closes from the cancel button or from a
 * touch outside it.
 */
package teacher.grade.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import teacher.grade.R;
import teacher.grade.activities.App;
import teacher.grade.adapter.WrongTopicListAdapter;
import teacher.grade.bean.GradeWrongBean;

/**
 * 底部弹窗
 */

public class Allpoupwindow {

    /**
     * Created by initBottom and null until then, which dismiss checks for.
     */
    private PopupWindow mPopupWindow;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The inflated content, kept so that show can pass it as the parent for showAtLocation.
     */
    private  View view;

    /**
     * Takes an Activity because backgroundAlpha casts the stored context back to Activity to reach
     * its window.
     */
    public Allpoupwindow(Activity context){
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void initBottom(GradeWrongBean bstarttime) {

        view = mInflater.inflate(R.layout.bottom_pop_window, null);
        TextView cancel = view.findViewById(R.id.text_cancle);
        TextView knolige = view.findViewById(R.id.mText_knolige);
        TextView errorNum = view.findViewById(R.id.mText_errorNum);
        RecyclerView recycler_view_list = view.findViewById(R.id.recycler_view_list);

        knolige.setText(bstarttime.getPractice());
        // The error count is shown as the number followed by a fixed suffix.
        errorNum.setText(bstarttime.getErrorNum()+"位");

        WrongTopicListAdapter topicListAdapter = new WrongTopicListAdapter();
        topicListAdapter.setNewData(bstarttime.getStudentArr());
        // Lays out the student entries four to a row.
        recycler_view_list.setLayoutManager(new GridLayoutManager(mContext, 4));
        recycler_view_list.setAdapter(topicListAdapter);

        Log.d("getPractice", "===" + bstarttime.getPractice());

        cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mPopupWindow = new PopupWindow(view, App.SCREEN_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        // Replaces the screen width given to the constructor, so the popup spans the whole window
        // width and is as tall as its content.
        mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // With a background drawable set, a touch outside the popup dismisses it, which then runs
        // the listener above.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.popWindow_animation);

    }


    /**
     * gravity places the popup in the window, for example Gravity.BOTTOM; the window is dimmed
     * right after it appears.
     */
    public void show(int gravity) {

        mPopupWindow.showAtLocation(view, gravity, 0, 0);
        backgroundAlpha(0.5f);
    }

    /**
     * Sets the alpha of the whole activity window: 0.5 while the popup shows and 1.0 when it
     * closes. FLAG_DIM_BEHIND is added on every call and never cleared.
     */
    private void backgroundAlpha(Float alpha){
        WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();
        lp.alpha =  alpha;
        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * Does nothing if initBottom has not run yet or the popup is already closed.
     */
    public void dismiss(){
        if(mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }

}
