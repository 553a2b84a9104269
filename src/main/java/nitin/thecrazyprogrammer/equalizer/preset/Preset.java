/*
 * Holds one equalizer preset, built from a database row or from a name and a band map, and pushes
 * its band levels onto an Android Equalizer. Bands is a JSON object whose keys are band indices
 * and whose values are levels; both are parsed as shorts when applied.
 */
package nitin.thecrazyprogrammer.equalizer.preset;

import android.database.Cursor;
import android.media.audiofx.Equalizer;

import nitin.thecrazyprogrammer.core.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Preset {

    /**
     * -1 means not yet stored; PresetDatabase.savePreset inserts when it sees -1 and updates the
     * matching row otherwise.
     */
    public long presetId = -1;
    public JSONObject bands = new JSONObject();
    public String name;
    public boolean isSystem;
    public long creationDate;

    public Preset() {
    }

    /**
     * Reads the row the cursor is currently on, so the caller must have moved it there first. If
     * the bands column is not valid JSON, bands stays an empty object and applyToEqualizer later
     * returns false.
     */
    public Preset(Cursor c) {
        this.presetId = c.getLong(c.getColumnIndex("id"));
        this.name = c.getString(c.getColumnIndex("name"));
        this.isSystem = c.getInt(c.getColumnIndex("is_system")) == 1;
        this.creationDate = c.getLong(c.getColumnIndex("creation_date"));
        try {
            this.bands = new JSONObject(c.getString(c.getColumnIndex("bands")));
        } catch (JSONException e) {
            AppUtils.logError("Invalid json format while parsing bands for making Preset");
            e.printStackTrace();
        }
    }

    /**
     * Presets built this way are marked as system presets and keep presetId -1 until saved.
     */
    public Preset(String presetName, JSONObject bands) {
        this.name = presetName;
        this.bands = bands;
        this.isSystem = true;
    }

    /**
     * Returns false only when bands has no keys. Each entry, e.g. key "0" with value "-300",
     * becomes setBandLevel(0, -300); a JSON error on one entry is logged and the remaining entries
     * are still applied.
     */
    public boolean applyToEqualizer(Equalizer equalizer) {
        JSONArray jsonArray = bands.names();
        if (jsonArray == null || jsonArray.length() < 1)
            return false;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                String key = jsonArray.getString(i);
                String value = bands.getString(key);
                equalizer.setBandLevel(Short.parseShort(key), Short.valueOf(value));
            } catch (JSONException e) {
                AppUtils.logError("Invalid json for custom preset");
                e.printStackTrace();
            }
        }
        logCurrentValues();
        return true;
    }

    private void logCurrentValues() {
        AppUtils.logError("Current preset values " + this.bands.toString());
    }
}
