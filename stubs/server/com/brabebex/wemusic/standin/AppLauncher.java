// Start command: Robolectric stands in for the Android host. It does the host's part only: creates the
// Application from the manifest, binds the services that the app binds and delivers the intents it starts for them
// (AndroidHost), launches the MAIN/LAUNCHER activity, follows each activity started or finished, runs the main looper,
// and writes what the topmost window shows, and the app's notifications, to target/launcher/screen.png and screen.txt.
// Options: -Dgrant=true grants the storage permission first; -Dclick="Start,..." runs the steps in turn. A step taps
// the view with that text, content description or "#id" entry name, looking in the topmost window (a dialog, sheet or
// popup menu) first; a row of a list is tapped as an item click; a step that names no view taps the action of that
// title in the app's notifications, as the status bar would. "type:words" types into the first shown text field and
// submits it; "back" presses back; "swipe:N" shows page N of the shown ViewPager. -Didle=N runs the looper N s a step.
package com.brabebex.wemusic.standin;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.List;
import java.util.function.Predicate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private final ArrayDeque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private Application app;

    @Test
    public void launch() throws Exception {
        StandInServers.start();
        app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("grant")) {
            AndroidHost.grantStorage();
        }
        AndroidHost.bindServices();
        AndroidHost.decodeAnyMedia();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(app, info.activityInfo.name);
        open(main);
        follow();
        for (String step : System.getProperty("click", "").split(",")) {
            if (step.isEmpty()) {
                continue;
            }
            View window = topWindow();
            if (step.equals("back")) {
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                System.out.println("back");
            } else if (step.startsWith("type:")) {
                TextView field = (TextView) find(window, view -> view instanceof EditText);
                field.setText(step.substring(5));
                // Always submits with the search action, whatever imeOptions the field sets, where
                // a keyboard sends the field's own action; the text is set in one go, so no
                // per-key events fire.
                field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                System.out.println("typed '" + step.substring(5) + "' into " + field.getClass().getSimpleName());
            } else if (step.startsWith("swipe:")) {
                ViewPager pager = (ViewPager) find(window, view -> view instanceof ViewPager);
                // Jumps to the page with no drag, so the pager's touch handling never sees a
                // swipe.
                pager.setCurrentItem(Integer.parseInt(step.substring(6)));
                System.out.println("swipe to page " + pager.getCurrentItem());
            } else {
                System.out.println("click '" + step + "': " + tap(window, step));
            }
            follow();
        }
        File dir = new File("target/launcher");
        dir.mkdirs();
        View root = topWindow();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
            out.println(activities.isEmpty() ? "(no activity)" : activities.peek().get().getClass().getName());
            dump(root, "", out);
            for (Notification notification : notifications()) {
                String line = "notification \"" + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" \""
                        + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + "\""
                        + ((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0 ? " ongoing" : "");
                out.println(line);
                System.out.println(line);
            }
        }
        System.out.println("screen written to " + dir.getAbsolutePath());
    }

    /** Creates, starts and resumes the activity that the intent names, as Android launches it. */
    private void open(Intent intent) throws Exception {
        activities.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
    }

    /** Runs the main looper and moves on to each activity started, and back from each one finished. */
    private void follow() throws Exception {
        while (true) {
            // With the default -Didle=3, each pass moves the looper clock 100 ms per 100 ms slept,
            // as on a device; other values make it run faster or slower than real time.
            for (int i = 0; i < 30; i++) { // background work (network, database) runs in real time meanwhile
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.getLong("idle", 3) * 1000 / 30));
                AndroidHost.deliverStartedServices();
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (!activities.isEmpty() && activities.peek().get().isFinishing()) {
                System.out.println("finished " + activities.peek().get().getClass().getName());
                activities.pop().pause().stop().destroy();
            }
            // Launch flags and modes are ignored: each started activity is pushed on top, where
            // Android could clear, reuse or reorder the stack; only one start is taken per pass.
            if (next != null && next.getComponent() != null) {
                System.out.println("started " + next.getComponent().getClassName());
                open(next);
            } else if (activities.isEmpty() || !activities.peek().get().isFinishing()) {
                return;
            }
        }
    }

    /** The last shown window that Android's window manager holds: a dialog, sheet or popup over the activity. */
    private View topWindow() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).isShown()) {
                return windows.get(i);
            }
        }
        return activities.peek().get().getWindow().getDecorView();
    }

    private boolean tap(View window, String name) throws Exception {
        Predicate<View> named = candidate -> name.equals(candidate.getContentDescription()) || name.equals("#" + entryName(candidate))
                || candidate instanceof TextView && name.equalsIgnoreCase(((TextView) candidate).getText().toString().trim());
        View view = find(window, named);
        if (view == null && !activities.isEmpty()) {
            view = find(activities.peek().get().getWindow().getDecorView(), named);
        }
        if (view == null) {
            for (Notification notification : notifications()) {
                for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
                    if (name.equalsIgnoreCase(String.valueOf(action.title))) {
                        action.actionIntent.send();
                        return true;
                    }
                }
            }
            return false;
        }
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            return list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        // The tap is performClick with no touch events, so touch listeners and pressed states are
        // skipped, unlike a finger on a device.
        return view.performClick();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static View find(View view, Predicate<View> wanted) {
        if (!view.isShown()) {
            return null;
        }
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String entryName(View view) {
        try {
            return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static void dump(View view, String indent, PrintWriter out) {
        if (!view.isShown()) {
            return;
        }
        String id = entryName(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
