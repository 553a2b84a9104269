/*
 * Holds one media item's path and metadata: a derived Uri and display name, track number, size,
 * duration, artist, album, an optional cache file, and playback position, speed and volume. The
 * constructor derives uri and name from the path. The other fields start at defaults and change
 * only through setters.
 */
package nitin.thecrazyprogrammer.core;

import android.net.Uri;

import java.io.File;

public class MediaFile {
    private String path,name;
    private Uri uri;
    private File cacheFile;
    /**
     * trackNumber -1 marks no known track.
     */
    private int trackNumber=-1,width=0,height=0,volume=0;
    private long duration,position=0;
    private String artist,album;
    private double playbackSpeed=1.0;

    public MediaFile(String path){
        // Stored first because getFile rebuilds a File from it. getFile never returns null, so the
        // branch below turns on existence alone: an existing file gives a file Uri, and anything
        // else, such as a content or web address, is parsed as it stands.
        this.path=path;
        if (getFile()!=null && getFile().exists())
            uri= Uri.fromFile(getFile());
        else
            uri= Uri.parse(path);
        try {
            // The name is the last path segment, e.g. "a.mp3" for "/music/a.mp3".
            name = getFile().getName();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getUri(){
        return uri;
    }

    public File getFile(){
        return new File(path);
    }

    public File getParentFolder(){
        return getFile().getParentFile();
    }

    public File getCacheFile() {
        // A cache file that was set but later deleted reads as null.
        return cacheFile!=null&&cacheFile.exists()?cacheFile:null;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getDuration() {
        return duration;
    }

    public String getExtension() {
        // Keeps the dot, so "a.mp3" gives ".mp3". The name must contain a dot, since without one
        // lastIndexOf returns -1 and substring throws.
        return getName().substring(getName().lastIndexOf("."));
    }

    public String getPath() {
        return path;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public long getPosition() {
        return position;
    }

    public double getPlaybackSpeed() {
        return playbackSpeed;
    }

    public int getVolume() {
        return volume;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public void setCacheFile(File cacheFile) {
        this.cacheFile = cacheFile;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setPlaybackSpeed(double playbackSpeed) {
        this.playbackSpeed = playbackSpeed;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
