/*
 * Builds a screen whose header, inflated from the subclass's layout, scrolls away above a fragment
 * while the toolbar stays pinned on top. The base onCreate inflates collapsing_activity and calls
 * configureActionBar. The header is then filled, and the fragment is added after 50 ms, with
 * onContentReady 50 ms after that. App bar scroll offsets become onCollapsed and onExpanded calls.
 */
package nitin.thecrazyprogrammer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import nitin.thecrazyprogrammer.videoplayer.R;


public abstract class CollapsingToolbarActivity extends BaseToolbarActivity implements AppBarLayout.OnOffsetChangedListener {

    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;
    private FrameLayout headerContainer;
    private NestedScrollView nestedScroll;

    /**
     * Offset is 0 when fully expanded and falls to minus the total scroll range when fully
     * collapsed. With a range of 300, -300 calls onCollapsed, 0 calls onExpanded and -120 calls
     * neither. With a range of 0, offset 0 meets the first test, so onCollapsed is called.
     */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if(Math.abs(offset) == appBarLayout.getTotalScrollRange()) {
            onCollapsed();
        } else if (offset == 0) {
            onExpanded();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.collapsing_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appBarLayout = (AppBarLayout) findViewById(R.id.appBar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        nestedScroll = (NestedScrollView) findViewById(R.id.nestedScrollView);
        headerContainer = (FrameLayout) findViewById(R.id.collapsingHeader);
        // populateHeader is called only after the header layout has been inflated into the frame
        // it receives.
        LayoutInflater.from(this).inflate(getHeaderLayoutId(), headerContainer);
        appBarLayout.addOnOffsetChangedListener(this);
        populateHeader(headerContainer);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, createHeaderFragment()).commitAllowingStateLoss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onContentReady();
                    }
                }, 50);
            }
        }, 50);
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        getToolbar().setBackgroundColor(getResources().getColor(R.color.transparent));
        // The cast requires the toolbar's parent to be the CollapsingToolbarLayout; pin mode keeps
        // the toolbar fixed while the header collapses.
        CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) getToolbar().getLayoutParams();
        params.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
        getToolbar().setLayoutParams(params);
        getToolbar().requestLayout();
    }

    public CollapsingToolbarLayout getCollapsingToolbar() {
        return collapsingToolbar;
    }

    protected void onCollapsed() {}

    protected void onExpanded() {}

    protected abstract void populateHeader(FrameLayout header);

    protected abstract Fragment createHeaderFragment();

    protected abstract int getHeaderLayoutId();

    protected void onContentReady() {}
}
