/*
 * Exposes a key from getMd5Key, a playlist id, a playlist flag and a title.
 */
package main.java.com.vbox7.interfaces;

public interface Playable {
    String getMd5Key();

    int getPlaylistId();

    boolean isPlaylist();

    String getTitle();
}
