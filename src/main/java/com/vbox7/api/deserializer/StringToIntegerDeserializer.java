/*
 * Jackson deserializer that parses a token's text into an Integer, mapping JSON null to 0.
 */
package main.java.com.vbox7.api.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/**
 * converts a string to an int
 */
public class StringToIntegerDeserializer extends JsonDeserializer<Integer> {
	@Override
	public Integer deserialize(JsonParser p, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		try {
			// Text "42" gives 42, while "4.2", "" or a value beyond int range throws and is
			// rethrown as IOException.
			return Integer.parseInt(p.getText());
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	@Override
	public Integer getNullValue(DeserializationContext ctxt) {
		// A JSON null becomes 0 instead of null, so callers unboxing the value cannot hit a
		// NullPointerException.
		return 0;
	}
}
