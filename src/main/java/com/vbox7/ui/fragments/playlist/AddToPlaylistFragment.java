/*
 * Dialog that adds a video, identified by the string in the "playVideoKey" argument, to one of the
 * user's playlists or to a newly created one. It first shows UserPlaylistsFragment in its content
 * area, and tapping a playlist comes back through onPlaylistChosen. The confirm button first swaps
 * in AddNewPlaylistFragment; a second press validates the name, creates the playlist, then adds
 * the video to the id returned. Results and errors are shown as message dialogs in the child
 * fragment manager.
 */
package main.java.com.vbox7.ui.fragments.playlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vbox7.R;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Message;
import main.java.com.vbox7.api.models.PlaylistShort;
import main.java.com.vbox7.api.models.PlaylistShortList;
import main.java.com.vbox7.ui.fragments.AbstractDialogFragment;
import main.java.com.vbox7.ui.fragments.dialogs.DialogFragmentMessage;
import main.java.com.vbox7.utils.DeviceChecker;
import main.java.com.vbox7.utils.DialogHelper;
import main.java.com.vbox7.utils.FragmentTransactionHelper;
import main.java.com.vbox7.utils.LogUtils;
import main.java.com.vbox7.utils.ValidationHelper;

public class AddToPlaylistFragment extends AbstractDialogFragment implements AddNewPlaylistFragment.OnContentChangedListener, DialogFragmentMessage.IOnDismissCallback, UserPlaylistsFragment.OnPlaylistChosen {

    private TextView navigationDescription;
    private ImageButton confirmationButton;
    private String videoMd5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_remove_to_playlist, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments videoMd5 stays null and is sent as such.
            videoMd5 = bundle.getString("playVideoKey");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initializeTopBar(view);
        // The class name is used as tag so the confirm listener can later find which child is
        // showing.
        openFragment(new UserPlaylistsFragment(), UserPlaylistsFragment.class.getName());
    }

    private void initializeTopBar(View view) {
        navigationDescription = view.findViewById(R.id.nav_description);
        setNavigationDescription(getString(R.string.add_to_playlist));
        ImageButton btn = view.findViewById(R.id.cancel_btn);
        btn.setOnClickListener(cancelButtonListener);
        confirmationButton = view.findViewById(R.id.confirmation_btn);
        confirmationButton.setEnabled(true);
        confirmationButton.setOnClickListener(confirmationButtonListener);
    }

    private View.OnClickListener cancelButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            close();
        }
    };

    private void close() {
        // On tablets this is a real dialog and is dismissed. Elsewhere it is shown as a screen and
        // closed as a back press.
        if (DeviceChecker.isTablet(getActivity())) {
            dismiss();
        } else {
            this.performBackPressed();
        }
    }

    private View.OnClickListener confirmationButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(AddNewPlaylistFragment.class.getName());
            // The button works in two steps: when the new-playlist page is absent it is opened,
            // and when it is present the press submits the entered name.
            if (fragment == null) {
                openFragment(new AddNewPlaylistFragment(), AddNewPlaylistFragment.class.getName());
            } else {
                AddNewPlaylistFragment fragmentNewPlaylist = ((AddNewPlaylistFragment) fragment);
                String newPlaylistName = fragmentNewPlaylist.getEnteredName();
                // The name is checked with ValidationHelper against a length of 2. A failure puts
                // the error text on the child's input field and sends no request. The id -1 marks
                // a playlist that must be created first.
                if (ValidationHelper.isStringToTheLengthOf(newPlaylistName, 2)) {
                    addVideoToPlaylist(newPlaylistName, -1);
                } else {
                    fragmentNewPlaylist.setInputError(context.getString(R.string.error_playlist_name));
                }
            }
        }
    };

    private void addVideoToPlaylist(String collectionName, long collectionId) {
        // The button is disabled to block repeat submissions. Only a failed creation re-enables
        // it; the other paths leave it disabled.
        confirmationButton.setEnabled(false);
        if (collectionId == -1) {
            Api api = Api.instance();
            api.createNewPlaylist(collectionName, new Api.Vbox7Callback<PlaylistShortList>() {
                @Override
                public void success(PlaylistShortList list) {
                    if (list != null) {
                        // The new id is taken from the first item of the returned list. When the
                        // list is null, nothing further happens and the button stays disabled.
                        long collectionId = ((PlaylistShort) list.getItems().get(0)).getId();
                        LogUtils.LOGD("addVideoToPlaylist success " + collectionName);
                        addToPlaylistRequest(collectionId);
                    }
                }

                @Override
                public void failure(Api.Vbox7Error error) {
                    LogUtils.LOGD("addVideoToPlaylist failure " + collectionName);
                    String errorMessage = error.getUserMessage(context);
                    DialogHelper.showMessageDialog(getChildFragmentManager(), errorMessage);
                    confirmationButton.setEnabled(true);
                }
            });
        } else {
            addToPlaylistRequest(collectionId);
        }
    }

    private void addToPlaylistRequest(long collectionId) {
        // Adds the video to the given playlist and shows either the server's Message text or the
        // user-facing error in a message dialog.
        LogUtils.LOGD("addToPlaylistRequest collectionId " + collectionId);
        LogUtils.LOGD("addToPlaylistRequest videoMd5 " + videoMd5);
        Api api = Api.instance();
        api.addVideoToCollection(videoMd5, collectionId, new Api.Vbox7Callback<Message>() {
            @Override
            public void success(Message message) {
                LogUtils.LOGD("addToPlaylistRequest success");
                DialogHelper.showMessageDialog(getChildFragmentManager(), message.getTextBg());
            }

            @Override
            public void failure(Api.Vbox7Error error) {
                LogUtils.LOGD("addToPlaylistRequest failure");
                String errorMessage = error.getUserMessage(context);
                DialogHelper.showMessageDialog(getChildFragmentManager(), errorMessage);
            }
        });
    }

    public void openFragment(Fragment fragment, String tag) {
        FragmentTransactionHelper.replaceFragment(getChildFragmentManager(), R.id.content, fragment, tag);
    }

    public void setNavigationDescription(String navDescription) {
        if (navigationDescription != null) {
            navigationDescription.setText(navDescription);
        }
    }

    @Override
    public void onAddNewPlaylistFragmentShown() {
        setNavigationDescription(getString(R.string.new_playlist));
        // Runs from the child's onCreate: the title changes and confirmation stays disabled, with
        // the plain icon, until a name is typed.
        confirmationButton.setEnabled(false);
        confirmationButton.setImageResource(R.drawable.vbox_user_test);
    }

    @Override
    public void onTextChanged(boolean enable) {
        confirmationButton.setEnabled(enable);
        // Enabled state and icon change together: pink when the field has text, plain when it is
        // empty.
        confirmationButton.setImageResource(enable ? R.drawable.vbox_user_test_pink : R.drawable.vbox_user_test);
    }

    @Override
    public void onPlaylistChosen(long playlistId, String playlistName) {
        addVideoToPlaylist(playlistName, playlistId);
    }

    @Override
    public void onDismiss() {
        close();
    }
}
