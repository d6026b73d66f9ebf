package main.java.com.vbox7.api.models;

/**
 * List structure items
 */
public class ListStructure extends AbstractList<ListStructureItem> {
}
