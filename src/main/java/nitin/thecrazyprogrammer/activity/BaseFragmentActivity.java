/*
 * Hosts one fragment, made by the subclass in createFragment, in the R.id.fragment container of a
 * toolbar layout, and calls onContentReady shortly after the transaction is committed.
 */
package nitin.thecrazyprogrammer.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import nitin.thecrazyprogrammer.fragment.BaseFragment;
import nitin.thecrazyprogrammer.fragment.TabbedFragment;
import nitin.thecrazyprogrammer.videoplayer.R;

/**
 * Simple activity for displaying a single fragment
 */
public abstract class BaseFragmentActivity<FragmentType extends BaseFragment> extends BaseToolbarActivity {

    private FragmentType fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is created after super.onCreate, so the app bar and toolbar adjusted below
        // already exist.
        fragment = createFragment();
        // Tabbed fragments get no shadow under the app bar and toolbar
        if(fragment instanceof TabbedFragment) {
            getAppBarLayout().setTargetElevation(0);
            if(Build.VERSION.SDK_INT >= 21) {
                getToolbar().setElevation(0);
            }
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
        // commit only schedules the transaction, so onContentReady runs 50 ms later to give the
        // fragment time to attach.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onContentReady();
            }
        }, 50);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.basic_fragment_activity;
    }

    public FragmentType getFragment() {
        return fragment;
    }

    protected abstract FragmentType createFragment();
    protected void onContentReady() {}
}
