/*
 * Shows question text with blanks marked by AnswerRange character offsets; tapping a blank opens a
 * bottom popup of up to four option buttons, and the picked option is written into that blank.
 * setData must run first, because it builds the shared SpannableStringBuilder, rangeList and
 * answerList that fillAnswer, setTextColor and the span clicks all read and update. A pick goes
 * from BlankClickableSpan.onClick through chooseResult to fillAnswer, which rewrites the text and
 * shifts the later ranges, and then to the registered listener. setTextColor later recolors each
 * blank to mark it right or wrong.
 */
package teacher.grade.utils;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import teacher.grade.R;
import teacher.grade.bean.dataArrBean;

public class ChooseBlankView extends RelativeLayout {
    private TextView tvContent;
    /**
     * Editable copy of the question; fillAnswer edits it in place, and it is set on tvContent
     * again after each change.
     */
    private SpannableStringBuilder content;

    private Context context;
    /**
     * Start and end offsets of each blank in content, in blank order. This is the caller's own
     * list, and fillAnswer replaces its entries as answer lengths change.
     */
    private List<AnswerRange> rangeList;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * One entry per blank, empty until that blank is filled.
     */
    private List<String> answerList;
    /**
     * Options for each blank, found by the same index as rangeList.
     */
    private List<dataArrBean> chooseList;

    public ChooseBlankView(Context context) {
        this(context, null);
    }

    public ChooseBlankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflates into this view itself, so tv_content becomes its child.
        LayoutInflater.from(context).inflate(R.layout.layout_fill_blank, this);
        tvContent = findViewById(R.id.tv_content);
    }

    /**
     * 设置题目和填空处题目
     */
    public void setData(String question, List<AnswerRange> rangeList, List<dataArrBean> chooseList) {
        // An empty question or no blanks leaves the view and any lists from an earlier call
        // unchanged.
        if (TextUtils.isEmpty(question) || rangeList == null || rangeList.isEmpty()) {
            return;
        }
        this.chooseList = chooseList;
        content = new SpannableStringBuilder(question);
        this.rangeList = rangeList;
        //填空题的范围颜色设置
        for (AnswerRange answerRange : rangeList) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.TGLine01));
            content.setSpan(colorSpan, answerRange.start, answerRange.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Filled with empty strings up front so fillAnswer can call set at any blank index.
        answerList = new ArrayList<>();
        for (int i = 0; i < this.rangeList.size(); i++) {
            answerList.add("");
        }
        for (int i = 0; i < this.rangeList.size(); i++) {
            AnswerRange answerRange = this.rangeList.get(i);
            // Each span stores its blank's index rather than offsets, so it still names the right
            // blank after fillAnswer shifts the ranges.
            BlankClickableSpan clickableSpan = new BlankClickableSpan(i);
            content.setSpan(clickableSpan, answerRange.start, answerRange.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(content);
    }

    /**
     * Needs setData to have run, and rightList must have at least one entry per blank in the same
     * order. true paints the blank with text_green_31, false with text_test_org, as a new span
     * over the earlier colors.
     */
    public void setTextColor(List<Boolean> rightList) {
        for (int i = 0; i < rangeList.size(); i++) {
            if (rightList.get(i)) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_green_31));
                content.setSpan(colorSpan, rangeList.get(i).start, rangeList.get(i).end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_test_org));
                content.setSpan(colorSpan, rangeList.get(i).start, rangeList.get(i).end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tvContent.setText(content);
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        this.mOnItemClickLitener = listener;
    }

    /*填充答案*/
    public void fillAnswer(String answer, int answerIndex) {
        // Pads the answer with one space on each side, so "cat" becomes " cat " with length 5.
        answer = " " + answer + " ";
        AnswerRange answerRange = rangeList.get(answerIndex);
        // Replaces the whole old blank, so the text length changes by the new length minus the old
        // one.
        content.replace(answerRange.start, answerRange.end, answer);
        AnswerRange newAnswerRange = new AnswerRange(answerRange.start, answerRange.start + answer.length());
        rangeList.set(answerIndex, newAnswerRange);
        content.setSpan(new UnderlineSpan(), newAnswerRange.start, newAnswerRange.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Removes every space, including any inside the answer, so "ice cream" is stored as
        // "icecream".
        answerList.set(answerIndex, answer.replace(" ",""));
        tvContent.setText(content);
        /*调整所有填空答案范围*/
        for (int i = 0; i < rangeList.size(); i++) {
            // Only blanks after the edited one move, each by offset, the change in the edited
            // blank's end. Example: blank 0 at 10..14 filled with " cat " ends at 15, so offset is
            // 1 and blank 1 at 20..24 becomes 21..25. This depends on the ranges being in
            // ascending order.
            if (i > answerIndex) {
                AnswerRange range = rangeList.get(i);
                int length = range.end - range.start;
                int offset = newAnswerRange.end - answerRange.end;
                AnswerRange rangeNew = new AnswerRange(range.start + offset, range.start + offset + length);
                rangeList.set(i, rangeNew);
            }
        }
    }

    /**
     * Returns the field itself, not a copy; it is null until setData succeeds.
     */
    public List<String> getAnswerList() {
        return answerList;
    }

    public interface OnItemClickLitener {
        void onItemClick(String text, int position);
    }

    /**
     * Click target over one blank; position indexes rangeList, answerList and chooseList.
     */
    class BlankClickableSpan extends ClickableSpan {
        private int position;

        public BlankClickableSpan(int position) {
            this.position = position;

        }

        @Override
        public void onClick(View widget) {
            // With no listener set, a tap does nothing at all, not even open the options popup.
            if (mOnItemClickLitener == null) {
                return;
            }

            final View SpinnerView = LayoutInflater.from(context).
                    inflate(R.layout.layout_middle_read_popu_1, null, false);
            Button btn_read_popu_01 = SpinnerView.findViewById(R.id.btn_read_popu_01);
            Button btn_read_popu_02 = SpinnerView.findViewById(R.id.btn_read_popu_02);
            Button btn_read_popu_03 = SpinnerView.findViewById(R.id.btn_read_popu_03);
            Button btn_read_popu_04 = SpinnerView.findViewById(R.id.btn_read_popu_04);

            // The first three buttons always take options 0 to 2; the fourth is shown only when
            // the blank has more than three options.
            btn_read_popu_01.setText(chooseList.get(position).getOptions().get(0).getOption());
            btn_read_popu_02.setText(chooseList.get(position).getOptions().get(1).getOption());
            btn_read_popu_03.setText(chooseList.get(position).getOptions().get(2).getOption());
            if(chooseList.get(position).getOptions().size() > 3){
                btn_read_popu_04.setVisibility(VISIBLE);
                btn_read_popu_04.setText(chooseList.get(position).getOptions().get(3).getOption());
            }else {
                btn_read_popu_04.setVisibility(GONE);
            }

            // A new popup is built on every tap: full width, as tall as its content, anchored to
            // the bottom of the window.
            final PopupWindow popupWindow = new PopupWindow(SpinnerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 获取PopupWindow使其可获取到焦点
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new PaintDrawable());

            // 设置popupwindow的显示位置
            popupWindow.showAtLocation(tvContent, Gravity.BOTTOM, 0, 0);

            btn_read_popu_01.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String readPopu = btn_read_popu_01.getText().toString();
                    // Keeps the text after the first dot, so "A.apple" gives "apple"; with no dot,
                    // indexOf returns -1 and the whole text is kept.
                    String answer = readPopu.substring(readPopu.indexOf(".") + 1);
                    chooseResult(answer);
                    popupWindow.dismiss();
                }
            });

            btn_read_popu_02.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String readPopu = btn_read_popu_02.getText().toString();
                    String answer = readPopu.substring(readPopu.indexOf(".") + 1);
                    chooseResult(answer);
                    popupWindow.dismiss();
                }
            });

            btn_read_popu_03.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String readPopu = btn_read_popu_03.getText().toString();
                    String answer = readPopu.substring(readPopu.indexOf(".") + 1);
                    chooseResult(answer);
                    popupWindow.dismiss();
                }
            });

            btn_read_popu_04.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String readPopu = btn_read_popu_04.getText().toString();
                    String answer = readPopu.substring(readPopu.indexOf(".") + 1);
                    chooseResult(answer);
                    popupWindow.dismiss();
                }
            });
        }

        /**
         * Fills the blank before notifying, so the listener already sees the updated answerList
         * and ranges.
         */
        private void chooseResult(String answer) {
            fillAnswer(answer, position);
            mOnItemClickLitener.onItemClick(answer, position);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overriding without calling super also skips the default link color, so the blank
            // keeps the color from its ForegroundColorSpans.
            ds.setUnderlineText(false);//去下划线
        }

    }


    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
