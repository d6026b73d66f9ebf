/*
 * Extends Message with a link text in two fields and the name of a callback controller. Jackson
 * reads the inherited message fields and these three from one JSON object.
 */
package main.java.com.vbox7.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SubscriptionsModel extends Message {

    /**
     * Maps the plain keys "text" and "text_bg", which are separate from the parent's
     * "message_text" and "message_text_bg".
     */
    @JsonProperty("text")
    private String linkText;

    @JsonProperty("text_bg")
    private String linkTextBg;

    @JsonProperty("callback_controller")
    private String callbackController;

    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public String getLinkTextBg() {
        return linkTextBg;
    }

    public void setLinkTextBg(String linkTextBg) {
        this.linkTextBg = linkTextBg;
    }

    public String getCallbackController() {
        return callbackController;
    }

    public void setCallbackController(String callbackController) {
        this.callbackController = callbackController;
    }
}
