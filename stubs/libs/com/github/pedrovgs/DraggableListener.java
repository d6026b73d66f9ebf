// Stand-in for the DraggablePanel library's DraggableListener, written for this project from its callers
// (PlayVideoAbstractFragment's overrides); DraggableView tells it when the player ends a move.
package com.github.pedrovgs;

public interface DraggableListener {

    void onMaximized();

    void onMinimized();

    void onClosedToLeft();

    void onClosedToRight();
}
