/*
 * Jackson deserializer that reads the token text as whole seconds since the Unix epoch and builds
 * a java.util.Date from it.
 */
package main.java.com.vbox7.api.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.Date;

/**
 * converts a unix timestamp to java.util.Date
 */
public class NumberToDateDeserializer extends JsonDeserializer<Date> {
	@Override
	public Date deserialize(JsonParser p, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		try {
			// Null or empty text counts as 0 seconds, which gives the epoch itself rather than
			// null.
			long seconds = (p.getText() == null || p.getText().isEmpty()) ? 0 : Long.parseLong(p.getText());
			// Negative seconds give null; for example 1500 becomes new Date(1500000).
			return seconds < 0 ? null : new Date(seconds * 1_000);
		} catch (Exception e) {
			// Any failure, such as non-numeric text, is rethrown as an IOException carrying the
			// cause.
			throw new IOException(e);
		}
	}
}
