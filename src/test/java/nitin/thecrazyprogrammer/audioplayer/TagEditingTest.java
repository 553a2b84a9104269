/*
 * Tests the tag editor end to end under Robolectric, from the library row menu through the file on
 * disk. A fixture MP3 is copied into the phone's library, and the editor is opened with that song
 * passed as the "audio_object" parcelable. Text is typed into its CoolInput fields, and done is
 * pressed through the LoadingButton callback. The file is then read again with jaudiotagger to
 * check what was written. The `song` field must be set before tags() or error() run, and tearDown
 * clears the static PlayerService.instance after each test. Further cases cover album art: the
 * free build refuses it, ProHost forces the pro flag, and failures map to TagEditor's error
 * messages.
 */
package nitin.thecrazyprogrammer.audioplayer;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import nitin.thecrazyprogrammer.audioplayer.Activity.AudioInfoActivity;
import nitin.thecrazyprogrammer.audioplayer.Activity.AudioListActivity;
import nitin.thecrazyprogrammer.audioplayer.Activity.TagEditing;
import nitin.thecrazyprogrammer.audioplayer.Fragment.TagEditingFragment;
import nitin.thecrazyprogrammer.audioplayer.Helper.Storage.AudioDbHelper;
import nitin.thecrazyprogrammer.audioplayer.Helper.TagEditor;
import nitin.thecrazyprogrammer.audioplayer.Player.PlayerService;
import nitin.thecrazyprogrammer.audioplayer.adapter.AudioAdapter;
import nitin.thecrazyprogrammer.audioplayer.models.Song;
import nitin.thecrazyprogrammer.views.views.CoolInput;
import nitin.thecrazyprogrammer.views.views.LoadingButton;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static nitin.thecrazyprogrammer.audioplayer.AudioPlayerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TagEditingTest {
    /**
     * The file the tests edit and then read back; songLibrary() sets it, and the test that skips
     * the library sets it itself.
     */
    private File song;

    @After
    public void tearDown() {
        // PlayerService.instance is static and would otherwise carry a player from one test into
        // the next.
        PlayerService.instance = null;
    }

    /** The library of a phone with one tagged MP3 (Thunder, Band A, First, 1999). */
    private AudioListActivity songLibrary() throws Exception {
        // REPLACE_EXISTING lets the copy succeed when a file already sits at this path; library()
        // runs only after the copy, so the song is on disk when the library is built.
        song = new File(phone("Rock/thunder.mp3"), "Rock/thunder.mp3");
        Files.copy(getClass().getResourceAsStream("song.mp3"), song.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return library();
    }

    /**
     * Fires the adapter's menu action for row 0 with a fake menu item that carries the given id,
     * then returns the intent the activity started in response, or null if it started none.
     */
    private static Intent menu(Activity activity, AudioAdapter adapter, int item) {
        adapter.onMenuAction(0, new RoboMenuItem(item));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void type(Activity editor, int id, String text) {
        ((CoolInput) editor.findViewById(id)).setText(text);
    }

    /**
     * Presses done through the button's callback, passing R.id.done as the clicked id, then calls
     * idle() before the caller checks the file.
     */
    private static void done(Activity editor) throws Exception {
        ((LoadingButton) editor.findViewById(R.id.done)).getCallback().onButtonClicked(R.id.done);
        idle();
    }

    /**
     * Reads the tag from the file on disk, so assertions see what was actually written, not what
     * the editor's fields hold.
     */
    private Tag tags() throws Exception {
        return AudioFileIO.read(song).getTag();
    }

    @Test
    public void editedTagsReachTheFileAndTheList() throws Exception {
        AudioListActivity list = songLibrary();
        // The adapter behind page 1 supplies the row menu for both ways of opening the editor
        // below.
        AudioAdapter adapter = (AudioAdapter) page(list, 1).getAdapter();
        // Song info's menu opens the editor for the same song as the row menu does.
        AudioInfoActivity info = Robolectric.buildActivity(AudioInfoActivity.class, menu(list, adapter, R.id.info)).setup().get();
        // Both paths must hand over a Song with the same file path.
        shadowOf(info).clickMenuItem(R.id.edit_tags);
        Intent fromInfo = shadowOf(info).getNextStartedActivity();
        assertEquals(song.getPath(), ((Song) fromInfo.getParcelableExtra("audio_object")).getPath());

        Intent fromRow = menu(list, adapter, R.id.edit_tags);
        // The editor under test is built from the row menu's intent.
        TagEditing editor = Robolectric.buildActivity(TagEditing.class, fromRow).setup().get();
        idle();
        // The screen title and all four fixture tag values must show before anything is typed.
        for (String shown : new String[]{"Edit tags", "Thunder", "Band A", "First", "1999"})
            assertTrue(shown, text(editor, shown));
        type(editor, R.id.title, "Hymn");
        type(editor, R.id.artist, "New Band");
        type(editor, R.id.album, "Third");
        type(editor, R.id.year, "2024");
        done(editor);

        // Each of the four edited fields is checked against the file as read back.
        Tag tag = tags();
        assertEquals("Hymn", tag.getFirst(FieldKey.TITLE));
        assertEquals("New Band", tag.getFirst(FieldKey.ARTIST));
        assertEquals("Third", tag.getFirst(FieldKey.ALBUM));
        assertEquals("2024", tag.getFirst(FieldKey.YEAR));
        // Saving finishes the editor and starts AudioListActivity.
        assertTrue(editor.isFinishing());
        assertEquals(AudioListActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The library reads the file again and lists the new tags.
        AudioListActivity again = library();
        // The new title must reach both the first stored record and the visible row on page 1.
        assertEquals("Hymn", new AudioDbHelper(again).getAllAudios().get(0).title);
        page(again, 1);
        assertTrue(text(again, "Hymn"));
        assertTrue(text(again, "New Band"));
    }

    @Test
    public void doneClosesTheAlbumArtItLooksUp() throws Exception {
        AudioListActivity list = songLibrary();
        Intent edit = menu(list, (AudioAdapter) page(list, 1).getAdapter(), R.id.edit_tags);
        Uri art = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), ((Song) edit.getParcelableExtra("audio_object")).albumId);
        // A one-element array, so the anonymous stream can set a flag that the test reads
        // afterwards.
        boolean[] closed = {false};
        // Each open of that URI yields a one-byte stream whose close() records the call; the test
        // passes only if the editor has closed it by the time done() returns.
        shadowOf(list.getContentResolver()).registerInputStreamSupplier(art, () -> new ByteArrayInputStream(new byte[1]) {
            @Override
            public void close() {
                closed[0] = true;
            }
        });
        // Nothing is typed here; only the art lookup and its close are checked.
        done(Robolectric.buildActivity(TagEditing.class, edit).setup().get());
        assertTrue(closed[0]);
    }

    /** A host that reads the pro flag as set: the paid build, made here by the test alone. */
    public static class ProHost extends AppCompatActivity {
        /**
         * Built on first use and then reused, so every lookup in this host sees the same forced
         * flag.
         */
        private Resources pro;

        @Override
        public Resources getResources() {
            if (pro == null) {
                Resources free = super.getResources();
                pro = new Resources(free.getAssets(), free.getDisplayMetrics(), free.getConfiguration()) {
                    @Override
                    public boolean getBoolean(int id) {
                        // R.bool.status reads as true whatever its resource value; every other
                        // boolean falls through to the real resources.
                        return id == R.bool.status || super.getBoolean(id);
                    }
                };
            }
            return pro;
        }
    }

    @Test
    public void albumArtIsRefusedInTheFreeBuildAndWrittenInThePaidOne() throws Exception {
        AudioListActivity list = songLibrary();
        AudioAdapter adapter = (AudioAdapter) page(list, 1).getAdapter();
        Intent edit = menu(list, adapter, R.id.edit_tags);
        TagEditing free = Robolectric.buildActivity(TagEditing.class, edit).setup().get();
        idle();
        // Drops intents started during setup, so the null check below sees only what the fab click
        // starts.
        shadowOf(free).clearNextStartedActivities();
        free.findViewById(R.id.fab).performClick();
        idle();
        TextView refusal = free.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("This feature is available in the pro version", refusal.getText().toString());
        assertNull(shadowOf(free).getNextStartedActivity());

        // The paid path hosts TagEditingFragment directly in ProHost with the same Song under
        // "audio_object", so the flag comes from ProHost's resources.
        ProHost paid = Robolectric.buildActivity(ProHost.class).setup().get();
        TagEditingFragment fragment = new TagEditingFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("audio_object", edit.getParcelableExtra("audio_object"));
        fragment.setArguments(arguments);
        // commitNow attaches the fragment synchronously, so its fab exists for the click that
        // follows.
        paid.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        paid.findViewById(R.id.fab).performClick();
        Intent picker = shadowOf(paid).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        File art = new File("src/main/res/drawable/audio_placeholder.png");
        // The picker result returns a project PNG as the chosen image; done must embed exactly its
        // bytes, with the image/png type.
        shadowOf(paid).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(art)));
        done(paid);
        assertArrayEquals(Files.readAllBytes(art.toPath()), tags().getFirstArtwork().getBinaryData());
        assertEquals("image/png", tags().getFirstArtwork().getMimeType());
    }

    @Test
    public void aFileThatCannotBeReadIsReportedAndLeftAlone() throws Exception {
        AudioListActivity list = songLibrary();
        Intent edit = menu(list, (AudioAdapter) page(list, 1).getAdapter(), R.id.edit_tags);
        // The file is broken after the editor intent is built but before the editor opens, so the
        // editor meets unreadable audio.
        Files.write(song.toPath(), "not audio".getBytes());
        TagEditing editor = Robolectric.buildActivity(TagEditing.class, edit).setup().get();
        type(editor, R.id.title, "Hymn");
        done(editor);
        // The failure is shown as a toast, the file keeps its bytes, and the editor still
        // finishes.
        assertEquals(editor.getString(R.string.there_was_a_problem), ShadowToast.getTextOfLatestToast());
        assertEquals("not audio", new String(Files.readAllBytes(song.toPath())));
        assertTrue(editor.isFinishing());
    }

    /**
     * Calls writeTags directly and returns null on success or the exception's message on failure.
     * Any exception other than TagEditorException fails the test, with its toString as the
     * message.
     */
    private String error(Song audio) {
        try {
            new TagEditor(RuntimeEnvironment.getApplication()).writeTags(song, audio);
            return null;
        } catch (Exception e) {
            assertTrue(e.toString(), e instanceof TagEditor.TagEditorException);
            return e.getMessage();
        }
    }

    @Test
    public void tagEditorMapsEachFailureToItsError() throws Exception {
        // A temp file outside the library; the Song is built from its path alone.
        song = Files.createTempFile("song", ".mp3").toFile();
        Files.write(song.toPath(), "not audio".getBytes());
        Song audio = new Song(song.getPath());
        audio.title = "Hymn";
        // Audio that cannot be parsed maps to "Can not read tags".
        assertEquals("Can not read tags", error(audio));

        // With valid audio restored, art pointing at a missing file gives "Can not read file", and
        // the title stays "Thunder".
        Files.copy(getClass().getResourceAsStream("song.mp3"), song.toPath(), StandardCopyOption.REPLACE_EXISTING);
        audio.artUri = Uri.fromFile(new File("missing.png"));
        assertEquals("Can not read file", error(audio));
        assertEquals("Thunder", tags().getFirst(FieldKey.TITLE));
        // Art that opens but is no image: the tags are written, the art is not saved, and nothing crashes.
        File text = Files.createTempFile("art", ".png").toFile();
        Files.write(text.toPath(), "not an image".getBytes());
        audio.artUri = Uri.fromFile(text);
        assertEquals("Can not read file", error(audio));
        assertEquals("Hymn", tags().getFirst(FieldKey.TITLE));
        // A picked image that the app may no longer read.
        audio.artUri = Uri.parse("content://picker/1");
        // Opening this URI throws SecurityException, which maps to "Can not write tags".
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(audio.artUri, () -> {
            throw new SecurityException();
        });
        assertEquals("Can not write tags", error(audio));
    }

    @Test
    public void theDoneButtonShowsWhileItIsRevealedAgain() throws Exception {
        // The editor is built without an intent; only the button's view tree is used.
        LoadingButton done = Robolectric.buildActivity(TagEditing.class).setup().get().findViewById(R.id.done);
        // The inner button is the second child of the LoadingButton's first child view.
        View button = ((ViewGroup) done.getChildAt(0)).getChildAt(1);
        // Hidden, as the reveal that hides it leaves it when it ends.
        button.setVisibility(View.INVISIBLE);
        // setShow(true) must make the button visible again even though it was left invisible.
        done.setShow(true);
        assertEquals(View.VISIBLE, button.getVisibility());
    }
}
