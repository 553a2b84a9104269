/*
 * Builds the equalizer controls inside a LinearLayout: one slider row per band, rotary knobs for
 * bass, virtualizer and boost, and spinners for presets and reverb. The constructor reads XML
 * attributes. onFinishInflate then inflates the portrait or split landscape layout into an
 * EqualizerViewHolder. bind fills that holder from the AudioEffects and the settings store and
 * wires every control to an EqualizerCallback. Slider and knob changes go straight to the
 * callback, while updateBandLevels, refreshPresetSelection and setEnabledState push state back
 * into the controls.
 */
package nitin.thecrazyprogrammer.equalizer.Views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import nitin.thecrazyprogrammer.equalizer.AudioEffects;
import nitin.thecrazyprogrammer.equalizer.KnobType;
import nitin.thecrazyprogrammer.equalizer.R;
import nitin.thecrazyprogrammer.equalizer.callback.EqualizerCallback;
import nitin.thecrazyprogrammer.equalizer.spinner.PresetSpinner;
import nitin.thecrazyprogrammer.equalizer.spinner.ReverbSpinner;
import nitin.thecrazyprogrammer.equalizer.storage.SettingsStore;
import nitin.thecrazyprogrammer.equalizer.preset.Preset;

public class EqualizerView extends LinearLayout {
    /**
     * Set by any slider change, including changes made through setProgress. It is cleared only at
     * the end of updateBandLevels.
     */
    public boolean bandChanged = false;

    private boolean showFrequencyBars = true;
    private boolean showSplitScreen = false;
    /**
     * -1 leaves the spinner popup backgrounds as the layout defines them.
     */
    private int spinnerPopupBackground = -1;

    private Context context;
    private EqualizerViewHolder views;
    private SettingsStore settings;
    /**
     * Null until bind. The slider and knob listeners call it without a check, so they must not
     * fire before bind.
     */
    private EqualizerCallback listener;
    private PresetSpinner presetAdapter;

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

        // The attributes are read after init and before onFinishInflate, which needs
        // showSplitScreen to pick the layout.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EqualizerView, 0, 0);
        try {
            showFrequencyBars = typedArray.getBoolean(R.styleable.EqualizerView_showFrequencyBars, true);
            showSplitScreen = typedArray.getBoolean(R.styleable.EqualizerView_showSplitScreen, false);
        } finally {
            typedArray.recycle();
        }
    }

    private void init(Context context) {
        this.context = context;
        settings = new SettingsStore(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Orientation is checked once, at inflation. The split layout is used only when the
        // attribute is set and the screen is landscape.
        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        View view = LayoutInflater.from(getContext()).inflate((showSplitScreen && isLandscape) ? R.layout.equalizer_view_land : R.layout.equalizer_view, this, false);
        addView(view);
        views = new EqualizerViewHolder(view);
    }

    /**
     * The same value positions both the rotor and the knob's arc. Rotor toggles and turns are
     * forwarded to the callback together with this knob.
     */
    private Knob createKnob(int value, KnobType knobType, String label) {
        int knobSize = context.getResources().getDimensionPixelOffset(R.dimen.knob_size);
        int knobMargins = context.getResources().getDimensionPixelOffset(R.dimen.knob_margin);

        RotaryKnobView rotor = new RotaryKnobView(context, R.drawable.stator, R.drawable.rotoron, R.drawable.rotoroff, knobSize, knobSize);
        rotor.setRotorPercentage(value);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(knobMargins / 2, 0, knobMargins / 2, 0);
        rotor.setLayoutParams(params);

        final Knob knob = new Knob(context, rotor, label, knobType);
        knob.setValue(value);

        rotor.setOnKnobChangeListener(new RotaryKnobView.OnKnobChangeListener() {
            @Override
            public void onStateChanged(boolean knobState) {
                listener.onKnobToggled(knob, knobState);
            }

            @Override
            public void onRotate(int value) {
                listener.onKnobRotated(knob, value);
            }
        });

        return knob;
    }

    private void addFrequencyLabel(int frequency) {
        TextView frequencyLabel = new TextView(context);
        frequencyLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frequencyLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        // Center frequencies are in milliHertz, so 60000 becomes 60 before the unit string is
        // appended. The int cast drops any fraction.
        frequencyLabel.setText((int) (frequency / 1000f) + context.getString(R.string.unit_freq));
        views.bandsLayout.addView(frequencyLabel);
    }

    /**
     * Each row holds a minimum-dB label, a slider that stretches to fill the space, and a
     * maximum-dB label.
     */
    private void addBandRow(short band, final int minLevel, final int maxLevel, short level) {
        LinearLayout hLayout = new LinearLayout(context);
        hLayout.setOrientation(LinearLayout.HORIZONTAL);
        hLayout.addView(createDbLabel(minLevel));

        hLayout.addView(createBandSlider(band, minLevel, maxLevel, level));
        hLayout.addView(createDbLabel(maxLevel));

        views.bandsLayout.addView(hLayout);
    }

    private TextView createDbLabel(int level) {
        TextView db = new TextView(context);
        db.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Levels are in millibels, so dividing by 100 gives decibels: -1500 shows as -15.
        db.setText((int) (level / 100f) + context.getString(R.string.unit_db));
        return db;
    }

    private SeekBar createBandSlider(final short band, final int minLevel, int maxLevel, short level) {
        SeekBar sb = new SeekBar(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1f;
        // the band index doubles as the view id so the slider can be found again later
        sb.setId(band);
        sb.setLayoutParams(params);
        // The slider starts at 0 and is offset by minLevel. With a range of -1500 to 1500, max is
        // 3000 and a level of 0 sits at progress 1500.
        sb.setMax(maxLevel - minLevel);
        sb.setProgress(level - minLevel);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Reverses the offset, so progress 1500 maps back to level 0. fromUser is ignored,
                // so setProgress calls made by code also reach the callback.
                short level = (short) (i + minLevel);
                listener.onBandLevelChanged(band, level);
                bandChanged = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return sb;
    }

    public void bind(EqualizerCallback listener, AudioEffects effects) {
        this.listener = listener;
        // Popup backgrounds only take effect if they were set through setSpinnerPopupBackground
        // before this call.
        if (spinnerPopupBackground != -1) {
            views.presetSpinner.setPopupBackgroundResource(spinnerPopupBackground);
            views.reverbSpinner.setPopupBackgroundResource(spinnerPopupBackground);
        }
        presetAdapter = new PresetSpinner(context, listener);
        ReverbSpinner reverbAdapter = new ReverbSpinner(context, listener);

        if (showFrequencyBars) {
            // Needs the inflated views, so bind must follow onFinishInflate.
            short bands = effects.equalizer.getNumberOfBands();
            final short minLevel = effects.equalizer.getBandLevelRange()[0];
            final short maxLevel = effects.equalizer.getBandLevelRange()[1];
            // A frequency label is added before each row, so labels and rows alternate in
            // bandsLayout.
            for (short i = 0; i < bands; i++) {
                int centerFreq = effects.equalizer.getCenterFreq(i);
                addFrequencyLabel(centerFreq);
                addBandRow(i, minLevel, maxLevel, effects.equalizer.getBandLevel(i));
            }
        } else {
            views.frequencyLabel.setVisibility(GONE);
            views.bandsLayout.setVisibility(GONE);
        }

        // Stored strengths are divided by 10 for the knob scale, so a stored 1000 shows as 100.
        // The bass knob is always added. The virtualizer knob is added only when supported, and
        // the boost knob only on versions newer than KitKat.
        views.knobs.add(createKnob(settings.getBass() / 10, KnobType.KNOB_TYPE_BASS, context.getString(R.string.bass)));
        if (effects.virtualizer.getStrengthSupported()) {
            views.knobs.add(createKnob(settings.getVirtualizer() / 10, KnobType.KNOB_TYPE_VIRTUALIZER, context.getString(R.string.virtualizer)));
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            views.knobs.add(createKnob(settings.getLoudnessEnhancer() / 10, KnobType.KNOB_TYPE_LOUDNESS_ENHANCER, context.getString(R.string.boost)));
        }

        for (Knob knob : views.knobs)
            views.knobsLayout.addView(knob.container);

        presetAdapter.bindSpinner(views.presetSpinner);
        // The spinner position is the adapter's index for the stored preset id, not the id itself.
        int position = presetAdapter.indexOfPresetId(settings.getPresetId());
        views.presetSpinner.setSelection(position);

        reverbAdapter.bindSpinner(views.reverbSpinner);
        views.reverbSpinner.setSelection(settings.getReverbPreset());

        // Runs last because it walks the knobs added above.
        setKnobVisibility(settings.isShowDecoView());
    }

    public void setEnabledState(boolean enableState) {
        // The disabler button is shown only while the effects are off.
        views.disablerButton.setVisibility(enableState ? GONE : VISIBLE);
        for (Knob knob : views.knobs) {
            if (!enableState) {
                knob.rotor.setKnobEnabled(false);
                knob.setActive(false);
            } else {
                // When enabled, each knob takes its on/off state from its own setting rather than
                // from the master switch.
                switch (knob.knobType) {
                    case KNOB_TYPE_BASS:
                        knob.rotor.setState(settings.isBassEnabled());
                        break;
                    case KNOB_TYPE_VIRTUALIZER:
                        knob.rotor.setState(settings.isVirtualizerEnabled());
                        break;
                    case KNOB_TYPE_LOUDNESS_ENHANCER:
                        knob.rotor.setState(settings.isLoudnessEnhancerEnabled());
                }
            }
        }
    }

    public void refreshPresetSelection() {
        // Reloads the adapter before looking up the stored id, so the index reflects any presets
        // added or removed since bind.
        presetAdapter.refresh(true);
        int position = presetAdapter.indexOfPresetId(settings.getPresetId());
        views.presetSpinner.setSelection(position);
    }

    public void updateBandLevels(Equalizer equalizer) {
        if (!showFrequencyBars) return;
        short bands = equalizer.getNumberOfBands();
        final short minLevel = equalizer.getBandLevelRange()[0];
        for (short i = 0; i < bands; i++) {
            // Finds each slider by its band index, which createBandSlider assigned as the view id.
            // Each setProgress call here also fires the band callback.
            SeekBar sbBar = findViewById(i);
            sbBar.setProgress(equalizer.getBandLevel(i) - minLevel);
        }
        // Cleared after the loop, so the callbacks triggered above leave the flag false.
        bandChanged = false;
    }

    public Preset getCurrentPreset() {
        // Returns the adapter entry at the index of the stored preset id.
        return presetAdapter.getPresets().get(presetAdapter.indexOfPresetId(settings.getPresetId()));
    }

    public void setSpinnerPopupBackground(int spinnerPopupBackground) {
        this.spinnerPopupBackground = spinnerPopupBackground;
    }
    public void setKnobVisibility(boolean show){
        // Toggles only the arc overlays; the rotors stay visible.
        for (Knob knob : views.knobs) {
            knob.setArcVisible(show);
        }
    }

}
