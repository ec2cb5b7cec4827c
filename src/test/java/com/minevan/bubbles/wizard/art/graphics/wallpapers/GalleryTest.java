/*
 * Robolectric checks of the gallery grid: one thumbnail per photo in columns sized to the screen,
 * shared decoding of thumbnails, and tapping to open a photo. They also cover set-as-wallpaper
 * with its permission request, rationale dialog, MediaStore row reuse and direct-set fallback.
 * Sharing goes through the asset content provider, which refuses a missing asset, and destroying
 * the screen releases the adapter.
 */
package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * The asset behind the first grid cell; the set and share tests compare its bytes and file
     * name with what the app hands out.
     */
    private static final String PHOTO = "Gallery210974/gallery_0/blue_bubble.jpg";

    private Application application;
    private ActivityController<Gallery210974> controller;
    private Gallery210974 activity;
    private RecyclerView grid;

    @Before
    public void launch() {
        application = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(Gallery210974.class, TestSupport.launcherIntent(Gallery210974.class)).setup();
        activity = controller.get();
        grid = activity.findViewById(R.id.recycler);
    }

    @Test
    public void gridShowsOneThumbnailPerPhotoInColumnsThatFillTheWidth() throws Exception {
        // Three photos and three attached children, so every cell is laid out at once.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(3, grid.getChildCount());
        int columns = ((GridLayoutManager) grid.getLayoutManager()).getSpanCount();
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.thumbnail);
        int size = thumbnail.getLayoutParams().width;
        // The cell width is as large as the column count allows: a 480-pixel screen with 150-pixel
        // cells fits 3 columns (450) but not 4 (600).
        assertTrue(columns * size <= width && (columns + 1) * size > width);
        // Thumbnails decode on a background task, so the test polls until the drawable is set.
        TestSupport.waitFor(() -> thumbnail.getDrawable() != null);
        // A second grid gets the drawable already decoded at once.
        Gallery210974 second = Robolectric.buildActivity(Gallery210974.class).setup().get();
        ImageView again = ((RecyclerView) second.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.thumbnail);
        assertNotNull(again.getDrawable());
        // A null tag means no pending ThumbnailLoadTask will match this view and replace its
        // drawable.
        assertNull(again.getTag());
    }

    @Test
    public void tappingAThumbnailOpensThatPhoto() {
        grid.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery210974_Content.class.getName(), started.getComponent().getClassName());
        // The tapped cell's position travels in the index_position extra; the default of -1 makes
        // a missing extra fail.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void setAsWallpaperAsksForStorageThenOffersTheCopiedPhoto() throws Exception {
        // Through the cell's context menu and without storage permission, the action asks for
        // WRITE_EXTERNAL_STORAGE instead of copying.
        TestSupport.chooseFromContextMenu(grid.getChildAt(0), "Set as wallpaper");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Clears the started-activity queue so the later read returns the chooser started after
        // the grant.
        shadowOf(activity).getNextStartedActivity();

        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is delivered by calling the callback directly, which resumes the pending set.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Wizard Wallpapers/wallpaper.jpg");
        assertArrayEquals(TestSupport.read(application.getAssets().open(PHOTO)), TestSupport.read(new FileInputStream(copy)));
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach intent points at a MediaStore images row, not at a file path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        // Each set adds a numbered copy.
        TestSupport.chooseFromContextMenu(grid.getChildAt(0), "Set as wallpaper");
        // The second name adds 1 before the extension of the first copy's name.
        assertTrue(new File(copy.getParentFile(), "wallpaper1.jpg").exists());
    }

    @Test
    public void setAsWallpaperExplainsTheRequestWhenThePlatformAsks() {
        // When the platform says a rationale is due, no permission is requested until the user
        // accepts the dialog.
        shadowOf(application.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        TestSupport.chooseFromContextMenu(grid.getChildAt(0), "Set as wallpaper");
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The request follows the button press on the main looper, so the looper is idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void setAsWallpaperReusesTheMediaStoreRowOfTheCopy() {
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fake cursor on the images table reports a first row whose every column reads 42, so
        // the app finds the copy already indexed and uses that id.
        shadowOf(application.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String columnName) {
                return 0;
            }

            @Override
            public int getInt(int columnIndex) {
                return 42;
            }

            @Override
            public void close() {
            }
        });
        TestSupport.chooseFromContextMenu(grid.getChildAt(0), "Set as wallpaper");
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The data URI ends with the id the cursor gave, 42.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/42", attach.getData().toString());
    }

    @Test
    public void withNoAppToSetItTheWallpaperIsSetDirectlyAndConfirmedOnce() {
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities makes startActivity fail when nothing resolves, so the chooser path
        // cannot run and the app sets the wallpaper itself.
        shadowOf(application).checkActivities(true);
        // The shadow's counter is static and shared across tests, so the check compares against
        // its value before the tap.
        int set = WallpaperManagerShadow.wallpapersSet;
        TestSupport.chooseFromContextMenu(grid.getChildAt(0), "Set as wallpaper");
        assertEquals(set + 1, WallpaperManagerShadow.wallpapersSet);

        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two change broadcasts give one toast, because the app confirms a direct set only once.
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsThePhotoThroughTheAssetProvider() throws Exception {
        TestSupport.chooseFromContextMenu(grid.getChildAt(0), "Share");
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri photo = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider's authority followed by the asset path as it stands.
        assertEquals("content://com.minevan.bubbles.wizard.art.graphics.wallpapers.provider.FileAssetProvider/" + PHOTO,
                photo.toString());

        byte[] bytes = TestSupport.read(application.getAssets().open(PHOTO));
        assertArrayEquals(bytes, TestSupport.read(application.getContentResolver().openInputStream(photo)));
        // The provider also answers the MIME type and an OpenableColumns row with the file name
        // and the byte length.
        assertEquals("image/jpeg", application.getContentResolver().getType(photo));
        try (Cursor cursor = application.getContentResolver().query(photo, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("blue_bubble.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void theAssetProviderRefusesAMissingPhoto() {
        Uri missing = Uri.parse("content://com.minevan.bubbles.wizard.art.graphics.wallpapers.provider.FileAssetProvider/nothing.jpg");
        try {
            // Opening an asset that does not exist throws FileNotFoundException carrying the URI;
            // fail() catches a call that returns instead.
            application.getContentResolver().openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    @Test
    public void destroyingTheActivityReleasesTheGridsAdapter() {
        controller.destroy();
        // Destroying the activity detaches the adapter, so the grid no longer refers to it.
        assertNull(grid.getAdapter());
    }
}
