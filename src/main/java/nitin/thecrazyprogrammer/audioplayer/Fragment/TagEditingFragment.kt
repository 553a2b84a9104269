/*
 * Lets the user edit the title, artist, album and year of a Song passed in the fragment arguments,
 * and optionally pick a new cover image. onInitView binds the inputs and fills them from the song,
 * and onActivityResult stores a picked image URI on that same song. Pressing done copies the
 * inputs into the song, writes the tags to its file, resets its database timestamp, then updates
 * the matching playlist entry in the running PlayerService. Every outcome of done ends in
 * finishWithResult.
 */
package nitin.thecrazyprogrammer.audioplayer.Fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import nitin.thecrazyprogrammer.audioplayer.Activity.AudioListActivity
import nitin.thecrazyprogrammer.audioplayer.Helper.MediaUtils
import nitin.thecrazyprogrammer.audioplayer.Helper.Storage.AudioDbHelper
import nitin.thecrazyprogrammer.audioplayer.Helper.TagEditor
import nitin.thecrazyprogrammer.audioplayer.models.Song
import nitin.thecrazyprogrammer.audioplayer.Player.PlayerService
import nitin.thecrazyprogrammer.audioplayer.R
import nitin.thecrazyprogrammer.fragment.BaseFragment
import nitin.thecrazyprogrammer.core.AppUtils
import nitin.thecrazyprogrammer.views.views.CoolInput
import nitin.thecrazyprogrammer.views.views.LoadingButton
import java.io.File

/**
 * Fragment for editing tags of audio file
 *
 */

class TagEditingFragment : BaseFragment(), LoadingButton.LoadingButtonCallback {
    companion object {

    }
    
    /**
     * Null when the arguments lack "audio_object"; the inputs then stay empty and done reports
     * failure.
     */
    private val audioObject by lazy { arguments?.getParcelable<Song>("audio_object") }
    /**
     * Uses the application context; context!! throws if this is first read while the fragment is
     * detached.
     */
    private val tagEditor by lazy { TagEditor(context!!.applicationContext) }
    private val dataBase by lazy { AudioDbHelper(context) }
    
    /**
     * These inputs are assigned in onInitView, which must run before the song fills them or
     * onButtonClicked reads them.
     */
    private lateinit var _title: CoolInput
    private lateinit var _artist: CoolInput
    private lateinit var _album: CoolInput
    private lateinit var _year: CoolInput
    private lateinit var _done: LoadingButton
    
    override fun getLayoutResId(): Int {
        return R.layout.tag_editing_fragment
    }
    
    override fun onInitView(view: View?) {
        view?.let {
            _title = it.findViewById(R.id.title)
            _artist = it.findViewById(R.id.artist)
            _album = it.findViewById(R.id.album)
            _year = it.findViewById(R.id.year)
            _done = it.findViewById(R.id.done)
            // Registers this fragment so the done press reaches onButtonClicked.
            _done.callback = this
            
            it.findViewById<View>(R.id.fab).setOnClickListener {
                // The picker opens only when checkPaidFeature returns true; the cast requires the
                // host to be an AppCompatActivity.
                if (AppUtils.checkPaidFeature(context as AppCompatActivity)) {
                    // Request code 101 is matched in onActivityResult.
                    startActivityForResult(Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
                        addCategory(Intent.CATEGORY_OPENABLE)
                        type = "image/*"
                    }, 101)
                }
            }
        }
        
        audioObject?.let {
            _title.setText(it.title)
            _artist.setText(it.artist)
            _album.setText(it.album)
            _year.setText(it.year)
            loadAlbumArt(it.artUri)
        }
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks, other request codes and a null intent are ignored.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            val artUri = data.data
            if (artUri != null) {
                loadAlbumArt(artUri)
                // Kept on the song in memory so writeTags receives it when done is pressed.
                audioObject?.artUri = artUri
            }
        }
    }
    
    /**
     * Handling a button click i.e. the done button in this case
     * @param id : view id of the progress button clicked
     * */
    override fun onButtonClicked(id: Int) {
        when (id) {
            R.id.done -> {
                // A null song skips this block, and the elvis after it reports failure.
                audioObject?.let {
                    try {
                        // The song is changed before writing, so it keeps the new text even if a
                        // later step throws.
                        it.title = _title.text
                        it.artist = _artist.text
                        it.album = _album.text
                        it.year = _year.text
    
                        // A TagEditorException here skips the timestamp reset, the playlist update
                        // and the success result.
                        tagEditor.writeTags(File(it.path), it)
                        it.artUri = MediaUtils.albumArtUri(context, it.albumId)
    
                        // A false return from resetTimestamp becomes a DATABASE_ERROR failure.
                        if (!dataBase.resetTimestamp(it.mediaId))
                            throw TagUpdateException(TagUpdateException.ErrorType.DATABASE_ERROR)
                        
                        val service = PlayerService.instance
                                ?: throw TagUpdateException(TagUpdateException.ErrorType.NO_SERVICE_ERROR)
                        
                        // Only the first playlist entry with the same mediaId is refreshed; with
                        // no match, updateMetadata still runs.
                        service.playlist.firstOrNull { audio -> audio.mediaId == it.mediaId }?.copyFrom(it)
                        service.updateMetadata()
                        finishWithResult(true)
    
                    } catch (error: TagEditor.TagEditorException) {
                        error.logError()
                        finishWithResult(false)
                    } catch (error: TagUpdateException) {
                        error.logError()
                        finishWithResult(false)
                    }
                } ?: finishWithResult(false)
            }
        }
    }
    
    private fun loadAlbumArt(uri: Uri) {
        // view!! throws if called while the fragment has no view; the image loads at size 200 with
        // a placeholder.
        MediaUtils.loadImage(context, view!!.findViewById(R.id.image), uri, R.drawable.audio_placeholder, 200)
    }
    
    /**
     * The exception message is taken from the error type's text.
     */
    class TagUpdateException(private val err: TagUpdateException.ErrorType) : Exception(err.message) {
        
        fun logError() {
            Log.e(javaClass.simpleName, "Tag Updating Error!! Reason: ${err.message}")
            this.printStackTrace()
        }
        
        enum class ErrorType(val message: String) {
            DATABASE_ERROR("Database update error"),
            NO_SERVICE_ERROR("No Audio Service Found or instance is null")
        }
    }
    
    /**
     * Finishing the fragment with result or finish activity
     * @param result whether the work was successful or not
     * */
    private fun finishWithResult(result: Boolean) {
        // After 50 ms on this thread's looper, a toast is shown on failure, then the list screen
        // is started and the host activity finished.
        Handler().postDelayed({
            if (!result)
                AppUtils.showToast(context, getString(R.string.there_was_a_problem))
            startActivity(Intent(activity, AudioListActivity::class.java).apply {
                // CLEAR_TOP reuses an existing AudioListActivity in the task and removes the
                // activities above it.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            })
            activity?.finish()
        }, 50)
    }
}
