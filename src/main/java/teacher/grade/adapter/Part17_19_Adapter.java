/*
 * RecyclerView adapter whose row count follows the size of the given string list. Each bound row
 * either loads imageURL into its ImageView with Glide, center-cropped, or hides that ImageView. A
 * click callback type and a setter are declared so callers can register a handler.
 */
package teacher.grade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import teacher.grade.R;

public class Part17_19_Adapter extends RecyclerView.Adapter<Part17_19_Adapter.LeftGradeHodler> {
    private Context context;
    private List<String> beanList;
    private String imageURL = "";
    private OnitemGradeClick onitemGradeClick;


    public void setOnitemGradeClick(OnitemGradeClick onitemGradeClick) {
        this.onitemGradeClick = onitemGradeClick;
    }

    /**
     * Callback carrying the row position, its holder and the view that was tapped.
     */
    public interface OnitemGradeClick {
        void onItemClick(int postion, LeftGradeHodler view, View v);
    }


    public Part17_19_Adapter(Context context, List<String> beanList) {
        this.context = context;
        this.beanList = beanList;
    }

    @Override
    public LeftGradeHodler onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.activity_item_17_19, viewGroup, false);
        return new LeftGradeHodler(v);
    }

    @Override
    public void onBindViewHolder(final LeftGradeHodler hodler, final int i) {
        // Loads the image when imageURL passes both checks; otherwise the ImageView is set to GONE
        // so the row shows no picture.
        if (imageURL != ""&&null!=imageURL) {
            Glide.with(context).load(imageURL).centerCrop().into(hodler.mText);
        } else {
            hodler.mText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return beanList.size();
    }

    public class LeftGradeHodler extends RecyclerView.ViewHolder {
        private ImageView mText;
        private LinearLayout mItemLl;
        /**
         * Shadows the inherited itemView field; after the constructor both refer to the same row
         * view.
         */
        public View itemView;

        public LeftGradeHodler(View itemView) {
            super(itemView);
            mText = itemView.findViewById(R.id.item_left_title);
            mItemLl = itemView.findViewById(R.id.mLinear_itemClick);

            this.itemView = itemView;
        }

    }
}
