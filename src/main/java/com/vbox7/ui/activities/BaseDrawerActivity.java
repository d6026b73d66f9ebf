/*
 * Hosts the app's pages in one activity: a main page fragment in main_view_container, a draggable
 * video player fragment in draggable_fragment_holder, and a cast mini controller. The field view
 * always holds the current page. openFragment either updates that page in place or creates a new
 * one by class name, pushing a back stack entry named after the page it replaced. The
 * back-handling methods walk that stack by those names. Launch and new intents (deep links,
 * notification and cast actions) are routed to profile, video or article pages. The activity also
 * sets up Facebook, Google sign-in, Tag Manager and the toolbar buttons that pages configure.
 */
package main.java.com.vbox7.ui.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.widget.MiniControllerFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vbox7.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import main.java.com.vbox7.GoogleCampaignTrackingReceiver;
import main.java.com.vbox7.ReferrerHolderObject;
import main.java.com.vbox7.Vbox7Application;
import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Message;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.api.models.UserItem;
import main.java.com.vbox7.api.models.custom.PlaylistVideoListData;
import main.java.com.vbox7.api.models.tagmenager.ContainerHolderSingleton;
import main.java.com.vbox7.cast.CastSessionManagerListener;
import main.java.com.vbox7.cast.Vbox7CastManager;
import main.java.com.vbox7.interfaces.DraggableActivity;
import main.java.com.vbox7.interfaces.IDraggableFragment;
import main.java.com.vbox7.interfaces.VboxView;
import main.java.com.vbox7.listeners.SubscriptionCallback;
import main.java.com.vbox7.ui.fragments.AbstractDialogFragment;
import main.java.com.vbox7.ui.fragments.AbstractFragment;
import main.java.com.vbox7.ui.fragments.WebViewFragment;
import main.java.com.vbox7.ui.fragments.article.ArticleFragment;
import main.java.com.vbox7.ui.fragments.article.ArticleRecyclerFragment;
import main.java.com.vbox7.ui.fragments.channels.PosterEventsFragment;
import main.java.com.vbox7.ui.fragments.charts.Top40Fragment;
import main.java.com.vbox7.ui.fragments.dialogs.DialogFragmentMessage;
import main.java.com.vbox7.ui.fragments.home.HomeFragment;
import main.java.com.vbox7.ui.fragments.messages.MessagesFragment;
import main.java.com.vbox7.ui.fragments.playVideo.PlayVideoAbstractFragment;
import main.java.com.vbox7.ui.fragments.playVideo.PlayVideoPhoneFragment;
import main.java.com.vbox7.ui.fragments.playVideo.PlayVideoTabletFragment;
import main.java.com.vbox7.ui.fragments.playlist.AddToPlaylistFragment;
import main.java.com.vbox7.ui.fragments.profile.ProfileFragment;
import main.java.com.vbox7.ui.fragments.profile.UserSecondaryMenuItemFragment;
import main.java.com.vbox7.ui.fragments.search.SearchFragment;
import main.java.com.vbox7.ui.fragments.search.SearchResultFragment;
import main.java.com.vbox7.ui.fragments.signin.LoginFragment;
import main.java.com.vbox7.ui.fragments.signin.RegisterFragment;
import main.java.com.vbox7.ui.fragments.signin.RetrievePasswordFragment;
import main.java.com.vbox7.ui.fragments.upload.UploadVideoFragment;
import main.java.com.vbox7.ui.layouts.CustomSearchView;
import main.java.com.vbox7.ui.layouts.Vbox7TextView;
import main.java.com.vbox7.ui.vast.PlayerNotificationIntent;
import main.java.com.vbox7.utils.DeviceChecker;
import main.java.com.vbox7.utils.DeviceIdHelper;
import main.java.com.vbox7.utils.DeviceUtils;
import main.java.com.vbox7.utils.ErrorReporter;
import main.java.com.vbox7.utils.FragmentTransactionHelper;
import main.java.com.vbox7.utils.GoogleSignInUtil;
import main.java.com.vbox7.utils.LogUtils;
import main.java.com.vbox7.utils.TagManagerUtil;

/**
 * Base screen whose field view must match the page shown in main_view_container. Every navigation
 * method reassigns view, and onBackPressed, restorePreviousView and popBackToHomeFragment read it
 * to decide what is shown next.
 */
@SuppressWarnings("deprecation")
public class BaseDrawerActivity extends AppCompatActivity implements Api.UserLoginListener, DraggableActivity,CustomSearchView.ICustomSearch, GoogleApiClient.OnConnectionFailedListener,
        ActivityCompat.OnRequestPermissionsResultCallback{

	/**
	 * Set by initActionBar. The toolbar button methods that call toolbar.findViewById without a
	 * null check need initActionBar to have run first.
	 */
	protected Toolbar toolbar;
	/**
	 * Class name of the page that was current when openFragment was last called with a page
	 * already shown; getPreviousClassName returns it.
	 */
	private String previousClassName;
	private FrameLayout mainViewContainer;
	private FrameLayout miniCastControllerFrame;
	/**
	 * startFromUri drops /play: links whose value is shorter than this. For example, "/play:abc"
	 * gives "abc", which is 3 characters and below 5, so no player opens.
	 */
	public final static int MIN_MD5_LENGTH = 5;
	public final static String EQUAL_SIGN = "=";
	private CustomSearchView customSearchView;
	/**
	 * One shared loader instance, used to show the user avatar from its URL in
	 * setToolbarIcoButton.
	 */
	private static ImageLoader imageLoader = ImageLoader.getInstance();
	private MiniControllerFragment castMiniFragment;

	/**
	 * How long initTagManager's result callback waits for the container load.
	 */
	private static final long TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS = 2000;
	private static final String CONTAINER_ID = "YOUR_GTM_CONTAINER_ID";
	@SuppressWarnings("unused")
	private static final String CONTAINER_ID_TEST = "YOUR_GTM_TEST_CONTAINER_ID";

	/**
	 * Set false in onResume and true in onStop, so it is true only while the activity is stopped.
	 */
	private boolean beenStopped;
	/**
	 * Receives every activity result through onActivityResult, so it must exist before any result
	 * arrives; initFacebook creates it in onCreate.
	 */
	private CallbackManager callbackManager;
	private AccessTokenTracker fbTracker;

	private FrameLayout draggableViewHolder;

	private VboxView view;
	/**
	 * While true on a tablet, dispatchTouchEvent consumes every touch without delivering it.
	 * openFragmentFromDialog resets it to false.
	 */
	private boolean dontDispatchTouch;
	/**
	 * The dialog last shown by openFragmentFromDialog on a tablet. It is dismissed before a new
	 * one is shown.
	 */
	private DialogFragment openedDialog;

	/**
	 * Bundle key set to true in the bundle that updateCurrentView passes to the current page after
	 * a login or logout.
	 */
	public static final String LOGIN_LOGOUT = "login_logout";
	/**
	 * Request code that links googleSignIn to the matching branch in onActivityResult.
	 */
	private static final int RC_SIGN_IN = 1002;

	/**
	 * Stays null when initGoogle finds Google Play services unavailable.
	 */
	private GoogleApiClient mGoogleApiClient;

	// add here new animations
	private final static int SLIDE_ANIMATION = 1;
	private final static int ZOOM_ANIMATION = 2;

	/**
	 * The order matters. Cast is set up before canCast is checked, the view holders are looked up
	 * before anything can play or minimize video, and init attaches the home page before intents
	 * are routed. Because of that, a deep-linked page is pushed on top of home with home's class
	 * name as its back stack entry.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The device id is stored before any other setup in this activity.
		DeviceIdHelper.setDeviceId(getApplicationContext());
		setContentView(R.layout.view_base_activity);

		// setupCast runs first so that both canCast checks below see the cast state.
		Vbox7CastManager.setupCast(this);
		if(Vbox7CastManager.canCast()) {
			Vbox7CastManager.setSessionManager(CastContext.getSharedInstance(this).getSessionManager());
			Vbox7CastManager.setCastSessionManagerListener(new CastSessionManagerListener());
		}
		draggableViewHolder = (FrameLayout) findViewById(R.id.draggable_fragment_holder);
		mainViewContainer = (FrameLayout)findViewById(R.id.main_view_container);
		
		miniCastControllerFrame = (FrameLayout)findViewById(R.id.castControllerFrame);
		// The frame is always made visible, but the mini controller fragment is only added when
		// casting is possible.
		miniCastControllerFrame.setVisibility(View.VISIBLE);
		if (Vbox7CastManager.canCast()) {
			castMiniFragment = new MiniControllerFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.castControllerFrame, castMiniFragment).commit();
		}

		ProgressBar progressView = new ProgressBar(this, null,android.R.attr.progressBarStyle);

		progressView.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.Vbox7ProgressBar),
				android.graphics.PorterDuff.Mode.MULTIPLY);

		// A null holder means no Tag Manager container has been stored yet. Crash checks and
		// container loading therefore run only until a load succeeds, not on every recreation of
		// this activity.
		if (ContainerHolderSingleton.getContainerHolder() == null) {
			checkForSavedCrashesAndErrors();
			initTagManager();
		}

		// Home must be the current page before the intent routing below, because openFragment uses
		// the current page's class as the back stack entry name.
		init();
		initFacebook();

		startHttpIntent();

		openFragmentFromNotification(getIntent());

		// Registers this activity class with the app's exception handler.
		initReOpenAppIfCrash();
		initGoogle();
	}

	/**
	 * Starts Google sign-in; the result comes back in onActivityResult under RC_SIGN_IN.
	 */
	public void googleSignIn() {
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	/**
	 * Lets the current page refresh for a new login state by passing it LOGIN_LOGOUT set to true.
	 * Does nothing if no page is shown yet.
	 */
	private void updateCurrentView(){
		if(view!=null){
			Bundle bundle = new Bundle();
			bundle.putBoolean(LOGIN_LOGOUT, true);
			view.update(bundle,this);
		}
	}

	/**
	 * enableAutoManage binds the client's connection to this activity's lifecycle and reports
	 * connection failures to onConnectionFailed here.
	 */
	private void initGoogle() {
		if (!DeviceChecker.isGooglePlayServicesAvailable(this)){
			return;
		}

		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.build();
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.enableAutoManage(this, this)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.build();
	}

	/**
	 * The tracker only reacts when the access token is lost. It then clears the stored Facebook id
	 * and email and, if the login page is present under its class-name tag, shows its Facebook
	 * button again.
	 */
	private void initFacebook() {
		fbTracker = new AccessTokenTracker() {

			@Override
			protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
				boolean isTokenLost = currentAccessToken == null;
				if (isTokenLost) {
					Api.instance().setFacebookID("");
					Api.instance().setFacebookEmail("");
					LoginFragment fragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag(LoginFragment.class.getName());
					if (fragment != null) {
						fragment.showFBLoginBtn();
					}
				}
			}
		};
		fbTracker.startTracking();
		callbackManager = CallbackManager.Factory.create();
	}

	private void initReOpenAppIfCrash(){
		Vbox7Application.getInstance().getVbox7ExceptionHandler().setHandlerProperties(this, BaseDrawerActivity.class);
	}

	/**
	 * Makes the home page the first page, attached with a null transaction name so it adds no back
	 * stack entry.
	 */
	private void init(){
		view = createView(HomeFragment.class.getCanonicalName(), null);
		attachView(null);
	}


	/**
	 * Builds the page by reflection from its class name. It always passes a non-null Bundle so
	 * pages can read getArguments. className must name a Fragment that implements VboxView, or the
	 * cast throws ClassCastException.
	 */
	private VboxView createView(String className, Bundle args){
		if(args == null) {
			args = new Bundle();
		}

		Fragment page = Fragment.instantiate(this, className, args);

		return (VboxView) page;
	}

	/**
	 * Same as createView, for pages shown as dialogs; the class must extend
	 * AbstractDialogFragment.
	 */
	private AbstractDialogFragment createDialogView(String className, Bundle args){
		if(args == null) {
			args = new Bundle();
		}

		Fragment page = Fragment.instantiate(this, className, args);

		return (AbstractDialogFragment) page;
	}

	/**
	 * Replaces the main page and tags it with its class name, while the back stack entry is named
	 * after the page it replaced. That keeps entry names equal to the tags of the earlier pages,
	 * which restorePreviousView relies on for findFragmentByTag.
	 */
	private void attachView(String transactionName){
		if (view != null){
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction  transaction = fm.beginTransaction();

			 setTransitionAnimation(transaction);

			transaction.replace(R.id.main_view_container, (Fragment) view, (view.getClass().getName()));

			if(transactionName!=null){

				transaction.addToBackStack(transactionName);
			}

			transaction.commit();
			// Runs the transaction at once, so the back stack count and tag lookups made right
			// after this call already see the new page.
			fm.executePendingTransactions();

		}
	}

	/**
	 * Uses the slide animation when the new page asks for one; otherwise applies the default rule.
	 */
	private void setTransitionAnimation(FragmentTransaction  transaction){
		if (view != null){
			if( view.hasTransitionAnimation()){
				setCustomAnimation(transaction, SLIDE_ANIMATION);
			} else {
				setDefaultAnimation(transaction);
			}
		}
	}

	/**
	 * Sets TRANSIT_NONE only when the back stack already has entries. For the first page nothing
	 * is set on the transaction.
	 */
	private void setDefaultAnimation(FragmentTransaction  transaction){
		if (getSupportFragmentManager().getBackStackEntryCount()>0){
			transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		}
	}

	/**
	 * Only SLIDE_ANIMATION sets animations; any other value leaves the transaction unchanged.
	 */
	private void setCustomAnimation(FragmentTransaction  transaction, int animationType){
		switch (animationType) {
		case SLIDE_ANIMATION:
			transaction.setCustomAnimations(R.anim.slide_fragment_horizontal_right_in,
					R.anim.slide_fragment_horizontal_left_out,
					R.anim.slide_fragment_horizontal_left_in,
					R.anim.slide_fragment_horizontal_right_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the container with the raw resource as the default. On failure it shows an error
	 * dialog and leaves the singleton holder null, so the next onCreate tries again. On success it
	 * stores the holder, registers the callbacks, listens for new versions and refreshes.
	 */
	private void initTagManager() {

		PendingResult<ContainerHolder> pending = TagManager.getInstance(this).loadContainerPreferNonDefault(
				CONTAINER_ID, R.raw.gtm_w6hlj9_20181015);
		// the results of loading a container are returned to the
		// ContainerHolder
		pending.setResultCallback(new ResultCallback<ContainerHolder>() {
			@Override
			public void onResult(ContainerHolder containerHolder) {

				Container container = containerHolder.getContainer();
				if (!containerHolder.getStatus().isSuccess()) {
					Log.e("Vbox7log", "failure loading container");
					displayErrorToUser(R.string.load_error);
					return;
				}
				ContainerHolderSingleton.setContainerHolder(containerHolder);
				ContainerHolderSingleton.ContainerLoadedCallback.registerCallbacksForContainer(container);
				containerHolder.setContainerAvailableListener(new ContainerHolderSingleton.ContainerLoadedCallback());
				ContainerHolderSingleton.getContainerHolder().refresh();
			}
		}, TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS, TimeUnit.MILLISECONDS);
	}

	/**
	 * The OK button's listener is empty; the dialog just closes when it is pressed.
	 */
	private void displayErrorToUser(int errorMessage) {
		AlertDialog alertDialog = new AlertDialog.Builder(BaseDrawerActivity.this).create();
		alertDialog.setTitle("Error");
		alertDialog.setMessage(getResources().getString(errorMessage));

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDialog.show();
	}

	/**
	 * Sends saved crash reports only when error reporting is enabled in the application.
	 */
	private void checkForSavedCrashesAndErrors() {
		if (Vbox7Application.isErrorReportEnabled()) {
			ErrorReporter.getInstance().checkErrorAndSendMail(this);
		}
	}

	/**
	 * Must be called before any of the toolbar button methods, which all look up their buttons in
	 * this toolbar.
	 */
	public void initActionBar(Toolbar view) {
		this.toolbar = view;
	}

	// action bar's upload icon
	public void initUploadToolbarButton(int drawableId) {
		setToolbarIconButton(R.id.upload_icon, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openFragment(UploadVideoFragment.class.getCanonicalName(), null);
			}
		},drawableId);
	}

	/**
	 * The bell icon is chosen once, from the subscription state at call time. Each click reads the
	 * user's current flag, so clicks toggle between subscribe and unsubscribe. The flag changes
	 * only when the request's dismiss callback fires, and the caller's callback, if any, runs
	 * after that. Returns the bell ImageView so the caller can change its icon later.
	 */
	public ImageView initSubscribeToolbarButton(final User user, final DialogFragmentMessage.IOnDismissCallback subscribeCb, final DialogFragmentMessage.IOnDismissCallback unsusbcribeCb) {
		int icbellogo = getBellIcon(user.isCurrentUserSubscribedBoolean());
		View view = toolbar.findViewById(R.id.bell_icon);
		ImageView imageView = (ImageView) view;
		setToolbarIconButton(R.id.bell_icon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guests are sent to login instead: as a dialog on tablets, as a page on phones.
				if (Api.instance().isGuest()) {
					openFragmentFromDialog(LoginFragment.class.getCanonicalName(), null);
					return;
				}

				if (!user.isCurrentUserSubscribedBoolean()) {
					// The Tag Manager event is pushed before the subscribe request is sent.
					TagManagerUtil.pushContextMenuEvent(BaseDrawerActivity.this, "Channel", user.getUsername(), String.valueOf(user.getUserId()), "Channels", "Subscribe");
					SubscriptionCallback subscriptionCallback = new SubscriptionCallback();
					subscriptionCallback.setIOnDismissCallback(new DialogFragmentMessage.IOnDismissCallback() {
						@Override
						public void onDismiss() {
							user.setCurrentUserIsSubscribed(UserItem.CURRENT_USER_SUBSCRIBED);
							if (subscribeCb != null) subscribeCb.onDismiss();
						}
					}, BaseDrawerActivity.this);
					Api.instance().subscribe(user.getSubscriptionType(), (int) user.getUserId(), subscriptionCallback);
				} else {
					TagManagerUtil.pushContextMenuEvent(BaseDrawerActivity.this, "Channel", user.getUsername(), String.valueOf(user.getUserId()), "Channels", "Unsubscribe");
					SubscriptionCallback subscriptionCallback = new SubscriptionCallback();
					subscriptionCallback.setIOnDismissCallback(new DialogFragmentMessage.IOnDismissCallback() {
						@Override
						public void onDismiss() {
							user.setCurrentUserIsSubscribed(UserItem.CURRENT_USER_NOT_SUBSCRIBED);
							if (unsusbcribeCb != null) unsusbcribeCb.onDismiss();
						}
					}, BaseDrawerActivity.this);
					Api.instance().unsubscribe(user.getSubscriptionType(), (int) user.getUserId(), subscriptionCallback);
				}
			}
		}, icbellogo);
		return imageView;
	}

	/**
	 * Uses the caller's listener instead of onBackPressed. A sourceId of 0 keeps the button's
	 * current image.
	 */
	public void initBackToolbarButton(int sourceId, View.OnClickListener listener) {
		setToolbarIconButton(R.id.custom_backBtn, listener,sourceId);
	}

	public void initBackToolbarButton(int drawableId) {
		setToolbarIconButton(R.id.custom_backBtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		},drawableId);
	}

	/**
	 * Passes drawable 0, so the button keeps its current image.
	 */
	public void initBackToolbarButton(){
		setToolbarIconButton(R.id.custom_backBtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		}, 0);
	}

	// enum for defining user type
	private enum UserType{
		GUEST, USER
	};

	// action bar's user icon, if guest -> open login page, else open profile
	public void initUserToolbarButton() {
		final View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				UserType userType = Api.instance().isGuest() ? 
						UserType.GUEST : UserType.USER;

				Bundle bundle = new Bundle();
				String fragmentName;
				switch (userType) {
				// default shares the GUEST branch, so the login page is the fallback.
				default:
				case GUEST:
					fragmentName = LoginFragment.class.getCanonicalName();
					break;
				case USER:
					fragmentName = ProfileFragment.class.getCanonicalName();
					bundle.putString("username", Api.instance().getUsername());
					// Opens the profile on tab index 0.
					bundle.putInt("open_tab", 0);
					break;
				}

				openFragment(fragmentName, bundle);
			}
		};
		if(!Api.instance().isGuest()) {
			if(Api.instance().getUserAvatar() != null) {
				setToolbarIcoButton(R.id.user_avatar, clickListener, Api.instance().getUserAvatar().getMedium());
			} else {
				// The avatar is not loaded yet, so it is fetched asynchronously. On failure the
				// avatar button is left unchanged and gets no listener.
				Api.instance().loadUserAvatar(new Api.Vbox7Callback<User>() {
					@Override
					public void success(User data) {
						// A late reply may find another screen's toolbar, which has no avatar button.
						if (toolbar.findViewById(R.id.user_avatar) != null) {
							setToolbarIcoButton(R.id.user_avatar, clickListener, Api.instance().getUserAvatar().getMedium());
						}
					}

					@Override
					public void failure(Api.Vbox7Error error) {

					}
				});
			}
		} else {
			setToolbarIconButton(R.id.user_icon, clickListener);
		}

	}

	// action bar's channel icon
	public void initChannelsToolbarButton() {

		setToolbarIconButton(R.id.channels_icon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFragment(PosterEventsFragment.class.getCanonicalName(),null);
			}
		});		
	}

	// action bar's top40 icon
	public void initTop40ToolbarButton() {
		setToolbarIconButton(R.id.top40_icon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFragment(Top40Fragment.class.getCanonicalName(),null);
			}
		});		
	}

	// setting onClickListener to action bar's button
	public void setToolbarIconButton(int id, View.OnClickListener listener) {
		setToolbarIconButton(id, listener, 0);
	}

	/**
	 * The id must exist in the toolbar. The image changes only for an ImageView with a non-zero
	 * drawable. The listener is always replaced and the view is always made visible.
	 */
	public void setToolbarIconButton(int id, View.OnClickListener listener, int drawableId) {
		View view = toolbar.findViewById(id);

		if (drawableId != 0) {
			if (view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				imageView.setImageResource(drawableId);
			}
		}

		view.setOnClickListener(listener);

		if (view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
	}

	// setting onClickListener to action bar's button
	private void setToolbarIcoButton(int id, View.OnClickListener listener, String url) {
		View view = toolbar.findViewById(id);

		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			imageLoader.displayImage(url, imageView);
		}

		view.setOnClickListener(listener);

		if (view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public void initSearchButton() {
		initSearchButton(0);
	}

	public void initSearchButton(int drawableId) {
		setToolbarIconButton(R.id.search_icon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFragment(SearchFragment.class.getCanonicalName(), null);
			}
		},drawableId);		
	}

	/**
	 * Closes the search box only if it is open. The toolbar is made visible again in every case
	 * once it is set.
	 */
	public void hideCustomSearch() {
		if (customSearchView != null
				&& customSearchView.getVisibility() == View.VISIBLE) {
			customSearchView.show(false,this,"");

		}

		if (toolbar != null) {
			toolbar.setVisibility(View.VISIBLE);
		}

	}

	@SuppressWarnings("unused")
	private void showCustomSearch() {
		String searchedQuery = "";
		if(view instanceof SearchResultFragment) {
			SearchResultFragment fragment = (SearchResultFragment) view;
			searchedQuery = fragment.getSearchQuery();
		}

		initCustomSearchView(searchedQuery);
	}

	// init the customized search box of the action bar
	private void initCustomSearchView(final String searchQuery) {
		customSearchView.show(true,this, searchQuery);
		// Brings the box in front so it draws over its sibling views.
		customSearchView.bringToFront();
	}



	/**
	 * The login listener added here is removed in onPause, so login callbacks reach this activity
	 * only between resume and pause; the cast listener is paired the same way.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		//noinspection deprecation
		PlayerNotificationIntent.clearNotification(this);

		beenStopped = false;
		Api.instance().addUserLoginListener(this);

		AppEventsLogger.activateApp(getApplication());
		Vbox7CastManager.addCastSessionManagerListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Api.instance().removeUserLoginListener(this);
		ReferrerHolderObject.clearInstance();
		 Vbox7CastManager.removeCastSesstionManagerListener();
	}

	/**
	 * Hides the keyboard first, then opens the results page with the query under "searchQueryKey".
	 */
	void openSearchFragment(String searchString) {
		hideSoftKeyboard();
		Bundle args = new Bundle();
		args.putString("searchQueryKey", searchString);
		openFragment(SearchResultFragment.class.getCanonicalName(), args);
	}

	/**
	 * Reuses the current page through update when the requested class equals the current one.
	 * Three cases always get a new instance: a profile for a different user, an ArticleFragment
	 * and a UserSecondaryMenuItemFragment. For example, opening Home from Home only updates it and
	 * adds no back stack entry. Opening Search from Home pushes an entry named after HomeFragment.
	 */
	public void openFragment(String className, Bundle args){ 
		hideCustomSearch();

		String transactionName = null;
		if(view!=null){
			transactionName = view.getClass().getName();
			previousClassName = transactionName;
		}


		// The draggable player gets its back action before the main page changes.
		minimizeVideo();

		if(view!=null && transactionName!=null && transactionName.equals(className)
				&& !shouldOpenNewProfileFragment(className,view,args) && !(view instanceof ArticleFragment) && ! (view instanceof UserSecondaryMenuItemFragment )){
			view.update(args, this);
		} else {
			view = createView(className,args);
			attachView(transactionName);
		}
		// Lets the phone player fit its bottom margin to the page now shown.
		setDraggableViewMargin(view);
	}


	/**
	 * On tablets, login, register, password retrieval and add-to-playlist open as dialogs. For any
	 * other class on a tablet the previous dialog is still dismissed, but nothing new is shown.
	 * Phones always use openFragment.
	 */
	public void openFragmentFromDialog(String className, Bundle args){
		dontDispatchTouch = false;
		if(DeviceChecker.isTablet(this)){
		dismissCurrentlyOpenDialog();
		openedDialog = getDialogFragment(className, args);
		if(openedDialog!=null){
			openedDialog.show(getSupportFragmentManager(),className);
		}
		} else {
			openFragment(className,args);
		}

	}

	private void dismissCurrentlyOpenDialog(){
		if(openedDialog!=null){
			openedDialog.dismiss();
		}
	}

	/**
	 * Returns a dialog only for the four classes listed; any other class gives null.
	 */
	private DialogFragment getDialogFragment(String className, Bundle args) {
		if(className.equals(RetrievePasswordFragment.class.getCanonicalName()) ||
			className.equals(RegisterFragment.class.getCanonicalName()) ||
			className.equals(LoginFragment.class.getCanonicalName()) ||
			className.equals(AddToPlaylistFragment.class.getCanonicalName())) {
			AbstractDialogFragment page = createDialogView(className, args);
			return page;
		}else {
			return null;
		}
	}

	/**
	 * True only when the target is ProfileFragment, the current page is an AbstractFragment, and
	 * the shown and requested usernames differ or either one is missing. For example, a profile
	 * for user A being shown while user B's profile is requested returns true.
	 */
	private boolean shouldOpenNewProfileFragment(String className, VboxView view, Bundle args) {

		if(className.equals(ProfileFragment.class.getCanonicalName())
				&& (view instanceof AbstractFragment) ){
			String shownUsername = ((AbstractFragment)view).getArguments().getString("username");
			String requestedUsername = args.getString("username");
			if(shownUsername==null || requestedUsername == null || !shownUsername.equals(requestedUsername)){
				return true;
			}
		}
		return false;
	}

	public void openProfile(String userName) {
		Bundle args = new Bundle();
		args.putString("username", userName);
		openFragment(ProfileFragment.class.getCanonicalName(), args);
	}

	/**
	 * Calls onBackPress on the draggable player, if one is loaded, so it can react before another
	 * page opens.
	 */
	public void minimizeVideo() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(draggableViewHolder.getId());
		if (fragment != null && fragment instanceof IDraggableFragment) {
			((IDraggableFragment) fragment).onBackPress();
		}
	}

	@Override
	public void onPostUserLogin(String username) {
		updateCurrentView();
	}

	/**
	 * After a logout, every page except the login and register pages goes back to home; then the
	 * page now current is refreshed.
	 */
	@Override
	public void onUserLogout() {
		String className = view.getClass().getName();
		boolean isRegisterFragment = className.equals(RegisterFragment.class.getName());
		boolean isLoginFragment = className.equals(LoginFragment.class.getName());
		boolean shouldReload = !(isRegisterFragment || isLoginFragment);
		if (shouldReload) {
			popBackToHomeFragment();
		}
		updateCurrentView();
	}

	@Override
	protected void onStop() {
		super.onStop();
        beenStopped = true;
	}

	/**
	 * Only tablets honour dontDispatchTouch; on phones every touch is delivered.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (DeviceChecker.isTablet(this)) {
			return !dontDispatchTouch ? super.dispatchTouchEvent(ev) : true;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void showActionBarTitle(String title) {
		showActionBarTitleWithLeftDrawable(title, 0);
	}

	/**
	 * Swaps the logo image for a text title. A leftDrawable of 0 clears the title's left drawable.
	 */
	public void showActionBarTitleWithLeftDrawable(String title, int leftDrawable) {
		if (toolbar != null) {
			toolbar.findViewById(R.id.action_bar_iv_logo).setVisibility(View.GONE);

			Vbox7TextView tvActionBarTitle = (Vbox7TextView) toolbar.findViewById(R.id.action_bar_tv_logo);
			tvActionBarTitle.setVisibility(View.VISIBLE);
			tvActionBarTitle.setText(title);
			tvActionBarTitle.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0, 0, 0);
		}	
	}

	public void hideSearchIcon() {
		if (toolbar != null) {
			ImageView imageView = (ImageView) toolbar.findViewById(R.id.search_icon);
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Swaps the text title for the logo image and gives the logo the click listener.
	 */
	public void showActionBarLogo(View.OnClickListener listener) {
		if (toolbar != null) {
			Vbox7TextView tvActionBarTitle = (Vbox7TextView) toolbar.findViewById(R.id.action_bar_tv_logo);
			tvActionBarTitle.setText("");
			tvActionBarTitle.setVisibility(View.GONE);

			View view = toolbar.findViewById(R.id.action_bar_iv_logo);
			view.setOnClickListener(listener);
			view.setVisibility(View.VISIBLE);
		}
	}

	public void hideActionBarLogoAndTitle() {
		if (toolbar != null) {
			toolbar.findViewById(R.id.action_bar_tv_logo).setVisibility(View.GONE);
			toolbar.findViewById(R.id.action_bar_iv_logo).setVisibility(View.GONE);
		}
	}

	// hides the soft keyboard when a non-EditText view is touched
	@SuppressLint("ClickableViewAccessibility")
	public void setupUI(View view) {
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v,MotionEvent event) {
					hideSoftKeyboard();
					return false;
				}
			});
		}
	}

	/**
	 * Only direct children get the listener; deeper descendants and the group itself are left
	 * alone.
	 */
	public void setOnTouchToCloseSoftKeyboard(View view)
	{
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				if (innerView != null) {
					setupUI(innerView);
				}
			}
		}
	}

	/**
	 * Does nothing when no view has focus, since there is then no window token to hide the
	 * keyboard from.
	 */
	public void hideSoftKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(
				INPUT_METHOD_SERVICE);

		if (getCurrentFocus() != null) {
			inputManager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * Google sign-in results are handed to GoogleSignInUtil. Every result, Google's included, is
	 * also passed to the Facebook callback manager.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			GoogleSignInUtil.handleSignInResult(result,this);
		}
		
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public FrameLayout getDraggableViewHolder() {
		return draggableViewHolder;
	}

	@Override
	public void bringDraggableToFront() {
		draggableViewHolder.setVisibility(View.VISIBLE);
		draggableViewHolder.bringToFront();
	}

	/**
	 * Sets the holder's top margin to the status bar height. The holder's layout params must be
	 * RelativeLayout params for the cast to succeed.
	 */
	@Override
	public void setDraggableHolderMargin() {
		RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams) draggableViewHolder.getLayoutParams();
		LP.setMargins(0, DeviceUtils.getStatusBarHeight(this), 0, 0);
		draggableViewHolder.setLayoutParams(LP);
	}

	@Override
	public void removeDraggableHolderMargin() {
		RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams) draggableViewHolder.getLayoutParams();
		LP.setMargins(0, 0, 0, 0);
		draggableViewHolder.setLayoutParams(LP);
	}

	public void showMainFragment(boolean shouldShow) {
		final int visibility = shouldShow ? View.VISIBLE : View.GONE;
		if (mainViewContainer != null) {
			mainViewContainer.setVisibility(visibility);
		}
	}

	/**
	 * The order of steps: hide the keyboard, then close an open search box. If there is no holder,
	 * go back a page. If a draggable player is loaded, restore it and go back a page only when it
	 * does not consume the press. A WebViewFragment in the holder is removed. Otherwise the
	 * current page gets the press first.
	 */
	@Override
	public void onBackPressed() {
		hideSoftKeyboard();
        if (customSearchView != null
                && customSearchView.getVisibility() == View.VISIBLE) {
            hideCustomSearch();
        } else {
            if (draggableViewHolder == null) {
                restorePreviousView();
                return;
            } else {
                Fragment fragment = getSupportFragmentManager().findFragmentById(
                        draggableViewHolder.getId());

                if (fragment != null && fragment instanceof IDraggableFragment) {
                    IDraggableFragment draggableFragment = (IDraggableFragment) fragment;
                    draggableFragment.restoreVideo();
                    if (!draggableFragment.onBackPress()) {
                        restorePreviousView();
                        // The player's margin is reset to suit the page revealed by going back.
                        setDraggableViewMargin(view);
                    }
                } else if (fragment instanceof WebViewFragment) {
                	 removeFragment(WebViewFragment.class.getName());
                }
                else {
                    if (!view.onBackPressed()) {
                        restorePreviousView();
                    }
                }
            }
        }
	}

	/**
	 * Removes the tagged fragment without adding a back stack entry, using the close transition.
	 */
	private void removeFragment(String tag) {
		Fragment fragmentToRemove = getSupportFragmentManager().findFragmentByTag(tag);
		if (fragmentToRemove != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction  transaction = fm.beginTransaction();
			transaction.remove(fragmentToRemove);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
			FragmentTransactionHelper.commit(fm, transaction);
		}
	}

	/**
	 * Only the phone player, found by its class-name tag, adjusts its bottom margin for the given
	 * page.
	 */
	private void setDraggableViewMargin(VboxView view) {
		PlayVideoAbstractFragment fragment = (PlayVideoAbstractFragment)getSupportFragmentManager().findFragmentByTag(PlayVideoPhoneFragment.class.getCanonicalName());
		if(fragment != null) {
			fragment.setDraggableBottomViewHolderMargin(view);
		}
	}

	/**
	 * Shows an existing phone or tablet player. Otherwise it rebuilds one from the cast session,
	 * using the second-to-last path segment of the media content id as the video md5. For example,
	 * "a/b/XYZ/file" gives "XYZ". Any exception, such as a content id with fewer than two
	 * segments, leaves the screen unchanged.
	 */
	private void showPlayPage() {
		PlayVideoAbstractFragment fragment = (PlayVideoAbstractFragment)getSupportFragmentManager().findFragmentByTag(PlayVideoPhoneFragment.class.getCanonicalName());
		if(fragment == null) {
			fragment = (PlayVideoAbstractFragment)getSupportFragmentManager().findFragmentByTag(PlayVideoTabletFragment.class.getCanonicalName());
		}
		if(fragment != null) {
			Vbox7CastManager.setRestartPlayPage(false);
			fragment.showView();
		} else {
			try {
				MediaInfo mediaInfo = Vbox7CastManager.getRemoteMediaClient().getMediaInfo();
				if(mediaInfo != null) {
					String value = mediaInfo.getContentId();
					String[] values = value.split("/");
					String videoMd5 = values[values.length - 2];
					Vbox7CastManager.setRestartPlayPage(true);
					ArrayList<PlaylistVideoListData> playlistVideoListData = new ArrayList<PlaylistVideoListData>();
					playlistVideoListData.add(new PlaylistVideoListData("", videoMd5, false, 0));
					if (DeviceChecker.isTablet(this)) {
						loadFragment(PlayVideoTabletFragment.newInstance(playlistVideoListData), draggableViewHolder, PlayVideoTabletFragment.class.getName());
					}
					else {
						loadFragment(PlayVideoPhoneFragment.newInstance(playlistVideoListData), draggableViewHolder, PlayVideoPhoneFragment.class.getName());
					}
				}
			} catch (Exception e) {}
		}
	}

	/**
	 * A full-screen article video is minimized first, and that uses up the press. Otherwise it
	 * takes the top back stack entry's name, finds the earlier page by that tag, pops the stack,
	 * and updates the revealed page with the arguments of the page being left. For example, with
	 * Home then Search, the single entry is named after HomeFragment, so Home becomes view. With
	 * an empty stack the default activity back handling runs.
	 */
	private void restorePreviousView() {
		if(view instanceof ArticleFragment) {
			ArticleRecyclerFragment articleRecyclerFragment = (ArticleRecyclerFragment) ((ArticleFragment) view).getFragment();
			if (articleRecyclerFragment != null && articleRecyclerFragment.isVideoFullscreen()) {
				articleRecyclerFragment.minimaziVideo();
				return;
			}
		}

		FragmentManager fm = getSupportFragmentManager();
		int numBackEntries = fm.getBackStackEntryCount()-1;
		if(numBackEntries > -1){
			Bundle args = ((Fragment)view).getArguments();
			String name = 
					fm.getBackStackEntryAt(numBackEntries).getName();
			view = (VboxView) fm.findFragmentByTag(name);

			super.onBackPressed();
			if(view!=null){
				view.update(args, this);
			}
		}
		else {

            onHomeBackPressed();
		}
	}


	/**
	 * The first entry is named after the page under the first push, normally the home page from
	 * init. popBackStackImmediate with flag 0 pops every entry above it, and super.onBackPressed
	 * then pops that entry too. For example, Home, Search, Profile has entries named Home and
	 * Search; Search is popped first, then Home, which reveals Home. With no entries, the home
	 * page is just refreshed, or the default back handling runs.
	 */
	public void  popBackToHomeFragment(){
		FragmentManager fm = getSupportFragmentManager();
		int numBackEntries = fm.getBackStackEntryCount();
		if(numBackEntries>0){
			String name =
					fm.getBackStackEntryAt(0).getName();
			view = (VboxView) fm.findFragmentByTag(name);

			fm.popBackStackImmediate(name,0);
			super.onBackPressed();
			if(view!=null){
				view.update(null, this);
			}
		}
		else if (view!=null&&view.getClass().getName().equals(HomeFragment.class.getName())){
			view.update(null, this);
		}
		else {

            onHomeBackPressed();
		}
	}

	/**
	 * Calls the inherited back handling directly, skipping this class's override.
	 */
	private void onHomeBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Routes a new intent just like onCreate routes the launch intent, passing it directly because
	 * getIntent still returns the old one.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		startHttpIntent(intent);
		openFragmentFromNotification(intent);
	}

	private void startHttpIntent() {
		startHttpIntent(getIntent());
	}

	/**
	 * Only ACTION_VIEW and the notification video action are routed; the intent's extras travel on
	 * for tracking.
	 */
	private void startHttpIntent(Intent intent) {
		String intentAction = intent.getAction();
		Bundle bundle = intent.getExtras();

		boolean bfromNotification = "action_notification_video"
				.equals(intentAction);

		if (Intent.ACTION_VIEW.equals(intentAction) || bfromNotification) {
			if (bundle == null) {
				bundle = new Bundle();
			}

			Uri uri = intent.getData();

			startFromUri(uri, bundle, bfromNotification);
		}

	}

	/**
	 * The text after the first ':' in the path is the value. For example, "/play:abcdef?p=1&id=42"
	 * plays abcdef with playlist id 42, and playlist mode is on because "p" is present, whatever
	 * its value. A path without ':' gives index -1, so the whole path becomes the value. User
	 * links are checked before play links, and play links before article links.
	 */
	public void startFromUri(Uri uri, Bundle bundle,
			boolean bfromNotification) {
		if (bundle == null) {
			bundle = new Bundle();
		}
		// parse data from intent (e.g. referrer data)
		parseIntentData(String.valueOf(uri));

		String playlistString = uri.getQueryParameter("p");
		String id = uri.getQueryParameter("id");
		int playlistId = extractPlaylistId(id);
		boolean isPlaylistOn = (playlistString != null);

		String url = uri.getPath();
		int index = url.indexOf(':');
		boolean isUser = url.contains("/user:");
		String valueFromLink = url.substring(index + 1);
		if (uri.getPath().contains("/user:")) {
			openProfile(valueFromLink);
		} else if (uri.getPath().contains("/play:")) {
			final String videoMd5 = valueFromLink;
			final ArrayList<String> playVideo = new ArrayList<String>();
			playVideo.add(valueFromLink);
			bundle.putStringArrayList("playVideoKey", playVideo);
			// Short values return here, before notification tracking or playback.
			if (videoMd5.length() < MIN_MD5_LENGTH) {
				return;
			}
			if (bfromNotification) {
				trackNotificationVideo(bundle, videoMd5);
			}
			playVideo(playlistId, isPlaylistOn, videoMd5);

		} else if (uri.getPath().contains("/article:")) {
			String article_md5 = valueFromLink;
			Bundle articleBundle = new Bundle();
			articleBundle.putString("article_md5", article_md5);
			openFragment(ArticleFragment.class.getCanonicalName(), articleBundle);
		}
	}

	/**
	 * Passes along the text between the first and second '?'. For example, "x?a=1" gives "a=1"; a
	 * string with no '?' passes nothing.
	 */
	private void parseIntentData(String data) {
		String[] dataList = data.split("\\?");
		if(dataList.length > 1) {
			GoogleCampaignTrackingReceiver.parseReferrerString(dataList[1]);
		}
	}

	/**
	 * Loads the tablet or phone player into the draggable holder, tagged with its class name;
	 * without a holder it only logs.
	 */
	private void playVideo(int playlistId, boolean isPlaylistOn, String videoMd5) {
		if (draggableViewHolder != null) {
			if (DeviceChecker.isTablet(this)) {
				loadFragment(PlayVideoTabletFragment.newInstance(createPlaylistData(videoMd5, isPlaylistOn, playlistId)), draggableViewHolder, PlayVideoTabletFragment.class.getName());
			} else {
				loadFragment(PlayVideoPhoneFragment.newInstance(createPlaylistData(videoMd5, isPlaylistOn, playlistId)), draggableViewHolder, PlayVideoPhoneFragment.class.getName());
			}
		} else {
			LogUtils.LOGD("VIDEO LIST FRAG - DRAGGBLE IS NULL " + this.getClass().getName());
		}
	}

	/**
	 * Pushes a Tag Manager event from the intent extras, where missing keys give null, and reports
	 * the opened video to the API. The API reply is ignored.
	 */
	private void trackNotificationVideo(Bundle bundle, String videoMd5) {
		TagManagerUtil.pushSubscriptions(this, videoMd5, bundle.getString("videoIsOfficial"), bundle.getString("videoChannel"), bundle.getString("videoLabel"), bundle.getString("videoCategory"));
		Api api = Api.instance();
		api.subscriptionNotificationsOpen(videoMd5, new Api.Vbox7Callback<Message>() {

			@Override
			public void success(Message data) {
			}

			@Override
			public void failure(Api.Vbox7Error error) {
			}
		});

	}

	/**
	 * this method is used to load high priority fragment, like instant video
	 * play or ads fragment
	 * 
	 * @param fragment
	 *            - the fragment need to be shown
	 * @param parentView
	 *            - the parent of the fragment
	 * @param tagClass
	 *            - the key for found fragment's tag if the fragment is already
	 *            shown
	 */
	private void loadFragment(Fragment fragment, FrameLayout parentView,
			String tagClass) {
		// Loading is skipped when there is no holder to put the fragment in.
		if (parentView == null) {
			return;
		}
		FragmentTransactionHelper.loadFragment(
				getSupportFragmentManager(), fragment, parentView,
				tagClass, false);
	}

	/**
	 * Null or non-numeric text gives 0. For example, "42" gives 42 and "x" gives 0.
	 */
	private int extractPlaylistId(String fromUrlValue) {
		try {
			return fromUrlValue != null ? Integer.valueOf(fromUrlValue) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Returns an empty list for a null md5; otherwise a list with one entry whose first field is
	 * empty.
	 */
	private ArrayList<PlaylistVideoListData> createPlaylistData(
			String videoMd5, boolean isPlaylistOn, int id) {
		ArrayList<PlaylistVideoListData> fromNotifications = new ArrayList<PlaylistVideoListData>();
		if (videoMd5 != null) {
			final PlaylistVideoListData vbox7VideoData = new PlaylistVideoListData(
					"", videoMd5, isPlaylistOn, id);
			fromNotifications.add(vbox7VideoData);
		}
		return fromNotifications;
	}

	/**
	 * Handles three actions. "open_messages" opens the class named in its extra, MessagesFragment
	 * by default, passing the openNotifications flag. "open_my_videos" opens the user's profile on
	 * tab 0 only when a username is stored. "minicontroller_open_video" shows the player.
	 */
	private void openFragmentFromNotification(Intent intent) {
		Bundle extras = intent.getExtras();
		String action = intent.getAction();
		if (action != null && action.equals("open_messages")) {
			String openFragment = extras.getString("open_messages", MessagesFragment.class.getCanonicalName());
			boolean openNotification = extras.getBoolean("openNotifications", false);
			Bundle bundle = new Bundle();
			bundle.putBoolean("openNotifications", openNotification);
			openFragment(openFragment, bundle);

		} else if (action != null && action.equals("open_my_videos")) {
			String userName = Api.instance().getUsername();
			if (userName != null && !TextUtils.isEmpty(userName)) {
				Bundle bundle = new Bundle();
				bundle.putString("username", userName);
				bundle.putInt("open_tab", 0);
				openFragment(ProfileFragment.class.getCanonicalName(), bundle);
			}
		}
		else if (action != null && action.equals("minicontroller_open_video")) {
			showPlayPage();
		}
	}

	public String getPreviousClassName() {
		return previousClassName;
	}

	/**
	 * Called by the custom search box to close itself.
	 */
	@Override
	public void onBackBtnPressed() {
		hideCustomSearch();
	}

	@Override
	public void startSearch(String query) {
		openSearchFragment(query);
	}

	public void setDontDispatchTouch(boolean dontDispatchTouch) {
		this.dontDispatchTouch = dontDispatchTouch;
	}

	/**
	 * Notification and cast cleanup run before super.onDestroy. The Facebook logout runs on every
	 * destroy of this activity, then the token tracker stops and a connected Google client is
	 * disconnected.
	 */
	@Override
	protected void onDestroy() {
		//noinspection deprecation
		PlayerNotificationIntent.clearNotification(this);
		Vbox7CastManager.removeCallBacks();
		super.onDestroy();

		LoginManager.getInstance().logOut();
		if (fbTracker != null) {
			fbTracker.stopTracking();
		}

		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	public CallbackManager getCallbackManager() {
		return callbackManager;
	}

	public VboxView getCurrentView(){
		return view;
	}

	/**
	 * Chooses the bell drawable for the subscribed or unsubscribed state.
	 */
	private int getBellIcon(boolean isSubscribed) {
		if (isSubscribed) {
			return R.drawable.vbox_user_notification_ok;
		}
		return R.drawable.vbox_user_notification;
	}


	/**
	 * Connection failures reported through enableAutoManage end here and are not acted on.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}

	@Override
	public void onUserLogin(String type) {
		//This is handled by onPostUserLogin method, so there is no need to put impelementation here
	}
}
