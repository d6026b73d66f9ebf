/*
 * Profile menu shown for another user, with share and write-message rows placed under a divider.
 */
package main.java.com.vbox7.ui.fragments.popups;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.vbox7.R;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.messages.NewChatMessageFragment;
import main.java.com.vbox7.ui.fragments.signin.LoginFragment;

public class OtherProfilePopup extends ProfilePopup {

    public OtherProfilePopup(View parentView, Context context, User user) {
        super(parentView, context);

        loadMenuItems(user);
    }


    protected void inflateStaticMenuItems() {
        addMenuItem(R.layout.user_secondary_menu_items_divider);
        addMenuItem(context.getString(R.string.userShareDrawerText), R.drawable.vbox_share_head, shareClickListener);
        addMenuItem(context.getString(R.string.writeUserMsgDrawerText), R.drawable.vbox_user_menu_message, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests are sent to the login screen through openFragmentFromDialog, and
                // signed-in users open a new chat addressed to the inherited user's username. Both
                // branches require context to be a BaseDrawerActivity.
                if (Api.instance().isGuest()) {
                    ((BaseDrawerActivity)context).openFragmentFromDialog(LoginFragment.class.getCanonicalName(), null);
                } else {
                    // The username is passed under NewChatMessageFragment.USERNAME_KEY, the
                    // constant that fragment defines.
                    Bundle bundle = new Bundle();
                    bundle.putString(NewChatMessageFragment.USERNAME_KEY, user.getUsername());

                    ((BaseDrawerActivity) context).openFragment(NewChatMessageFragment.class.getCanonicalName(), bundle);
                }
            }
        });
    }

}
