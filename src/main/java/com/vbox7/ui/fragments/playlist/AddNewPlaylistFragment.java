/*
 * Text entry page for naming a new playlist, hosted as a child of a parent fragment that
 * implements OnContentChangedListener. On creation it tells the parent it is shown, and on every
 * edit it reports whether the field is non-empty so the parent can enable its confirm button. The
 * parent reads the name with getEnteredName and reports problems back with setInputError. The soft
 * keyboard is shown on resume and hidden on pause.
 */
package main.java.com.vbox7.ui.fragments.playlist;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.vbox7.R;

import main.java.com.vbox7.ui.fragments.AbstractFragment;

public class AddNewPlaylistFragment extends AbstractFragment {

    private TextInputLayout playlistNameLayout;
    private EditText playlistName;
    private TextWatcher textChangeListener = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // not needed
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty text enables confirmation, so a single space gives true and clearing
            // the field gives false.
            boolean enable = !s.toString().isEmpty();
            ((OnContentChangedListener) getParentFragment()).onTextChanged(enable);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // not needed
        }
    };

    public interface OnContentChangedListener {

        void onAddNewPlaylistFragmentShown();

        void onTextChanged(boolean enable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent is cast without a check, so hosting this fragment in a parent that lacks
        // OnContentChangedListener throws ClassCastException here.
        super.onCreate(savedInstanceState);
        ((OnContentChangedListener) getParentFragment()).onAddNewPlaylistFragmentShown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_new_playlist, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        playlistName = view.findViewById(R.id.new_playlist_name);
        // Focus is taken before onResume asks the input method to show the keyboard for this
        // field.
        playlistName.requestFocus();
        playlistName.addTextChangedListener(textChangeListener);
        playlistNameLayout = view.findViewById(R.id.new_playlist_input_layout);
    }

    public String getEnteredName() {
        return playlistName.getText().toString();
    }

    public void setInputError(String error) {
        // Calls made before the view exists are ignored, so the error is not kept for later.
        if (playlistNameLayout != null) {
            playlistNameLayout.setErrorEnabled(true);
            playlistNameLayout.setError(error);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && playlistName != null) {
            // A flags value of 0 asks for the keyboard without forcing it.
            inputMethodManager.showSoftInput(playlistName, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // The keyboard is hidden from whatever view has focus in the activity, which need not
            // be this fragment's field.
            View focus = getActivity().getCurrentFocus();
            if (focus != null) {
                inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }
}
