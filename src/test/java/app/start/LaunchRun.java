/*
 * Drives the app's first run and records where it ends. firstRun builds NewMainActivity, then for
 * up to eight hops taps the expected control on each guide page and builds whatever activity the
 * tap started, passing on its intent. launch points the app at a local StandInServer and runs
 * firstRun. It then idles further, prints every visible non-empty text on the final screen and
 * draws the decor view into a PNG. settle, tap, find and collect are shared helpers. settle
 * advances the main looper 3 s in 100 ms steps, with short real sleeps between.
 */
package app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdetix.env.EnvSwitcher;
import com.zalrevio.R;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.homepage.city.SelectCityActivity;
import com.zalrevio.privacy.TouristsGuideActivity;
import com.zalrevio.privacy.TouristsLocateGuideActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/**
 * The start command (README): runs the launcher under Robolectric through the app's own Application,
 * against the stand-in server with the data in src/test/resources/server, prints the text on the
 * screen and saves a PNG of it as target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchRun {

    @Test
    public void launch() throws Exception {
        int port = StandInServer.start(0, new File("src/test/resources/server"));
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, "127.0.0.1:" + port);
        Activity activity = firstRun().get();
        // The landing page gets time for its splash ad and its data.
        for (int i = 0; i < 4; i++) {
            // Four settles add about 12 s of looper time after firstRun.
            settle();
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("== Screen of " + activity.getClass().getSimpleName() + ":\n" + text);
        // Width and height are held at 1 or more because Bitmap.createBitmap rejects zero sizes,
        // which a view that was never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Saved " + png.getAbsolutePath());
    }

    /**
     * Follows the pages the launcher opens, tapping as a new user would: agree to the privacy policy, add a city by
     * hand on the locate guide and pick Beijing among the hot cities. Returns the last page opened.
     */
    public static ActivityController<? extends Activity> firstRun() throws Exception {
        // setup() runs create, start and resume, so the launcher's start logic has already run by
        // the first settle.
        ActivityController<? extends Activity> page = Robolectric.buildActivity(NewMainActivity.class).setup();
        settle();
        // Caps the walk at eight hops. A page that is not one of the three guides gets no tap, but
        // the loop still checks whether it started something.
        for (int hop = 0; hop < 8; hop++) {
            Activity activity = page.get();
            if (activity instanceof TouristsGuideActivity) {
                tap(activity, R.id.tv_policy_guide_agree_btn);
            } else if (activity instanceof TouristsLocateGuideActivity) {
                tap(activity, R.id.tourists_guide_add_city);
            } else if (activity instanceof SelectCityActivity) {
                // On the city page the target is found by its visible text, so the entry must be
                // on screen with exactly that label.
                tap(activity, find(activity.getWindow().getDecorView(), "北京市"));
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Ends the walk at a page that starts nothing, or whose started intent has no explicit
            // component to turn into a class.
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("== Opened " + next.getComponent().getClassName());
            // as on a device, the page the next one covers stops, and a finished one goes
            page.pause().stop();
            if (activity.isFinishing()) {
                page.destroy();
            }
            // Passes the started intent on so the new page sees its extras; asSubclass throws if
            // the named class is not an Activity.
            page = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            settle();
        }
        return page;
    }

    private static void tap(Activity activity, int id) throws InterruptedException {
        tap(activity, activity.findViewById(id));
    }

    private static void tap(Activity activity, View view) throws InterruptedException {
        // Climbs to the nearest ancestor with a click listener, since the id or text may belong to
        // an inner view of a clickable row. If no ancestor has one, the climb ends at the topmost
        // View parent and clicks that.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        System.out.println("== Tapping " + (view instanceof TextView ? ((TextView) view).getText() : view));
        view.performClick();
        settle();
    }

    /**
     * Thirty passes give 3 s of looper time and about 0.6 s of real time for background threads.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Returns the first TextView in depth-first child order whose text equals the given text, or
     * null; passing that null to tap throws NullPointerException.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder text) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each non-empty text gets its own line, in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
