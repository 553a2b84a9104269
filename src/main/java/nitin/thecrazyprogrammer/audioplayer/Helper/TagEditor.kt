/*
 * Rewrites an audio file's title, artist, album, year and, when supplied, a picture from a Song,
 * then asks the media scanner to rescan the file. writeTags reads the existing ID3 metadata with
 * MyID3, builds a fresh MusicMetadata and writes it back with update. If art was given, it also
 * saves a scaled bitmap through MediaUtils and scans again. Read, encoding, write, I/O and
 * security failures become a TagEditorException whose ErrorType message is the exception message.
 * Scan results go to one shared listener that only logs them.
 */
package nitin.thecrazyprogrammer.audioplayer.Helper

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.util.Log
import nitin.thecrazyprogrammer.audioplayer.models.Song
import nitin.thecrazyprogrammer.core.AppUtils
import org.cmc.music.common.ID3WriteException
import org.cmc.music.metadata.ImageData
import org.cmc.music.metadata.MusicMetadata
import org.cmc.music.metadata.MusicMetadataSet
import org.cmc.music.myid3.MyID3
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException

/**
 * Class managing editing tags of audio files.
 */
class TagEditor(private val context: Context) {

    fun writeTags(src: File, audioObject: Song) {
        var tagSet: MusicMetadataSet?
        try {
            tagSet = MyID3().read(src)
        } catch (e: IOException) {
            // A read that throws and a read that returns null (checked below) both end as
            // READ_ERROR, so callers cannot tell them apart.
            throw TagEditorException(TagEditorException.ErrorType.READ_ERROR)
        }


        if (tagSet == null){
            throw TagEditorException(TagEditorException.ErrorType.READ_ERROR)
        }

        try {
            val tagContent = MusicMetadata(audioObject.title) // New tags named after the song title
            tagContent.setSongTitle(audioObject.title)
            tagContent.setArtist(audioObject.artist)
            tagContent.setAlbum(audioObject.album)
            tagContent.setYear(audioObject.year)

            // writing album art to tags
            var albumArtChangeNeeded = false
            // Both a null Uri and Uri.EMPTY mean no new art, so the flag stays false and no
            // picture is added.
            if (audioObject.artUri != null && audioObject.artUri != Uri.EMPTY) {
                albumArtChangeNeeded = true
                val inputStream = context.contentResolver.openInputStream(audioObject.artUri!!)
                // use closes the stream even if reading fails; a null stream leaves albumArt null.
                val albumArt: ByteArray? = inputStream?.use { it.readBytes() }

                tagContent.addPicture(ImageData(albumArt, "", "", 1))
            }

            // The tags are written before any art is saved, so a later art failure still leaves
            // the new tags in the file.
            MyID3().update(src, tagSet, tagContent)
            scanFiles(context, arrayListOf(src))

            if (albumArtChangeNeeded) {
                // A null bitmap or a false result from saveAlbumArt throws IOException, which the
                // catch below reports as READ_FILE_ERROR.
                val uri =
                    MediaUtils.saveAlbumArt(
                        context,
                        audioObject.albumId,
                        MediaUtils.decodeScaledBitmap(context, audioObject.artUri, 0) ?: throw IOException()
                    )
                if (!uri)
                    throw IOException()
                scanFiles(context, arrayListOf(src))
            }
            return
        } catch (e: UnsupportedEncodingException) {
            throw TagEditorException(TagEditorException.ErrorType.WRITE_ERROR)
        } catch (e: ID3WriteException) {
            throw TagEditorException(TagEditorException.ErrorType.WRITE_ERROR)
        } catch (e: IOException) {
            throw TagEditorException(TagEditorException.ErrorType.READ_FILE_ERROR)
        } catch (e: SecurityException) {
            throw TagEditorException(TagEditorException.ErrorType.WRITE_ERROR)
        }
    }



    class TagEditorException(private val error: ErrorType) :
        Exception(error.message) {

        enum class ErrorType(val message: String) {
            READ_FILE_ERROR("Can not read file"),
            READ_ERROR("Can not read tags"),
            WRITE_ERROR("Can not write tags"),
            ART_UPDATE_ERROR("Cannot update album art")
        }

        fun logError() {
            // The log tag is the simple class name, TagEditorException.
            Log.e(this.javaClass.simpleName, "Tag Editor Error!! Reason: " + error.message)
            printStackTrace()
        }
    }

    /**
     * Requests a media scan of the given files
     *
     * @param context the application context
     * @param files   the files to scan
     */
    private fun scanFiles(context: Context, files: ArrayList<File>) {
        // File objects are turned into path strings because scanFile takes a String array.
        val paths = ArrayList<String>()
        for (file in files) {
            paths.add(file.path)
        }

        // Passing null for the MIME types lets the scanner infer each type from the file
        // extension.
        MediaScannerConnection.scanFile(
            context,
            paths.toTypedArray(), null,
            ScanCompletedListener
        )
    }

    private object ScanCompletedListener : MediaScannerConnection.OnScanCompletedListener {
        override fun onScanCompleted(path: String?, uri: Uri?) {
            AppUtils.logError("File scanning completed for file at $path with uri: $uri")
        }

    }
}
