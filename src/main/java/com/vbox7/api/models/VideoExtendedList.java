/*
 * Concrete, empty subclass of this package's AbstractList, typed to ItemWrapper elements.
 */
package main.java.com.vbox7.api.models;

public class VideoExtendedList extends AbstractList<ItemWrapper> {
}
