package main.java.com.vbox7.api.models;

import android.os.Parcel;

/**
 * A site notification (type "notification"), shown like a message: it has a message's fields, and
 * the server sends it no id.
 */
public class Notice extends ChatMessage {

    public Notice() {
    }

    protected Notice(Parcel in) {
        super(in);
    }

    public static final Creator<Notice> CREATOR = new Creator<Notice>() {
        @Override
        public Notice createFromParcel(Parcel in) {
            return new Notice(in);
        }

        @Override
        public Notice[] newArray(int size) {
            return new Notice[size];
        }
    };
}
