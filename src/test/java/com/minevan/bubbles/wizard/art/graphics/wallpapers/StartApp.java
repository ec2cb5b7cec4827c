/*
 * Runs the app's launcher activity the way Android would start it and prints its view tree. start
 * resolves the MAIN/LAUNCHER intent within the app's own package and makes the intent explicit for
 * the first match. It then drives that activity through Robolectric's lifecycle. print walks the
 * window's views depth first and writes one indented line per visible view.
 */
package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would and prints its first screen: `mvn -q test-compile exec:exec`.
 * Not a test: the test run leaves it out and it asserts nothing. Robolectric runs only under a
 * JUnit runner, so main hands this class to one.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // The @RunWith annotation makes JUnit run start under the Robolectric runner, which gives
        // it an Android environment.
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // The exit status is 0 only when start ran without failures, so a calling shell can tell
        // whether the screen came up.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        // If the package declares no launcher activity, the list is empty, get(0) throws, and the
        // run ends with status 1.
        ActivityInfo info = application.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo;
        launcher.setClassName(info.packageName, info.name);
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // views printed are those of a shown screen.
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.name).asSubclass(Activity.class), launcher).setup().get();
        System.out.println("Started " + info.name);
        // The decor view is the window's root, so the output starts with the framework's frame
        // views above the app's own layout.
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Prints the resource entry name, the part after R.id.
                line.append(" id=").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                // " id=" has already been appended before the lookup throws, so an id without a
                // resource entry prints as the raw number, for example "id=12345".
                line.append(view.getId());
            }
        }
        // Empty text is left out rather than printed as "".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" text=\"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            line.append(" items=").append(((RecyclerView) view).getAdapter().getItemCount());
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of depth adds two spaces of indent.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
