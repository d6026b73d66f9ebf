/*
 * A callback that receives the ChatMessageThread that was clicked.
 */
package main.java.com.vbox7.interfaces;

import main.java.com.vbox7.api.models.ChatMessageThread;

public interface OnMessageThreadClickedListener {
    public void onMessageThreadClicked(ChatMessageThread thread);
}
