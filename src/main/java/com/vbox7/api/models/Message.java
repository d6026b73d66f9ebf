/*
 * Holds a server message read by Jackson: two text strings, a numeric code, a type string and a
 * timestamp. Custom deserializers turn the wire values for code and ts into an int and a Date.
 */
package main.java.com.vbox7.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Date;

import main.java.com.vbox7.api.deserializer.NumberToDateDeserializer;
import main.java.com.vbox7.api.deserializer.StringToIntegerDeserializer;

/**
 * Not Parcelable. Text, code and ts have no setters, so only Jackson fills them, through their
 * annotated private fields.
 */
public class Message {

    @JsonProperty("message_text")
    private String text;

    @JsonProperty("message_text_bg")
    private String textBg;

    @JsonProperty("message_code")
    @JsonDeserialize(using = StringToIntegerDeserializer.class)
    private int code;

    @JsonProperty("message_type")
    private String messageType;

    @JsonProperty("ts")
    @JsonDeserialize(using = NumberToDateDeserializer.class)
    private Date ts;

    public String getText() {
        return text;
    }

    public int getCode() {
        return code;
    }

    public Date getTs() {
        return ts;
    }

    public String getTextBg() {
        return textBg;
    }

    public void setTextBg(String textBg) {
        this.textBg = textBg;
    }
}
