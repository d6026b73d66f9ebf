/*
 * Hosts a single conversation or the notifications list. It reads the thread id, username and an
 * openNotifications flag from its arguments and embeds a MessagesRecyclerFragment child in
 * R.id.content. The toolbar title is the username, or the notifications title in notifications
 * mode. After a restore it looks up the existing child instead of creating one. In conversation
 * mode it attaches the child's delete listener to the toolbar's recycler_bin icon.
 */
package main.java.com.vbox7.ui.fragments.messages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.vbox7.R;

import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.AbstractFragment;
import main.java.com.vbox7.utils.FragmentTransactionHelper;

public class MessagesThreadFragment extends AbstractFragment {

    /**
     * MessagesFragment fills THREAD_ID_KEY and USERNAME_KEY when it opens a thread.
     * OPEN_NOTIFICATIONS has the same string value as the child's own notifications key.
     */
    public static final String THREAD_ID_KEY = "threadId";
    public static final String OPEN_NOTIFICATIONS = "openNotifications";
    public static final String USERNAME_KEY = "username";

    private long threadId;
    private String username;
    private Toolbar toolbar;
    private MessagesRecyclerFragment messageFragment;
    private boolean openNotifications;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.singlefragment, container, false);
        // Arguments are required here. openNotifications defaults to false when the key is absent.
        threadId = getArguments().getLong(THREAD_ID_KEY);
        username = getArguments().getString(USERNAME_KEY);
        openNotifications = getArguments().getBoolean(OPEN_NOTIFICATIONS, false);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the context so the BaseDrawerActivity casts in onViewCreated can use it.
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getResources().getString(R.string.flurryTagChatMessage);
        toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        ((BaseDrawerActivity) context).initActionBar(toolbar);
        ((BaseDrawerActivity) context).initBackToolbarButton(R.drawable.vbox_back_white);
        if (savedInstanceState == null) {
            // A conversation child is built first and replaced by the notifications variant when
            // the flag is set, so only one child is ever added.
            messageFragment = MessagesRecyclerFragment.getInstance(threadId, username);
            if(openNotifications){
                // In notifications mode the username field is overwritten, so the toolbar shows
                // the notifications title.
                username = context.getResources().getString(R.string.title_notifications);
                context.getResources().getString(R.string.flurryTagNotifications);
                messageFragment = MessagesRecyclerFragment.getInstance(openNotifications);
            }
            FragmentTransactionHelper.replaceFragment(getChildFragmentManager(), R.id.content, messageFragment, null);
        } else {
            messageFragment = (MessagesRecyclerFragment) getChildFragmentManager().findFragmentById(R.id.content);
        }
        ((BaseDrawerActivity) context).showActionBarTitle(username);
        // The listener is fetched in both modes but attached only in conversation mode, since
        // there is no thread to delete in the notices list.
        View.OnClickListener listener = messageFragment.getMyOnClickListener();
        if (!openNotifications) {
            initActionBarWithCustomBackBtn(listener);
        }
    }


    /**
     * Shows the toolbar's recycler_bin image and attaches the delete listener. With a null
     * listener the image keeps the visibility set in the layout.
     */
    public void initActionBarWithCustomBackBtn(View.OnClickListener listener) {
        if (toolbar != null) {
            ImageView btnBack = (ImageView) toolbar.findViewById(R.id.recycler_bin);
            if (listener != null) {
                btnBack.setVisibility(View.VISIBLE);
                btnBack.setOnClickListener(listener);
            }
        }
    }


}
