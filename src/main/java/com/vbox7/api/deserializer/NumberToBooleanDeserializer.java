package main.java.com.vbox7.api.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/**
 * converts boolean props represented as numbers to boolean
 */
public class NumberToBooleanDeserializer extends JsonDeserializer<Boolean> {

	@Override
	public Boolean deserialize(JsonParser p, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		try {
			// Only an integer exactly 1 becomes true; any other number, non-integer text or parse
			// failure becomes false.
			return Integer.parseInt(p.getText()) == 1;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * default value or value when the field is null
	 */
	@Override
	public Boolean getNullValue(DeserializationContext ctxt) {
		// JSON null maps to false, the same as every value other than 1.
		return Boolean.FALSE;
	}
}
