/*
 * A BottomSheetDialog whose window width can be fixed when it is built. Each constructor hands its
 * arguments to BottomSheetDialog, and only the one taking a width also stores it; onCreate then
 * sizes the window to that width and the full parent height.
 */
package main.java.com.vbox7.ui.fragments.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class VboxBottomSheetDialog extends BottomSheetDialog {

    /**
     * Stays MATCH_PARENT unless the width constructor is used. onCreate passes it to setLayout in pixels.
     */
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;

    public VboxBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public VboxBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    protected VboxBottomSheetDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public VboxBottomSheetDialog(@NonNull Context context, int theme, int width) {
        super(context, theme);
        this.width = width;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the window has been set up before its size is changed.
        getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
