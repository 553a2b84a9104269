/*
 * Holds two independent lists, one of MediaFile and one of plain File. Callers fill them through
 * the add methods and read them through the getters, which hand out the live lists.
 */
package nitin.thecrazyprogrammer.core;

import java.io.File;
import java.util.ArrayList;

public class MediaList {
    private ArrayList<MediaFile> mediaFiles=new ArrayList<>();
    private ArrayList<File> files=new ArrayList<>();

    public MediaList(){
        files.clear();
        mediaFiles.clear();

        files=new ArrayList<>();
        mediaFiles=new ArrayList<>();
    }

    /**
     * The copy gets new lists holding the same element references as the source.
     */
    public MediaList(MediaList mediaList){
        files.clear();
        mediaFiles.clear();

        files=new ArrayList<>(mediaList.getFiles());
        mediaFiles=new ArrayList<>(mediaList.getMediaFiles());
    }

    public ArrayList<File> getFiles() {
        return files;
    }

    public ArrayList<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    public void addMediaFile(MediaFile mediaFile){
        mediaFiles.add(mediaFile);
    }

    public void addFile(File file){
        files.add(file);
    }
}
