/*
 * Checks the rxlite Publisher used as a Retrofit call adapter, against a JDK HttpServer on a free
 * local port. The server answers /ok with a 200 JSON body of code 0 and any other path with a 500
 * "oops". Callbacks append strings that include whether they ran on the main looper.
 * awaitCompleted idles the Robolectric main looper so posted callbacks actually run. The tests
 * expect results and errors on main, with completed always last.
 */
package com.cytelix.game.rxlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cytelix.game.channel.json.CJCode;
import com.cytelix.game.function.Action;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.retrofit2.adapter.rxlite.RxLiteCallAdapterFactory;
import com.cytelix.game.retrofit2.converter.jackson.JacksonsConverterFactory;
import com.cytelix.game.rxlite.scheduler.Schedulers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class PublisherTest {

    /**
     * The two endpoints map to the server's good path and its failing path.
     */
    interface Api {
        @GET("ok")
        Publisher<CJCode> ok();

        @GET("broken")
        Publisher<CJCode> broken();
    }

    private HttpServer mServer;
    private Api mApi;
    private final List<String> mEvents = new ArrayList<>();
    /**
     * Written by the server's handler thread, so it is volatile for the test thread. It starts
     * true so the assertion fails if no request reached the handler.
     */
    private volatile boolean mRequestOnMain = true;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the base URL.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            mRequestOnMain = Looper.myLooper() == Looper.getMainLooper();
            boolean ok = exchange.getRequestURI().getPath().equals("/ok");
            // Any path other than /ok gets a plain-text 500.
            byte[] body = (ok ? "{\"code\":\"0\",\"message\":\"fine\"}" : "oops").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 500, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
        mApi = new Retrofit.Builder().baseUrl("http://127.0.0.1:" + mServer.getAddress().getPort() + "/")
                .addCallAdapterFactory(RxLiteCallAdapterFactory.create())
                .addConverterFactory(JacksonsConverterFactory.create())
                .build().create(Api.class);
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    private Consumer<Throwable> onError() {
        return e -> mEvents.add("error:" + e.getClass().getSimpleName() + ":" + isMain());
    }

    private Action onCompleted() {
        return () -> mEvents.add("completed:" + isMain());
    }

    private static boolean isMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private void awaitCompleted() throws InterruptedException {
        // Runs up to 500 rounds of idling plus a 10 ms sleep, roughly 5 seconds, until "completed"
        // is recorded. It returns silently on timeout and leaves the failure to the assertions.
        for (int i = 0; i < 500 && !String.valueOf(mEvents).contains("completed"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void runsOffTheMainThreadAndDeliversOnItWithCompletedLast() throws Exception {
        mApi.ok().subscribeOn(Schedulers.io()).subscribe(
                code -> mEvents.add("next:" + code.message() + ":" + isMain()), onError(), onCompleted());
        awaitCompleted();
        // Exactly one next and then completed, both on main.
        assertEquals("[next:fine:true, completed:true]", mEvents.toString());
        assertTrue(!mRequestOnMain);
    }

    @Test
    public void httpErrorAndThrowingOnNextReachOnError() throws Exception {
        mApi.broken().subscribeOn(Schedulers.io()).subscribe(code -> mEvents.add("next"), onError(), onCompleted());
        awaitCompleted();
        // The 500 answer becomes an HttpException in onError on main, and completed still follows
        // it.
        assertEquals("[error:" + HttpException.class.getSimpleName() + ":true, completed:true]", mEvents.toString());

        mEvents.clear();
        // There is no subscribeOn here. An exception thrown inside onNext is routed to onError,
        // and completed still runs afterward.
        mApi.ok().subscribe(code -> {
            throw new IllegalStateException("bad");
        }, onError(), onCompleted());
        awaitCompleted();
        assertEquals("[error:IllegalStateException:true, completed:true]", mEvents.toString());
    }
}
