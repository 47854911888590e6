/*
 * RecyclerView adapter for a list of question results. Each row shows a question label, an overall
 * score, the original text and buttons that play the answer audio and the stem audio. Data arrives
 * through setData as three lists read at the same position. Each bind rebuilds one child row per
 * reference answer after the first, and each child row has its own play button. Every play button
 * goes through the shared VoicePlayerTool instance.
 */
package teacher.grade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lib.common.utils.VoicePlayerTool;

import teacher.grade.R;
import teacher.grade.bean.Task108TestBean;

public class Part17_22RecyclerViewAdapter extends RecyclerView.Adapter<Part17_22RecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<Task108TestBean.DataArrBean> mlist;
    private List<String> scorelist;
    private List<String> mNowRecordFilelist;

    /**
     * mlist stays null until setData runs, and getItemCount dereferences it, so setData must be
     * called before the RecyclerView asks for the count.
     */
    public Part17_22RecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * The score and record-file lists are read at the same position as list, so each must be at
     * least as long as list or binding throws.
     */
    public void setData(List<Task108TestBean.DataArrBean> list, List<String> mNowRecordFilelist, List<String> scorelis) {
        this.mlist = list;
        this.scorelist = scorelis;
        this.mNowRecordFilelist = mNowRecordFilelist;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_17_22, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int postion) {
        final Task108TestBean.DataArrBean bean = mlist.get(postion);
        String vlist = scorelist.get(postion);
        String filepath = mNowRecordFilelist.get(postion);
        holder.mImage_Luyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VoicePlayerTool.Companion.getInstance().playNetVoice(bean.getUserAnswerAudio(), context);
            }
        });
        holder.mImage_Three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VoicePlayerTool.Companion.getInstance().playNetVoice(bean.getAudioStems(), context);
            }
        });
        // Labels use the zero-based position, so the first row reads 问题0.
        holder.mText_cnacle.setText("问题" + postion);
        holder.mText_Score.setText(bean.getUserAnswerScore().getOverall() + "分");
        holder.mTextAnswer3.setText(bean.getOriginalText());
        // Holders are recycled, so child rows from an earlier bind are cleared before rebuilding;
        // otherwise they would pile up.
        holder.lin_data.removeAllViews();
        // Starts at index 1, so the first reference entry gets no row; with three references, rows
        // are built for indices 1 and 2.
        for (int i = 1; i < bean.getReference().size(); i++) {
            final Task108TestBean.DataArrBean.ReferenceBean referenceBean = bean.getReference().get(i);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_17_22_child, holder.lin_data, false);
            View mView = layout.findViewById(R.id.mView);
            TextView mText_Answer = layout.findViewById(R.id.mText_Answer);
            ImageView mImage_One = layout.findViewById(R.id.mImage_One);
            TextView mTextAnswer = layout.findViewById(R.id.mTextAnswer1);
            // String concatenation, not addition: i = 1 gives 参考答案01 and i = 12 gives 参考答案012.
            mText_Answer.setText("参考答案" + 0 + i);
            mImage_One.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VoicePlayerTool.Companion.getInstance().playNetVoice(referenceBean.getAudio(), context);
                }
            });
            mTextAnswer.setText(referenceBean.getAnswer());
            holder.lin_data.addView(layout);
        }
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImage_Three;
        ImageView mImage_Luyin;
        TextView mTextAnswer3;
        TextView mText_Score;      // 分数
        TextView mText_cnacle;       // 每个按键名排序
        LinearLayout lin_data;



        ViewHolder(View view) {
            super(view);
            mText_Score = view.findViewById(R.id.mText_Score);
            mTextAnswer3 = view.findViewById(R.id.mTextAnswer3);
            mText_cnacle = view.findViewById(R.id.mText_cnacle);
            lin_data = view.findViewById(R.id.lin_data);
            // 播放语音按键
            mImage_Luyin = view.findViewById(R.id.mImage_Luyin);
            mImage_Three = view.findViewById(R.id.mImage_Three);

        }
    }


    /**
     * Converts dp to pixels, rounding by adding 0.5 before the int cast: 10 dp at density 2.75
     * gives 27.5 + 0.5, so 28.
     */
    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
