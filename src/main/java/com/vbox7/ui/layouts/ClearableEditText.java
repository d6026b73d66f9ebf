/*
 * Compound text field: a TextInputLayout wrapping an EditText, plus a clear button shown only
 * while the field holds text. A TextWatcher toggles the button on every edit, and the click
 * handler clears the text and the error state. Hints, errors, input type and the IME listener are
 * forwarded to the inner views.
 */
package main.java.com.vbox7.ui.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.vbox7.R;

public class ClearableEditText extends RelativeLayout {
    public static final String EMPTY_TEXT = "";

    private TextInputLayout clearEditTextWrapper;
    private EditText clearableEditText;
    private ImageButton clearButton;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        if(attrs != null) {
            // The hint is taken from index 0 of the ClearableEditText styleable; a resource id of
            // 0 means no hint and is ignored.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText, 0, 0);
            if(a != null) {
                setHintText(a.getResourceId(0, 0));
            }
        }
    }

    private void init() {
        inflate(getContext(), R.layout.clearable_edit_text, this);
        clearEditTextWrapper = (TextInputLayout)findViewById(R.id.clear_edit_text_layout);
        clearableEditText = (EditText)findViewById(R.id.clearable_edit_text);
        clearableEditText.addTextChangedListener(clearableTextWatcher);
        clearButton = (ImageButton)findViewById(R.id.clearable_button);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearText();
            }
        });
    }

    public void setImeActionListner(TextView.OnEditorActionListener onEditorActionListener) {
        if(clearableEditText != null) {
            clearableEditText.setOnEditorActionListener(onEditorActionListener);
        }
    }

    /**
     * Setting empty text also triggers the watcher, which hides the clear button.
     */
    public void clearText() {
        if(clearableEditText != null) {
            clearableEditText.setText(EMPTY_TEXT);
            if(clearEditTextWrapper != null) {
                clearEditTextWrapper.setErrorEnabled(false);
            }
        }
    }

    public void setError(String error) {
        if(clearEditTextWrapper != null && error != null) {
            clearEditTextWrapper.setError(error);
        }
    }

    public void clearError() {
        if(clearEditTextWrapper != null) {
            clearEditTextWrapper.setErrorEnabled(false);
        }
    }

    public String getText() {
        if(clearableEditText != null) {
            return clearableEditText.getText().toString();
        }

        return EMPTY_TEXT;
    }

    /**
     * A null text is ignored; otherwise the button visibility is set here directly as well as by
     * the watcher.
     */
    public void setText(String text) {
        if(clearableEditText != null && text != null) {
            clearableEditText.setText(text);
            if(clearButton != null) {
                int textLength = text.length();
                clearButton.setVisibility(textLength > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setInputType(int inputType) {
        if(clearableEditText != null) {
            clearableEditText.setInputType(inputType);
        }
    }


    public void setHintText(String hintText) {
        if(clearableEditText != null && hintText != null) {
            clearEditTextWrapper.setHint(hintText);
        }
    }

    /**
     * Id 0 is treated as no hint and leaves the current hint in place.
     */
    public void setHintText(int hintTextId) {
        if(clearableEditText != null && hintTextId != 0) {
            setHintText(getResources().getString(hintTextId));
        }
    }

    private TextWatcher clearableTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Shows the clear button for one or more characters and hides it at zero, so its
        // visibility always follows the current length.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(clearButton == null) {
                return;
            }
            int length = 0;
            if(s != null) {
                length = s.length();
            }
            clearButton.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
