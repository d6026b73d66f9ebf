package main.java.com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vbox7.R;

/**
 * Row of tabs for a ViewPager, one per page, with a line under the selected tab that follows the
 * pager while it scrolls. Tapping a tab selects its page. The selected tab view is also marked
 * selected, so selector drawables show their selected state.
 *
 * A tab is the adapter's custom view when it implements IconTabProvider and addCustomIconTab
 * returns one; otherwise its icon when getPageIconResId is not 0; otherwise the page title.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * For adapters whose tabs are icons, or custom views such as the avatar tab.
     */
    public interface IconTabProvider {
        /**
         * 0 means no icon; the tab then shows the page title.
         */
        int getPageIconResId(int position);

        /**
         * null means no custom view for this position.
         */
        RelativeLayout addCustomIconTab(int position);
    }

    /**
     * Told each time a tab becomes the selected one.
     */
    public interface NameTabProvider {
        void ChangeNameBasedOnTab(int position);
    }

    private static final int INDICATOR_HEIGHT_DP = 3;
    private static final int TAB_PADDING_DP = 12;
    private static final int TAB_TEXT_SIZE_SP = 12;

    private final LinearLayout tabsContainer;
    private final PageListener pageListener = new PageListener();
    private final Paint indicatorPaint;
    private final int indicatorHeight;
    private final int tabPadding;

    private ViewPager pager;
    private int tabCount;

    /**
     * Left page of the current scroll and how far (0 to 1) the pager has moved towards the next
     * one; the indicator is drawn between the two.
     */
    private int currentPosition;
    private float currentPositionOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorHeight = dpToPx(INDICATOR_HEIGHT_DP);
        tabPadding = dpToPx(TAB_PADDING_DP);

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.vbox_pink));
    }

    /**
     * The pager must already have its adapter. Calling this again, with the same pager or another,
     * rebuilds the tabs from the current adapter.
     */
    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);

        notifyDataSetChanged();
    }

    /**
     * Rebuilds every tab from the pager's adapter and selects the pager's current page.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();

        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();

        for (int i = 0; i < tabCount; i++) {
            addTab(i, createTabView(adapter, i));
        }

        goToPosition(pager.getCurrentItem());
    }

    /**
     * Moves the selection and the indicator to the tab at once, without waiting for the pager to
     * scroll there.
     */
    public void goToPosition(int position) {
        currentPosition = position;
        currentPositionOffset = 0f;
        selectTab(position);
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
        invalidate();
    }

    private View createTabView(PagerAdapter adapter, int position) {
        if (adapter instanceof IconTabProvider) {
            IconTabProvider iconTabProvider = (IconTabProvider) adapter;

            RelativeLayout customTab = iconTabProvider.addCustomIconTab(position);
            if (customTab != null) {
                return customTab;
            }

            int iconResId = iconTabProvider.getPageIconResId(position);
            if (iconResId != 0) {
                ImageView iconTab = new ImageView(getContext());
                iconTab.setImageResource(iconResId);
                iconTab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iconTab.setPadding(tabPadding, 0, tabPadding, 0);
                return iconTab;
            }
        }

        TextView textTab = new TextView(getContext());
        textTab.setText(adapter.getPageTitle(position));
        textTab.setGravity(Gravity.CENTER);
        textTab.setSingleLine();
        textTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
        textTab.setPadding(tabPadding, 0, tabPadding, 0);
        return textTab;
    }

    /**
     * Tabs share the width equally. Custom tabs keep their own padding.
     */
    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabCount; i++) {
            tabsContainer.getChildAt(i).setSelected(i == position);
        }

        if (pager != null && pager.getAdapter() instanceof NameTabProvider) {
            ((NameTabProvider) pager.getAdapter()).ChangeNameBasedOnTab(position);
        }
    }

    /**
     * Scrolls so that the tab, moved by offset pixels, sits in the middle of the strip where
     * possible.
     */
    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position < 0 || position >= tabCount) {
            return;
        }
        View tab = tabsContainer.getChildAt(position);
        int scrollX = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        scrollTo(scrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (tabCount == 0 || currentPosition < 0 || currentPosition >= tabCount) {
            return;
        }

        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();

        // While the pager scrolls, the line slides towards the next tab by the scrolled fraction.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft += currentPositionOffset * (nextTab.getLeft() - lineLeft);
            lineRight += currentPositionOffset * (nextTab.getRight() - lineRight);
        }

        int height = getHeight();
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;

            if (position < tabCount) {
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }
    }
}
