/*
 * Robolectric tests of app start: what the application has set up before any screen opens, the
 * path from the launcher through the guide to the main screen, and the logged-out tabs that send
 * the user to login. launch resolves the launcher activity from the manifest and builds it with
 * the same intent a home screen would send.
 */
package com.pingan.bbdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.RadioGroup;

import com.pingan.bbdrive.utils.CrashHandler;
import com.pingan.bbdrive.utils.FileUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.share.ShareManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class StartTest extends AppTestBase {

    /** The manifest's launcher, started as the phone's home screen starts it. */
    private static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The query is limited to this app's package, so only its own launcher entries match.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // The first matching launcher entry is used. If there is none, get(0) throws.
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(context, launcher.activityInfo.name);
        // The intent names the resolved launcher class, and the activity is built from it as
        // SplashActivity, so the splash screen reads a home-screen style intent.
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    @Test
    public void applicationIsSetUpBeforeAnyScreen() {
        assertTrue(new File(FileUtil.getImgFolderPath()).isDirectory());
        // The crash handler is installed as the default handler for uncaught exceptions.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(ShareManager.shareConfig != null);
        // No account is logged in yet, so no APPID is stored.
        assertEquals("", PreferenceHelper.get("APPID"));
    }

    @Test
    public void firstStartShowsTheGuideAndLaterStartsGoStraightToTheMainScreen() throws Exception {
        // On first launch the splash screen hands over to the guide.
        Activity guide = next(launch());
        assertEquals(GuidePageActivity.class, guide.getClass());
        click(guide, R.id.tv_start);
        assertEquals(MainActivity.class, next(guide).getClass());

        // A second launch in the same test skips the guide, so finishing the guide is remembered.
        assertEquals(MainActivity.class, next(launch()).getClass());
    }

    @Test
    public void loggedOutTabsOtherThanHomeAskForLogin() throws Exception {
        MainActivity main = start(MainActivity.class);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_options);
        click(main, R.id.rb_user_profile);
        // Each tab other than home opens LoginActivity when no one is logged in.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The tab group stays on the driving tab after a refused tab is tapped.
        assertEquals(R.id.rb_driver, tabs.getCheckedRadioButtonId());
        click(main, R.id.rb_discover);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
