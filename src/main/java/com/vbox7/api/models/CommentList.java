/*
 * Paged comment list whose items are ItemWrapper entries, plus the avatar read from
 * logged_user_avatar.
 */
package main.java.com.vbox7.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CommentList extends AbstractList<ItemWrapper> {

    @JsonProperty("logged_user_avatar")
    private UserAvatar loggedUserAvatar;

    public UserAvatar getLoggedUserAvatar() {
        return loggedUserAvatar;
    }

    public void setLoggedUserAvatar(UserAvatar loggedUserAvatar) {
        this.loggedUserAvatar = loggedUserAvatar;
    }
}
