/*
 * Shared base for the equalizer spinners: subclasses fill labels, bindSpinner puts an adapter over
 * that same list onto a Spinner, and each selection is routed to the subclass's onItemChosen. It
 * also gives subclasses a preset database, a settings store and the callback.
 */
package nitin.thecrazyprogrammer.equalizer.spinner;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import nitin.thecrazyprogrammer.equalizer.callback.EqualizerCallback;
import nitin.thecrazyprogrammer.equalizer.storage.PresetDatabase;
import nitin.thecrazyprogrammer.equalizer.storage.SettingsStore;

import java.util.ArrayList;

public abstract class SpinnerBase {

    /**
     * Package-private so subclasses can fill it; the adapter wraps this list rather than a copy,
     * so later changes show after notifyDataSetChanged.
     */
    ArrayList<String> labels = new ArrayList<>();

    protected EqualizerCallback callback;

    protected PresetDatabase database;

    protected SettingsStore settings;

    protected ArrayAdapter<String> adapter;

    protected Context context;

    SpinnerBase(Context context, EqualizerCallback callback) {
        this.context = context;
        this.callback = callback;

        database = new PresetDatabase(context);
        settings = new SettingsStore(context);
    }

    /**
     * Call after the subclass constructor has filled labels; adapter stays null until this runs.
     */
    public void bindSpinner(Spinner spinner) {
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onItemChosen(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public abstract void onItemChosen(int position);
}
