/*
 * Builds, entirely in code, a portrait screen area below a video: a row of three tab buttons
 * (info, suggestions, comments) with a details container under it. Sizes come from the display's
 * short and long sides, so the layout is portrait-shaped whatever the current orientation.
 * Touching a tab asks the communicator to load that section and then recolours the tab labels
 * through buttonSetter, which keeps one label pink and the others grey.
 */
package main.java.com.vbox7.ui.layouts;

import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vbox7.R;

import main.java.com.vbox7.interfaces.LayoutFragmentCommunicator;

public class PlayVideoLayoutPortrait extends RelativeLayout {

    /**
     * Receives the load requests from the three tabs; it must be non-null before any tab is
     * touched.
     */
    private LayoutFragmentCommunicator layoutFragmentCommunicator;

    public static final int BUTTONS_HOLDER_ID = 900;
    public static final int INFO_BUTTON_ID = 901;
    public static final int SUGGESTIONS_BUTTON_ID = 902;
    public static final int COMMENTS_BUTTON_ID = 903;
    public static final int DETAILS_FRAGMENT_ID = 44;

    FrameLayout detailsFragmentPlace;

    private RelativeLayout infoButton;
    private RelativeLayout suggestionsButton;
    private RelativeLayout commentsButton;

    private Vbox7TextView infoText;
    private Vbox7TextView suggestionsText;
    private Vbox7TextView comentsText;

    private LinearLayout buttonsHolder;

    private int screenWidth;
    private int screenHeight;
    private int statusBarHeight;

    private int buttonsLineHeight;

    public PlayVideoLayoutPortrait(Context context, LayoutFragmentCommunicator layoutFragmentCommunicator) {
        super(context);

        this.layoutFragmentCommunicator = layoutFragmentCommunicator;

        // Looks up the platform status bar height; if the resource is missing, the height stays 0
        // and nothing is subtracted.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);

        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Display disp = windowManager.getDefaultDisplay();

        // Min and max make the width the short side and the height the long side; for example, a
        // 1920 by 1080 display with a 60-pixel status bar gives 1080 wide and 1860 high.
        screenWidth = Math.min(disp.getWidth(), disp.getHeight());
        screenHeight = Math.max(disp.getWidth(), disp.getHeight()) - statusBarHeight;

        // Converting with the pixel unit leaves the dimension unchanged, so this is the
        // dimension's pixel size truncated to an int.
        buttonsLineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.buttonsHeightVideoScreen), getResources().getDisplayMetrics());

        setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));

        detailsFragmentPlace = new FrameLayout(context);

        // One params object is shared by all three buttons. With zero width, weight 3 on each and
        // a weightSum of 9 on the holder, each button takes a third of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, buttonsLineHeight);
        params.setMargins(0, 0, 0, 0);
        params.weight = 3;
        params.gravity = 14;

        infoButton = new RelativeLayout(context);
        infoButton.setLayoutParams(params);
        infoButton.setFocusable(false);
        infoText = buttonText(context, getResources().getString(R.string.info_button_text));
        infoButton.addView(infoText);
        infoButton.setBackgroundColor(getResources().getColor(R.color.Vbox7BlackTransparent));
        // Only the info button gets a fixed ID; the other two have none.
        infoButton.setId(INFO_BUTTON_ID);
        infoButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Loads the section before highlighting its tab; returning false leaves the event
                // to the button's own touch handling.
                layoutFragmentCommunicator.loadInfo();
                buttonSetter(0);
                return false;
            }
        });

        suggestionsButton = new RelativeLayout(context);
        suggestionsButton.setLayoutParams(params);
        suggestionsButton.setFocusable(false);
        suggestionsText = buttonText(context, getResources().getString(R.string.suggestions_button_text));
        suggestionsButton.addView(suggestionsText);
        suggestionsButton.setBackgroundColor(getResources().getColor(R.color.Vbox7BlackTransparent));
        suggestionsButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                layoutFragmentCommunicator.loadSuggestions(false);
                buttonSetter(1);
                return false;
            }
        });

        commentsButton = new RelativeLayout(context);
        commentsButton.setLayoutParams(params);
        commentsButton.setFocusable(false);
        comentsText = buttonText(context, getResources().getString(R.string.comments_button_text));
        commentsButton.addView(comentsText);
        commentsButton.setBackgroundColor(getResources().getColor(R.color.Vbox7BlackTransparent));
        commentsButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                layoutFragmentCommunicator.loadComments(false);
                buttonSetter(2);
                return false;
            }
        });

        buttonsHolder = new LinearLayout(context);

        // The video height is the width times width over height. At 1080 by 1860 the ratio is
        // about 0.58 and the video area about 627 pixels, which becomes the button row's top
        // margin.
        float aspectRatio = screenWidth / (float) screenHeight;
        float videoPlayerHeight = screenWidth * aspectRatio;

        LayoutParams buttonsLineParams = new LayoutParams(screenWidth, buttonsLineHeight);
        buttonsLineParams.setMargins(0, (int) videoPlayerHeight, 0, 0);
        buttonsHolder.setWeightSum(9);
        buttonsHolder.setLayoutParams(buttonsLineParams);
        buttonsHolder.setId(BUTTONS_HOLDER_ID);
        buttonsHolder.addView(infoButton);
        buttonsHolder.addView(suggestionsButton);
        buttonsHolder.addView(commentsButton);

        // The details area fills what remains below the video and the buttons; with a 120-pixel
        // button row it is 1860 - 627 - 120 = 1113 pixels high and starts 747 pixels down.
        LayoutParams detailsParams = new LayoutParams(screenWidth, screenHeight - (int) videoPlayerHeight - buttonsLineHeight);
        detailsParams.setMargins(0, (int) videoPlayerHeight + buttonsLineHeight, 0, 0);

        detailsFragmentPlace.setLayoutParams(detailsParams);
        detailsFragmentPlace.setBackgroundColor(getResources().getColor(R.color.Vbox7GreyBackground));
        // Gives the container a fixed ID so it can be looked up by that ID.
        detailsFragmentPlace.setId(DETAILS_FRAGMENT_ID);

        addView(buttonsHolder);
        addView(detailsFragmentPlace);
    }

    /**
     * Creates a centred, non-focusable tab label in the inactive grey; buttonSetter later turns it
     * pink when its tab is selected.
     */
    private Vbox7TextView buttonText(Context context, String text) {

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        Vbox7TextView buttonText = new Vbox7TextView(context);
        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.buttonsTextSizeVideoScreen));

        buttonText.setTextColor(getResources().getColor(R.color.Vbox7GreyInactiveText));
        buttonText.setText(text);
        buttonText.setFocusable(false);
        buttonText.setLayoutParams(params);
        buttonText.setGravity(17);

        return buttonText;
    }


    /**
     * Index 0 highlights info, 1 suggestions and 2 comments; any other value changes nothing. The
     * null check skips recolouring if the buttons were never built.
     */
    public void buttonSetter(int button) {
        if (infoButton != null) {
            switch (button) {
                case 1:
                    comentsText.setTextColor(getResources().getColor(R.color.Vbox7GreyInactiveText));
                    suggestionsText.setTextColor(getResources().getColor(R.color.Vbox7Pink));
                    infoText.setTextColor(getResources().getColor(R.color.Vbox7GreyInactiveText));
                    break;
                case 2:
                    comentsText.setTextColor(getResources().getColor(R.color.Vbox7Pink));
                    suggestionsText.setTextColor(getResources().getColor(R.color.Vbox7GreyInactiveText));
                    infoText.setTextColor(getResources().getColor(R.color.Vbox7GreyInactiveText));
                    break;
                case 0:
                    /*Info*/
                    comentsText.setTextColor(getResources().getColor(R.color.Vbox7GreyInactiveText));
                    suggestionsText.setTextColor(getResources().getColor(R.color.Vbox7GreyInactiveText));
                    infoText.setTextColor(getResources().getColor(R.color.Vbox7Pink));
                    break;
            }
        }
    }

}
