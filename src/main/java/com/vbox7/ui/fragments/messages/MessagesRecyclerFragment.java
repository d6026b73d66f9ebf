/*
 * Shows one conversation, or in notifications mode the notice list, in a reversed RecyclerView
 * with a text box for replying. The factory methods store either a thread id and interlocutor name
 * or a notifications flag in the arguments. onCreate reads them before calling the base onCreate,
 * so the mode and broadcast filter are set before the base class runs. Sending goes through
 * Api.sendChatMessage with this fragment as the callback, and success inserts a local ChatMessage
 * at position 0 built from the saved text. A local broadcast receiver refreshes the list, and a
 * delete listener handed to the parent removes the whole thread.
 */
package main.java.com.vbox7.ui.fragments.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.vbox7.R;

import java.util.Date;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.ChatMessage;
import main.java.com.vbox7.api.models.ChatMessageResponse;
import main.java.com.vbox7.api.models.Message;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.messages.MessagesRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.messages.NoticeRecyclerAdapter;
import main.java.com.vbox7.ui.fragments.AbstractFragment;
import main.java.com.vbox7.ui.fragments.RecyclerFragment;
import main.java.com.vbox7.ui.layouts.CustomEnterTextLayout;
import main.java.com.vbox7.utils.DialogHelper;
import main.java.com.vbox7.utils.TagManagerUtil;

public class MessagesRecyclerFragment extends RecyclerFragment<RecyclerView.ViewHolder, Object> implements Api.Vbox7Callback<ChatMessageResponse> {

    private static final String THREAD_ID_KEY = "threadId";
    private static final String INTERLOCUTOR_KEY = "interlocutor";
    private static final String IS_NOTIFICATIONS = "openNotifications";
    private String screenName;
    private boolean openNotifications;
    private long threadId;
    private String interlocutor;
    private String enteredText;
    /**
     * Adapter position of the first visible row, recorded when the scroll state changes. -1
     * (RecyclerView.NO_POSITION) means none was visible, and layout changes then leave the scroll
     * alone.
     */
    private int firstVisibleItemPosition;

    private CustomEnterTextLayout messageText;
    private IntentFilter intentFilter;

    /**
     * Conversation mode: openNotifications reads as false, so onCreate builds the broadcast filter
     * from the interlocutor name.
     */
    public static MessagesRecyclerFragment getInstance(long threadId, String interlocutor){
        MessagesRecyclerFragment fragment = new MessagesRecyclerFragment();
        Bundle args = new Bundle();
        args.putLong(THREAD_ID_KEY, threadId);
        args.putString(INTERLOCUTOR_KEY, interlocutor);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the flag is stored, so threadId reads back as 0 and interlocutor as null.
     */
    public static MessagesRecyclerFragment getInstance(boolean openNotifications){
        MessagesRecyclerFragment fragment = new MessagesRecyclerFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_NOTIFICATIONS, openNotifications);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if(  args != null){
            threadId = args.getLong(THREAD_ID_KEY);
            interlocutor = args.getString(INTERLOCUTOR_KEY);
            openNotifications = args.getBoolean(IS_NOTIFICATIONS);
            // In conversation mode the interlocutor's username is the intent action, so only
            // broadcasts with exactly that action refresh this screen. Notifications mode shares
            // the general action with the thread list.
            if(!openNotifications){
                intentFilter = new IntentFilter(interlocutor);
            }else{
                intentFilter = new IntentFilter("generalBroadcast");
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_recycler_fragment, container, false);
        setupView(view);
        // Reverse layout puts adapter position 0 at the bottom. That is why a sent message is
        // inserted at index 0 and the list scrolls to 0.
        setReverseLayout(true);
        messageText = (CustomEnterTextLayout)view.findViewById(R.id.enter_text);
        if(openNotifications){
            // INVISIBLE, unlike GONE, hides the input in notifications mode but keeps its space in
            // the layout.
            messageText.setVisibility(View.INVISIBLE);
            screenName = "Notifications";
            TagManagerUtil.pushOpenScreenEvent(getActivity(), screenName);
        }else{
            messageText.setVisibility(View.VISIBLE);
            RecyclerView recyclerList = (RecyclerView) view.findViewById(R.id.recycler_list);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerList.getLayoutParams();
            // Only in conversation mode is the list anchored above the input box, so the newest
            // messages are not covered by it.
            layoutParams.addRule(RelativeLayout.ABOVE, messageText.getId());
            recyclerList.setLayoutParams(layoutParams);
            screenName = "Reading Messages";
            TagManagerUtil.pushOpenScreenEvent(getActivity(), screenName);
        }
        messageText.setSendButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
               sendText();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Updated on every scroll state change, including when a scroll settles, so the
                // next layout change can return to this row.
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            }
        });
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                if (firstVisibleItemPosition == -1)
                    return;
                // Posting delays the scroll until after the current layout pass, so it runs
                // against the resized list.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollToPosition(firstVisibleItemPosition);
                    }
                });

            }
        });
        // Uses the avatar cached in Api if there is one. Otherwise it loads the user, caches the
        // avatar and then applies it. A failed load leaves the input without an avatar.
        if(Api.instance().getUserAvatar() != null){
           setImage(Api.instance().getUserAvatar().getMedium());
        }else{
            Api.instance().loadUserAvatar(new Api.Vbox7Callback<User>() {
                @Override
                public void success(User u) {
                    Api.instance().setUserAvatar(u.getAvatar());
                    setImage(Api.instance().getUserAvatar().getMedium());
                }

                @Override
                public void failure(Api.Vbox7Error vbox7Error) { }
            });
        }
        return view;
    }

    public void sendText(){
        // The trimmed text is kept in a field because success() builds the local message from it
        // after the server replies. Guests and blank input send nothing.
        enteredText = messageText.getText().trim();
        if(!Api.instance().isGuest()) {
            if (!TextUtils.isEmpty(enteredText)){
                Api.instance().sendChatMessage(interlocutor, enteredText, this);
                TagManagerUtil.pushMessagesAndNotificationsEvent(getActivity(), screenName, "Reply to Message", screenName);
            }

        }
    }

    @Override
    public void success(ChatMessageResponse response) {
        // The list is not reloaded. Only the id comes from the response; the sender, avatar and
        // current device time come from local state.
        ChatMessage item = new ChatMessage();
        item.setSender(Api.instance().getUsername());
        item.setBody(enteredText);
        item.setId(response.getMessageId());
        item.setDate(new Date());
        item.setSenderAvatar(Api.instance().getUserAvatar());
        getAdapter().addItem(0,item);
        // Setting 0 means later layout changes keep the newest message in view.
        firstVisibleItemPosition = 0;
        scrollRecyclerViewToPosition(0);
        // Cleared only on success, so after a failure the box still holds what the user typed.
        enteredText = "";
        messageText.setText("");

    }

    @Override
    public void failure(Api.Vbox7Error vbox7Error) {
        // If the fragment is no longer attached when the error arrives, no dialog is shown.
        if(getActivity() != null)
        DialogHelper.errorDialog(getActivity().getSupportFragmentManager(), vbox7Error.getUserMessage(getActivity()));
    }

    @Override
    public void onResume() {
        // Emptied before super.onResume, as in the thread list, so the base class resumes with an
        // empty list.
        getAdapter().clear();
        super.onResume();
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onMessage, intentFilter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onMessage);
        }
    }

    @Override
    protected GenericRecyclerViewAdapter<RecyclerView.ViewHolder, Object> createAdapter(RecyclerView.LayoutManager layoutManager) {
        // The adapter follows the mode read in onCreate; only the conversation adapter receives
        // threadId.
        if(openNotifications){
            return new NoticeRecyclerAdapter(getActivity(), recyclerView);
        }
        return new MessagesRecyclerAdapter(getActivity(), threadId, recyclerView);
    }

    /**
     * Deletes thread threadId. MessagesThreadFragment gets this listener through
     * getMyOnClickListener and attaches it to its toolbar bin icon. On success it shows the
     * server's text, makes the parent go back and logs an event. On failure it restores the list
     * and shows the error text.
     */
    View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showProgress();
            Api.instance().deleteMessageThread(threadId, new Api.Vbox7Callback<Message>() {
                @Override
                public void success(Message message) {
                    if(getActivity() != null) {
                        Toast.makeText(getActivity(), message.getTextBg(), Toast.LENGTH_SHORT).show();
                    }
                    if (getParentFragment() != null) {
                        ((AbstractFragment)getParentFragment()).performBackPressed();
                    }
                    TagManagerUtil.pushMessagesAndNotificationsEvent(getActivity(), screenName, "Delete Message", screenName);
                }

                @Override
                public void failure(Api.Vbox7Error vbox7Error) {
                    // Reverses the showProgress from the click so the list is visible again.
                    showList();
                    String mess = vbox7Error.getApiMessage().getTextBg();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), mess, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * The toast is skipped when detached, but updateAdapter still runs for every matching
     * broadcast.
     */
    private BroadcastReceiver onMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null) {
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.new_message_received), Toast.LENGTH_SHORT).show();
            }
            updateAdapter();
        }
    };

    public View.OnClickListener getMyOnClickListener(){
        return myOnClickListener;
    }

    private void setImage(String url){
        // A null URL is ignored. The image loads asynchronously, and only a non-null bitmap
        // becomes the input's avatar.
        if (url == null) return;
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    messageText.setAvatarBackground(loadedImage);
                }
            }
        });
    }


}
