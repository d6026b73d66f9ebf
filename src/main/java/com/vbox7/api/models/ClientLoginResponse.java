/*
 * Login response extending Message with the user token, username and two integer markers read from
 * from_google and from_fb.
 */
package main.java.com.vbox7.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ClientLoginResponse extends Message {

	@JsonProperty("user_token")
	private String mUserToken;

	/**
	 * Both markers are kept as raw ints with no boolean conversion applied, unlike the fields that
	 * use NumberToBooleanDeserializer.
	 */
	@JsonProperty("from_google")
	private int mFrom_google;

	@JsonProperty("from_fb")
	private int from_fb;

	@JsonProperty("username")
	private String username;

	/**
	 * Returns the token exactly as parsed, or as set by setUserToken.
	 */
	public String getUserToken() {
		return mUserToken;
	}

	public void setUserToken(String userToken) {
		mUserToken = userToken;
	}

	public int getFrom_google() {
		return mFrom_google;
	}

	public void setFrom_google(int from_google) {
		mFrom_google = from_google;
	}

	public int getFrom_fb() {
		return from_fb;
	}

	public void setFrom_fb(int from_fb) {
		this.from_fb = from_fb;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
