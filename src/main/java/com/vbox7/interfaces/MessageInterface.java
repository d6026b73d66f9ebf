/*
 * A read-only view of a message: its body, date, sender name and sender avatar.
 */
package main.java.com.vbox7.interfaces;

import java.util.Date;

import main.java.com.vbox7.api.models.UserAvatar;

public interface MessageInterface {
    String getBody();

    Date getDate();

    String getSender();

    UserAvatar getSenderAvatar();
}
