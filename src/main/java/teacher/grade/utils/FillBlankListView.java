/*
 * Shows question text with clickable blanks at the given AnswerRange offsets, but has no picker of
 * its own: tapping a blank only reports that blank's index to the listener. fillAnswer writes an
 * answer into a blank in the form [answer]▾, records the bare answer in answerList and shifts the
 * offsets of all later blanks. setData must run before fillAnswer or getAnswerList has anything to
 * work on.
 */
package teacher.grade.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import teacher.grade.R;

/**
 * 填空题
 */
public class FillBlankListView extends RelativeLayout {
    private TextView tvContent;
    private SpannableStringBuilder content;

    private Context context;
    /**
     * The caller's list, whose entries fillAnswer replaces as answer lengths change.
     */
    private List<AnswerRange> rangeList;
    private OnItemClickLitener mOnItemClickLitener;
    private List<String> answerList;

    public FillBlankListView(Context context) {
        this(context, null);
    }

    public FillBlankListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FillBlankListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_fill_blank, this);
        tvContent = findViewById(R.id.tv_content);
    }

    /*设置题目和填空处题目*/
    public void setData(String question, List<AnswerRange> rangeList) {
        // A question with an empty range list is shown as plain text; a null list or an empty
        // question returns without touching the view.
        if (TextUtils.isEmpty(question) || rangeList == null || rangeList.isEmpty()) {
            if (rangeList != null && rangeList.isEmpty()) {
                if (!TextUtils.isEmpty(question)) {
                    tvContent.setText(question);
                }
            }
            return;
        }
        content = new SpannableStringBuilder(question);
        this.rangeList = rangeList;
        //填空题的范围颜色设置
        for (AnswerRange answerRange : rangeList) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.TGLine01));
            content.setSpan(colorSpan, answerRange.start, answerRange.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        answerList = new ArrayList<>();
        // Filled with empty strings up front so fillAnswer can call set at any blank index.
        for (int i = 0; i < this.rangeList.size(); i++) {
            answerList.add("");
        }
        for (int i = 0; i < this.rangeList.size(); i++) {
            AnswerRange answerRange = this.rangeList.get(i);
            BlankClickableSpan clickableSpan = new BlankClickableSpan(i);
            content.setSpan(clickableSpan, answerRange.start, answerRange.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(content);
    }


    public void setOnItemClickLitener(OnItemClickLitener listener) {
        this.mOnItemClickLitener = listener;
    }

    /*填充答案*/
    public void fillAnswer(String answer, int answerIndex) {
        // Wraps the answer, so "cat" becomes "[cat]▾" with length 6, and that becomes the blank's
        // new range.
        answer = "[" + answer + "]▾";
        AnswerRange answerRange = rangeList.get(answerIndex);
        content.replace(answerRange.start, answerRange.end, answer);
        AnswerRange newAnswerRange = new AnswerRange(answerRange.start, answerRange.start + answer.length());
        rangeList.set(answerIndex, newAnswerRange);
        // Removes every bracket and ▾, including any inside the answer itself, to get back the
        // bare answer.
        answerList.set(answerIndex, answer.replace("[", "").replace("]", "").replace("▾", ""));
        tvContent.setText(content);
        /*调整所有填空答案范围*/
        for (int i = 0; i < rangeList.size(); i++) {
            // Later blanks move by offset, the change in the edited blank's end. Example: blank 0
            // at 5..9 filled with "[cat]▾" ends at 11, so offset is 2 and blank 1 at 15..19 moves
            // to 17..21.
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
     * Returns the field itself; it is null until setData gets a non-empty question and range list.
     */
    public List<String> getAnswerList() {
        return answerList;
    }

    public interface OnItemClickLitener {
        void onItemClick(String text, int position);
    }

    /**
     * position is the blank's index, and it stays valid because fillAnswer moves offsets but never
     * reorders the blanks.
     */
    class BlankClickableSpan extends ClickableSpan {
        private int position;

        public BlankClickableSpan(int position) {
            this.position = position;

        }

        @Override
        public void onClick(View widget) {
            if (mOnItemClickLitener == null) {
                return;
            }
            // Only the index carries information; the text argument is a fixed literal, not the
            // blank's content.
            mOnItemClickLitener.onItemClick("111", position);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Removes the link underline, and by not calling super also skips the default link
            // color, so the color spans show.
            ds.setUnderlineText(false);//去下划线
        }

    }


    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
