/*
 * Fills the toolbar of a user profile page and runs its options popup. It sets a blurred
 * background image and a gradient, a back button, and a search button. The profile owner gets an
 * upload button; other viewers get a subscribe bell. The user arrives in the arguments under USER
 * and is read in onCreate. Tapping the options icon fetches fresh user info before it opens a
 * popup sized for a tablet or a phone. Subscription changes update the user's flag and the bell
 * through updateUI.
 */
package main.java.com.vbox7.ui.fragments.profile;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.vbox7.R;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.FullItemList;
import main.java.com.vbox7.api.models.FullItemWrapper;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.api.models.UserItem;
import main.java.com.vbox7.interfaces.UpdatableFragment;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.ToolbarFragment;
import main.java.com.vbox7.ui.fragments.dialogs.DialogFragmentMessage;
import main.java.com.vbox7.ui.fragments.popups.MyProfilePopup;
import main.java.com.vbox7.ui.fragments.popups.OtherProfilePopup;
import main.java.com.vbox7.ui.fragments.popups.ProfilePopup;
import main.java.com.vbox7.utils.BlurredImageView;
import main.java.com.vbox7.utils.DeviceChecker;
import main.java.com.vbox7.utils.LocalBroadcastManagerUtils;
import main.java.com.vbox7.utils.LogUtils;
import main.java.com.vbox7.utils.VersionUtil;

public class UserTitleToolbarFragment extends ToolbarFragment implements View.OnClickListener, MyProfilePopup.IProfilePopupCallback, UpdatableFragment {

    /**
     * Bundle key for the User parcelable. The list fragments in this package use it too.
     */
    public static final String USER = "user";

    public User user;
    protected ImageView userOptionsIcon;
    private String title;
    private int iconId;
    private ProfilePopup popup;
    private RelativeLayout toolbarRelativeLayout;
    private OnBackPressCallback onBackPressCallback;
    private ImageView bellIcon;
    /**
     * Static, so every instance shares one ImageLoader singleton.
     */
    private static ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Passed to the subscribe toolbar button in populateToolbar, only for profiles that are not
     * the viewer's own. When the dialog is dismissed, it broadcasts the subscribed state for this
     * user's username.
     */
    protected DialogFragmentMessage.IOnDismissCallback subscribeCb = new DialogFragmentMessage.IOnDismissCallback() {
        @Override
        public void onDismiss() {
            LocalBroadcastManagerUtils.broadcastUserSubscribeState(true, user.getUsername(), context);
        }
    };
    protected DialogFragmentMessage.IOnDismissCallback unsubscribeCb = new DialogFragmentMessage.IOnDismissCallback() {
        @Override
        public void onDismiss() {
            LocalBroadcastManagerUtils.broadcastUserSubscribeState(false, user.getUsername(), context);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Changes only the user's flag. updateUI sets the same flag and also redraws the bell.
     */
    public void updateSubsribtionState(boolean subscribe) {
        user.setCurrentUserIsSubscribed(subscribe ? UserItem.CURRENT_USER_SUBSCRIBED : UserItem.CURRENT_USER_NOT_SUBSCRIBED);
    }

    /**
     * Stores only the user; title and icon id are left to subclasses' own factories.
     */
    public static UserTitleToolbarFragment getInstance(User user) {
        UserTitleToolbarFragment fragment = new UserTitleToolbarFragment();
        Bundle b = fragment.getArguments();
        if (b == null) b = new Bundle();
        b.putParcelable(USER, user);
        fragment.setArguments(b);
        return fragment;
    }

    public void setOnBackPressCallback(OnBackPressCallback onBackPressCallback) {
        this.onBackPressCallback = onBackPressCallback;
    }

    @Override
    protected void init(View view) {
        // setToolbarBackground dereferences toolbarRelativeLayout, so it must be found before the
        // toolbar is populated.
        toolbarRelativeLayout = (RelativeLayout) view.findViewById(R.id.toolbar_holder);

        super.init(view);

    }

    public void updateUI(boolean currentUserIsSubscribed) {
        user.setCurrentUserIsSubscribed(currentUserIsSubscribed ? UserItem.CURRENT_USER_SUBSCRIBED : UserItem.CURRENT_USER_NOT_SUBSCRIBED);
        changeBellIcon(user);
    }

    /**
     * bellIcon stays null on the viewer's own profile and before populateToolbar runs; in both
     * cases the call does nothing.
     */
    public void changeBellIcon(User user) {
        Resources res = getResources();
        if (bellIcon != null) {
            int bellIconId = getBellIcon(user.isCurrentUserSubscribedBoolean());
            bellIcon.setImageDrawable(res.getDrawable(bellIconId));
        }
    }

    @Override
    protected int getBottomBannerBottomMargin() {
        return (int) getResources().getDimension(R.dimen.tabsHeight);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            user = getArguments().getParcelable(USER);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the current user, including any subscription flag changed since creation, under
        // the same USER key.
        outState.putParcelable(USER, user);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void populateToolbar(Toolbar actionBar, Context context) {
        // The background image is requested first; the gradient drawable is then set on top of the
        // toolbar itself.
        setToolbarBackground(actionBar, context);

        // View.setBackground only exists from Jelly Bean on, so older devices use the deprecated
        // setBackgroundDrawable.
        if (!VersionUtil.hasJellyBean()) {
            actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this.context, R.drawable.user_background_gradient));
        } else {
            actionBar.setBackground(ContextCompat.getDrawable(this.context, R.drawable.user_background_gradient));
        }

        setBackButton(context);

        // The context must be a BaseDrawerActivity, or these casts throw. Only the other-user
        // branch returns a bell view, and it is kept for changeBellIcon.
        if (user.isOwnProfile()) {
            ((BaseDrawerActivity) context).initUploadToolbarButton(R.drawable.vbox_user_menu_upload_white);
        } else {
            this.bellIcon = ((BaseDrawerActivity) context).initSubscribeToolbarButton(user, subscribeCb, unsubscribeCb);
        }

        ((BaseDrawerActivity) context).hideActionBarLogoAndTitle();
        ((BaseDrawerActivity) context).initSearchButton(R.drawable.vbox_search_white);

        // The options icon lives in the toolbar layout. It is shown and wired to onClick here.
        this.userOptionsIcon = (ImageView) actionBar.findViewById(R.id.user_options_icon);
        userOptionsIcon.setOnClickListener(this);
        userOptionsIcon.setVisibility(View.VISIBLE);
    }


    protected void setBackButton(Context context) {
        ((BaseDrawerActivity) context).initBackToolbarButton(R.drawable.vbox_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A registered OnBackPressCallback replaces the default back handling entirely.
                if (onBackPressCallback != null)
                    onBackPressCallback.onBackClick();
                else
                    performBackPressed();
            }
        });
    }

    protected void setToolbarBackground(Toolbar actionBar, Context context) {
        // The view is shown at once, before the image loads. The blur radius is set to 1 only when
        // the load completes; failure and cancel change nothing.
        final BlurredImageView background = (BlurredImageView) toolbarRelativeLayout.findViewById(R.id.background);

        imageLoader.displayImage(user.getBackgroundImage(), background, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                background.setRadius(1);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        background.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayout() {
        return R.layout.user_page_content_fragment;
    }


    @Override
    public void updateAdapter() {
        // Forwards the update only when the content fragment supports it; otherwise the call is a
        // no-op.
        if (getContentFragment() instanceof UpdatableFragment) {
            ((UpdatableFragment) getContentFragment()).updateAdapter();
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.user_options_icon) {
            // Disabled while the userInfo request is in flight, so repeated taps do not start more
            // requests. Both success and failure enable it again.
            userOptionsIcon.setEnabled(false);

            Api.instance().userInfo(user.getUsername(), new Api.Vbox7Callback<FullItemList>() {

                @Override
                public void success(FullItemList data) {
                    // The user may have left the profile before the reply came; no popup then.
                    if (!isAdded()) {
                        return;
                    }

                    // The reply's first item is taken as the fresh User; this local shadows the
                    // field. The message counts come from this User, but the popup itself is built
                    // from the field.
                    User user = (User) ((FullItemWrapper) data.getItems().get(0)).getData();

                    // Private messages and notice messages become the two counts handed to the
                    // popup.
                    int messagesCount = user.getPrivateMessages();
                    int subsCount = user.getNoticeMessages();
                    LogUtils.LOGD("success " + messagesCount);

                    if (DeviceChecker.isTablet(context)) {
                        openPopupForTablet(v, messagesCount, subsCount, getContext());
                    } else {
                        openPopupForPhone(v, messagesCount, subsCount, getContext());
                    }
                    userOptionsIcon.setEnabled(true);
                }


                @Override
                public void failure(Api.Vbox7Error error) {
                    userOptionsIcon.setEnabled(true);
                }
            });
        }
    }

    @Override
    public void onLogoutClicked() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (popup != null) {
            // The popup's position was computed from the old orientation and screen size, so it is
            // closed instead of being left misplaced.
            popup.dismiss();
        }

    }

    //********************************************* popups **********************************************************


    private void openPopupForTablet(View view, int messagesCount, int subsCount, Context context) {
        // Kept in the popup field so onConfigurationChanged can dismiss it.
        popup = getProfilePopup(view, messagesCount, subsCount, context);


        //getting screen size
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;


        int configOrientation = getResources().getConfiguration().orientation;

        int popupWidth = 0;
        // In portrait the shorter screen side is used with 60% of it as the popup width; in
        // landscape the longer side with 40%. The first argument reduces to -view.getLeft() +
        // (widthToUse - popupWidth) / 2. Example, portrait 800x1280 with left 700: popupWidth 480,
        // xOff = 100 + 160 = 260, argument -540.
        if (configOrientation == Configuration.ORIENTATION_PORTRAIT) {
            int widthToUse = Math.min(screenWidth, screenHeight);
            popupWidth = (int) (widthToUse * 0.6);
            int xOff = widthToUse - view.getLeft();
            xOff += (widthToUse - popupWidth) / 2;
            popup.showLikePopDownMenu(-widthToUse + xOff, 0, popupWidth);
        } else {
            int widthToUse = Math.max(screenWidth, screenHeight);
            // Example, landscape 1280x800 with left 700: popupWidth 512, xOff = 580 + 384 = 964,
            // argument -316.
            popupWidth = (int) (widthToUse * 0.4);

            int xOff = widthToUse - view.getLeft();
            xOff += (widthToUse - popupWidth) / 2;
            popup.showLikePopDownMenu(-widthToUse + xOff, 0, popupWidth);
        }


    }


    private void openPopupForPhone(View view, int messagesCount, int subsCount, Context context) {
        popup = getProfilePopup(view, messagesCount, subsCount, context);

        //getting screen size
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;


        int configOrientation = getResources().getConfiguration().orientation;

        int widthToUse = 0;
        if (configOrientation == Configuration.ORIENTATION_PORTRAIT) {
            widthToUse = Math.min(screenWidth, screenHeight);
        } else {
            widthToUse = Math.max(screenWidth, screenHeight);
        }

        // The phone popup is 54% of the orientation-matched width. Only 1/46 of the leftover width
        // is added, not half. Example, 1080 wide with left 980: popupWidth 583, xOff = 100 +
        // 497/46 = 110, first argument -970.
        int popupWidth = (int) (widthToUse * 0.54);
        int xOff = widthToUse - view.getLeft();
        xOff += (widthToUse - popupWidth) / 46;

        TypedValue typedValue = new TypedValue();
        int toolbarHeight = 0;
        // The toolbar height comes from the theme's actionBarSize and stays 0 if that attribute
        // does not resolve. It is passed negated as the second argument.
        if (getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true))
            toolbarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        popup.showLikePopDownMenu(-widthToUse + xOff, -toolbarHeight, popupWidth);
    }

    private ProfilePopup getProfilePopup(View view, int messagesCount, int subsCount, Context context) {
        ProfilePopup popup;
        // Only the owner's popup receives the message counts and this fragment as its callback.
        // The other-user popup gets the view, context and user.
        if (user.isOwnProfile()) {
            popup = new MyProfilePopup(view, context, this, messagesCount, subsCount, user);

        } else {
            popup = new OtherProfilePopup(view, context, user);
        }
        return popup;
    }

    private int getBellIcon(boolean currentUserIsSubscribed) {
        return currentUserIsSubscribed ? R.drawable.vbox_user_notification_ok : R.drawable.vbox_user_notification;
    }

    /**
     * Lets a host take over the toolbar back button; see setBackButton.
     */
    public interface OnBackPressCallback {
        void onBackClick();
    }
}
