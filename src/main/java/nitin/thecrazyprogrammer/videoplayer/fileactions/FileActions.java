/*
 * Runs the file operations offered on the video list: toggling select-all, delete, share, rename
 * and an info dialog over a list of chosen files. Each operation builds a themed AlertDialog or a
 * share Intent and hands slow work to DeleteTask, FolderSizeTask or MediaInfoTask. Each ends by
 * calling listener.onAction(), whether it completed or was cancelled. Deletion reports back
 * through onFlagChanged, which shows a toast, vibrates when settings allow and reloads the list;
 * rename does the same inline. The context must be a HomeScreen, because refreshList casts it to
 * reach the list fragment.
 */
package nitin.thecrazyprogrammer.videoplayer.fileactions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import nitin.thecrazyprogrammer.core.AppUtils;
import nitin.thecrazyprogrammer.core.MediaFile;
import nitin.thecrazyprogrammer.colorify.Colorify;
import nitin.thecrazyprogrammer.videoplayer.Activity.AppController;
import nitin.thecrazyprogrammer.videoplayer.Activity.HomeScreen;
import nitin.thecrazyprogrammer.videoplayer.R;
import nitin.thecrazyprogrammer.videoplayer.adapter.SelectableMediaAdapter;
import nitin.thecrazyprogrammer.videoplayer.tasks.DeleteTask;
import nitin.thecrazyprogrammer.videoplayer.tasks.FolderSizeTask;
import nitin.thecrazyprogrammer.videoplayer.tasks.MediaInfoTask;
import nitin.thecrazyprogrammer.videoplayer.fragment.BaseListFragment;
import nitin.thecrazyprogrammer.videoplayer.listeners.ActionListener;
import nitin.thecrazyprogrammer.videoplayer.listeners.FlagListener;
import nitin.thecrazyprogrammer.vidplayer.storage.VideoDatabaseHelper;
import nitin.thecrazyprogrammer.vidplayer.util.TimeUtils;

public class FileActions implements FlagListener {

  /**
   * Consulted only to decide whether vibration feedback is allowed.
   */
  private SettingsStore settings;

  private Context context;

  /**
   * Told through onAction() when an operation finishes, is cancelled, or a toggle leaves nothing
   * selected.
   */
  private ActionListener listener;
  private UiHelper uiHelper = new UiHelper();
  /**
   * Looked up by path in showInfo to fill the details of a single file.
   */
  private VideoDatabaseHelper videoDatabase;

    public FileActions(Context context, SettingsStore settings, ActionListener listener) {
    this.context = context;
    this.settings = settings;
    this.listener = listener;
    this.videoDatabase = new VideoDatabaseHelper(context);
  }

  /**
   * Selects every entry unless all are already selected, in which case it clears them all, and
   * returns the new selected count. Example: [true, false, true] becomes all true and returns 3,
   * while [true, true] becomes all false and returns 0. An empty list counts as all selected, so
   * it returns 0. A result of 0 also fires listener.onAction(), and the adapter is redrawn either
   * way.
   */
  public int toggleSelection(final ArrayList<Boolean> selected, SelectableMediaAdapter mAdapter) {
    boolean allSelected = true;
    for (int c = 0; c < selected.size(); c++) {
      if (!selected.get(c)) {
        allSelected = false;
        break;
      }
    }
    // Writes into the caller's list in place, which the adapter is then told to redraw.
    for (int c = 0; c < selected.size(); c++) {
      selected.set(c, !allSelected);
    }
      boolean selection = !allSelected;
      int number;
      if (selection) number = selected.size();
      else number = 0;
    if (number == 0) {
      listener.onAction();
    }
    mAdapter.notifyDataSetChanged();
    return number;
  }

    /**
     * Appends every descendant of root, folders and files alike, depth first with each folder
     * added before its contents; a root that is not a directory adds nothing.
     */
    private void collectFiles(File root, ArrayList<File> collect_files) {
    if (root.isDirectory()) {
      for (File f : root.listFiles()) {
          collect_files.add(f);
        if (f.isDirectory()) {
          collectFiles(f, collect_files);
        }
      }
    }
  }

    // Adds the direct children of a directory that are present in the indexed video list.
     private void collectIndexedFiles(File root, ArrayList<File> collect_files) {
        if (root.isDirectory()) {
            for (File f : root.listFiles()) {
                boolean present = false;

                // Match is by exact path string, scanning the whole indexed list once for each
                // child.
                for (MediaFile info : AppController.getInstance().mediaList.getMediaFiles()) {
                    if (info.getPath().equals(f.getPath())) {
                        present = true;
                        break;
                    }
                }

                if (present) {
                    collect_files.add(f);
                }

        }
    }
  }

    /**
     * Before asking for confirmation, appends the indexed direct children of each chosen folder
     * onto the caller's own list. The loop bound is fixed at the starting size, so children
     * appended here are not expanded again.
     */
    public void delete(ArrayList<File> files) {
        int number = files.size();
        for (int f = 0; f < number; f++) {
            collectIndexedFiles(files.get(f), files);
        }
        // Copy taken so the size task and the delete task both work on the same fixed list.
        final ArrayList<File> collect_files = new ArrayList<>(files);
        View dialog_layout = LayoutInflater.from(context).inflate(R.layout.delete, null);
        TextView contains, size;
        contains = (TextView) dialog_layout.findViewById(R.id.contains);
        size = (TextView) dialog_layout.findViewById(R.id.size);
        // Fills the item count and total size into the dialog while it is open.
        new FolderSizeTask(context, contains, size, collect_files).execute();
        AlertDialog delete_dialog = new AlertDialog.Builder(new
                ContextThemeWrapper(context,
                Colorify.getAlertDialogTheme(context))).setTitle(context.getString(R.string.delete)).setView(dialog_layout).setCancelable(false).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onAction();
                dialog.dismiss();
            }
        }).setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // The actual deletion runs in the task, which reports its outcome through
                // onFlagChanged on this object.
                new DeleteTask(context, collect_files, FileActions.this).execute();
                dialog.dismiss();
            }
        }).create();
        // getButton returns null until an AlertDialog has been shown, so the accent colour can
        // only be applied after show().
        delete_dialog.show();
        int accent = uiHelper.getAccentColor(context);
        delete_dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(accent);
        delete_dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(accent);
    }

  // A set flag means the deletion failed.
  @Override
  public void onFlagChanged(boolean failed) {
    // Success gets a short 200 ms vibration and failure a longer 500 ms one, both only when
    // vibrations are enabled.
    if (!failed) {
       uiHelper.showToast(context, context.getString(R.string.deleted));
          uiHelper.vibrate(context, 200, settings);
    } else {
        uiHelper.showToast(context,
                context.getString(R.string.error_deleting)
                        +
                        " " +
                        context.getString(R.string.videos));
        uiHelper.vibrate(context, 500, settings);
    }
    // Both outcomes reload the list and end the action.
    refreshList();
    listener.onAction();
  }

  /**
   * Shares all files in one ACTION_SEND_MULTIPLE intent, using content URIs from the FileProvider
   * whose authority is the package name plus ".provider". That authority must match the provider
   * the app declares. Any exception while building URIs or starting the chooser abandons the whole
   * share with a toast, and the listener is told either way.
   */
  public void share(ArrayList<File> files) {
    Intent shareIntent = new Intent();
    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
    // Wildcard type, since the shared files may be of different kinds.
    shareIntent.setType("*/*");
    ArrayList<Uri> uris = new ArrayList<>();
    try {
      for (File f : files) {
        uris.add(FileProvider.getUriForFile(context,
            context.getApplicationContext().getPackageName() + ".provider", f));
      }

      shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
      context.startActivity(Intent.createChooser(shareIntent, null));
    } catch (Exception e) {
        uiHelper.showToast(context,context.getString(R.string.error_sharing));
    }
    listener.onAction();
  }

  /**
   * Renames every file in the list to the typed name, numbering them when there is more than one.
   * The text field is prefilled from the first file's name without its extension.
   */
  public void rename(final int item_selected, final ArrayList<File> files) {
      final int number = files.size();
      uiHelper.logMessage("Number = " + number + " Item_selected = " + item_selected);
    View rename_view = LayoutInflater.from(context).inflate(R.layout.new_folder, null);
    final EditText name_view = (EditText) rename_view.findViewById(R.id.name);
    final String name = files.get(0).getName();
    try {
        // lastIndexOf gives -1 for a name without a dot, and substring(0, -1) throws, so the catch
        // falls back to the full name. Example: "clip.mp4" prefills "clip".
        name_view.setText(name.substring(0, name.lastIndexOf(".")));
    }catch(Exception e){
        name_view.setText(name);
    }
    AlertDialog rename_dialog = new AlertDialog.Builder(new
          ContextThemeWrapper(context,Colorify.getAlertDialogTheme(context)))
        .setTitle(context.getString(R.string.rename)).setView(rename_view).setPositiveButton(context.getString(R.string.rename), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            String to_name = name_view.getText().toString();
            // An empty name only shows a toast; nothing is renamed and the listener is not told.
            if (to_name.equals("")) {
                    uiHelper.showToast(context, context.getString(R.string.empty_name));
                  } else {
                      boolean failed = false;
                      final ArrayList<File> old_files_media_update = new ArrayList<>();
                      final ArrayList<File> new_files_media_update = new ArrayList<>();
                      for (int f = 0; f < number; f++) {
                          File item_old = files.get(f);
                          File parent = item_old.getParentFile();
                          String second_name = to_name;
                          // Example: the name "trip" over a.mp4 and b.mkv gives "trip (1).mp4" and
                          // "trip (2).mkv", while a single file gets no number.
                          if (number > 1) {
                              second_name = second_name + " (" + Integer.toString(f + 1) + ")";
                          }
                          try{
                          // Files keep their old extension and folders get none; a file without a
                          // dot throws in substring and also gets none.
                          if(item_old.isFile()){
                              second_name+=item_old.getName().substring(item_old.getName().lastIndexOf("."));
                          }}catch (Exception e){
                              e.printStackTrace();
                          }
                          File item_new = new File(parent, second_name);
                          if (item_old.exists()) {
                              AppUtils.logError("For loop file " + item_old.getPath());
                              try {
                                  boolean isDir = item_old.isDirectory();
                                  AppUtils.logError("IsDir =" + isDir);
                                  // Old descendants are listed before the rename, while their
                                  // paths still exist, so their old paths can be handed to the
                                  // scanner.
                                  if (isDir) {
                                      ArrayList<File> temp_list = new ArrayList<>();
                                      collectFiles(item_old, temp_list);
                                      AppUtils.logError("All files in temp " + temp_list.size());
                                      for (int e = 0; e < temp_list.size(); e++) {
                                          old_files_media_update.add(temp_list.get(e));
                                      }
                                  }
                                  old_files_media_update.add(item_old);
                                  // A false return marks the batch as failed, but the new path is
                                  // still queued for scanning.
                                  if (!item_old.renameTo(item_new)) failed = true;
                                  new_files_media_update.add(item_new);
                                  // New descendants are listed after the rename, under the new
                                  // folder name.
                                  if (isDir) {
                                      ArrayList<File> temp_list = new ArrayList<>();
                                      collectFiles(item_new, temp_list);
                                      AppUtils.logError("All files in temp new files" + temp_list.size());
                                      for (int e = 0; e < temp_list.size(); e++) {
                                          new_files_media_update.add(temp_list.get(e));
                                      }
                                  }
                                  AppUtils.logError("Final All old_files_media_update" + old_files_media_update.size());
                                  AppUtils.logError("Final All new_files_media_update" + new_files_media_update.size());
                              }catch (Exception e){
                                  e.printStackTrace();
                                  failed=true;
                              }
                              // Both old and new paths go to the media scanner, so it sees the
                              // removed paths as well as the added ones.
                              MediaUtils.scanMedia(context, old_files_media_update);
                              MediaUtils.scanMedia(context, new_files_media_update);
                              dialog.dismiss();
                          } else {
                              // A missing source counts as a failure, and the remaining files are
                              // still tried.
                              failed = true;
                          }
                      }

                      // One toast covers the whole batch, and any single failure reports the batch
                      // as not renamed.
                      if (!failed) {
                          uiHelper.showToast(context, context.getString(R.string.renamed));
                      } else uiHelper.showToast(context, context.getString(R.string.cant_be_renamed));
                      refreshList();
                      listener.onAction();
                  }
          }
        }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            listener.onAction();
            dialog.dismiss();
          }
        }).create();
      rename_dialog.show();
      int accent = uiHelper.getAccentColor(context);
      rename_dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(accent);
      rename_dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(accent);
  }

  /**
   * Shows details for a single file, or only location, item count and total size for several
   * entries or a folder. Like delete, it appends the indexed children of each entry onto the
   * caller's list before sizing.
   */
  public void showInfo(ArrayList<File> files) {
    int number = files.size();
    View info_dialog_view = LayoutInflater.from(context).inflate(R.layout.info, null);
    LinearLayout ll_name, ll_type, ll_modified, ll_sub_file, ll_resolution, ll_duration, ll_sample_rate, ll_bit_rate, ll_frame_rate, ll_channels;
    ll_name = (LinearLayout) info_dialog_view.findViewById(R.id.ll_name);
    ll_type = (LinearLayout) info_dialog_view.findViewById(R.id.ll_type);
    ll_channels = (LinearLayout) info_dialog_view.findViewById(R.id.ll_channels);
    ll_modified = (LinearLayout) info_dialog_view.findViewById(R.id.ll_modified);
    ll_sub_file = (LinearLayout) info_dialog_view.findViewById(R.id.ll_sub_file);
    ll_resolution = (LinearLayout) info_dialog_view.findViewById(R.id.ll_resolution);
    ll_duration = (LinearLayout) info_dialog_view.findViewById(R.id.ll_duration);
    ll_sample_rate = (LinearLayout) info_dialog_view.findViewById(R.id.ll_sample_rate);
    ll_frame_rate = (LinearLayout) info_dialog_view.findViewById(R.id.ll_frame_rate);
    ll_bit_rate = (LinearLayout) info_dialog_view.findViewById(R.id.ll_bit_rate);
    TextView  name, format, location, contains,
         size, modified,sub_file, resolution, duration, sample_rate, bit_rate, frame_rate, channels;
    name = (TextView) info_dialog_view.findViewById(R.id.name);
    format = (TextView) info_dialog_view.findViewById(R.id.format);
    location = (TextView) info_dialog_view.findViewById(R.id.path);
    contains = (TextView) info_dialog_view.findViewById(R.id.contains);
    size = (TextView) info_dialog_view.findViewById(R.id.size);
    modified = (TextView) info_dialog_view.findViewById(R.id.modified);
    sub_file = (TextView) info_dialog_view.findViewById(R.id.sub_file);
    resolution = (TextView) info_dialog_view.findViewById(R.id.resolution);
    duration = (TextView) info_dialog_view.findViewById(R.id.duration);
    sample_rate = (TextView) info_dialog_view.findViewById(R.id.sample_rate);
    bit_rate = (TextView) info_dialog_view.findViewById(R.id.bit_rate);
    frame_rate = (TextView) info_dialog_view.findViewById(R.id.frame_rate);
    channels = (TextView) info_dialog_view.findViewById(R.id.channels);
    size.setText(context.getString(R.string.fetching));
    contains.setText(context.getString(R.string.fetching));
    // Several entries or a folder hide every per-file row, and location then shows the parent of
    // the first entry.
    if (number > 1 || files.get(0).isDirectory()) {
        ll_name.setVisibility(View.GONE);
        ll_type.setVisibility(View.GONE);
        ll_modified.setVisibility(View.GONE);
        ll_sub_file.setVisibility(View.GONE);
        ll_duration.setVisibility(View.GONE);
        ll_resolution.setVisibility(View.GONE);
        ll_sample_rate.setVisibility(View.GONE);
        ll_frame_rate.setVisibility(View.GONE);
        ll_bit_rate.setVisibility(View.GONE);
        ll_channels.setVisibility(View.GONE);
        location.setText(files.get(0).getParent());
    } else {
       name.setText(files.get(0).getName());
      // Shows the text after the last dot; with no dot, lastIndexOf gives -1 and the whole name is
      // shown. Example: "movie.mkv" shows "mkv".
      format.setText(files.get(0).getName().substring(files.get(0).getName().lastIndexOf(".") + 1));
        modified.setText(TimeUtils.formatDate(files.get(0).lastModified()));
        MediaFile videoFile = videoDatabase.getVideoByPath(files.get(0).getPath());
        // These rows stay empty when the path has no database record.
        if (videoFile != null) {
            if (videoFile.getCacheFile() != null)
                sub_file.setText(videoFile.getCacheFile().getPath());
            else sub_file.setText("-");
            resolution.setText(videoFile.getArtist());
            duration.setText(TimeUtils.formatDuration(videoFile.getWidth() / 1000));
        }
     location.setText(files.get(0).getPath());
      // Fills sample rate, bit rate, frame rate and channels in the background.
      new MediaInfoTask(videoFile, sample_rate, bit_rate, frame_rate, channels)
          .execute();
    }
    for (int r = 0; r < number; r++) {
      collectIndexedFiles(files.get(r), files);
    }
    // Replaces the "fetching" placeholders set above with the real count and size.
    new FolderSizeTask(context, contains, size, files).execute();
    AlertDialog info_dialog = new AlertDialog.Builder(new
          ContextThemeWrapper(context,
          Colorify.getAlertDialogTheme(context))).
          setTitle(context.getString(R.string.information))
          .setView(info_dialog_view).setCancelable(false).setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          listener.onAction();
          dialog.dismiss();
        }
      }).create();
      info_dialog.show();
      info_dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(uiHelper.getAccentColor(context));
      // Stretches the dialog to full width while its height follows the content.
      info_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
  }

  /**
   * Reloads the list in the HomeScreen's fragment container. A context of any other type, or a
   * different fragment in that container, throws ClassCastException.
   */
  private void refreshList(){
      HomeScreen activity = (HomeScreen) context;
      BaseListFragment list_fragment = (BaseListFragment) activity.getSupportFragmentManager()
              .findFragmentById(R.id.fragment);
      list_fragment.refreshList();
  }
}
