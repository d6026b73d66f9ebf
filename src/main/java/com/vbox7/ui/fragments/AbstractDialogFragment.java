/*
 * Base dialog fragment that sizes its window to 90% of the screen and ties its dismissal and
 * toolbar to the hosting drawer activity. onAttach stores the context and caches the display's
 * pixel size. onStart and onConfigurationChanged then apply that cached size to the dialog window,
 * so the cache must be filled before either of them runs. Every cast of context to
 * BaseDrawerActivity assumes the host activity is of that type. The VboxView answers report a
 * transition animation, no zoom animation, and a back press that is not consumed.
 */
package main.java.com.vbox7.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.vbox7.R;

import main.java.com.vbox7.interfaces.VboxView;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.utils.DeviceChecker;

public abstract class AbstractDialogFragment extends DialogFragment implements VboxView {
    protected Context context;
    /**
     * Two-element pixel cache, with width at index 0 and height at index 1, refreshed by
     * setDeviceMetrics on attach and on each configuration change.
     */
    private int[] displayMetrics;

    @Override
    public void update(Bundle args, Context context) {
        this.context = context;
    }
    /**
     * Hands the back press to the host activity, and does nothing until onAttach or update has set
     * a context.
     */
    public void performBackPressed() {
        if (context != null) {
            ((BaseDrawerActivity)context).onBackPressed();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        setDeviceMetrics();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's title bar, so the layout fills the whole window.
        setStyle(STYLE_NO_TITLE, STYLE_NORMAL);
    }

    /**
     * Method is called after onCreate method. Every call of show overrides
     * the old size of the dialog resized to the new visible screen
     */
    @Override
    public void onStart() {
        super.onStart();
        updateDialogSize();
    }

    private void updateDialogSize() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Example: a 1080 x 1920 display gives a 972 x 1728 window, because the int cast
            // truncates 972.0 and 1728.0 toward zero.
            int width = (int) (displayMetrics[0] * 0.9);
            int height = (int) (displayMetrics[1] * 0.9);
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The metrics are read again before resizing, so the new size uses the rotated screen's
        // dimensions rather than the cached ones from before the change.
        setDeviceMetrics();
        updateDialogSize();
    }

    private void setDeviceMetrics() {
        final int[] displayMetricsInternal = new int[2];

        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

        displayMetricsInternal[0] = metrics.widthPixels;
        displayMetricsInternal[1] = metrics.heightPixels;
        // The local array is filled completely before it replaces the field, so updateDialogSize
        // never reads a width and height taken from different moments.
        displayMetrics = displayMetricsInternal;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // On tablets, touch dispatching on the host activity is switched back on before the dialog
        // goes away.
        if (DeviceChecker.isTablet(context)) {
            ((BaseDrawerActivity)context).setDontDispatchTouch(false);
        }
        super.onDismiss(dialog);
    }

    /**
     * Turns the given toolbar into a dialog header: the custom back button slot becomes a visible
     * close icon that dismisses this dialog, and the host's logo, title and search icon are
     * hidden.
     */
    protected void initTabletDialogActionBar(Toolbar toolbar) {
        ((BaseDrawerActivity)context).initActionBar(toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.background_body));
        ImageView closeIcon = (ImageView) toolbar.findViewById(R.id.custom_backBtn);
        closeIcon.setVisibility(View.VISIBLE);
        closeIcon.setImageResource(R.drawable.selector_close_btn_big);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((BaseDrawerActivity)context).setOnTouchToCloseSoftKeyboard(closeIcon);
        ((BaseDrawerActivity)context).hideActionBarLogoAndTitle();
        ((BaseDrawerActivity)context).hideSearchIcon();
    }

    @Override
    public boolean hasTransitionAnimation() {
        return true;
    }


    @Override
    public boolean hasZoomAnimation() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press for the caller to handle.
        return false;
    }

}
