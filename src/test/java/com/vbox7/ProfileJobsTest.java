/*
 * Drives the app under Robolectric from its start into profile screens and checks what they show,
 * reading the fragment in the main container rather than the whole window. The helpers build on
 * each other: currentView finds the shown fragment, pageShows and currentPage look inside it only
 * when it is a ProfileFragment, and pagerOf reads the pager's adapter class, which tells which set
 * of tabs the profile got. Tests that need a signed-in user store the session before startApp, and
 * each step waits for the fragment or text it needs before tapping, since the server's replies
 * come in asynchronously.
 */
package com.vbox7;

import static com.vbox7.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.util.ReflectionHelpers;

import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.adapters.users.MyNonUploaderMenuPagerAdapter;
import main.java.com.vbox7.ui.adapters.users.OtherNonUploaderMenuPagerAdapter;
import main.java.com.vbox7.ui.adapters.users.UploaderMenuPagerAdapter;
import main.java.com.vbox7.ui.adapters.viewholders.UserProfileInfoViewHolder;
import main.java.com.vbox7.ui.fragments.profile.ProfileFragment;
import main.java.com.vbox7.ui.fragments.profile.UserSecondaryMenuItemFragment;

/** Profile jobs from the app's start: the own profile and another user's, their tabs, and the profile menu. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileJobsTest extends AppTestBase {

    /**
     * Typed as Object because callers only test it with instanceof; null while the container holds
     * no fragment.
     */
    private static Object currentView(BaseDrawerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_view_container);
    }

    /**
     * Matches substrings, so a prefix such as "Снимам места" finds the whole description; false
     * rather than an exception while another fragment is shown or the page has no view yet, which
     * keeps it usable inside waitFor.
     */
    private static boolean pageShows(BaseDrawerActivity activity, String text) {
        if (!(currentView(activity) instanceof ProfileFragment) || profilePage(activity) == null) return false;
        View page = profilePage(activity).getView();
        return page != null && texts(page).stream().anyMatch(t -> t.contains(text));
    }

    /**
     * Casts without checking, so a ProfileFragment must already be current; in the waits below the
     * instanceof test comes first in the && chain so this is reached only then.
     */
    private static Class<?> pagerOf(BaseDrawerActivity activity) {
        androidx.viewpager.widget.ViewPager pager = ((ProfileFragment) currentView(activity)).getView().findViewById(R.id.pager);
        return pager.getAdapter().getClass();
    }

    /**
     * -1 while no profile is shown, so a wait for page 1 stays false instead of failing on the
     * cast.
     */
    private static int currentPage(BaseDrawerActivity activity) {
        if (!(currentView(activity) instanceof ProfileFragment)) return -1;
        androidx.viewpager.widget.ViewPager pager = ((ProfileFragment) currentView(activity)).getView().findViewById(R.id.pager);
        return pager.getCurrentItem();
    }

    /**
     * Reads the newest popup the application has shown, so a popup must have been opened, and the
     * looper idled, just before.
     */
    private static View popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * The avatar is tapped only once visible, and the wait ends only when the profile page has a
     * view, which later direct getView() calls rely on.
     */
    private static void openOwnProfile(BaseDrawerActivity activity) {
        waitFor(() -> visible(activity, R.id.user_avatar));
        activity.findViewById(R.id.user_avatar).performClick();
        waitFor(() -> currentView(activity) instanceof ProfileFragment && profilePage(activity) != null && profilePage(activity).getView() != null);
    }

    /** Picks a list of the videos tab through its title row's dropdown. */
    private static void pickVideosList(BaseDrawerActivity activity, String list) {
        // The idle lets the popup be shown before popup() reads the latest one; otherwise an
        // earlier popup or none would be read.
        profilePage(activity).getView().findViewById(R.id.dropdown_arrow).performClick();
        idle();
        tapText(popup(), list);
    }

    @Test
    public void ownProfileOfAnUploaderFromTheToolbarAvatar() {
        // The session is stored before startApp so the app starts already signed in as ivan.
        storeSession(token("ivan", "ivan12345"), "ivan");
        BaseDrawerActivity activity = startApp();
        openOwnProfile(activity);
        // Home (s_profiles): the name, the description and social networks, and the server's blocks.
        waitFor(() -> pageShows(activity, "Иван Музика") && pageShows(activity, "Музикален канал с живи изпълнения")
                && pageShows(activity, "instagram") && pageShows(activity, "Видеа") && pageShows(activity, "Народна песен на живо"));
        // ivan has uploads, so he gets the uploader's tab set.
        assertEquals(UploaderMenuPagerAdapter.class, pagerOf(activity));
        // The "see all" of the home's video block switches to the videos tab: the public list, then the
        // private one and the one for friends from the dropdown.
        tapText(profilePage(activity).getView(), "Виж всички");
        // Page index 1 is the videos tab; the public list is checked as loaded before asserting
        // that the private item is absent.
        waitFor(() -> currentPage(activity) == 1 && pageShows(activity, "Sunset Jam Session"));
        assertFalse(pageShows(activity, "Studio Rehearsal"));
        pickVideosList(activity, "Лични");
        waitFor(() -> pageShows(activity, "Лични") && pageShows(activity, "Studio Rehearsal") && !pageShows(activity, "Sunset Jam Session"));
        pickVideosList(activity, "За приятели");
        waitFor(() -> pageShows(activity, "За приятели") && !pageShows(activity, "Studio Rehearsal"));

        // Tabs 2 and 3 of the uploader's set are each checked by an item the server lists there.
        tapProfileTab(activity, 2);
        waitFor(() -> pageShows(activity, "Best of Music"));
        tapProfileTab(activity, 3);
        waitFor(() -> pageShows(activity, "Петър") && pageShows(activity, "Мария Пътува"));
    }

    @Test
    public void anotherUsersProfileFromAnUploadersName() {
        BaseDrawerActivity activity = startApp();
        // The name is tapped only once the start screen has loaded it.
        waitFor(() -> findText(activity.getWindow().getDecorView(), "Мария Пътува") != null);
        tapText(activity, "Мария Пътува");
        waitFor(() -> pageShows(activity, "Снимам места, хора и забавни случки от пътя.") && pageShows(activity, "twitter"));
        assertEquals(UploaderMenuPagerAdapter.class, pagerOf(activity));
        tapProfileTab(activity, 1);
        waitFor(() -> pageShows(activity, "Клипове") && pageShows(activity, "Sunrise Yoga"));

        // A subscriber of hers who uploads nothing: the other non-uploader's tabs.
        tapProfileTab(activity, 3);
        waitFor(() -> pageShows(activity, "Петър"));
        tapText(profilePage(activity).getView(), "Петър");
        // The wait ends when the pager's adapter class has changed to the other non-uploader's
        // set, which shows Петър's profile has replaced hers.
        waitFor(() -> currentView(activity) instanceof ProfileFragment && profilePage(activity) != null
                && OtherNonUploaderMenuPagerAdapter.class.equals(pagerOf(activity)));
        tapProfileTab(activity, 1);
        waitFor(() -> pageShows(activity, "Вечерни"));
        tapProfileTab(activity, 2);
        waitFor(() -> pageShows(activity, "Sunset Jam Session") && pageShows(activity, "Sofia Street Drums"));
        tapProfileTab(activity, 3);
        // Subscription items: what the users he is subscribed to put up.
        waitFor(() -> pageShows(activity, "От абонаментите") && pageShows(activity, "Sunrise Yoga"));
    }

    @Test
    public void ownProfileOfAUserWhoUploadsNothing() {
        // petar uploads nothing, so his own profile gets the non-uploader's tab set.
        storeSession(token("petar", "petar12345"), "petar");
        BaseDrawerActivity activity = startApp();
        openOwnProfile(activity);
        waitFor(() -> pageShows(activity, "Петър") && pageShows(activity, "История"));
        assertEquals(MyNonUploaderMenuPagerAdapter.class, pagerOf(activity));
        tapProfileTab(activity, 1);
        waitFor(() -> pageShows(activity, "Sunset Jam Session"));
        tapProfileTab(activity, 2);
        waitFor(() -> pageShows(activity, "Sunset Jam Session") && pageShows(activity, "Sofia Street Drums"));
        tapProfileTab(activity, 3);
        waitFor(() -> pageShows(activity, "Вечерни"));
    }

    @Test
    public void profileMenuRowsFromTheServerAndTheApp() {
        storeSession(token("petar", "petar12345"), "petar");
        BaseDrawerActivity activity = startApp();
        openOwnProfile(activity);
        View menu = openProfileMenu(activity);
        List<String> rows = texts(menu);
        // The first seven rows are checked in order; the remaining rows only for presence,
        // wherever they fall.
        assertEquals(Arrays.asList("Любими", "Абонаменти", "Абонирани", "История", "Качи видео", "Сподели профила", "Съобщения"),
                rows.subList(0, 7));
        assertTrue(rows.containsAll(Arrays.asList("Известия", "Настройки", "Изход")));

        // A server row opens its list: his favourites, or (the subscription rows) the users he is subscribed to.
        tapText(menu, "Любими");
        waitFor(() -> currentView(activity) instanceof UserSecondaryMenuItemFragment
                && shows(activity, "Sunset Jam Session") && shows(activity, "Sofia Street Drums"));
        // Back from the list must bring the profile's page view back before openProfileMenu is
        // called on it again.
        activity.onBackPressed();
        waitFor(() -> currentView(activity) instanceof ProfileFragment && profilePage(activity) != null
                && profilePage(activity).getView() != null);
        tapText(openProfileMenu(activity), "Абонаменти");
        waitFor(() -> currentView(activity) instanceof UserSecondaryMenuItemFragment
                && shows(activity, "Иван Музика") && shows(activity, "Мария Пътува"));

        // Another user's menu: the server's rows for her, then share and write a message.
        tapText(activity, "Мария Пътува");
        waitFor(() -> pageShows(activity, "Снимам места"));
        // Another user's menu is compared whole: it has no notifications, settings or sign-out
        // rows, and offers writing a message instead of the messages row.
        assertEquals(Arrays.asList("Любими", "Абонаменти", "Абонирани", "Сподели профила", "Напиши съобщение"),
                texts(openProfileMenu(activity)));
    }

    /** The app's local broadcast receivers that profile headers hold. */
    private static Set<Object> headerReceivers() {
        // Reads LocalBroadcastManager's private receiver map by reflection; its keys are the
        // registered receivers. The name prefix also matches nested and anonymous classes of
        // UserProfileInfoViewHolder, whose names start with the outer name. A new set is returned,
        // so callers may change it.
        Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()), "mReceivers");
        return receivers.keySet().stream()
                .filter(r -> r.getClass().getName().startsWith(UserProfileInfoViewHolder.class.getName()))
                .collect(Collectors.toSet());
    }

    @Test
    public void aProfileLeftWhileItsMenuLoadsLeavesTheAppRunningAndLetsItsHeaderGo() {
        storeSession(token("ivan", "ivan12345"), "ivan");
        BaseDrawerActivity activity = startApp();
        // Taken before the profile opens, so removing it below leaves only receivers the opened
        // header registered.
        Set<Object> earlier = headerReceivers();
        openOwnProfile(activity);
        waitFor(() -> pageShows(activity, "Иван Музика"));
        Set<Object> header = headerReceivers();
        header.removeAll(earlier);
        // Proves the header registered at least one receiver, so the final disjoint check cannot
        // pass vacuously.
        assertFalse(header.isEmpty());

        // The menu's user info arrives only after the user has gone back from the profile.
        synchronized (ReflectionHelpers.getField(server, "store")) {
            // Both the menu tap and the back press happen inside the block, so the profile is gone
            // before the menu's request can be answered.
            profilePage(activity).getView().findViewById(R.id.user_options_icon).performClick();
            idle();
            activity.onBackPressed();
            idle();
        }
        // Runs after the monitor is released, so the held replies now reach a profile that has
        // been left.
        letRepliesArrive();
        assertFalse(currentView(activity) instanceof ProfileFragment);
        // None of the header's receivers is still registered once its profile is gone.
        assertTrue(Collections.disjoint(header, headerReceivers()));
    }
}
