/*
 * Plain holder that pairs a title string with a Bundle of arguments and an integer icon id. It is
 * neither parceled nor mapped from JSON, and its accessors just read and replace the fields.
 */
package main.java.com.vbox7.api.models;

import android.os.Bundle;

public class TitleHolder{
    private String mTitle;
    private Bundle mArgs;
    private int iconId;

    public TitleHolder() {
    }

    /**
     * Delegates to the three-argument constructor with an icon id of 0.
     */
    public TitleHolder(String title, Bundle args) {
        this(title, args, 0);
    }

    public TitleHolder(String title, Bundle args, int id){
        this.mTitle = title;
        this.mArgs = args;
        this.iconId = id;
    }

    public Bundle getArgs() {
        return mArgs;
    }

    public void setArgs(Bundle args) {
        this.mArgs = args;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }


}
