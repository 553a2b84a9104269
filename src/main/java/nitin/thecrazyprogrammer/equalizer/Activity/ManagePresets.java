/*
 * Hosts the preset list screen and adds a menu action that wipes custom presets after a
 * confirmation dialog. The preset store and settings store are created when the base activity asks
 * for the title. Deleting all presets sets reloadNeeded, which the back press reports to the
 * caller as both the result code and a "reload" extra.
 */
package nitin.thecrazyprogrammer.equalizer.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.view.MenuItem;

import nitin.thecrazyprogrammer.activity.BaseFragmentActivity;
import nitin.thecrazyprogrammer.fragment.BaseFragment;
import nitin.thecrazyprogrammer.equalizer.R;
import nitin.thecrazyprogrammer.equalizer.controller.DialogHelper;
import nitin.thecrazyprogrammer.equalizer.storage.PresetDatabase;
import nitin.thecrazyprogrammer.equalizer.storage.SettingsStore;
import nitin.thecrazyprogrammer.equalizer.fragment.PresetListFragment;

public class ManagePresets extends BaseFragmentActivity {

    public PresetDatabase presetStore;
    public SettingsStore presetSettings;
    /**
     * Set only by deleteAllPresets. It decides whether the caller sees RESULT_OK or
     * RESULT_CANCELED.
     */
    public boolean reloadNeeded = false;

    @Override
    protected BaseFragment createFragment() {
        return createPresetListFragment();
    }

    protected PresetListFragment createPresetListFragment() {
        return new PresetListFragment();
    }

    @Override
    protected String getTitleText() {
        // Both stores stay null until the base activity calls this method, so any code that uses
        // them must run after the title is requested.
        presetStore = new PresetDatabase(this);
        presetSettings = new SettingsStore(this);
        return getString(R.string.manage_presets);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("reload", reloadNeeded);
        // The result code and the extra carry the same flag, so a caller may check either one.
        setResult(reloadNeeded ? RESULT_OK : RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_manage_presets;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base handling runs first, and its result is returned even when the delete item was
        // chosen.
        boolean result = super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.delete_all_presets) {
            confirmDeleteAll();
        }
        return result;
    }

    private void confirmDeleteAll() {
        DialogHelper.showTwoButtonDialog(this, getString(R.string.delete_all_custom_presets), getString(R.string.msg_delete_all_custom_presets), getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAllPresets();
            }
        }, getString(R.string.cancel), null);
    }

    private void deleteAllPresets(){
        // Set first, so the caller is told to reload once any reset has been attempted.
        reloadNeeded = true;
        presetStore.resetPresets();
        showSnackbar(getString(R.string.msg_all_presets_deleted), Snackbar.LENGTH_SHORT);
        ((PresetListFragment) getFragment()).reloadPresets(this);
    }
}
