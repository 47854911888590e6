/*
 * Abstract list adapter that shows each string of the given list as a popup row title. Row taps go
 * to the subclass through onClickItem. getView reuses convertView and keeps the looked-up views in
 * a Holder stored as its tag.
 */
package teacher.grade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import teacher.grade.R;

public abstract class PoupAdapter extends BaseAdapter {
    private List<String> mlist;
    private Context context;

    public PoupAdapter(Context context, List<String> list) {
        this.mlist = list;
        this.context = context;

    }

    @Override
    public int getCount() {
        // Same result as mlist.size(): an empty list gives 0, and a null list throws.
        return mlist.isEmpty() ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_window_item, null);
            holder.tvTitle = convertView.findViewById(R.id.tv_item);
            holder.linitem = convertView.findViewById(R.id.lin_item);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        String title = mlist.get(position);
        holder.tvTitle.setText(title);
        // A new listener is set on every call so that a recycled row reports its current position,
        // not the one it was first built for.
        holder.linitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem(v, position);// 回调方法
            }
        });
        return convertView;
    }
    protected abstract void onClickItem(View v, int position);// 自定义一个回调方法
    class Holder {
        LinearLayout linitem;
        TextView tvTitle;
    }

}
