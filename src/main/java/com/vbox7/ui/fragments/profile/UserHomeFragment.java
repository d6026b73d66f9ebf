/*
 * Shows a user's home header with a blurred background image. The list content fragment's data
 * fills the header. During init it registers itself as the content UserListFragment's profile
 * listener. When that list's adapter delivers the user, setUserInfo hides the spinner, stores the
 * user and loads the background image. After the image loads, an app bar offset listener ties the
 * background's blur to scrolling. The background is also reloaded on view creation and on every
 * resume.
 */
package main.java.com.vbox7.ui.fragments.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.vbox7.R;

import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.listeners.BlurImageViewOffsetListener;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.utils.BlurredImageView;

public class UserHomeFragment extends UserTitleToolbarFragment implements UserListFragment.UserProfileListener {

    private ProgressBar progressBar;
    private BlurredImageView profileBackground;
    private AppBarLayout appbar;

    public static UserHomeFragment getInstance(User user) {
        UserHomeFragment fragment = new UserHomeFragment();
        Bundle args = fragment.getArguments();

        if (args == null) {
            args = new Bundle();
        }

        // Stored under the literal key "user".
        args.putParcelable("user", user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Starts the background load for the user the parent already holds, without waiting for
        // the list callback.
        updateUserProfile(user);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // The listener is set here, before the adapter is created, because UserListFragment passes
        // it on only when it builds its adapter. The content fragment must be a UserListFragment
        // or the cast throws. With no content fragment, no listener is set.
        setUserInfoProfileListenerInFragment();

        progressBar = view.findViewById(R.id.profile_progress_bar);
        profileBackground = view.findViewById(R.id.user_background_image);
        appbar = view.findViewById(R.id.appbar);
    }

    private void setUserInfoProfileListenerInFragment() {
        Fragment contentFragment = getContentFragment();

        if (contentFragment != null) {

            UserListFragment listFragment = (UserListFragment) contentFragment;

            listFragment.setUserProfileListener(this);
        }
    }

    @Override
    protected void setToolbarBackground(Toolbar toolbar, Context context) {
    }

    /**
     * Replaces the toolbar back icon with the white X drawable. This requires the context to be a
     * BaseDrawerActivity.
     */
    @Override
    protected void setBackButton(Context context) {
        ((BaseDrawerActivity) context).initBackToolbarButton(R.drawable.vbox_x_white);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (user != null) {
            updateUserProfile(this.user);
        }
    }

    private boolean validateProfileUserName(String username) {
        if (TextUtils.isEmpty(username)) {
            performBackPressed();
            return false;
        }
        return true;
    }

    private void updateUserProfile(User userModel) {
        // Only completion of the load is handled. Start, failure and cancel do nothing.
        ImageLoader.getInstance().displayImage(userModel.getBackgroundImage(), profileBackground, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (appbar == null) {
                    return;
                }

                // Makes app bar scrolling drive the background blur. It is skipped when init has
                // not yet found the app bar.
                appbar.addOnOffsetChangedListener(new BlurImageViewOffsetListener(getContext(), profileBackground));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.user_main_fragment;
    }

    @Override
    public void setUserInfo(User user) {
        // The update is applied only once init has found the progress bar. Before that, the
        // delivered user is ignored.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            try {
                this.user = user;
                updateUserProfile(user);
            } catch (Exception ex) {
                // Any failure while applying the user closes the screen through the activity's
                // back handling.
                ex.printStackTrace();
                ((BaseDrawerActivity) context).onBackPressed();
            }
        }
    }
}
