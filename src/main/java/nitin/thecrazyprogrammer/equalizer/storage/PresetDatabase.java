/*
 * Stores presets in one SQLite table and reads them back as Preset objects. savePreset inserts or
 * updates depending on the preset id. loadAllPresets seeds an empty table with the presets the
 * device reports through PresetController, then reads it again. Each public method opens a
 * database handle and closes it before returning.
 */
package nitin.thecrazyprogrammer.equalizer.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import nitin.thecrazyprogrammer.core.AppUtils;
import nitin.thecrazyprogrammer.equalizer.controller.PresetController;
import nitin.thecrazyprogrammer.equalizer.preset.Preset;

import java.util.ArrayList;

public class PresetDatabase extends SQLiteOpenHelper {

    private Context context;

    public PresetDatabase(Context context) {
        // Database file name and schema version 1; raising the version makes the helper call
        // onUpgrade.
        super(context, "equalizer_db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Bands is stored as JSON text and is_system as 0 or 1, matching what Preset(Cursor) reads
        // back.
        String query = "CREATE TABLE IF NOT EXISTS preset"
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name TEXT,"
                + "bands TEXT,"
                + "creation_date INTEGER,"
                + "is_system INTEGER DEFAULT 0)";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only creates the table if it is missing, so existing rows and columns are left as they
        // are.
        onCreate(db);
    }

    /**
     * Returns false when the device has no presets, so nothing was inserted.
     */
    private boolean insertDefaultPresets() {
        ArrayList<Preset> presets = PresetController.readDevicePresets(context);
        for (Preset preset : presets)
            savePreset(preset);
        return !presets.isEmpty();
    }

    /**
     * Removes every row; with AUTOINCREMENT, SQLite does not reuse old ids, so rows inserted
     * afterwards get new ids.
     */
    private void clearTable(String table) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + table + ";");
        db.close();
    }

    /**
     * Returns false without writing when name is null. A preset with presetId -1 is inserted and
     * takes the new row id, which is -1 if the insert fails. Any other id updates that row; an
     * update matching no row writes nothing but still returns true. creation_date is set to the
     * current time on both paths.
     */
    public boolean savePreset(Preset preset) {
        if (preset.name == null)
            return false;

        ContentValues values = new ContentValues();
        values.put("name", preset.name);
        values.put("creation_date", System.currentTimeMillis());
        values.put("bands", preset.bands.toString());
        values.put("is_system", preset.isSystem ? 1 : 0);

        SQLiteDatabase db;
        if (preset.presetId != -1) {
            db = this.getWritableDatabase();
            db.update("preset", values, "id=?", new String[]{String.valueOf(preset.presetId)});
            db.close();
            AppUtils.logError("Preset was already present. Updating... preset " + preset.name + " (id = " + preset.presetId + ")");
        } else {
            db = this.getWritableDatabase();
            preset.presetId = db.insert("preset", null, values);
            db.close();

            AppUtils.logError("Preset was not present. Inserting... preset " + preset.name + " (id = " + preset.presetId + ")");
        }

        return true;
    }

    /**
     * Returns null when no row has this id.
     */
    public Preset loadPreset(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM preset WHERE id=?", new String[]{String.valueOf(id)});
        Preset preset = null;
        // A new cursor sits before the first row, so it must be moved before Preset reads it.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            preset = new Preset(c);
        }
        if (c != null)
            c.close();
        db.close();
        return preset;
    }

    /**
     * True only if a row with this id was removed.
     */
    public boolean deletePreset(long presetId) {
        SQLiteDatabase db = this.getWritableDatabase();
        int deleted = db.delete("preset", "id=?", new String[]{String.valueOf(presetId)});
        db.close();
        return deleted > 0;
    }

    /**
     * Deletes all presets, user ones included, then stores the device presets again under new ids.
     */
    public void resetPresets() {
        clearTable("preset");
        insertDefaultPresets();
    }

    /**
     * Reads every row into a new list; after seeding, the recursive call returns the inserted rows
     * with their stored ids.
     */
    public ArrayList<Preset> loadAllPresets() {
        ArrayList<Preset> presets = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM preset;", null);
        Preset preset;
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                preset = new Preset(c);
                presets.add(preset);
            } while (c.moveToNext());
        }
        if (c != null)
            c.close();
        db.close();

        // An empty table is seeded with the device presets and read again; it stays empty when the
        // device has none.
        if (presets.isEmpty() && insertDefaultPresets()) {
            return new ArrayList<>(loadAllPresets());
        }
        return presets;
    }
}
