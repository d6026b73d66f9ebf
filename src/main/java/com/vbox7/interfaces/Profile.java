/*
 * Exposes a username for any profile-like object.
 */
package main.java.com.vbox7.interfaces;

public interface Profile {
    String getUsername();
}
