/*
 * Converts Retrofit bodies to and from JSON with one shared ObjectMapper. fromBody turns the
 * reflected Type into a Jackson JavaType so generic targets keep their type arguments, and closes
 * the body stream on every path; toBody serializes to bytes labelled as UTF-8 JSON.
 */
package main.java.com.vbox7.api;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Retrofit converter that reads and writes JSON with Jackson. The models map only the keys they
 * use, so unknown keys are skipped instead of failing the read.
 */
public class JacksonConverter implements Converter {

    private static final String MIME_TYPE = "application/json; charset=UTF-8";

    private final ObjectMapper objectMapper;

    public JacksonConverter() {
        this.objectMapper = new ObjectMapper();
        this.objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        InputStream in = null;
        try {
            in = body.in();
            JavaType javaType = objectMapper.getTypeFactory().constructType(type);
            return objectMapper.readValue(in, javaType);
        } catch (IOException e) {
            // Read and parse errors both reach Retrofit as its ConversionException.
            throw new ConversionException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        try {
            return new TypedByteArray(MIME_TYPE, objectMapper.writeValueAsBytes(object));
        } catch (JsonProcessingException e) {
            // Converter.toBody declares no checked exception, so a serialization failure is thrown
            // unchecked.
            throw new AssertionError(e);
        }
    }
}
