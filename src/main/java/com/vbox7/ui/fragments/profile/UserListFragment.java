/*
 * Base for recycler lists that show data for one user. onCreate reads the user from the arguments.
 * createAdapter asks the subclass for a UserAdapter and hands it the registered profile listener,
 * so the host fragment learns the user's info.
 */
package main.java.com.vbox7.ui.fragments.profile;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.users.UserAdapter;
import main.java.com.vbox7.ui.fragments.VideoRecyclerFragment;

public abstract class UserListFragment extends VideoRecyclerFragment {

    public static final String USER_KEY = "user";
    protected User user;
    private UserProfileListener userProfileListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Bundle args = getArguments();

        if (args != null) {
            // Read before super.onCreate so the field is already set during the parent's creation
            // steps.
            user = args.getParcelable(USER_KEY);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected GenericRecyclerViewAdapter<RecyclerView.ViewHolder, Object> createAdapter(RecyclerView.LayoutManager layoutManager) {
        UserAdapter adapter = getUserAdapter();

        // The listener is copied when the adapter is created. setUserProfileListener must be
        // called before that, otherwise the adapter gets null.
        adapter.setUserProfileListener(userProfileListener);

        return adapter;
    }

    protected abstract UserAdapter getUserAdapter();

    public void setUserProfileListener(UserProfileListener userProfileListener) {
       this.userProfileListener = userProfileListener;
    }

    public interface UserProfileListener{
        /**
         * Called with the loaded user, as UserHomeFragment does to fill its header.
         */
        void setUserInfo(User user);
    }

}
