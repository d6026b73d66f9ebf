/*
 * Restore, close and back-press handling for a draggable fragment; onBackPress returns a boolean.
 */
package main.java.com.vbox7.interfaces;

public interface IDraggableFragment {
    void restoreVideo();
    void closeVideo();
    boolean onBackPress();
}
