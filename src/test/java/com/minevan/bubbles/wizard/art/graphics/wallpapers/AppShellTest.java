/*
 * Robolectric checks of the app shell: the launcher entry resolves to the gallery, which shows its
 * title without an Up arrow. Up from the photo screen and from the web page restarts the gallery
 * with clear-top and finishes the screen it left.
 */
package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    @Test
    public void theLauncherOpensTheGalleryWithItsTitleAndNoUp() {
        Application application = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        // Takes the first activity the package manager lists for this package's launcher intent;
        // with several launcher entries, their order decides the result.
        String first = application.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        assertEquals(Gallery210974.class.getName(), first);

        Gallery210974 gallery = Robolectric.buildActivity(Gallery210974.class, TestSupport.launcherIntent(Gallery210974.class))
                .setup().get();
        ActionBar actionBar = gallery.getSupportActionBar();
        assertEquals("Wizard Wallpapers", actionBar.getTitle().toString());
        // Only the Up bit is compared, so other display options may differ; 0 means the Up arrow
        // is off.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // The application's onCreate has stored itself as the instance that code without a context
        // reads.
        assertTrue(AndromoApplication.getInstance() == application);
    }

    @Test
    public void upFromThePhotoAndTheWebPageOpensTheGallery() {
        Gallery210974 gallery = Robolectric.buildActivity(Gallery210974.class).setup().get();
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(0).performClick();
        AndromoActivity photo = Robolectric.buildActivity(Gallery210974_Content.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        AndromoActivity website = Robolectric.buildActivity(Website765068.class,
                TestSupport.launcherIntent(Website765068.class)).setup().get();
        for (AndromoActivity activity : Arrays.asList(photo, website)) {
            ActionBar actionBar = activity.getSupportActionBar();
            assertEquals(ActionBar.DISPLAY_HOME_AS_UP, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
            // clickMenuItem returns true only because onOptionsItemSelected handled home: a parent
            // class name was found, so the screen started it and finished.
            assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
            Intent up = shadowOf(activity).getNextStartedActivity();
            assertEquals(Gallery210974.class.getName(), up.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
            assertTrue(activity.isFinishing());
        }
    }
}
