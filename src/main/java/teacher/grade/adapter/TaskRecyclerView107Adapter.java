/*
 * RecyclerView adapter for a list of test items. Each row shows a subtitle above one child row per
 * dialog entry, and each child row holds the entry's sentence, its overall value and a play icon.
 * Child rows are rebuilt on each bind. A tap on one reports both the item position and the dialog
 * entry index to the listener given in the constructor.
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

import teacher.grade.R;
import teacher.grade.bean.Task107TestBean;

public class TaskRecyclerView107Adapter extends RecyclerView.Adapter<TaskRecyclerView107Adapter.ViewHolder> {
    private Context context;
    private List<Task107TestBean.TestarrBean> mlist;

    /**
     * The listener may be null, in which case taps are ignored. mlist stays null until setData,
     * which must run before the item count is read.
     */
    public TaskRecyclerView107Adapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<Task107TestBean.TestarrBean> mlis) {
        this.mlist = mlis;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        public void onTwoRecyclerViewAdapterClick(int postion, int spostion);
    }

    private OnItemClickListener listener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_baowei, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int postion) {
        final Task107TestBean.TestarrBean bean = mlist.get(postion);
        holder.title.setText(bean.getSubTitle());

        // Clears child rows left from the holder's previous item before adding this item's
        // entries.
        holder.lin_answer.removeAllViews();
        for (int i = 0; i < bean.getDialogContentArr().size(); i++) {
            // Copies the loop index into a final local so the click listener can capture it; a tap
            // on the third entry of row 2 reports (2, 2).
            final int spostion = i;
            LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.two_child, holder.lin_answer, false);
            ImageView mImage = layout.findViewById(R.id.mImage);
            TextView name = layout.findViewById(R.id.name);
            TextView proportion = layout.findViewById(R.id.proportion);
            // 赋值
            Task107TestBean.TestarrBean.DialogContentArrBean mBean = bean.getDialogContentArr().get(i);
            name.setText(mBean.getSentence());
            proportion.setText(mBean.getOverall());
            mImage.setImageResource(R.drawable.tg_part_voice_play_bg);
            holder.lin_answer.addView(layout);
            // 子布局设置监听事件
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onTwoRecyclerViewAdapterClick(postion, spostion);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView anser;
        TextView title;
        LinearLayout lin_answer;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            lin_answer = view.findViewById(R.id.lin_answer);

        }
    }


    /**
     * Converts dp to pixels, adding 0.5 before truncating so the result rounds: 3 dp at density
     * 1.5 gives 4.5 + 0.5, so 5.
     */
    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
