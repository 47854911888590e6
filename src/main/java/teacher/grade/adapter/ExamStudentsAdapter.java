/*
 * RecyclerView adapter that inflates one student row per element of the supplied list and forwards
 * row taps to an optional listener. Binding only wires the tap handler; it fills in none of the
 * row's image or text views. The listener has to be set with setOnItemClickLitener before rows are
 * bound, because the check happens during binding.
 */
package teacher.grade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import teacher.grade.R;
import teacher.grade.bean.GradeStudentsBean;

public class ExamStudentsAdapter extends RecyclerView.Adapter<ExamStudentsAdapter.ViewHolder> {

    private List<GradeStudentsBean> lists;
    private Context context;
    //声明接口对象
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Keeps the caller's list by reference, so getItemCount reads its current size; a null list
     * fails there.
     */
    public ExamStudentsAdapter(List<GradeStudentsBean> lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public ExamStudentsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.tg_item_grade_test_student, parent, false);
        ExamStudentsAdapter.ViewHolder holder = new ExamStudentsAdapter.ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Rows bound while no listener is set get no click handler until they are bound again.
        if (mOnItemClickLitener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.rootView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView ivPic;
        private TextView tvName, tvDate;
        public ViewHolder(View view) {
            super(view);
            rootView = view;
            ivPic = view.findViewById(R.id.ivPic);
            tvName = view.findViewById(R.id.tvName);
            tvDate = view.findViewById(R.id.tvDate);
        }
    }
    /**
     * Receives the tapped row's root view and the adapter position it had when it was bound.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
