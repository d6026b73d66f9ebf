/*
 * ShortItem subtype with no fields of its own that also declares Parcelable.
 */
package main.java.com.vbox7.api.models;

import android.os.Parcelable;

public class ArticleItem extends ShortItem implements Parcelable {
}
