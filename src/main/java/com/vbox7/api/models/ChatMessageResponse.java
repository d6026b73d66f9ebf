/*
 * Message response that also carries the message id read from message_id.
 */
package main.java.com.vbox7.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ChatMessageResponse extends Message {
	@JsonProperty("message_id")
	private long messageId;

	public long getMessageId() {
		return messageId;
	}
}
