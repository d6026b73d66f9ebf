/*
 * Generic paged list bound by Jackson, holding a title, paging counters from the response and the
 * items of type T. getItems swaps a null list for a new empty one, so it does not return null even
 * after setItems(null) or a JSON null. isEmpty judges emptiness by the title alone.
 */
package main.java.com.vbox7.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import main.java.com.vbox7.interfaces.GenericAbstractList;

public class AbstractList<T> implements GenericAbstractList<T> {
	@JsonProperty("title")
	private String title;

	@JsonProperty("items_total_count")
	private int itemsTotalCount;

	@JsonProperty("items_start_from")
	private int itemsStartFrom;

	@JsonProperty("items_per_page")
	private int itemsPerPage;

	@JsonProperty("items_can_delete")
	private int itemsCanDelete;

	@JsonProperty("items")
	private List<T> items = new ArrayList<>();


	public AbstractList() {
	}

	@Override
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public int getItemsTotalCount() {
		return itemsTotalCount;
	}

	@Override
	public int getItemsStartFrom() {
		return itemsStartFrom;
	}

	@Override
	public int getItemsPerPage() {
		return itemsPerPage;
	}

	@Override
	public List<T> getItems() {
		// The new list is stored back into the field, so later calls return the same instance.
		return items != null ? items : (items = new ArrayList<>());
	}

	@Override
	public void setItems(List<T> items) {
		this.items = items;
	}

	@Override
	public boolean isEmpty() {
		// A list with items but a null or blank title still counts as empty.
		return title == null || title.isEmpty();
	}

	public int getItemsCanDelete() {
		return itemsCanDelete;
	}

	public void setItemsCanDelete(int itemsCanDelete) {
		this.itemsCanDelete = itemsCanDelete;
	}

	/**
	 * Only the title and the three paging counters are cleared; items and itemsCanDelete keep
	 * their values, and isEmpty returns true afterwards.
	 */
	public void reset() {
		title = "";
		itemsTotalCount = 0;
		itemsStartFrom = 0;
		itemsPerPage = 0;
	}
}
