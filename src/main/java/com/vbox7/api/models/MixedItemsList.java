package main.java.com.vbox7.api.models;

/**
 * As name says this can hold mixed {@link Item}
 */
public class MixedItemsList extends AbstractList<Item> {

}
