package nitin.thecrazyprogrammer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base Fragment which removes some boilerplate code from Fragments.
 */
public abstract class BaseFragment extends Fragment {

    private Context context;
    private View rootView;
    private LayoutInflater layoutInflater;
    private String tag;

    public BaseFragment() {
        // The tag is the runtime subclass name, so log lines name the concrete fragment.
        tag = getClass().getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is stored before onInitView runs, because subclasses call
        // getLayoutInflater() inside onInitView. Subclasses supply only the layout id and
        // onInitView, since this method is final.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        layoutInflater = inflater;
        onInitView(rootView);
        return rootView;
    }

    /**
     * Reattach this fragment to fragmentManager
     *
     * @param fragmentManager
     */
    public void reattach(FragmentManager fragmentManager) {
        fragmentManager.beginTransaction().detach(this).attach(this).commit();
    }

    /**
     * Gets the root view of fragment
     *
     * @return View of layout
     */
    @Override
    public View getView() {
        // Returns the view built in onCreateView. It is null before that.
        return rootView;
    }

    /**
     * Gets fragment's context
     *
     * @return Context
     */
    @Override
    public Context getContext() {
        // Set in onAttach and null before the fragment is attached.
        return context;
    }

    /**
     * Prints error to logcat with current class name
     *
     * @param message Error message
     */
    protected void logError(String message) {
        // Joining with "" turns a null message into the text "null", so Log.e always gets a
        // string.
        Log.e(tag, "" + message);
    }

    /**
     * Gets resource id of XML Layout
     *
     * @return layout xml resource id
     */
    protected abstract int getLayoutResId();

    /**
     * Initialize views of the layout
     *
     * @param rootView
     */
    protected abstract void onInitView(View rootView);
}
