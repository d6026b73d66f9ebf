/*
 * A parcelable source of an API action name, its query parameters and a title.
 */
package main.java.com.vbox7.interfaces;

import android.os.Parcelable;

import main.java.com.vbox7.api.QueryParameterMapping;

public interface ApiQueryProvider extends Parcelable {
    String getAction();
    QueryParameterMapping getParams();
    String getTitle();
}
