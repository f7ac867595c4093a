/*
 * Starts the app from the launcher activity the package manager reports and follows every activity
 * that screen starts by itself, one screen after another, until a screen starts none within the
 * wait. It then prints the visible views of the last screen as a flat list. The default shared
 * preferences are the only state kept between runs: they are loaded from the properties file
 * before launch and written back after the walk, so whatever the screens stored is there on the
 * next run.
 */
package com.pingan.bbdrive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.Properties;

/**
 * Starts the app as a phone does: the manifest's launcher activity, then each screen the app opens
 * by itself, and prints the screen it reaches. The preferences are kept in
 * target/launch-device.properties between runs, so a second run takes the second-start path.
 * Run: mvn -B -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    private static final File STATE = new File("target/launch-device.properties");

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Properties state = new Properties();
        // On a first run the file is missing, so no preferences are restored and the app starts as
        // a fresh install.
        if (STATE.exists()) {
            try (FileInputStream in = new FileInputStream(STATE)) {
                state.load(in);
            }
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Every value goes back in as a string, because the save step below writes each one
        // through String.valueOf; a preference that was an int or a boolean comes back as its
        // text.
        for (String key : state.stringPropertyNames()) {
            editor.putString(key, state.getProperty(key));
        }
        // commit writes at once, so the launcher activity already reads the restored values during
        // its setup.
        editor.commit();

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // The first matching activity is taken; get(0) throws if the manifest declares no launcher
        // activity for this package.
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(context, launcher.activityInfo.name);
        Activity activity = start(intent);
        while (true) {
            Intent next = null;
            // Each turn sleeps 50 ms of real time and moves the looper clock on by 100 ms, so a
            // screen has at most 40 turns (2 s real, 4 s looper time) to start the next one.
            for (int i = 0; i < 40 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(activity).getNextStartedActivity();
            }
            // An intent with no component, such as an implicit view intent, ends the walk just as
            // a missing one does.
            if (next == null || next.getComponent() == null) {
                break;
            }
            // The new screen is built from the intent it was started with, so its extras reach it
            // as they would on a device.
            activity = start(next);
        }
        System.out.println("Screen reached: " + activity.getClass().getName());
        print(activity.findViewById(android.R.id.content), "  ");

        Properties saved = new Properties();
        // Saved after the walk, so the file also holds the preferences every visited screen wrote.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            saved.setProperty(entry.getKey(), String.valueOf(entry.getValue()));
        }
        try (FileOutputStream out = new FileOutputStream(STATE)) {
            saved.store(out, "preferences of the launched app");
        }
    }

    private static Activity start(Intent intent) throws Exception {
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        System.out.println("Opens " + cls.getName());
        return (Activity) Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
    }

    private static void print(View view, String indent) {
        // A hidden or off-screen view returns before its children are visited, so its whole
        // subtree is left out.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        String id = view.getId() > 0 && view.getResources() != null ? idName(view) : "";
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Kinds are checked in order: any EditText is an input, other text views that take
            // clicks are buttons, and the rest are plain text.
            String kind = view instanceof EditText ? "input" : view.isClickable() || view.hasOnClickListeners() ? "button" : "text";
            // An empty input shows its hint in parentheses. Plain text with no characters is left
            // out by the check below, but inputs and buttons print even when empty.
            String text = tv.getText().length() > 0 ? tv.getText().toString() : view instanceof EditText ? "(" + tv.getHint() + ")" : "";
            if (text.length() > 0 || !kind.equals("text")) {
                System.out.println(indent + kind + " " + id + ": " + text);
            }
        } else if (view.hasOnClickListeners()) {
            System.out.println(indent + "control " + id + (view.getContentDescription() != null ? ": " + view.getContentDescription() : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The indent is passed on unchanged, so nested views print at the same depth.
                print(group.getChildAt(i), indent);
            }
        }
    }

    private static String idName(View view) {
        try {
            // Ids with no resource entry throw here, and an empty name is printed instead.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
