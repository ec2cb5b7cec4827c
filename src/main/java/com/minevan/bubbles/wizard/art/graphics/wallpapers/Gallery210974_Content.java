/*
 * Full-screen photo pager that shows the gallery's bundled asset images one per page and lets the
 * user toggle captions, share the current photo or set it as wallpaper. PhotoPagerAdapter builds
 * each page fragment from parallel resource string arrays of files, titles and captions, and keeps
 * weak references so a caption change can reach pages that are still alive. Setting a wallpaper
 * first checks the storage-write permission (request code 2), then either streams the asset into
 * WallpaperManager or exports it under Pictures, registers it with MediaStore and opens a "set as"
 * chooser. The wallpaperSetPending flag is shared with a receiver registered in onCreate and
 * unregistered in onDestroy, so a success toast follows only a direct set started here. Caption
 * visibility survives recreation through the "CaptionState" bundle key.
 */
package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own page-change listener, so dragging and selecting pages can push the
 * current caption state into the affected fragments.
 */
public class Gallery210974_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
/**
 * Shared by every instance of the activity; isParentReachable asks it whether the parent screen
 * can be reached.
 */
private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    int currentPosition = -1;

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * When true, onCreate opens on the page named by the launch intent's index_position extra.
     */
    private boolean scrollToIntentIndex = true;
    /**
     * Computed once per instance from the device capability check; false removes the wallpaper
     * menu item and context entry and turns setWallpaper and setWallpaperViaChooser into no-ops.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * Gates the Share menu action, the share context entry and the building of share intents.
     */
    private boolean shareEnabled = true;
    /**
     * Decides whether the captions toggle exists at all; while false, onCreateOptionsMenu removes
     * that menu item.
     */
    private boolean captionsEnabled = false;
    /**
     * The receiver lives as long as the activity; wallpaperSetPending is raised just before a
     * direct setStream and read by that receiver to decide whether to show the success toast.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver(); private boolean wallpaperSetPending = false;
    // Captions
    private boolean captionsVisible = captionsEnabled;
    /**
     * Assigned in onCreate before the pager adapter is created, so each fragment built by getItem
     * receives the same helper.
     */
    private CaptionHelper viewerHelper = null; // Can't instantiate here, because it requires context.

    /**
     * Set to 2 before every permission check and used when the rationale dialog requests the
     * permission; onRequestPermissionsResult matches the literal 2.
     */
    private int storageRequestCode;

    /**
     * Maps the two unpinned detail styles from the superclass to their pinned counterparts, e.g.
     * DetailOverrides_UnpinnedNoImage becomes DetailOverrides_PinnedNoImage; any other style
     * passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        if(detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage){
            detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return detailOverridesResId;
    }
    
    private Uri exportPhotoUri(int itemIndex, boolean isWallpaper) {
        String photo_asset = this.getPhotoAssetPath(itemIndex);
        Uri out_uri = null;
        File out_file = null;
        if (photo_asset != "") {
            Uri asset_uri = Uri.parse(photo_asset);
            if (asset_uri != null) {
                String asset_name = asset_uri.getLastPathSegment();
                // Prefix and extension default to the asset's name and extension
                String pfx = asset_name;
                String ext = asset_name.substring(asset_name.lastIndexOf("."));
                if (isWallpaper) {
                    pfx = "wallpaper";
                    if (asset_name == null || "".equals(asset_name)) {
                        ext = ".jpg";
                    } else {
                        ext = asset_name.substring(asset_name.lastIndexOf("."));
                    }
                } else {
                    if (asset_name == null || "".equals(asset_name)) {
                        pfx = "image";
                        ext = ".jpg";
                    }
                }
                File storageDir;
                // FROYO and later ask the platform for the public Pictures directory; older
                // releases build the same path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wizard Wallpapers");
                } else {
                    storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Wizard Wallpapers");
                }
                // The folder must exist before buildUniqueFileUri probes it and the copy opens a
                // file inside it.
                if (!storageDir.exists()){
                    storageDir.mkdirs();
                }
                String image_uri = storageDir.getAbsolutePath();
                if (image_uri != null) {
                    image_uri = buildUniqueFileUri(image_uri, pfx, ext);
                }
                if (image_uri != null) {
                    out_uri = Uri.parse(image_uri);
                    if (out_uri != null) {
                        out_file = new File(out_uri.getPath());
                    }
                }
                if (out_file != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package;
                        // otherwise it throws, which the catch below handles like any other copy
                        // failure.
                        copyAssetToFile(getResources().getAssets().openFd(photo_asset), out_file);
                        // Asks the media scanner to index the new file so gallery apps can list
                        // it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, out_uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // No media entry is made for a partial copy, so the wallpaper is not offered.
                        out_file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return out_uri;
    }
    
    /**
     * Looks up the image's MediaStore row by its DATA path and returns a content Uri built from
     * the row id; with no row it inserts one for a file that exists, and returns null when the
     * file is missing. The cursor is closed on both branches.
     */
    private static Uri findOrInsertMediaUri(Context context, File destinationFile) {
        String absolutePath = destinationFile.getAbsolutePath();

        // Find the MediaStore entry, it may already exist.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=? ",
                new String[]{absolutePath},
                null);

        if (cursor != null && cursor.moveToFirst()) {

            int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            // Example: a row with _ID 42 yields EXTERNAL_CONTENT_URI with "/42" appended.
            int mediaId = cursor.getInt(idIndex);
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));

        } else {
            if (cursor != null) {
                cursor.close();
            }

            // Only a file already on disk gets a new row; insert itself may also return null,
            // which the caller treats as no Uri.
            if (destinationFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, absolutePath);

                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            } else {
                return null;
            }
        }
    }
    private static String buildUniqueFileUri(String path, String filename_pfx, String ext) {
        String filename = filename_pfx + ext;
        File candidate = new File(path, filename);
        int n = 0;
        while (candidate.exists()) {
            ++n;
            filename = filename_pfx + n + ext;
            candidate = new File(path, filename);
        }
        return "file://" + path + File.separator + filename;
    }

    /**
     * Sets the current page as wallpaper at once when WRITE_EXTERNAL_STORAGE is granted; otherwise
     * requests it, after a rationale dialog when the system says one should be shown, and
     * onRequestPermissionsResult finishes the job on a grant.
     */
    private void checkPermissionThenSetWallpaper() {
        this.storageRequestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            this.setWallpaper(this.pager.getCurrentItem());
        } else {
            // Show rationale and request permission.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                showPermissionRationale(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // OK and Cancel share this listener; only OK leads to the
                                // permission request, Cancel just dismisses.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Gallery210974_Content.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            Gallery210974_Content.this.storageRequestCode);
                                }
                                return;
                            }
                        });
            } else {
                // The literal 2 matches storageRequestCode and the check in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        }
    }

    /**
     * Pushes caption visibility to the fragment at index, ignoring indices outside 0..count-1, so
     * refreshing position+1 past the last page is harmless. instantiateItem returns the fragment
     * already held for that position or creates one, and records it in fragmentRefs.
     */
    private void refreshPhotoFragment(int index, boolean bShowCaptions, boolean bForceRefresh) {
        if (index >= 0 && index < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, index);
            if (fragment != null) {
                fragment.updateCaptions(bShowCaptions, bForceRefresh);
            }
        }
    }

    /**
     * Streams the asset into out_file through an 8 KB buffer, writing only the bytes each read
     * returned. Both streams are closed in finally; any IOException is printed and rethrown so
     * exportPhotoUri can delete the file and report failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File out_file) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(out_file));

            int data;
            // read returns -1 only at the end of the asset, which ends the loop.
            while ((data = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, data);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Shows message with OK and Cancel wired to the same listener, which tells them apart by its
     * which argument.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener onClick) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onClick)
                .setNegativeButton(android.R.string.cancel, onClick)
                .create()
                .show();
    }

    /**
     * Builds an ACTION_SEND image intent pointing at a copy of the asset in getFilesDir, named by
     * the current millis plus the asset's extension (e.g. <millis>.png), and shared through
     * FileProviderWrapper with a read grant. Returns null when sharing is off, the index has no
     * asset, or any step throws.
     */
    private Intent createShareIntent(int itemIndex) {
        Intent shareIntent = null;
        if (this.shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String photo_asset = this.getPhotoAssetPath(itemIndex);
            if (photo_asset != "") {
                // Extract extension
                String ext = photo_asset.substring(photo_asset.lastIndexOf("."));
                // Create a filename using the current time in milliseconds, which is pretty much guaranteed to be unique.
                String filename = System.currentTimeMillis() + ext;
                // Create temp file in our filesDir
                File tempFile = new File(getFilesDir(), filename);
                try {
                    // Copy asset contents to the file.
                    InputStream input = getAssets().open(photo_asset);
                    FileOutputStream fOut = null;
                    try {
                        byte[] buffer = new byte[1024];
                        fOut = new FileOutputStream(tempFile);
                        int count;
                        // Copies in 1 KB chunks until read reports no more bytes.
                        while ((count = input.read(buffer, 0, 1024)) > 0) {
                            fOut.write(buffer, 0, count);
                        }
                    } finally {
                        if (fOut != null) {
                            fOut.close();
                        }
                        input.close();
                    }
                    Uri tempFileUri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider",
                            tempFile);
                    // Set the intent to point to the temp file
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, tempFileUri);
                } catch (Exception e) {
                    shareIntent = null;
                }
            } else {
                shareIntent = null;
            }
        }
        return shareIntent;
    }

    /**
     * Wraps the share intent in a system chooser titled share_using; a null share intent gives a
     * null chooser, which callers check before starting.
     */
    private Intent createShareChooser(int itemIndex) {
        Intent chooser = null;
        if (this.shareEnabled) {
            Intent shareIntent = this.createShareIntent(itemIndex);
            if (shareIntent != null) {
                chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return chooser;
    }
    
    /**
     * Maps an index to an asset path under Gallery210974/gallery_0/ using the photo_files array,
     * e.g. an entry "a.jpg" gives "Gallery210974/gallery_0/a.jpg". Out-of-range indices give an
     * empty string, which callers treat as no photo.
     */
    private String getPhotoAssetPath(int itemIndex) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery210974_photo_files);
        if (itemIndex >= 0 && itemIndex < photoFiles.length && photoFiles[itemIndex] != "") {
            return "Gallery210974/gallery_0/" + photoFiles[itemIndex];
        }
        // default: nothing.
        return "";
    }

    /**
     * Takes the chooser flow on GINGERBREAD and later, or when LegacyWallpaperHelper prefers it;
     * otherwise streams the asset straight into WallpaperManager. The pending flag is raised
     * before setStream so the wallpaper-changed broadcast can show success, and lowered again with
     * a failure toast on IOException.
     */
    private void setWallpaper(int itemIndex) {
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || LegacyWallpaperHelper.prefersChooser()) {
                this.setWallpaperViaChooser(itemIndex);
            } else {
                // use stripped down API.
                String photo_asset = this.getPhotoAssetPath(itemIndex);
                if (photo_asset != "") {
                    try {
                        this.wallpaperSetPending = true;
                        InputStream asset_in = getResources().getAssets().open(photo_asset);
                        try {
                            WallpaperManager.getInstance(this).setStream(asset_in);
                        } finally {
                            // Closed in finally so the asset stream is released whether or not
                            // setStream succeeds.
                            asset_in.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Exports the photo, resolves a MediaStore content Uri for it and opens an ACTION_ATTACH_DATA
     * "set as" chooser with read and write grants. If no activity can handle the chooser it falls
     * back to the legacy wallpaper picker, and failing that to a direct setStream with the same
     * pending-flag handling as setWallpaper. A null media Uri ends the call without feedback.
     */
    private void setWallpaperViaChooser(int itemIndex) {
        if (this.wallpaperEnabled) {
            String photo_asset = this.getPhotoAssetPath(itemIndex);
            if (photo_asset != "") {
                // wallpaperEnabled is always true here, so the export takes the wallpaper file
                // name.
                Uri out_uri = exportPhotoUri(itemIndex, this.wallpaperEnabled);
                File out_file = new File(out_uri.getPath());
                Uri mediaUri = findOrInsertMediaUri(this, out_file);
                if (mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Let the receiving app read and write the exported file.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Start the new chooser.
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        this.startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // Fall back to the wallpaper picker if there is one.
                        if (LegacyWallpaperHelper.hasWallpaperPicker()) {
                            LegacyWallpaperHelper.openWallpaperPicker(this);
                            return;
                        }
                        // Otherwise set the wallpaper directly.
                        try {
                            if (photo_asset != "") {
                                try {
                                    this.wallpaperSetPending = true;
                                    InputStream asset_in = getResources().getAssets().open(photo_asset);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(asset_in);
                                    } finally {
                                        asset_in.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException ioe) {
                                    this.wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {
                            ;
                        }
                    }
                }
            }
        }
    }

    /**
     * While dragging, the page on the left and the one entering from the right are both refreshed
     * unforced, so captions match before either settles.
     */
    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        this.refreshPhotoFragment(position, this.captionsVisible, false);
        this.refreshPhotoFragment(position+1, this.captionsVisible, false);
    }

    /**
     * Clears the pager's touchTarget on every page change, then syncs the newly selected page's
     * captions.
     */
    @Override
    public void onPageSelected(int position) {
        this.pager.touchTarget = null;
        this.refreshPhotoFragment(position, this.captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Gets ACTION_WALLPAPER_CHANGED while the activity is registered; it toasts success only when
     * a direct set from this activity is pending, then clears the flag so later changes stay
     * silent.
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Supplies one PhotoViewerFragment per entry in photo_files; titles and captions are read at
     * the same index, so both arrays must be at least as long as photo_files.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Weak references to the instantiated fragments, by position.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Reads the three arrays on each call and creates the fragment with the current caption
         * visibility and the shared helper; returns null when resources or any array are
         * unavailable.
         */
        @Override
        public final Fragment getItem(int position) {
            Fragment fragment = null;
            Resources res = Gallery210974_Content.this.getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery210974_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery210974_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery210974_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    String photoAsset = "Gallery210974/gallery_0/" + photoFiles[position];
                    String photoTitle = photoTitles[position];
                    String photoCaption = photoCaptions[position];
                    // default
                    final boolean bShowCaptions = Gallery210974_Content.this.captionsVisible;
                    fragment = PhotoViewerFragment.newInstance(photoAsset, photoTitle, photoCaption,
                            bShowCaptions, Gallery210974_Content.this.viewerHelper);
                }
            }
            return fragment;
        }

        @Override
        public final int getCount() {
            // Reloads photo_files on each call; its length is the page count used by the pager and
            // the caption loop.
            return Gallery210974_Content.this.getResources().getStringArray(R.array.Gallery210974_photo_files).length;
        }

        /**
         * Records a weak reference to the fragment under its position, clearing any older one
         * first, so the caption toggle can reach live fragments without keeping destroyed ones in
         * memory.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                // The cast holds because getItem only ever creates PhotoViewerFragment instances.
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                WeakReference<Fragment> fRef = this.fragmentRefs.get(position);
                if (fRef != null) {
                    fRef.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }

        /**
         * Clears the reference but keeps the map entry, so the caption loop later finds a null
         * fragment for that position and skips it.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            WeakReference<Fragment> ref = this.fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery210974_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Handles the captions toggle, set-as-wallpaper and share items and returns true for them; any
     * other item goes to the superclass and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        boolean result = true;
        switch(itemId) {
            case R.id.captions:
                this.captionsVisible = ! this.captionsVisible;
                // 1st update the current fragment
                int currentItem = this.pager.getCurrentItem();
                // The visible page is forced so its captions redraw at once.
                this.refreshPhotoFragment(currentItem, this.captionsVisible, true);
                // Then update the other fragments that are still alive.
                for (int i=0; i < this.pagerAdapter.getCount(); ++i) {
                    Fragment cached = null;
                    WeakReference<Fragment> ref = this.pagerAdapter.fragmentRefs.get(i);
                    if (ref != null) {
                        cached = ref.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if (i != currentItem && fragment != null) {
                        fragment.updateCaptions(this.captionsVisible, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                this.checkPermissionThenSetWallpaper();
                break;
            case R.id.share:
                // A null chooser (sharing off or the copy failed) starts nothing.
                Intent chooserIntent = this.createShareChooser(this.pager.getCurrentItem());
                if (chooserIntent != null) {
                    this.startActivity(chooserIntent);
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Restores caption visibility, creates the caption helper before the adapter that hands it to
     * fragments, registers the wallpaper receiver, wires the pager and optionally jumps to the
     * launch index, then loads the content ad.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setToolbarTitle(R.string.Gallery210974_activity_title);
        // Manage captions
        this.captionsVisible = this.captionsEnabled;
        if (icicle != null) {
            // A saved state overrides the captionsEnabled default; a bundle lacking CaptionState
            // gives true.
            this.captionsVisible = icicle.getBoolean("CaptionState", true);
        }
        this.viewerHelper = CaptionHelper.getInstance(this);
        IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        this.registerReceiver(this.wallpaperChangedReceiver, wallpaperChangedFilter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // Set margins
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        this.pager.setPageMargin(pageMargin);
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if (this.scrollToIntentIndex) {
            Bundle extras = getIntent().getExtras();
            // index_position will be absent when launching from top level menus in the manifest
            int desiredPosition;
            if (extras != null) {
                desiredPosition = extras.getInt("index_position", -1);
            } else {
                desiredPosition = -1;
            }
            // -1 means no position was requested; jumping without animation opens straight on the
            // requested page.
            if (desiredPosition != -1) {
                pager.setCurrentItem(desiredPosition, false);
            }
        }

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
    }

    /**
     * Reads CaptionState again, defaulting to true, before the superclass restores the view
     * hierarchy.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Stores caption visibility after the superclass state so onCreate and onRestoreInstanceState
     * can read it back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Save the caption visibility
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must stay paired with the registerReceiver call in onCreate, since unregistering a
        // receiver that is not registered throws.
        this.unregisterReceiver(this.wallpaperChangedReceiver);
    }

    /**
     * Reloads the content ad into the same layout once the delayed ad load fires.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
    }

    /**
     * Code 2 is the storage request; only a grant in the first result sets the current page as
     * wallpaper, while a denial or an empty result does nothing. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.setWallpaper(this.pager.getCurrentItem());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Inflates the photo menu, removes the captions and wallpaper items when those features are
     * off, and adds a Share action that always shows in the toolbar with a share icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (! this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (! this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            MenuItem menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (menuItem != null) {
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Dispatches by menu group, matching onCreateContextMenu: group 1 sets the wallpaper, group 3
     * shares the current page, group 2 is accepted and ignored. Other groups, and a pager position
     * of -1, go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        final int groupId = item.getGroupId();
        int position = this.pager.getCurrentItem();
        if (position == -1) {
            result = super.onContextItemSelected(item);
        } else {
            switch(groupId) {
                case 1:
                    if (wallpaperEnabled) {
                        this.checkPermissionThenSetWallpaper();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (this.shareEnabled) {

                        Intent chooserIntent = this.createShareChooser(position);
                        if (chooserIntent != null) {
                            this.startActivity(chooserIntent);
                        }
                    }
                    break;
                default:
                    result = super.onContextItemSelected(item);
            }
        }
        return result;
    }

    /**
     * Both entries use item id 0, so onContextItemSelected must tell them apart by group: 1 for
     * wallpaper, 3 for share.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The photo_main layout must contain the pager and contentAdLayout views that onCreate looks
     * up.
     */
    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_main);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
