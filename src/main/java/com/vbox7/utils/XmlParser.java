package main.java.com.vbox7.utils;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Turns chosen elements of an XML document into a key/value map. A later element with the same key
 * replaces an earlier value.
 */
public class XmlParser {

	private HashMap<String, String> result;
	private List<String> tags;
	private List<String> attributes;
	private List<String> tagNamesNotChanged;
	private String ns = null;
	
	/**
	 * Creates a new instance with the given params
	 * @param tags - a list of the element names that should be extracted. 
	 * @param attributes a list of the attributes that are used as keys in the resulting HashMap
	 * @param tagNamesNotChanged a list of the tags that are always used as keys in the resulting HashMap
	 */
	public XmlParser(List<String> tags,List<String> attributes,List<String> tagNamesNotChanged){
		this.tags = tags;
		this.attributes = attributes;
		this.tagNamesNotChanged = tagNamesNotChanged;
	}
	
	/**
	 * The stream is closed even when parsing throws. Namespace processing is off, so element names
	 * keep any prefix as written.
	 */
	public HashMap<String, String> parse(InputStream in) throws XmlPullParserException, IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			return readXml(parser);
		} finally {
			in.close();
		}
	}
	
	private HashMap<String, String> readXml(XmlPullParser parser) throws XmlPullParserException, IOException {
		result = new HashMap<String, String>();
		boolean mediaFileHasChecked = false;
		while (true) {
			int eventType = parser.next();
			if(eventType == XmlPullParser.END_DOCUMENT)
				break;
			if(parser.getEventType() != XmlPullParser.START_TAG) 
				continue;
			String tagName = parser.getName();
			// Only the listed tags are read; of the MediaFile tags only the first one
			if (tags.contains(tagName)) {
				if(!tagName.equals("MediaFile") || !mediaFileHasChecked){
					String key = getKey(parser);
					String value = readTag(parser,tagName);
					result.put(key, value);
				}
				if(tagName.equals("MediaFile")){
					mediaFileHasChecked = true;
				}
			}
		}
		return result;
	}
	
	// Reads the text content of the given tag.
	private String readTag(XmlPullParser parser, String tagName) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, tagName);
		String result = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, tagName);
		return result;
	}

	// For the tags with text between them, extracts the text.
	private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		// An element with no text gives an empty string.
		String result = "";
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		return result;
	}
	
	/**
	 * The key is the tag name for tags in tagNamesNotChanged. Otherwise it is the value of the
	 * first listed attribute found on the element. With no such attribute the key is "id", so
	 * several such elements overwrite each other.
	 */
	private String getKey(XmlPullParser parser){
		if(tagNamesNotChanged.contains(parser.getName()))
			return parser.getName();
		String key = "id";
		for(String attribute : attributes){
			if (parser.getAttributeValue(ns, attribute) != null) {
				key = parser.getAttributeValue(ns, attribute).toString();
				break;
			}
		}
		return key;
	}

}
