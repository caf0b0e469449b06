// Start command: Robolectric stands in for the Android host. It does the host's part only: creates the
// Application from the manifest, launches the MAIN/LAUNCHER activity, follows each activity started, runs the
// main looper, and writes what the screen shows to target/launcher/screen.png and screen.txt.
// Options: -Dgrant=true grants the storage permission first; -Dclick="Start,..." taps the views with those texts in turn;
// a step "type:words" types into the focused field and submits it.
package com.brabebex.wemusic.standin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        StandInServers.start();
        Application app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("grant")) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(app, info.activityInfo.name);
        Activity activity = follow(Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get());
        for (String text : System.getProperty("click", "").split(",")) {
            if (text.isEmpty()) continue;
            if (text.startsWith("type:")) {
                TextView field = (TextView) find(activity.getWindow().getDecorView(), null);
                field.setText(text.substring(5));
                field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                System.out.println("typed '" + text.substring(5) + "' into " + field.getClass().getSimpleName());
                activity = follow(activity);
                continue;
            }
            View view = find(activity.getWindow().getDecorView(), text);
            while (view != null && !view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            System.out.println("click '" + text + "': " + (view != null && view.performClick()));
            activity = follow(activity);
        }
        File dir = new File("target/launcher");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
            out.println(activity.getClass().getName());
            dump(root, "", out);
        }
        System.out.println("screen of " + activity.getClass().getName() + " written to " + dir.getAbsolutePath());
    }

    /** Runs the main looper and moves on to each activity that the current one starts. */
    private static Activity follow(Activity activity) throws Exception {
        while (true) {
            for (int i = 0; i < 30; i++) { // background work (network, database) runs in real time meanwhile
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.getLong("idle", 3) * 1000 / 30));
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) return activity;
            System.out.println("started " + next.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static View find(View view, String text) {
        if (text == null && view.isShown() && view instanceof EditText) return view; // the first text field
        if (text != null && view.isShown() && view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString().trim())) return view;
        if (view.isShown() && text != null && text.equals(view.getContentDescription())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void dump(View view, String indent, PrintWriter out) {
        if (!view.isShown()) return;
        String id = "";
        try {
            id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException ignored) {
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
        }
    }
}
