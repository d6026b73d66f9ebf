/*
 * Message subtype that adds a read-only user token, mapped from the JSON key "user_token".
 */
package main.java.com.vbox7.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserTokenMessage extends Message {

    @JsonProperty("user_token")
    private String userToken;

    public UserTokenMessage() {
        super();
    }

    public String getUserToken(){
        return userToken;
    }

}
