/*
 * Jackson deserializer that parses the token text as an int and passes it to UserSex.fromInt, so
 * the enum mapping itself lives in UserSex.
 */
package main.java.com.vbox7.api.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

import main.java.com.vbox7.api.models.enums.UserSex;

/**
 * converts a number to UserSex
 */
public class NumberToUserSexDeserializer extends JsonDeserializer<UserSex> {
	@Override
	public UserSex deserialize(JsonParser p, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		try {
			return UserSex.fromInt(Integer.parseInt(p.getText()));
		} catch (Exception e) {
			// Any failure, whether from Integer.parseInt on non-numeric text or from fromInt, is
			// rethrown as an IOException with the cause kept.
			throw new IOException(e);
		}
	}
}
