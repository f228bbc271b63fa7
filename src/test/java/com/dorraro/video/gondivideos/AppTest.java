package com.dorraro.video.gondivideos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorraro.video.gondivideos.acts.MainActivity;
import com.dorraro.video.gondivideos.acts.SplashActivity;
import com.dorraro.video.gondivideos.model.Video;
import com.dorraro.video.gondivideos.webcalls.Urls;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import videoapi.VideoApiServer;

/** Starts the stand-in API once, points the app at it and gives each test a new device with the YouTube app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String YOUTUBE = "com.google.android.youtube";
    static int port;
    static int devices;
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() throws Exception {
        if (port == 0) {
            port = VideoApiServer.start(0).getAddress().getPort();
            Urls.BASE_URL = "http://127.0.0.1:" + port + "/appapi/";
            Urls.BASE_URL_AD = "http://127.0.0.1:" + port + "/adstack/";
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + ++devices);
        install(YOUTUBE);
    }

    /** Runs the main looper (10 ms of its clock a round) until done, for at most 10 s. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.nanoTime() + 10_000_000_000L; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Lets the app run for that much real time, answers arriving. */
    protected static void runFor(long millis) throws InterruptedException {
        long end = System.nanoTime() + millis * 1_000_000L;
        waitFor(() -> System.nanoTime() > end);
    }

    /** The next activity the app starts, waited for. */
    protected Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Builds and shows the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** Launches SplashActivity and returns the MainActivity it opens, its first page shown. */
    protected MainActivity launch() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = open(started());
        waitFor(() -> main.videoArraylist.size() > 0);
        return main;
    }

    /** A server on this machine that answers every request with 200 and the body; its base URL. */
    protected static String serving(String body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Requests the app logged (Retrofit logs each at level FULL) for one endpoint. */
    protected static long calls(String endpoint) {
        return ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("---> HTTP GET") && l.msg.contains(endpoint)).count();
    }

    protected void installFacebook() {
        install("com.facebook.katana");
    }

    protected void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    protected static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Calls the listener that the program registered, as a pull-down gesture does. */
    protected static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    protected static Intent play(Video video) {
        return new Intent(RuntimeEnvironment.getApplication(), com.dorraro.video.gondivideos.acts.VideoPlayActivity.class)
                .putExtra("Video", video).putExtra("offset", 10);
    }
}
