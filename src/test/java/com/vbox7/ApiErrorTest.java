package com.vbox7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.JacksonConverter;
import main.java.com.vbox7.api.models.Message;
import main.java.com.vbox7.api.models.UserTokenMessage;
import main.java.com.vbox7.api.models.enums.ApiErrorType;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Data layer: an error reply of the replacement server through the app's Api (ProxyCallback,
 * LoginCallback) turned into a Vbox7Error typed by its message_code (a 401 signing the user out is in
 * AccountJobsTest).
 */
public class ApiErrorTest extends AppTestBase {

    /** Collects the failure that a callback gets. */
    static class Outcome<T> implements Api.Vbox7Callback<T> {
        final AtomicReference<Api.Vbox7Error> error = new AtomicReference<>();

        @Override public void success(T t) { throw new AssertionError("expected an error reply"); }

        @Override public void failure(Api.Vbox7Error e) {
            error.set(e);
        }

        Api.Vbox7Error await() {
            waitFor(() -> error.get() != null);
            return error.get();
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void errorReplyBecomesAVbox7ErrorTypedByItsMessageCode() {
        Outcome<UserTokenMessage> unknownUser = new Outcome<>();
        Api.instance().userLogin("nobody", "x", "device-1", unknownUser);
        Api.Vbox7Error e = unknownUser.await();
        assertEquals(400, e.getHttpCode());
        assertFalse(e.isNetworkError());
        assertEquals(13, e.getApiMessage().getCode());
        assertEquals(ApiErrorType.INVALID_USERNAME, e.getErrorType());
        assertEquals("Грешно потребителско име", e.getUserMessage(context));
        assertTrue(Api.instance().isGuest());

        // A code that no ApiErrorType lists falls back to DEFAULT, with the server's text still shown.
        Outcome<UserTokenMessage> wrongPassword = new Outcome<>();
        Api.instance().userLogin("ivan", "wrong", "device-1", wrongPassword);
        e = wrongPassword.await();
        assertEquals(11, e.getApiMessage().getCode());
        assertEquals(ApiErrorType.DEFAULT, e.getErrorType());
        assertEquals("Грешна парола", e.getUserMessage(context));
    }

    @Test
    public void repliesWithoutAMessageFallBackToTheAppsOwnTexts() {
        // No reply at all: a network error, whatever else is known.
        Api.Vbox7Error network = Api.Vbox7Error.fromRetrofit(RetrofitError.networkError("http://127.0.0.1:9/", new IOException("refused")));
        assertEquals(-1, network.getHttpCode());
        assertEquals(ApiErrorType.NETWORK, network.getErrorType());
        assertEquals("Няма връзка с интернет.", network.getUserMessage(context));

        // A body that is no Message (an HTML error page): DEFAULT and the default text.
        Response page = new Response("http://127.0.0.1:9/", 502, "Bad Gateway", new ArrayList<>(),
                new TypedByteArray("text/html", "<html>down</html>".getBytes(StandardCharsets.UTF_8)));
        Api.Vbox7Error html = Api.Vbox7Error.fromRetrofit(RetrofitError.httpError(page.getUrl(), page, new JacksonConverter(), Message.class));
        assertNull(html.getApiMessage());
        assertEquals(502, html.getHttpCode());
        assertEquals(ApiErrorType.DEFAULT, html.getErrorType());
        assertEquals("Възникна грешка. Опитайте отново.", html.getUserMessage(context));
    }
}
