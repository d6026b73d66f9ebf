package main.java.com.vbox7.api.models;

/**
 * List of {@link PlaylistShort}
 */
public class PlaylistShortList extends AbstractList<PlaylistShort> {
}
