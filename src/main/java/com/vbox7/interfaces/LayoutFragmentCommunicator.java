/*
 * Requests to load comments, info and suggestions; comments and suggestions take a forceRefresh
 * flag.
 */
package main.java.com.vbox7.interfaces;

public interface LayoutFragmentCommunicator {
    void loadComments(boolean forceRefresh);
    void loadInfo();
    void loadSuggestions(boolean forceRefresh);
}
