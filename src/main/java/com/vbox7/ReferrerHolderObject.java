package main.java.com.vbox7;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

import main.java.com.vbox7.utils.TagManagerUtil;

/**
 * Holds the campaign values (utm_source, utm_medium, utm_campaign, utm_content) of the link or
 * install that opened the app. TagManagerUtil and FbTrackUtil add them to every event. Only the
 * values that were set are added, under their utm_* names.
 */
public class ReferrerHolderObject {

    private static ReferrerHolderObject instance;

    private String utmSource;
    private String utmMedium;
    private String utmCampaign;
    private String utmContent;

    private ReferrerHolderObject() {
    }

    /**
     * Creates the single instance on the first call, and again after clearInstance.
     */
    public static ReferrerHolderObject getInstance() {
        if (instance == null) {
            instance = new ReferrerHolderObject();
        }
        return instance;
    }

    /**
     * Drops every stored value, so later events carry no campaign data until a new one is parsed.
     */
    public static void clearInstance() {
        instance = null;
    }

    public void setUtmSource(String utmSource) {
        this.utmSource = utmSource;
    }

    public void setUtmMedium(String utmMedium) {
        this.utmMedium = utmMedium;
    }

    public void setUtmCampaign(String utmCampaign) {
        this.utmCampaign = utmCampaign;
    }

    public void setUtmContent(String utmContent) {
        this.utmContent = utmContent;
    }

    /**
     * A new map on each call, in the order source, medium, campaign, content.
     */
    public Map<String, Object> getObjectsAsMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        putIfSet(map, TagManagerUtil.UTM_SOURCE, utmSource);
        putIfSet(map, TagManagerUtil.UTM_MEDIUM, utmMedium);
        putIfSet(map, TagManagerUtil.UTM_CAMPAIGN, utmCampaign);
        putIfSet(map, TagManagerUtil.UTM_CONTENT, utmContent);
        return map;
    }

    /**
     * The same values as getObjectsAsMap, as strings in a new Bundle.
     */
    public Bundle getObjectsAsBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : getObjectsAsMap().entrySet()) {
            bundle.putString(entry.getKey(), (String) entry.getValue());
        }
        return bundle;
    }

    private static void putIfSet(Map<String, Object> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
