/*
 * A parcelable source of a structure action name and its query parameters.
 */
package main.java.com.vbox7.interfaces;

import android.os.Parcelable;

import main.java.com.vbox7.api.QueryParameterMapping;

public interface ApiStructureQueryProvider extends Parcelable{
    String getStructureAction();
    QueryParameterMapping getStructureParams();
}
