/*
 * Paged list whose items are FullItemWrapper entries holding typed content.
 */
package main.java.com.vbox7.api.models;

public class FullItemList extends AbstractList<FullItemWrapper> {
}
