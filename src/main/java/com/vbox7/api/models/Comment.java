/*
 * Comment model bound from JSON, holding author, avatar, body, date in epoch seconds, rating and
 * nested replies as ItemWrapper entries. Whether an instance is a top-level comment or a reply is
 * derived from parentId. areRepliesShown carries no JsonProperty annotation and is read and
 * written through its accessors.
 */
package main.java.com.vbox7.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Date;
import java.util.List;

import main.java.com.vbox7.api.deserializer.NumberToDateDeserializer;

public class Comment extends Item {
	@JsonProperty("author_avatars")
	private UserAvatar authorAvatars;

	@JsonProperty("author")
	private String author;

	@JsonProperty("body")
	private String body;

	@JsonProperty("date")
	@JsonDeserialize(using = NumberToDateDeserializer.class)
	private Date date;

	@JsonProperty("id")
	private long id;

	@JsonProperty("parent_id")
	private long parentId;


	@JsonProperty("rating")
	private int rating;

	/**
	 * No default list is assigned, so this stays null when the JSON has no replies key.
	 */
	@JsonProperty("replies")
	private List<ItemWrapper> replies;

	/**
	 * Stored and settable separately from replies, so nothing here keeps it equal to
	 * replies.size().
	 */
	@JsonProperty("replies_count")
	private int repliesCount;

	private boolean areRepliesShown;


	public Comment() {
	}

	public UserAvatar getAuthorAvatars() {
		return authorAvatars;
	}

	public String getAuthor() {
		return author;
	}

	public String getBody() {
		return body;
	}

	public Date getDate() {
		return date;
	}

	public long getId() {
		return id;
	}

	public long getParentId() {
		return parentId;
	}

	public int getRating() {
		return rating;
	}

	public List<ItemWrapper> getReplies() {
		return replies;
	}

	public int getRepliesCount() {
		return repliesCount;
	}

	public void setRepliesCount(int repliesCount) {
		this.repliesCount = repliesCount;
	}

	/**
	 * A parentId of 0 or below means top-level; for example parentId 0 gives isParent true, and
	 * parentId 15 gives isReply true.
	 */
	public boolean isParent() {
		return parentId < 1;
	}

	public boolean isReply() {
		return !isParent();
	}

	public boolean areRepliesShown() {
		return areRepliesShown;
	}

	public void setAreRepliesShown(boolean areRepliesShown) {
		this.areRepliesShown = areRepliesShown;
	}

}
