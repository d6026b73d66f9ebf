/*
 * Base for bottom sheet fragments that open fully expanded in a VboxBottomSheetDialog as wide as
 * the shorter side of the display. The dialog is created with the fragment's theme, and the sheet
 * is expanded on the first layout pass of the fragment's view.
 */
package main.java.com.vbox7.ui.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.vbox7.R;

public abstract class VboxBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Taking the shorter side keeps the sheet portrait-wide in landscape: a 1920 x 1080
        // display gives 1080 in either orientation.
        int displayWidth = Math.min(display.getWidth(), display.getHeight());
        return new VboxBottomSheetDialog(getContext(), getTheme(), displayWidth);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                FrameLayout bottomSheet = ((BottomSheetDialog) getDialog()).findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // Removing the listener makes the expansion happen only once, so later layouts do
                // not force the sheet open again after the user drags it.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }
}
