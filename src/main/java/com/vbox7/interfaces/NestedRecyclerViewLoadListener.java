/*
 * A callback that receives a list of loaded items of type T.
 */
package main.java.com.vbox7.interfaces;

import java.util.List;

public interface NestedRecyclerViewLoadListener<T> {
    void onLoad(List<T> items);
}
