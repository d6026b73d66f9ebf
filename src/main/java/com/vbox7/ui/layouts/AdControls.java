/*
 * Overlays ad playback controls: a skip-ad area with a countdown and a visit-advertiser area, both
 * inflated from ad_controls_layout. The player shows or hides each area, feeds countdown seconds,
 * and switches the skip label once the wait is over. An isAdded flag is kept only for callers to
 * record whether this view is attached.
 */
package main.java.com.vbox7.ui.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vbox7.R;

public class AdControls extends RelativeLayout {

    private static final float SKIP_AD_BIG_TEXT_SIZE = 18.0f;
    private TextView mSkipAdCountDown;

    private LinearLayout mSkipAdView;
    private RelativeLayout mVisitAdvertiserView;
    private boolean  isAdded;

    public AdControls(Context context) {
        this(context, null);
    }

    public AdControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.ad_controls_layout, this);
        mSkipAdView = (LinearLayout) findViewById(R.id.player_skip_ad_view);
        mVisitAdvertiserView = (RelativeLayout) findViewById(R.id.ad_view);
        mSkipAdCountDown = (TextView) findViewById(R.id.player_skip_ad_timer);
        isAdded = false;
    }

    /**
     * Must be called before the visibility setters are useful: it wires both click listeners and
     * starts both areas hidden.
     */
    public void setAdViews(View.OnClickListener skipAdClickListener,
                                     View.OnClickListener visitAdvertiserClickListener) {

        mSkipAdView.setOnClickListener(skipAdClickListener);
        mVisitAdvertiserView.setOnClickListener(visitAdvertiserClickListener);

        mSkipAdView.setVisibility(GONE);
        mVisitAdvertiserView.setVisibility(GONE);
    }

    public void setVisitAdvertiserVisibility(boolean isVisible) {
        mVisitAdvertiserView.setVisibility(isVisible ? VISIBLE : GONE);
        // Hiding also drops the click listener, so calling setAdViews again is the only way to
        // make the area clickable after it has been shown once more.
        if(!isVisible) {
            mVisitAdvertiserView.setOnClickListener(null);
        }
    }

    public void setSkipAdVisibility(boolean isVisible) {
        mSkipAdView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setSkipAdSeconds(int seconds) {
        mSkipAdCountDown.setText(String.valueOf(seconds));
    }

    /**
     * Reflects only what setAdViewAdded last stored; nothing in this class changes it after init.
     */
    public boolean isAdViewAdded() {

        return isAdded;
    }

    public void setAdViewAdded(boolean added) {

        isAdded = added;
    }

    /**
     * Hides the number, swaps in the skip-it text and shows the arrow; resetSkipAdBtnsText undoes
     * all three for the next ad.
     */
    public void updateOnSkipAdWaitTimeOver() {
        mSkipAdCountDown.setVisibility(GONE);
        TextView skipAdText = findViewById(R.id.player_skip_ad_text);
        skipAdText.setText(getResources().getString(R.string.skip_it_ad_text));
        skipAdText.setTextSize(TypedValue.COMPLEX_UNIT_SP,SKIP_AD_BIG_TEXT_SIZE);
        findViewById(R.id.ad_skip_arrow).setVisibility(View.VISIBLE);
    }

    public void resetSkipAdBtnsText() {
        mSkipAdCountDown.setVisibility(VISIBLE);
        TextView skipAdText = findViewById(R.id.player_skip_ad_text);
        skipAdText.setText(getResources().getString(R.string.skip_ad_text));
        skipAdText.setTextSize(TypedValue.COMPLEX_UNIT_SP,SKIP_AD_BIG_TEXT_SIZE);
        findViewById(R.id.ad_skip_arrow).setVisibility(View.GONE);
    }
}
