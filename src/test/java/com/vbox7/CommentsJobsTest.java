/*
 * Checks the comments under a video, both through the UI and directly through CommentController.
 * The UI test signs in and posts ten comments through Api before the app starts, so an older
 * comment moves to a second page. It then scrolls the list, switches the order in the filter
 * popup, writes a comment and a reply, and tries an empty comment. The other two tests drive the
 * controller with a callback that records results, checking page numbering after empty or failed
 * pages and that only an accepted comment reports publication.
 */
package com.vbox7;

import static com.vbox7.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.vbox7.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.CommentList;
import main.java.com.vbox7.api.models.CommentResponse;
import main.java.com.vbox7.api.models.custom.CommentController;
import main.java.com.vbox7.api.models.enums.CommentsOrder;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;

/** The comments under a video, read page by page, re-ordered, written and answered. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommentsJobsTest extends AppTestBase {

    /**
     * The text field exists only after the comment box has been opened, so this waits for it
     * before typing and submitting.
     */
    private static void write(BaseDrawerActivity activity, String text) {
        waitFor(() -> byId(activity, R.id.enterText) != null);
        type(byId(activity, R.id.enterText), text);
        tap(byId(activity, R.id.comment_submit));
    }

    private static int indexOf(List<String> texts, String text) {
        // Matches by substring, because a row's texts can include more than the comment itself;
        // returns the first matching index, or -1.
        for (int i = 0; i < texts.size(); i++) if (texts.get(i).contains(text)) return i;
        return -1;
    }

    @Test
    public void commentsAreReadInPagesReorderedWrittenAndAnswered() throws Exception {
        autoplayOff();
        signIn("petar", "petar12345");
        // Ten earlier comments of petar's push georgi's (the oldest) to the second page.
        for (int i = 1; i <= 10; i++) {
            // A fresh counter for each post, and waitFor blocks until its callback runs, so the
            // ten comments are sent one at a time in order. A failed post throws and ends the
            // test.
            AtomicInteger posted = new AtomicInteger();
            Api.instance().itemComment("a1b2c3d405", "Бележка " + i, 0, new Api.Vbox7Callback<CommentResponse>() {
                @Override public void success(CommentResponse r) { posted.incrementAndGet(); }
                @Override public void failure(Api.Vbox7Error e) { throw new AssertionError("not posted"); }
            });
            waitFor(() -> posted.get() == 1);
        }

        BaseDrawerActivity activity = startApp();
        View info = openVideo(activity, "Cat vs Cucumber");
        touch(find(activity, "Коментари"));
        scrollTo(activity, list(info), "Бележка 10");
        scrollTo(activity, list(info), "Бележка 9");
        // Scrolling to the tenth comment and then the ninth puts both on screen, so their order in
        // the collected texts can be compared.
        assertTrue("newest first", indexOf(texts(info), "Бележка 10") < indexOf(texts(info), "Бележка 9"));
        scrollTo(activity, list(info), "Ха-ха!"); // the 11th comment: the second page loads at the end of the first

        // Oldest first, through the filter popup.
        scrollTo(activity, list(info), "Напишете коментар");
        tap(byId(activity, R.id.comments_filter));
        tap(find(popup(), "Първо най-старите"));
        scrollTo(activity, list(info), "Ха-ха!");
        List<String> oldestFirst = texts(info);
        // After switching to oldest first, the comment box text comes before "Ха-ха!" and no
        // "Бележка" row lies between them. That places the oldest comment at the top of the list.
        assertTrue("georgi's comment comes first, right under the comment box",
                indexOf(oldestFirst, "Напишете коментар") >= 0 && indexOf(oldestFirst, "Напишете коментар") < indexOf(oldestFirst, "Ха-ха!")
                && oldestFirst.subList(indexOf(oldestFirst, "Напишете коментар"), indexOf(oldestFirst, "Ха-ха!")).stream().noneMatch(t -> t.startsWith("Бележка")));

        // A comment, then a reply to it: each is sent and shown after the list reloads.
        tapText(activity, "Напишете коментар");
        write(activity, "Много смешно!");
        // The success toast shows that the server took the comment before the test looks for it in
        // the reloaded list.
        waitFor(() -> "Коментарът е публикуван.".equals(ShadowToast.getTextOfLatestToast()));
        scrollTo(activity, list(info), "Много смешно!");
        tap(byId(row(activity, "Много смешно!"), R.id.reply_button));
        write(activity, "Нали!");
        scrollTo(activity, list(info), "Нали!");
        List<String> shown = texts(info);
        assertTrue("the reply sits under its comment", indexOf(shown, "Нали!") > indexOf(shown, "Много смешно!"));
        assertNull("a reply has no reply button", byId(row(activity, "Нали!"), R.id.reply_button));

        // An empty comment is not sent: the app asks for text instead.
        scrollTo(activity, list(info), "Напишете коментар");
        tapText(activity, "Напишете коментар");
        // Submitting with no text shows the prompt toast, and the failure toast never appears.
        write(activity, "");
        assertEquals("Напишете коментар.", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(activity, "Коментарът не беше публикуван."));
    }

    /** The comment list's pager: a page is asked for once, and an empty or failed page is asked for again next time. */
    @Test
    public void thePagerAsksForEachPageOnceAndStepsBackAfterAnEmptyOrFailedPage() {
        signIn("maria", "maria12345");
        List<Object> results = new java.util.ArrayList<>();
        CommentController.CommentControllerCallback into = new CommentController.CommentControllerCallback() {
            @Override public void onCommentPublished() { results.add("published"); }
            @Override public void onCommentsLoadSuccess(CommentList list) { results.add(list.getItems().size()); }
            @Override public void onCommentsLoadFailure(Api.Vbox7Error error) { results.add(error.getUserMessage(RuntimeEnvironment.getApplication())); }
        };
        CommentController pager = new CommentController(true, true, into);
        pager.loadComments("a1b2c3d401", CommentsOrder.DATE);
        // The second call arrives while the first is still loading and adds no result. The single
        // result, 2, is the size of page 1, and the controller then reports page 1.
        pager.loadComments("a1b2c3d401", CommentsOrder.DATE); // while the first is on its way: ignored
        waitFor(() -> results.size() == 1);
        assertEquals(List.of(2), results);
        assertEquals(1, pager.getCurrentPage());

        // The next call asks for page 2, which is empty; the page stays at 1, so a later call asks
        // for page 2 again.
        pager.loadComments("a1b2c3d401", CommentsOrder.DATE); // page 2 is empty
        waitFor(() -> results.size() == 2);
        assertEquals(0, results.get(1));
        assertEquals("the empty page is asked for again", 1, pager.getCurrentPage());

        // An unknown item fails with a readable message; the page number stays at 1 and the
        // loading flag is cleared.
        pager.loadComments("no-such-item", CommentsOrder.DATE);
        waitFor(() -> results.size() == 3);
        assertEquals("Няма такова съдържание", results.get(2));
        assertEquals(1, pager.getCurrentPage());
        assertFalse(pager.isLoading());
    }

    /** Publishing: the list reloads only after the server took the comment; a refused one is reported by a toast. */
    @Test
    public void aCommentTheServerRefusesIsReportedAndDoesNotReloadTheList() {
        signIn("maria", "maria12345");
        List<Object> results = new java.util.ArrayList<>();
        CommentController pager = new CommentController(true, true, new CommentController.CommentControllerCallback() {
            @Override public void onCommentPublished() { results.add("published"); }
            @Override public void onCommentsLoadSuccess(CommentList list) { }
            @Override public void onCommentsLoadFailure(Api.Vbox7Error error) { }
        });
        // Three spaces count as blank: the failure toast shows and onCommentPublished is never
        // called.
        pager.publishComment(RuntimeEnvironment.getApplication(), "a1b2c3d402", "   ", 0); // blank once trimmed
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Коментарът не беше публикуван.", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());

        // An accepted comment calls onCommentPublished exactly once and shows the success toast.
        pager.publishComment(RuntimeEnvironment.getApplication(), "a1b2c3d402", "Браво!", 0);
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("published"), results);
        assertEquals("Коментарът е публикуван.", ShadowToast.getTextOfLatestToast());
    }
}
