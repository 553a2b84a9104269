package nitin.thecrazyprogrammer.equalizer.Activity;

import nitin.thecrazyprogrammer.activity.BaseFragmentActivity;
import nitin.thecrazyprogrammer.equalizer.R;
import nitin.thecrazyprogrammer.equalizer.fragment.EqualizerFragment;

/**
 * The equalizer on a screen of its own; leaving it without saving (back or "Exit") finishes it.
 */
public class EqualizerActivity extends BaseFragmentActivity<EqualizerFragment> {

    @Override
    protected EqualizerFragment createFragment() {
        return new EqualizerFragment();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.equalizer);
    }

    @Override
    public void onBackPressed() {
        // Changed bands ask first whether to save.
        if (getFragment().handleBackPress())
            super.onBackPressed();
    }
}
