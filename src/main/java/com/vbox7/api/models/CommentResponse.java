/*
 * Message response that also carries the comment id read from comment_id.
 */
package main.java.com.vbox7.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CommentResponse extends Message {
	@JsonProperty("comment_id")
	private long commentId;

	public long getCommentId() {
		return commentId;
	}
}
