/*
 * Supplies a structure type string and a view type string.
 */
package main.java.com.vbox7.interfaces;

public interface ViewHolderTypeProvider {
    String getStructureType();
    String getViewType();

}
