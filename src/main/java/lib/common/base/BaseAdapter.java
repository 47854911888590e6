/*
 * Adapts a list to ListView rows. getView creates a holder through onCreateViewHolder only when no
 * recycled row is offered. It reuses the stored holder otherwise, then binds through
 * onBindViewHolder. setData replaces the list and redraws, and an unset list counts as no rows.
 */
package lib.common.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ListView adapter in the shape of BaseRecyclerAdapter: a holder per row, kept in the row's tag.
 */
public abstract class BaseAdapter<D> extends android.widget.BaseAdapter {

    protected Context mContext;
    /**
     * This is the caller's list itself, not a copy. Edits the caller makes to it appear on the
     * next redraw, but notifyDataSetChanged is then the caller's to call.
     */
    protected List<D> mData;

    public BaseAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public Context getMContext() {
        return mContext;
    }

    public void setData(List<D> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<D> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        // With no list set the count is 0, so the list view shows nothing before setData.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public D getItem(int position) {
        // Unlike getCount, this does not check for a null list. Only positions below getCount are
        // valid.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewHolder<D> holder;
        if (convertView == null) {
            holder = onCreateViewHolder(parent, viewType);
            convertView = holder.itemView();
            convertView.setTag(holder);
        } else {
            // The cast holds because every recycled row got its tag from the branch above in this
            // adapter.
            holder = (ViewHolder<D>) convertView.getTag();
        }
        onBindViewHolder(holder, position, viewType);
        return convertView;
    }

    public abstract ViewHolder<D> onCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * The default ignores viewType and hands the row's item to the holder. Override it to bind by
     * type.
     */
    public void onBindViewHolder(ViewHolder<D> holder, int position, int viewType) {
        holder.bindData(mData.get(position));
    }

    public abstract static class ViewHolder<D> {
        private final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            // initView runs inside this constructor, before a subclass's field initialisers. A
            // subclass field with an explicit initialiser would overwrite what initView assigned.
            initView(itemView);
        }

        public View itemView() {
            return itemView;
        }

        public abstract void initView(View itemView);

        public abstract void bindData(D data);
    }
}
