package main.java.com.vbox7.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters of a list action ("api_params" / "structure_params" in the JSON). Keys keep
 * their insertion order: the server's own params first, then whatever Api puts in.
 */
public class QueryParameterMapping extends LinkedHashMap<String, Object> {

    public QueryParameterMapping() {
    }

    /**
     * The relative URL that Vbox's encoded-path methods take, for example
     * "?username=a%20b&action=r_user_items&page=1". Keys and values are URL-encoded here (a space
     * becomes %20), since the path is sent as it is. A null value is sent as an empty one.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("?");
        boolean first = true;
        for (Map.Entry<String, Object> entry : entrySet()) {
            if (!first) {
                stringBuilder.append('&');
            }
            first = false;
            stringBuilder.append(encode(entry.getKey()));
            stringBuilder.append('=');
            stringBuilder.append(entry.getValue() == null ? "" : encode(String.valueOf(entry.getValue())));
        }
        return stringBuilder.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
