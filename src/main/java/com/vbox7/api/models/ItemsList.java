package main.java.com.vbox7.api.models;

/**
 * List that holds {@link ItemWrapper} or it children
 */
public class ItemsList extends AbstractList<ItemWrapper> {

}
