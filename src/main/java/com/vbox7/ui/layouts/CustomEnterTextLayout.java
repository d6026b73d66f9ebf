package main.java.com.vbox7.ui.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.vbox7.R;

import main.java.com.vbox7.utils.VersionUtil;

/** Layout for entering text
 * * MaskedImageView -> avatar
 * * EditText -> hint
 * * ImageButton -> sendButton
 *
 */
public class CustomEnterTextLayout  extends RelativeLayout {
    private MaskedImageView avatar;
    private ImageButton sendButton;
    private EditText enterTextField;

    // indicates if send button is always visible or is visible on text change
    private boolean byDefaultButtonVisible;


    public CustomEnterTextLayout(Context context) {
        this(context, null);
    }

    public CustomEnterTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The order matters: inflateViews must run first because setHintText needs enterTextField.
        // initAttributes must run before init, because init reads byDefaultButtonVisible only
        // once.
        inflateViews();

        initAttributes(context, attrs);

        init();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomEnterTextLayout, 0, 0);
            if (a != null) {
                // Index 1 is the hint and index 0 is the button flag. A result of -1 means the
                // attribute is absent, and setHintText(int) then leaves the hint unchanged.
                int hintText = a.getResourceId(1, -1);
                setHintText(hintText);

                boolean byDefaultButtonVisible = a.getBoolean(0, false);
                setByDefaultButtonVisible(byDefaultButtonVisible);

                // The TypedArray is recycled only after both values have been read.
                a.recycle();
            }
        }
    }

    /**
     * This runs once, from the constructor. If setByDefaultButtonVisible is called later, the
     * button or listener set up here does not change.
     */
    private void init() {
        if (byDefaultButtonVisible) {
            sendButton.setVisibility(View.VISIBLE);
        } else {
            enterTextField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int before, int currentLength) {
                    // In beforeTextChanged the sequence still holds the old text, so this is the
                    // length before the edit. 'before' is the count being replaced and
                    // 'currentLength' is the count inserted.
                    int originalLength = charSequence.length();
                    toggleSendButtonWithAnimation(before, currentLength, originalLength);
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // ignore
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // ignore
                }
            });
        }
    }

    /** Inflates the layout and finds the views
     */
    private void inflateViews() {
        // inflate the layout
        inflate(getContext(), R.layout.custom_enter_text, this);

        // init views
        avatar = (MaskedImageView) findViewById(R.id.avatar);
        sendButton = (ImageButton) findViewById(R.id.message_send_button);
        enterTextField = (EditText) findViewById(R.id.enter_text_field);
    }

    /** Sets if send button is always visible instead of being shown on text change
     *
     */
    public void setByDefaultButtonVisible(boolean byDefaultButtonVisible) {
        // Only init reads this flag, and init runs from the constructor.
        this.byDefaultButtonVisible = byDefaultButtonVisible;
    }

    /** Shows or hides send button
     *
     * @param before number of characters that are about to be replaced
     * @param currentLength number of characters that replace them
     * @param originalLength length of the text in 'enterTextField' before the change
     */
    private void toggleSendButtonWithAnimation(int before, int currentLength, int originalLength) {
        // Show when an empty field receives text, for example "" plus "a" gives 0 and 1. Hide when
        // every old character is replaced by nothing, for example "ab" fully deleted gives 2 - 2 =
        // 0 and 0. Deleting one character of "ab" gives 1, so the button stays.
        if (originalLength == 0 && currentLength > 0) {
            // show animation for show send btn
            Animation showAnim = AnimationUtils.loadAnimation(this.getContext(), R.anim.show_send_button);
            // The button is made visible before the animation starts, because a GONE view draws
            // nothing.
            sendButton.setVisibility(View.VISIBLE);
            sendButton.startAnimation(showAnim);

        } else if (originalLength - before == 0 && currentLength == 0) {
            // show animation for hide send btn
            Animation hideAnim = AnimationUtils.loadAnimation(this.getContext(), R.anim.hide_send_button);
            hideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The button becomes GONE only when the hide animation ends, so the animation
                    // can still be seen.
                    sendButton.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            sendButton.startAnimation(hideAnim);
        }
    }

    /** Sets onClick listener for 'sendButton'
     *
     * @param listener the listener
     */
    public void setSendButtonClickListener(OnClickListener listener) {
        if (sendButton != null) {
            sendButton.setOnClickListener(listener);
        }
    }

    /** Sets onClick listener for 'enterTextField'
     *
     * @param listener the listener
     */
    public void setOnEditTextClickListener(OnClickListener listener) {
        if (enterTextField != null) {
            enterTextField.setOnClickListener(listener);
        }
    }

    /** Gives focus to 'enterTextField'
     *
     */
    public void requestEditTextFocus() {
        enterTextField.requestFocus();
    }

    /** Returns focused 'enterTextField' if is focused if not returns null
     *
     * @return If 'enterTextField' is focused returns 'enterTextField' else return null
     */
    public EditText getFocusedEditText() {
        // Returns null whenever the field does not hold focus.
        return enterTextField.hasFocus() ? enterTextField : null;
    }

    /** Sets if 'enterTextField' can get focus
     *
     * @param isEnabled indicates if 'enterTextField' can get focus
     */
    public void setEditTextFocusable(boolean isEnabled) {
        if (enterTextField != null) {
            enterTextField.setFocusable(isEnabled);
        }
    }

    public void removeEditTextInputType() {
        if (enterTextField != null) {
            // TYPE_NULL tells the input method there is no text type, so it offers no normal
            // keyboard for this field.
            enterTextField.setInputType(InputType.TYPE_NULL);
        }
    }

    /** Gets text from 'enterTextField'
     *
     * @return the text from 'enterTextField' if is not null else returns an empty string
     */
    public String getText() {
        // Returns "" rather than null when the field is missing.
        return (enterTextField != null) ? enterTextField.getText().toString() : "";
    }

    /** Sets text in 'enterTextField'
     *
     * @param text the text to set
     */
    public void setText(String text) {
        if (enterTextField != null && text != null) {
            enterTextField.setText(text);
        }
    }

    /** Sets hint for 'enterTextField' if is not null
     *
     * @param hintTextId is the hint text ID from some string resource
     */
    public void setHintText(int hintTextId) {
        // -1 is the "no hint" value coming from initAttributes.
        if (enterTextField != null && hintTextId != -1) {
            setHintText(getResources().getString(hintTextId));
        }
    }

    /** Sets hint for 'enterTextField' if is not null
     *
     * @param hint is the hint text
     */
    public void setHintText(String hint) {
        if (enterTextField != null && hint != null) {
            // The hint colour is set again on every call that changes the hint.
            enterTextField.setHintTextColor(getResources().getColor(R.color.input_text));
            enterTextField.setHint(hint);
        }
    }

    /** Sets avatar image
     *
     * @param image the image to set
     */
    public void setAvatarImage(Bitmap image) {
        if (avatar == null) return;
        avatar.setImageBitmap(image);
    }

    /** Sets avatar background image
     *
     * @param bitmapBackground the background image to set
     */
    public void setAvatarBackground(Bitmap bitmapBackground) {
        if (avatar == null) return;

        // A new drawable is wrapped around the bitmap on each call.
        BitmapDrawable bitMapDrawableBackground = new BitmapDrawable(getResources(), bitmapBackground);
        // check for sdk version
        if (VersionUtil.hasJellyBean()) {
            // setBackground exists only from Jelly Bean. Older versions fall back to
            // setBackgroundDrawable.
            avatar.setBackground(bitMapDrawableBackground);
        } else {
            // mind the deprecated method
            avatar.setBackgroundDrawable(bitMapDrawableBackground);
        }
    }
}
