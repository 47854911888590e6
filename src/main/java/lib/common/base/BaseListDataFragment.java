/*
 * Once the view exists, it wires the layout's rvList to the subclass's layout manager and adapter.
 * Each time scrolling comes to rest it checks the list's edges. updateListData replaces the data
 * and addListData appends to it. Both hand the adapter a fresh copy, so later edits to the
 * caller's list do not reach it. Before the view is set up, both are ignored.
 */
package lib.common.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import lib.common.R;

/**
 * A list fragment: rvList with the subclass's layout manager and adapter. With loadOn, reaching
 * the end asks the listener for more (onLoadListData); with uploadOn, reaching the top asks it to
 * update (onUpdateListData).
 */
public abstract class BaseListDataFragment<D> extends BaseFragment {

    /**
     * A null value picks the default list layout. Any layout given here must contain a
     * RecyclerView with id rvList.
     */
    private final Integer layoutId;
    private boolean loadOn = true;
    private boolean uploadOn = true;
    protected BaseRecyclerAdapter<D> mAdapter;

    public BaseListDataFragment(Integer layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Both methods default to doing nothing, so an implementer overrides only the edge it handles.
     */
    public interface OnActionListener {
        default void onLoadListData(BaseFragment fragment) {
        }

        default void onUpdateListData(BaseFragment fragment) {
        }
    }

    public abstract OnActionListener getMAction();

    public abstract RecyclerView.LayoutManager listLayoutManager();

    public abstract BaseRecyclerAdapter<D> listAdapter();

    public boolean isLoadOn() {
        return loadOn;
    }

    public void setLoadOn(boolean loadOn) {
        this.loadOn = loadOn;
    }

    public boolean isUploadOn() {
        return uploadOn;
    }

    public void setUploadOn(boolean uploadOn) {
        this.uploadOn = uploadOn;
    }

    @Override
    public int getLayoutID() {
        return layoutId == null ? R.layout.lc_fragment_list_data : layoutId;
    }

    @Override
    public void setupViews(View view) {
        RecyclerView rvList = view.findViewById(R.id.rvList);
        rvList.setLayoutManager(listLayoutManager());
        // mAdapter is assigned only here, so the data methods below do nothing until onViewCreated
        // has run.
        mAdapter = listAdapter();
        rvList.setAdapter(mAdapter);
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The listener is fetched afresh on every settle, so it may change or be null, and
                // a null listener gets no calls.
                OnActionListener action = getMAction();
                if (newState != RecyclerView.SCROLL_STATE_IDLE || action == null) return;
                // The bottom is checked first. A list shorter than the screen can scroll neither
                // way, so it gets onLoadListData only. It gets onUpdateListData only when loadOn
                // is off.
                if (loadOn && !recyclerView.canScrollVertically(1)) {
                    action.onLoadListData(BaseListDataFragment.this);
                } else if (uploadOn && !recyclerView.canScrollVertically(-1)) {
                    action.onUpdateListData(BaseListDataFragment.this);
                }
            }
        });
    }

    @Override
    public void initialized() {
    }

    public void updateListData(List<D> data) {
        if (mAdapter != null) mAdapter.setData(data == null ? null : new ArrayList<>(data));
    }

    public void addListData(List<D> data) {
        if (mAdapter != null) mAdapter.addData(data == null ? null : new ArrayList<>(data));
    }
}
