/*
 * Hosts the messages screen: it sets up the toolbar title and back icon, embeds a
 * MessageThreadRecyclerFragment as a child in R.id.content, and shows a compose button that sends
 * guests to login and signed-in users to NewChatMessageFragment. When the child reports a thread
 * click, it packs the thread id and interlocutor username into a Bundle and asks the activity to
 * open MessagesThreadFragment. It also listens to app bar offsets, so pull-to-refresh in the child
 * works only while the bar is fully expanded.
 */
package main.java.com.vbox7.ui.fragments.messages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.vbox7.R;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.ChatMessageThread;
import main.java.com.vbox7.interfaces.OnMessageThreadClickedListener;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.AbstractFragment;
import main.java.com.vbox7.ui.fragments.signin.LoginFragment;
import main.java.com.vbox7.utils.FragmentTransactionHelper;
import main.java.com.vbox7.utils.TagManagerUtil;

public class MessagesFragment extends AbstractFragment implements AppBarLayout.OnOffsetChangedListener, OnMessageThreadClickedListener {

    private Toolbar toolbar;
    private MessageThreadRecyclerFragment fragment;
    /**
     * The guest check runs at click time, so the target follows the login state when the button is
     * pressed, not when the view was built.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (Api.instance().isGuest())
                ((BaseDrawerActivity) context).openFragmentFromDialog(LoginFragment.class.getCanonicalName(), null);
            else
                ((BaseDrawerActivity) context).openFragment(NewChatMessageFragment.class.getCanonicalName(), null);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.singlefragment_withads, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((BaseDrawerActivity) context).initActionBar(toolbar);
        String tag = context.getResources().getString(R.string.title_messages);
        ((BaseDrawerActivity) context).showActionBarTitle(tag);
        ((BaseDrawerActivity) context).initBackToolbarButton(R.drawable.vbox_back_white);
        TagManagerUtil.pushOpenScreenEvent(context, "Messages");

        // The child is added only on first creation. After a restore the framework re-adds it and
        // this field stays null, in which case onOffsetChanged does nothing.
        if (savedInstanceState == null) {
            fragment = new MessageThreadRecyclerFragment();
            FragmentTransactionHelper.replaceFragment(getChildFragmentManager(), R.id.content, fragment, null);
        }

        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
        }
        initActionBarWithCustomBackBtn(listener);
    }

    /**
     * Shows the toolbar's chat_message_new image and attaches the given listener to it. With a
     * null listener the image keeps the visibility set in the layout.
     */
    public void initActionBarWithCustomBackBtn(View.OnClickListener listener) {
        if (toolbar != null) {
            ImageView btnBack = (ImageView) toolbar.findViewById(R.id.chat_message_new);
            if (listener != null) {
                btnBack.setVisibility(View.VISIBLE);
                btnBack.setOnClickListener(listener);
            }
        }
    }

    @Override
    public void onMessageThreadClicked(ChatMessageThread chatMessageThread) {
        Bundle args = new Bundle();
        // The keys come from MessagesThreadFragment, so the opened fragment reads exactly these
        // names.
        args.putLong(MessagesThreadFragment.THREAD_ID_KEY, chatMessageThread.getId());
        args.putString(MessagesThreadFragment.USERNAME_KEY, chatMessageThread.getInterlocutorUsername());
        ((BaseDrawerActivity) context).openFragment(MessagesThreadFragment.class.getCanonicalName(), args);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means the app bar is fully expanded. Any other value, reached while the
        // bar collapses, disables refresh so a downward swipe does not start one.
        boolean enable = verticalOffset == 0;
        if (fragment != null && fragment.getRefreshLayout() != null) {
            fragment.getRefreshLayout().setEnabled(enable);
        }
    }
}
