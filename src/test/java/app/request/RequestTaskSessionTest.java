/*
 * Each test starts a local access control server created with port 0 and then asks it for its
 * port, seeds one card type, builds a LogoutCallback host activity, and runs a card-types request.
 * It then inspects the server's request log and the calls the task recorded. The two tests differ
 * only in StaticDatas.sdKey: empty in one, a session the server opened in the other.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import activity.LogoutCallback;

import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.CardTypeXmlHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.accesscontrol.AccessControlServer;
import standin.accesscontrol.CardsRoutes;

/**
 * The session gate of RequestTask: a request other than login, key, registration, program id or
 * password e-mail goes out only while a session key is held, and its answer is handled only then.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTaskSessionTest {

    /** A host activity for the tasks, as MainActivity or AccountActivity is in the app. */
    public static class Host extends LogoutCallback {
    }

    /** Records what RequestTask hands on. */
    static class CardTypesTask extends RequestTask {
        /**
         * handleResponse and onResult append here instead of acting, so the test sees which of
         * them ran and in what order.
         */
        final List<String> calls = new ArrayList<>();
        final CardTypeXmlHandler types;

        CardTypesTask(LogoutCallback host, CardTypeXmlHandler types) {
            super(host, types);
            this.types = types;
        }

        @Override
        public void handleResponse(ResponseBody response) {
            calls.add("handleResponse " + response.code);
        }

        @Override
        public void onResult(ResponseBody response) {
            calls.add("onResult");
        }
    }

    private AccessControlServer server;
    private Host host;
    private String url;

    @Before
    public void setUp() throws Exception {
        server = new AccessControlServer(0, "smartservice").start();
        url = "http://127.0.0.1:" + server.port() + "/smartservice/CardTypes";
        // Seeds one card type with id "3", so a handled reply yields exactly one entry.
        CardsRoutes.of(server).cardTypes.put("3", "Employee");
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stopping the server after each test frees its port before the next one starts.
        server.stop();
    }

    private CardTypesTask run() throws Exception {
        CardTypesTask task = new CardTypesTask(host, new CardTypeXmlHandler());
        // The arguments are the url, the query string and the method. The query carries the
        // current sdKey, which is empty in the first test, giving just "sdKey=".
        task.execute(url, "sdKey=" + StaticDatas.sdKey, "GET");
        // get blocks until the background work ends. Idling the main looper afterwards runs
        // whatever the task posted to the main thread.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    @Test
    public void withoutSessionNothingIsSentOrHandled() throws Exception {
        StaticDatas.sdKey = "";

        CardTypesTask task = run();

        // The background result is null when the gate stops the request.
        assertNull(task.get());
        // An empty log shows that no request reached the server at all.
        assertTrue(server.log.isEmpty());
        assertTrue(task.calls.isEmpty());
    }

    @Test
    public void withSessionTheRequestGoesOutAndItsAnswerIsHandled() throws Exception {
        StaticDatas.sdKey = server.openSession();

        CardTypesTask task = run();

        assertEquals(1, server.log.size());
        // The server logs the method, the path and the query, so this also checks that the sdKey
        // parameter was sent unchanged.
        assertEquals("GET /smartservice/CardTypes?sdKey=" + StaticDatas.sdKey, server.log.get(0));
        // Only handleResponse ran, with code 200; onResult was not called on this path.
        assertEquals(List.of("handleResponse 200"), task.calls);
        // The handler holds the one seeded card type even though handleResponse here only records
        // the call, so the reply is parsed into the handler before handleResponse is called.
        assertEquals(1, task.types.cardTypes.size());
    }
}
