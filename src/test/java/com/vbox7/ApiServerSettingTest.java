package com.vbox7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.ShortItem;
import main.java.com.vbox7.api.models.UserTokenMessage;

/**
 * The app's Api, pointed at the replacement server by the api.url setting (AppTestBase), logs in and
 * then makes a call that needs the user token.
 */
public class ApiServerSettingTest extends AppTestBase {

    static class Result<T> implements Api.Vbox7Callback<T> {
        final AtomicReference<T> value = new AtomicReference<>();

        @Override public void success(T t) { value.set(t); }

        @Override public void failure(Api.Vbox7Error e) { throw new AssertionError("HTTP " + e.getHttpCode() + " " + e.getDeveloperMessage()); }

        T await() {
            waitFor(() -> value.get() != null);
            return value.get();
        }
    }

    @Test
    public void logsInThenACallWithTheTokenSeesTheUsersOwnItems() {
        Result<UserTokenMessage> login = new Result<>();
        Api.instance().userLogin("ivan", "ivan12345", "device-1", login);
        login.await();
        assertFalse(Api.instance().isGuest());
        assertEquals("ivan", Api.instance().getUsername());

        // The private video is given only to its owner, known to the server by the user token.
        Result<ItemsList> privateVideos = new Result<>();
        Api.instance().userPrivateVideos("ivan", 1, privateVideos);
        List<String> titles = new ArrayList<>();
        for (Object item : privateVideos.await().getItems()) titles.add(((ShortItem) item).getTitle());
        assertEquals(List.of("Studio Rehearsal"), titles);
    }
}
