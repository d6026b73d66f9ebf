/*
 * Base for dialogs that close themselves three seconds after they resume, or at once when their
 * root view is tapped. The timer starts in onResume and is cancelled in onPause, so a paused
 * dialog does not close in the background and gets a fresh full wait each time it resumes.
 */
package main.java.com.vbox7.ui.fragments.dialogs;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public abstract class GenericSelfClosingDialog extends DialogFragment {

    private Handler mHandler;
    /**
     * Delay in milliseconds before the dialog dismisses itself.
     */
    private final static int WAIT_TIME = 3000;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        startClosingTimer();
    }

    @Override
    public void onPause() {
        stopClosingTimer();
        super.onPause();
    }

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private void startClosingTimer() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // Removing any pending post first keeps at most one dismissal queued if onResume runs
        // again.
        mHandler.removeCallbacks(dismissRunnable);
        mHandler.postDelayed(dismissRunnable, WAIT_TIME);
    }

    private void stopClosingTimer() {
        if (mHandler != null) {
            mHandler.removeCallbacks(dismissRunnable);
        }
    }
}
