/*
 * The start: runs the app under Robolectric, its host here, with the school webservice stand-in.
 * It launches Login, applies the taps given in -Dtaps (separated by ';': type:ID=TEXT, click:ID,
 * pick:ID=TEXT, menu:ID, row:N of the list on screen, back), follows each activity or fragment that
 * opens as a phone would, then prints the texts the screen shows, the intent that left the app and
 * the page a shown WebView loaded, and saves a screenshot to target/screen.png.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.jalrovex.sandeep.DonBosco.AppController;
import com.jalrovex.sandeep.DonBosco.Login;

import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import schoolservice.SchoolWebservice;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes the Canvas drawing in start produce real pixels for the saved PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Back stack of launched activities, top first: open pushes, settle removes the ones that are
     * finishing, and current reads the top. It stays empty until launch runs, so calling current
     * before that fails because peek returns null.
     */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    /** The last intent that left the app, such as a viewer for an attachment. */
    public Intent outside;

    @Test
    public void start() throws Exception {
        // The webservice gets the same root URL the app reads and today's date; the finally block
        // calls stop on it even when a tap, the screen dump or the screenshot throws.
        SchoolWebservice webservice = new SchoolWebservice(url(), LocalDate.now());
        try {
            launch();
            // The property is split on semicolons, blank entries are skipped and each is trimmed,
            // so "type:name=Ann;; click:ok" runs "type:name=Ann" and then "click:ok". With the
            // property unset, the empty default splits into one blank entry and no tap runs.
            for (String tap : System.getProperty("taps", "").split(";")) {
                if (!tap.isBlank()) {
                    tap(tap.trim());
                }
            }
            System.out.println(String.join("\n", screen()));
            View decor = current().getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws if
            // either side is zero.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            // The decor is drawn once, the main looper's clock is moved on one second so work and
            // animations due in that second run, and it is drawn again over the same bitmap, so
            // the image shows the state after that second.
            decor.draw(new Canvas(bitmap));
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            decor.draw(new Canvas(bitmap));
            // The target directory must already exist or FileOutputStream throws; PNG is lossless,
            // so the quality of 100 has no effect.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screen.png");
        } finally {
            webservice.stop();
        }
    }

    public static String url() {
        return ((AppController) RuntimeEnvironment.getApplication()).get_WebserviceUrl();
    }

    public Activity launch() {
        // Glide is set up at most once per process, with its resize and disk cache work on
        // AsyncTask's pool; settle watches that same pool, so image loads count as busy work and
        // are waited for.
        if (!Glide.isSetup()) {
            ExecutorService pool = (ExecutorService) AsyncTask.THREAD_POOL_EXECUTOR;
            Glide.setup(new GlideBuilder(RuntimeEnvironment.getApplication()).setResizeService(pool).setDiskCacheService(pool));
        }
        return open(new Intent(RuntimeEnvironment.getApplication(), Login.class));
    }

    public Activity current() {
        return activities.peek().get();
    }

    public Activity open(Intent intent) {
        // The top activity is paused and stopped before the next one is created, as a phone does
        // when a new screen covers the old one.
        if (!activities.isEmpty()) {
            activities.peek().pause().stop();
        }
        Class<? extends Activity> type;
        try {
            // The intent must name an explicit component. A null component throws here, an unknown
            // class becomes IllegalStateException, and a class that is not an Activity fails in
            // asSubclass.
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // setup drives the activity through create, start and resume until it is visible; settle
        // then runs its loads and may open further activities recursively before the top is
        // returned.
        activities.push(Robolectric.buildActivity(type, intent).setup());
        settle();
        return current();
    }

    public void tap(String tap) {
        Activity activity = current();
        // Splitting at the first colon only lets arguments contain colons; a tap with no colon,
        // such as back, gets an empty argument.
        String[] parts = tap.split(":", 2);
        String argument = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "type":
                // Everything after the first '=' is set as is, so "type:note=a=b" sets "a=b" and
                // "type:note" clears the field; the named view must exist and be a TextView.
                String[] field = argument.split("=", 2);
                ((TextView) view(field[0])).setText(field.length > 1 ? field[1] : "");
                break;
            case "click":
                view(argument).performClick();
                break;
            case "pick":
                // pick needs an '=', or choice[1] throws. In an AdapterView every position whose
                // item matches by String.valueOf is selected in turn, so the last match wins; in
                // any other view, each shown TextView inside it whose text matches is clicked.
                String[] choice = argument.split("=", 2);
                View picker = view(choice[0]);
                if (picker instanceof AdapterView) {
                    AdapterView<?> items = (AdapterView<?>) picker;
                    for (int i = 0; i < items.getCount(); i++) {
                        if (String.valueOf(items.getItemAtPosition(i)).equals(choice[1])) {
                            items.setSelection(i);
                        }
                    }
                } else {
                    for (TextView option : shown(picker, TextView.class)) {
                        if (option.getText().toString().equals(choice[1])) {
                            option.performClick();
                        }
                    }
                }
                break;
            case "menu":
                // A fresh Menu is filled by the activity's own onCreateOptionsMenu, and the item
                // with the named id is sent through onMenuItemSelected on the options panel, as an
                // action bar choice is; an unknown name makes findItem return null.
                Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
                activity.onCreateOptionsMenu(menu);
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id(argument)));
                break;
            case "row":
                // row takes the first shown ListView in depth-first order and a zero-based index,
                // so "row:2" clicks the third row; the adapter builds that row's view, and
                // performItemClick hands the position and the row id to the list's item click
                // listener.
                ListView list = shown(activity.getWindow().getDecorView(), ListView.class).get(0);
                int row = Integer.parseInt(argument);
                list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
                break;
            case "back":
                activity.onBackPressed();
                break;
            default:
                throw new IllegalArgumentException("unknown tap: " + tap);
        }
        // Settling after each tap makes the next tap act on whatever screen this one led to.
        settle();
    }

    /** Runs the main looper until the app's background tasks and image loads are done, then follows what opened or closed. */
    public void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The screen counts as settled after three quiet rounds in a row, and any busy round
        // resets the count. The 1000-round cap bounds a screen that never goes quiet at about 10 s
        // of real sleep and 20 s of looper time.
        for (int quiet = 0, round = 0; quiet < 3 && round < 1000; round++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            // A round is busy if a pool task is running or queued, or if the main looper still has
            // work due after its 20 ms step.
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowOf(getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                // The real sleep gives pool threads, which run outside the looper's clock, time to
                // progress; an interrupt is kept as the thread's flag.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Only one started intent is taken per call. One that names a component opens that
        // activity, whose own settle then takes the next intent. One without a component, such as
        // a viewer for an attachment, is kept in outside so that screen can print it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            if (next.getComponent() != null) {
                open(next);
            } else {
                outside = next;
            }
        }
        // The deque is copied because entries are removed while it is walked. If the finishing
        // activity was on top, the one beneath is restarted and resumed, and settle runs again so
        // its reloads and any further finish are followed.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            if (controller.get().isFinishing()) {
                boolean top = controller == activities.peek();
                activities.remove(controller);
                controller.pause().stop().destroy();
                if (top && !activities.isEmpty()) {
                    activities.peek().restart().resume();
                    settle();
                }
            }
        }
    }

    /** The title, the texts shown on screen and the latest toast. */
    public List<String> screen() {
        List<String> texts = new ArrayList<>();
        texts.add("[" + current().getTitle() + "]");
        for (TextView text : shown(current().getWindow().getDecorView(), TextView.class)) {
            // Empty texts are skipped, and so are texts equal to the title, such as the action
            // bar's copy of it.
            if (text.getText().length() > 0 && !text.getText().toString().equals(current().getTitle().toString())) {
                texts.add(text.getText().toString());
            }
        }
        if (outside != null) {
            texts.add("Opened outside: " + outside.getAction() + " " + outside.getDataString());
        }
        for (WebView page : shown(current().getWindow().getDecorView(), WebView.class)) {
            texts.add("Web page: " + page.getUrl());
        }
        // ShadowToast keeps the last toast of the whole run, so a toast raised on an earlier
        // screen still appears here.
        if (ShadowToast.getLatestToast() != null) {
            texts.add("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        return texts;
    }

    public View view(String idName) {
        return current().findViewById(id(idName));
    }

    private int id(String idName) {
        // Names resolve as id resources in the current activity's package; getIdentifier returns 0
        // for a name it does not know.
        return current().getResources().getIdentifier(idName, "id", current().getPackageName());
    }

    /**
     * Walks the tree depth-first, each parent before its children in child order. A view is
     * collected only if isShown, which needs the view and every ancestor to be visible and
     * attached; children of hidden groups are still walked but fail that test.
     */
    private static <T extends View> List<T> shown(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (view.isShown() && type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(shown(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
