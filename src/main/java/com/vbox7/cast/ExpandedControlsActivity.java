/*
 * Opens the drawer activity with the action "minicontroller_open_video" and an empty item key,
 * then finishes so no screen of its own stays in the back stack.
 */
package main.java.com.vbox7.cast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import main.java.com.vbox7.ui.activities.BaseDrawerActivity;

// Forwards the cast expanded-controls request to the drawer activity and closes itself.
public class ExpandedControlsActivity extends Activity {

    private static final String ITEM_MD5 = "ITEM_MD5";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle mExtras = new Bundle();


        mExtras.putString(ITEM_MD5, "");


        Intent intent = new Intent(this, BaseDrawerActivity.class);
        // An existing drawer activity is brought forward and the activities above it are closed,
        // instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("minicontroller_open_video");
        intent.putExtras(mExtras);
        startActivity(intent);
        finish();
    }

}
