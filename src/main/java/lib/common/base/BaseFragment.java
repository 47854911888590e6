/*
 * Keeps the Context the fragment is attached to in mContext, only between onAttach and onDetach.
 * The inflated view is handed to the subclass's setup.
 */
package lib.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Fragment基类: onCreateView inflates getLayoutID(); onViewCreated -> setupViews -> initialized.
 * Java, so that subclasses may take the view as View or View?.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    public Context getMContext() {
        return mContext;
    }

    public abstract int getLayoutID();

    public abstract void setupViews(View view);

    public abstract void initialized();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference keeps a detached fragment from holding its old activity.
        // getMContext returns null from here on.
        mContext = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container only supplies layout params, and the fragment manager adds the view
        // itself.
        return inflater.inflate(getLayoutID(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        initialized();
    }

    public void toast(String text) {
        // A toast requested after detaching, for example from a late callback, is silently
        // dropped.
        if (mContext != null) Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }
}
