/*
 * Holds the songs and folders of the loaded music collection.
 */
package nitin.thecrazyprogrammer.audioplayer.models;

import java.io.File;
import java.util.ArrayList;

public class Library {
    private ArrayList<Song> songs = new ArrayList<>();
    private ArrayList<File> folders = new ArrayList<>();

    public Library() {
    }

    public Library(Library library) {
        // Shallow copies: the new Library gets its own lists, which share the same Song and File
        // objects.
        this.songs = new ArrayList<>(library.songs);
        this.folders = new ArrayList<>(library.folders);
    }

    /**
     * Returns the live list, so changes made by callers affect this Library.
     */
    public ArrayList<Song> getSongs() {
        return songs;
    }

    public ArrayList<File> getFolders() {
        return folders;
    }

    public void addSong(Song song) {
        songs.add(song);
    }

    /**
     * Appends without a duplicate check; callers must test getFolders().contains first if folders
     * should be unique.
     */
    public void addFolder(File folder) {
        folders.add(folder);
    }

}
