/*
 * One page of typed items, with total count, start offset, page size, title, replaceable items and
 * an emptiness check.
 */
package main.java.com.vbox7.interfaces;

import java.util.List;

public interface GenericAbstractList<T> {

    int getItemsTotalCount();

    int getItemsStartFrom();

    int getItemsPerPage();

    List<T> getItems();

    String getTitle();

    void setItems(List<T> items);

    boolean isEmpty();
}
