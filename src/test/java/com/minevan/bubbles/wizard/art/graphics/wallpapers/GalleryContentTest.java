/*
 * Robolectric checks of the photo pager opened from the grid. The chosen page shows its title with
 * the caption hidden, and swiping changes the page. The captions toggle survives recreation.
 * Set-as-wallpaper and share act on the current photo from both the menu and the photo's context
 * menu. Every test starts from the second grid cell, so the pager begins at index 1.
 */
package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GalleryContentTest {

    /**
     * The asset the second cell opens; its bytes are compared with the copies the screen writes
     * and shares.
     */
    private static final String PHOTO = "Gallery210974/gallery_0/golden_star.jpg";

    private Application application;
    private ActivityController<Gallery210974_Content> controller;
    private Gallery210974_Content activity;

    /** Opens the second photo as the grid does when it is tapped. */
    @Before
    public void openSecondPhoto() {
        application = RuntimeEnvironment.getApplication();
        Gallery210974 grid = Robolectric.buildActivity(Gallery210974.class, TestSupport.launcherIntent(Gallery210974.class))
                .setup().get();
        ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(1).performClick();
        // The intent the grid started is replayed, so the content screen gets the same extras,
        // including the tapped index.
        controller = Robolectric.buildActivity(Gallery210974_Content.class, shadowOf(grid).getNextStartedActivity()).setup();
        activity = controller.get();
    }

    private View currentPage(Gallery210974_Content content) {
        // Pages are attached on the main looper; idling first makes sure the current page's
        // fragment and view exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return content.pagerAdapter.fragmentRefs.get(content.pager.getCurrentItem()).get().getView();
    }

    @Test
    public void showsTheChosenPhotoWithItsTitleAndSwipesToTheNext() {
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals("Golden Star", ((TextView) currentPage(activity).findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, currentPage(activity).findViewById(R.id.caption).getVisibility());

        // Moves to the third photo; currentPage idles the looper so that page is built before its
        // title is read.
        activity.pager.setCurrentItem(2);
        assertEquals("Rose Square", ((TextView) currentPage(activity).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theCaptionFollowsTheCaptionsStateAcrossRecreation() {
        // Captions start hidden; a saved state without the key would show them.
        Gallery210974_Content recreated = controller.recreate().get();
        assertEquals(View.GONE, currentPage(recreated).findViewById(R.id.caption).getVisibility());

        // Turning captions on in the recreated screen shows them on the current page, with that
        // page's own caption text.
        shadowOf(recreated).clickMenuItem(R.id.captions);
        TextView caption = currentPage(recreated).findViewById(R.id.caption);
        assertEquals(View.VISIBLE, caption.getVisibility());
        assertEquals("A golden star on purple", caption.getText().toString());
        // A second recreation keeps them shown, so the toggle is carried in saved state, not only
        // in memory.
        recreated = controller.recreate().get();
        assertEquals(View.VISIBLE, currentPage(recreated).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void setAsWallpaperAsksForStorageThenOffersTheCurrentPhoto() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // Without the storage permission, the first tap only requests it, with request code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Drains what the tap started, so the next read sees only the intent started after the
        // grant.
        shadowOf(activity).getNextStartedActivity();

        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Delivering the grant lets the screen finish the pending set: it copies the current photo
        // into Pictures/Wizard Wallpapers and starts a chooser wrapping ACTION_ATTACH_DATA.
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Wizard Wallpapers/wallpaper.jpg");
        assertArrayEquals(TestSupport.read(application.getAssets().open(PHOTO)), TestSupport.read(new FileInputStream(copy)));
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());

        // The photo's context menu reaches the same action; with the first copy present, the new
        // one is named wallpaper1.jpg.
        TestSupport.chooseFromContextMenu(currentPage(activity).findViewById(R.id.photo), "Set as wallpaper");
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) shadowOf(activity).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertTrue(new File(copy.getParentFile(), "wallpaper1.jpg").exists());
    }

    @Test
    public void shareSendsACopyOfTheCurrentPhotoThroughTheFileProvider() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI uses the provider authority rather than a file path, and reading it
        // through the content resolver yields the asset's bytes.
        assertEquals("com.minevan.bubbles.wizard.art.graphics.wallpapers.provider", shared.getAuthority());
        byte[] photo = TestSupport.read(application.getAssets().open(PHOTO));
        assertArrayEquals(photo, TestSupport.read(application.getContentResolver().openInputStream(shared)));

        TestSupport.chooseFromContextMenu(currentPage(activity).findViewById(R.id.photo), "Share");
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(photo, TestSupport.read(application.getContentResolver()
                .openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM))));

        // With no folder to copy into, the share item starts nothing.
        File files = activity.getFilesDir();
        // Empties the files directory first, since delete fails on a non-empty directory, then
        // puts a plain file in its place.
        for (File copy : files.listFiles()) {
            assertTrue(copy.delete());
        }
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(activity).clickMenuItem(R.id.share);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
