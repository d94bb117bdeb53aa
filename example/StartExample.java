/*
 * The start: launches the app under Robolectric as a user would, on the host stand-in (API server,
 * openvpn, VPN consent; see stubs/robolectric/host/Host.java). It does the system's part and no more:
 * it opens the launcher activity, follows the activities and the VPN service the app starts, taps
 * what its words name, prints the texts on screen and writes a PNG of it (target/start.png).
 *
 *   mvn -q test -Dtest=StartExample -Dstart="de connect"
 *
 * Words, in order: a location code (picks it in the carousel), connect, disconnect, drawer,
 * settings, vote, feedback, rate, quit.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import apiserver.ApiServer;
import app.openvpn.net.ConnectionState;
import com.google.android.material.navigation.NavigationView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;
import free.vpn.unblock.proxy.unlimited.justvpn.R;
import free.vpn.unblock.proxy.unlimited.justvpn.SplashActivity;
import free.vpn.unblock.proxy.unlimited.justvpn.openvpn.AndroidOpenvpnService;
import host.Host;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private Activity screen;

    @Test
    public void start() throws Exception {
        ApiServer server = Host.start();
        try {
            // setup() drives the splash activity through create, start and resume, as when the
            // user opens it from the launcher.
            screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The splash needs time to hand over to the next activity; tap casts screen to
            // MainActivity, so a word given before that hand-over fails with ClassCastException.
            follow(2000);
            // A missing or blank property splits into one empty word, which the isEmpty check
            // skips; "de connect" gives "de" and then "connect".
            for (String word : System.getProperty("start", "").trim().split("\\s+")) {
                if (!word.isEmpty()) {
                    tap(word);
                }
            }
            show();
        } finally {
            Host.stop(server);
        }
    }

    /**
     * Each word acts on the main screen, and any other word is taken as a location code;
     * follow(1500) afterwards lets the result of every word settle before the next one.
     */
    private void tap(String word) throws Exception {
        MainActivity main = (MainActivity) screen;
        NavigationView drawer = main.binding.navView;
        switch (word) {
            case "connect":
                main.binding.connectButton.performClick();
                // The click only asks for a connection; waitFor keeps the app running until the
                // service reports the state.
                waitFor(ConnectionState.Connected);
                break;
            case "disconnect":
                main.binding.connectButton.performClick();
                waitFor(ConnectionState.Disconnected);
                break;
            case "drawer":
                main.menuButtonClick(main.binding.toolbar);
                break;
            case "settings":
                main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_settings));
                break;
            case "vote":
                main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_vote_location));
                break;
            case "feedback":
                main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_feedback));
                break;
            case "rate":
                main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_rate));
                break;
            case "quit":
                main.quitButtonClick(main.binding.toolbar);
                break;
            default:
                // The location list can fill after the screen opens, so this waits up to 200
                // rounds of 50 ms for the code to appear; with countries [auto, de, us], "de" is
                // found at position 1.
                DiscreteScrollView carousel = main.binding.locationPicker;
                for (int i = 0; i < 200 && !main.countries.contains(word); i++) {
                    follow(50);
                }
                int position = main.countries.indexOf(word);
                if (position < 0) {
                    throw new IllegalArgumentException("No location " + word + " in " + main.countries);
                }
                carousel.smoothScrollToPosition(position);
        }
        follow(1500);
    }

    /** Lets the app run for a while, drawing frames, and opens what it starts as the system would. */
    private void follow(long millis) throws InterruptedException {
        // Steps are 50 ms of main-looper time each, so 2000 gives 40 rounds and 70 gives 2,
        // rounded up; the 20 ms real sleep gives background threads time to run.
        for (long spent = 0; spent < millis; spent += 50) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // Drawing a frame runs the views' draw code as the system would; the 8×8 bitmap is
            // thrown away.
            draw(screen.getWindow().getDecorView(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
            // Robolectric only records started services, so this creates and starts the VPN
            // service itself, with flags 0 and start id 1; each round takes at most one recorded
            // service and ignores services of other classes.
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null
                    && service.getComponent().getClassName().equals(AndroidOpenvpnService.class.getName())) {
                Robolectric.buildService(AndroidOpenvpnService.class, service).create().startCommand(0, 1);
            }
            // An intent with no component names no class to open, and a class the test can't load
            // is outside the app; both are only printed, and any other activity is built and
            // becomes the screen that tap and show use.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                System.out.println("Opens outside the app: " + next.getAction() + " " + next.getData());
            } else if (next != null) {
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    screen = Robolectric.buildActivity(type, next).setup().get();
                } catch (ClassNotFoundException outside) {
                    System.out.println("Opens outside the app: " + next);
                }
            }
        }
    }

    private void waitFor(ConnectionState state) throws InterruptedException {
        // 600 rounds of follow(100) are 60 s of looper time; the service's static instance stays
        // null until the service is created.
        for (int i = 0; i < 600; i++) {
            AndroidOpenvpnService service = AndroidOpenvpnService.instance;
            if (service != null && service.connectionState == state) {
                return;
            }
            follow(100);
        }
        // A timeout is only printed, so later words still run.
        System.out.println("Still not " + state + " after 60 s");
    }

    private void show() throws Exception {
        View root = screen.getWindow().getDecorView();
        // The most recently created dialog, which may already be dismissed; both uses below check
        // isShowing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A finishing screen prints only its name, yet its screenshot is still written below.
        if (screen.isFinishing()) {
            System.out.println("Screen: " + screen.getClass().getSimpleName() + " closed");
        } else {
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            print(root);
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView());
            }
        }
        // The screenshot takes the size of the screen's whole window, so the dialog and tooltip
        // are drawn on top of it.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        draw(root, shot);
        if (dialog != null && dialog.isShowing()) {
            View over = dialog.getWindow().getDecorView();
            Canvas canvas = new Canvas(shot);
            // The dialog is centred on the screen: a 1080 px wide screen and a 900 px wide dialog
            // give a shift of 90 px.
            canvas.translate((root.getWidth() - over.getWidth()) / 2f, (root.getHeight() - over.getHeight()) / 2f);
            over.draw(canvas);
        }
        if (!screen.isFinishing() && screen instanceof MainActivity && ((MainActivity) screen).tooltip != null && ((MainActivity) screen).tooltip.isShowing()) {
            // The tooltip is a popup window of its own, placed where its window parameters say.
            View tip = ((MainActivity) screen).tooltip.contentView.getRootView();
            // The popup's window parameters hold its position in pixels, used here as the drawing
            // offset.
            WindowManager.LayoutParams at = (WindowManager.LayoutParams) tip.getLayoutParams();
            Canvas canvas = new Canvas(shot);
            canvas.translate(at.x, at.y);
            tip.draw(canvas);
            System.out.println("Tooltip:");
            print(tip);
        }
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void draw(View view, Bitmap bitmap) {
        view.draw(new Canvas(bitmap));
    }

    /**
     * Depth-first, in child order; a view that isn't shown is skipped together with everything
     * inside it, and empty texts are left out.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
