// The app's start (not a test): runs the app as a phone would, under Robolectric, against the stand-in
// video API of stubs/videoapi. From the project folder:
//   mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
// It starts the server, points Urls at it on this machine, gives the device an ANDROID_ID, launches
// the manifest's launcher activity, follows each activity that the app starts and prints the texts
// that the last screen shows, with the entries of its lists.

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorraro.video.gondivideos.webcalls.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import videoapi.VideoApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        int port = VideoApiServer.start(0).getAddress().getPort();
        Urls.BASE_URL = "http://127.0.0.1:" + port + "/appapi/";
        Urls.BASE_URL_AD = "http://127.0.0.1:" + port + "/adstack/";
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (intent != null) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("Opened " + intent.getComponent().getShortClassName());
            intent = null;
            // the phone runs on: answers arrive and posted work runs, for up to 3 s
            for (long end = System.nanoTime() + 3_000_000_000L; intent == null && System.nanoTime() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        print(screen.getWindow().getDecorView());
    }

    static void print(View view) {
        if (view instanceof AdapterView) {
            // a list, shown or hidden like a closed drawer: its entries
            AdapterView<?> list = (AdapterView<?>) view;
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + (view.isShown() ? ":" : " (hidden):"));
            for (int i = 0; i < list.getCount(); i++) print(list.getAdapter().getView(i, null, list));
            return;
        }
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            System.out.println("  " + id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
