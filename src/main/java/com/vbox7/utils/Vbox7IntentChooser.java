/*
 * Opens a link with an ACTION_VIEW intent. When other apps can handle it, a chooser is limited to
 * their activities; when none remain, the plain intent is started and an error dialog is shown if
 * that fails.
 */
package main.java.com.vbox7.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.vbox7.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Vbox7IntentChooser {

    /**
     * Opens the given URL in another app.
     * When other apps on the device can handle the URL, this will show a chooser
     * with them, leaving out this app
     *
     * @param link     the url
     * @param activity the activity from which this is called
     */
    public static void startIntent(String link, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Flags 0 apply no extra filtering to the query. Handlers from this app's own package are
        // then skipped, so this app is left out of the chooser.
        List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);
        ArrayList<HashMap<String, String>> targetedShareIntents = new ArrayList<>();
        if (!list.isEmpty()) {
            for (ResolveInfo rInfo : list) {
                if (rInfo.activityInfo == null || !activity.getPackageName().equals(rInfo.activityInfo.packageName)) {
                    final HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("packageName", rInfo.activityInfo.packageName);
                    hashMap.put("className", rInfo.activityInfo.name);
                    hashMap.put("simpleName", String.valueOf(rInfo.activityInfo.loadLabel(activity.getPackageManager())));
                    targetedShareIntents.add(hashMap);
                }

            }
        }

        if (targetedShareIntents.size() > 0) {
            ArrayList<Intent> targetedShareIntentsFinal = new ArrayList<>();
            for (HashMap<String, String> t : targetedShareIntents) {
                // Each target gets its own clone pinned to one package and class, so the chooser
                // lists explicit activities instead of resolving the link again.
                Intent clonedIntent = (Intent) intent.clone();
                clonedIntent.setPackage(t.get("packageName"));
                clonedIntent.setClassName(t.get("packageName"), t.get("className"));
                targetedShareIntentsFinal.add(clonedIntent);
            }
            // createChooser takes one main intent, and the rest go in EXTRA_INITIAL_INTENTS. With
            // three handlers, the first becomes the main intent and the other two become initial
            // intents, which is why index 0 is removed before the array is built.
            Intent chooserIntent = Intent.createChooser(targetedShareIntentsFinal.get(0), "Изберете");
            targetedShareIntentsFinal.remove(0);
            chooserIntent.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS,
                    targetedShareIntentsFinal.toArray(new Parcelable[targetedShareIntentsFinal.size()])
            );
            activity.startActivity(chooserIntent);
        } else {
            // Reached when no other app qualifies. If starting the intent throws, an error dialog
            // is shown, and the cast needs the activity to be a FragmentActivity.
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                DialogHelper.errorDialog(((FragmentActivity) activity).getSupportFragmentManager(), activity.getResources().getString(R.string.api_error_default));
            }
        }
    }
}
