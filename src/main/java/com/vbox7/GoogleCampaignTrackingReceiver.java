package main.java.com.vbox7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import main.java.com.vbox7.utils.LogUtils;
import main.java.com.vbox7.utils.TagManagerUtil;

/**
 * Receives com.android.vending.INSTALL_REFERRER and stores the campaign values of its "referrer"
 * extra in ReferrerHolderObject. parseReferrerString does the same for the query of a link that
 * opened the app.
 */
public class GoogleCampaignTrackingReceiver extends BroadcastReceiver {

    private static final String REFERRER_EXTRA = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra(REFERRER_EXTRA);
        if (referrer != null) {
            parseReferrerString(referrer);
        }
    }

    /**
     * Reads a query such as "utm_source=newsletter&utm_medium=email&id=5". Values are URL-decoded;
     * keys other than utm_source, utm_medium, utm_campaign and utm_content are ignored, and pairs
     * without "=" are skipped. A key that is not in the query keeps its stored value.
     */
    public static void parseReferrerString(String query) {
        ReferrerHolderObject holder = ReferrerHolderObject.getInstance();
        for (String pair : query.split("&")) {
            int index = pair.indexOf('=');
            if (index < 0) {
                continue;
            }
            String key = pair.substring(0, index);
            String value = decode(pair.substring(index + 1));

            if (TagManagerUtil.UTM_SOURCE.equals(key)) {
                holder.setUtmSource(value);
            } else if (TagManagerUtil.UTM_MEDIUM.equals(key)) {
                holder.setUtmMedium(value);
            } else if (TagManagerUtil.UTM_CAMPAIGN.equals(key)) {
                holder.setUtmCampaign(value);
            } else if (TagManagerUtil.UTM_CONTENT.equals(key)) {
                holder.setUtmContent(value);
            }
        }
    }

    /**
     * A value that is not valid URL encoding is kept as it is.
     */
    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            LogUtils.LOGD("referrer value not decoded: " + value);
            return value;
        }
    }
}
