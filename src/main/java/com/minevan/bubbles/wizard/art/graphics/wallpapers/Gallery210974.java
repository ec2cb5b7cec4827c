/*
 * Shows the gallery's photos as a grid of thumbnails read from the asset folder
 * "Gallery210974/gallery_0", opens a tapped photo in a separate content activity, and offers
 * set-as-wallpaper and share through a long-press context menu. Wallpaper requests first pass a
 * storage permission check. pendingItemId carries the chosen position through the permission
 * callback into setWallpaper. On old platforms setWallpaper streams the asset straight to
 * WallpaperManager. Otherwise it copies the asset into a public Pictures folder, registers it with
 * MediaStore and offers an ATTACH_DATA chooser. The receiver registered in onCreate and removed in
 * onDestroy shows a success toast only while wallpaperPending is set.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The central photo index / launcher view. This view launches each individual
 * photo in its own content activity. It also provides options to set a photo as
 * wallpaper, either via a wallpaper manager or by launching a  chooser.
 * 
 */
public class Gallery210974 extends AndromoActivity 
		implements PositionListener {
	
	/**
	 * Starts at -1 as a "not yet loaded" marker; onCreate fills it from AppSettings only while it
	 * still holds -1.
	 */
	int galleryIndex = -1;

	/**
	 * Static, so it is worked out once when the class loads and shared by every instance. It gates
	 * the wallpaper menu entry, setWallpaper and attachWallpaperIntent.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	
	private int lastIndex = -1;
	
	/**
	 * Static and always true here; it gates the share menu entry and the share branch of
	 * onContextItemSelected.
	 */
	private static boolean shareEnabled = true;
	
	/** whether we are "waiting" for a wallpaper set confirmation... */
	private boolean wallpaperPending = false;
	/**
	 * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy, so it
	 * only listens while the activity exists.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	final class WallpaperSetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any wallpaper change broadcast counts, but only while a request from this activity
			// is pending. Clearing the flag makes the toast appear once per request.
			if (wallpaperPending) {
				Toast.makeText(context, 
						R.string.wallpaper_set_successfully, 
						Toast.LENGTH_LONG)
					.show();
				
				wallpaperPending = false;
			}
		}
		
	}
	
	/**
	 * Set to 2 before the rationale dialog opens, so the dialog's OK button requests with the same
	 * code that onRequestPermissionsResult handles in case 2.
	 */
	int permissionRequestCode;
	/**
	 * Adapter position of the photo chosen for wallpaper, held across the asynchronous permission
	 * request and read back once permission is granted.
	 */
	private int pendingItemId;

	/**
	 * Static helper shared by all instances; only isParentReachable uses it.
	 */
	private static AndromoActivity.ParentChecker parentHelper = new AndromoActivity.ParentChecker();

	private Uri copyAssetToStorage(final int index, boolean forWallpaper) {
		Uri outUri = null;
		
		String assetPath = getAssetPath(index);
		if (assetPath != "") {
			Uri fileUri = Uri.parse(assetPath);
			if (fileUri != null) {
				String filename = fileUri.getLastPathSegment();
				// The suffix keeps the dot. For example, "Gallery210974/gallery_0/sky.png" gives
				// filename "sky.png" and suffix ".png".
				String suffix = filename.substring(filename.lastIndexOf("."));
				String basename = filename;
				// Wallpaper copies are all named "wallpaper" plus the original suffix, so repeated
				// sets produce wallpaper.png, wallpaper1.png and so on, rather than reusing the
				// photo's own name.
				if (forWallpaper) {
					basename = "wallpaper";
					if (filename != null && !"".equals(filename)) {
						suffix = filename.substring(filename.lastIndexOf("."));
					}
					else {
						suffix = ".jpg";
					}
				}
				else if (filename == null || "".equals(filename)) {
					basename = "image";
					suffix = ".jpg";
				}
				File storageDir = null;
				// From FROYO onward the platform's public Pictures directory is used. Older
				// devices build the same "Pictures/Wizard Wallpapers" path under the external
				// storage root by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					storageDir = new File(
							Environment.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_PICTURES), 
							File.separator + "Wizard Wallpapers");
				}
				else {
					storageDir = new File(
							Environment.getExternalStorageDirectory() 
								+ File.separator + "Pictures" 
								+ File.separator + "Wizard Wallpapers");
				}
				// mkdirs also creates missing parent directories; its result is not checked, so a
				// failure shows up later as an IOException during the copy.
				if (!storageDir.exists())
					storageDir.mkdirs();
				
				String targetUri = storageDir.getAbsolutePath();
				if (targetUri != null) {
					targetUri = uniqueFileUri(targetUri, basename, 
							suffix);
				}
				File cacheFile = null;
				if (targetUri != null)
					outUri = Uri.parse(targetUri);
				if (outUri != null)
					cacheFile = new File(outUri.getPath());
				if (cacheFile != null) {
					try {
						copyStream(getResources()
									.getAssets()
									.openFd(assetPath), 
								cacheFile);
						// Asks the media scanner to index the new file, so gallery apps and
						// MediaStore queries can find it.
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri));
					} catch (IOException e) {
						// A failed copy is logged and its partial file removed, so no media entry is
						// made for it and the wallpaper is not offered; outUri still holds the path.
						e.printStackTrace();
						cacheFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}			
		}
		return outUri;
	}
					
	/**
	 * Insert a media store entry, or look up the existing one for the
	 * file at the given file URI.
	 * 
	 */
	private static Uri findOrInsertMediaUri(Context context, File cacheFile) {

		// MediaStore rows are matched on the DATA column, which holds absolute paths, so the
		// absolute form is needed for the lookup.
		String absolutePath = cacheFile.getAbsolutePath();

		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { absolutePath }, null);

		Uri uri = null;
		
		// If a row already exists, its content Uri is built from the row's _ID. For example, id 42
		// gives EXTERNAL_CONTENT_URI + "/42", so no duplicate row is inserted.
		if (cursor != null && cursor.moveToFirst()) {
			final int indexId = cursor.getInt(cursor
					.getColumnIndex(MediaStore.Images.Media._ID));
			Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			uri = Uri.withAppendedPath(baseUri, String.valueOf(indexId));
		} else if (cacheFile.exists()) {
			// Only the DATA path is supplied; insert returns the new row's content Uri. When
			// neither branch applies, the method returns null.
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, absolutePath);

			uri = context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		// Closed after both branches, because the cursor stays open through the insert path as
		// well.
		if (cursor != null)
			cursor.close();
		
		return uri;
	}
	
	private static String uniqueFileUri(String dir, 
			String baseName, 
			String suffix) {
		String filename = baseName + suffix;
		File uniqueFile = new File(dir, filename);
		int i = 0;
		while (uniqueFile.exists()) {
			i++;
			filename = baseName + Integer.toString(i) + suffix;
			uniqueFile = new File(dir, filename);
		}
		return "file://" + dir + File.separator + filename;
	}
	/**
	 * Copies in 8 KB chunks until read returns -1. Closing the buffered output in finally flushes
	 * its last partial buffer to disk. Errors are logged and rethrown so the caller can delete the
	 * partial file.
	 */
	private static void copyStream(AssetFileDescriptor source, 
			File target) throws IOException {
		InputStream input = null;
		OutputStream output = null;
		try {
			input = new BufferedInputStream(source.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(target));
			byte[] buffer = new byte[8192];
			int length;
			while ((length = input.read(buffer)) != -1) {
				output.write(buffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (input != null)
					input.close();
				if (output != null)
					output.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	
	
	/**
	 * Returns "" when the entry is empty. Callers pass adapter positions taken from the thumbnail
	 * array, so the same index selects the full-size file name from this array. An index outside
	 * the array throws.
	 */
	private String getAssetPath(int index) {
		String path = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery210974_photo_files);
		if (photoFiles[index] != "") {
			path = "Gallery210974/gallery_0/" + photoFiles[index];
		}
		
		return path;
	}
	
	/**
	 * Does nothing when wallpaper support is off. Before GINGERBREAD, unless LegacyWallpaperHelper
	 * prefers a chooser, the asset is set directly; every other case goes through
	 * attachWallpaperIntent.
	 */
	private void setWallpaper(final int index) {
		if (!wallpaperEnabled)
			return;
		
		if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !LegacyWallpaperHelper.prefersChooser()) {
			String path = getAssetPath(index);
			if (path != "") {
				InputStream stream;
				try {
					// Set before setStream so that the WALLPAPER_CHANGED broadcast this causes
					// finds the flag set and shows the success toast.
					wallpaperPending = true;
					stream = getResources().getAssets().open(path);					
					try {
						WallpaperManager.getInstance(this).setStream(stream);
					} finally {
						// Closed in finally so the asset stream is released whether or not
						// setStream throws.
						stream.close();
					}
					getActivityTitleForAnalytics();
				} catch (IOException e) {
					// Cleared on failure so that a later, unrelated wallpaper change does not
					// report success.
					wallpaperPending = false;
					Toast.makeText(this, 
							R.string.failed_to_set_wallpaper, 
							Toast.LENGTH_LONG)
						.show();
					return;
				}
			}
		}
		else {
			attachWallpaperIntent(index);
		}
	}
	
	/**
	 * Copies the asset to shared storage, resolves a MediaStore content Uri for the copy, and
	 * offers it to any app handling ATTACH_DATA. If no activity can take the chooser, it falls
	 * back to the legacy picker or a direct setStream.
	 */
	private void attachWallpaperIntent(final int index) {
		if (!wallpaperEnabled)
			return;
		
		
		String assetPath = getAssetPath(index);
		if (assetPath != "") {
			// wallpaperEnabled is always true at this point because of the early return, so the
			// copy is named "wallpaper" plus its suffix.
			Uri cacheUri = copyAssetToStorage(index, wallpaperEnabled);
			Uri imageUri = findOrInsertMediaUri(this, 
					new File(cacheUri.getPath()));			
			if (imageUri != null) {				
				Intent lastItemClickedIntent = new Intent(Intent.ACTION_ATTACH_DATA);
				lastItemClickedIntent.setDataAndType(imageUri, "image/*");
				lastItemClickedIntent.putExtra("mimeType", "image/*");
				// The grant flags let the receiving app open the content Uri without holding
				// storage permission itself.
				lastItemClickedIntent.addFlags(
						Intent.FLAG_GRANT_READ_URI_PERMISSION |
						Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				
				Intent chooserIntent = Intent.createChooser(
						lastItemClickedIntent,
						getString(R.string.set_as_chooser_title));
				// NEW_TASK lets the chooser and the app picked from it run in their own task.
				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivityTitleForAnalytics();
				try {
					startActivity(chooserIntent);
				}
				catch (ActivityNotFoundException e) {										
					// Fallback when no activity handles the chooser: the legacy picker if the
					// device has one, otherwise the same direct WallpaperManager path as
					// setWallpaper.
					if (LegacyWallpaperHelper.hasWallpaperPicker())
						LegacyWallpaperHelper.openWallpaperPicker(this);
					else {				
						try {
							if (assetPath != "") {
								InputStream stream;
								try {
									wallpaperPending = true;
									stream = getResources()
												.getAssets()
												.open(assetPath);							
									try {
										WallpaperManager.getInstance(this)
											.setStream(stream);
									} finally {
										stream.close();
									}
									getActivityTitleForAnalytics();
								} catch (IOException e2) {
									wallpaperPending = false;	
									Toast.makeText(this, 
											R.string.failed_to_set_wallpaper, 
											Toast.LENGTH_LONG)
										.show();
									return;
								}
							}
						} catch (NullPointerException e1) {							
							// A NullPointerException anywhere in the fallback ends the request
							// silently, with no toast.
							return;
						}
					}
				}
			}
		}
	}

	@Override
	public void onPositionChanged(int position) {
		try {
			// The content activity is looked up by name at runtime; if the class cannot be found,
			// the tap does nothing.
			Class<?> contentActivityClass = Class.forName(
					"com.minevan.bubbles.wizard.art.graphics.wallpapers.Gallery210974_Content");
			Intent intent = new Intent(this, contentActivityClass);
			// CLEAR_TOP reuses an existing content activity in the back stack instead of stacking
			// a new one per tap. "index_position" tells it which photo to show.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ContentNavigator.start(this, intent);
		} catch (ClassNotFoundException e) {
		}
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery210974_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return parentHelper.isReachable(this, 
				"material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
	  super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// RecyclerView reports -1 (NO_POSITION) when a holder has no adapter position, so such
		// items are passed to the superclass.
		if (itemId == -1) {
			return super.onContextItemSelected(item);
		}
		// The group ids match the ones added in ThumbnailViewHolder.onCreateContextMenu: 1 is
		// wallpaper and 3 is share. Group 2 is accepted and ignored.
		switch(item.getGroupId()) {
		case 1:

			if (wallpaperEnabled) { 
				permissionRequestCode = 2;
				pendingItemId = itemId;
				int lastPermissionCheck = 
						android.support.v4.content.ContextCompat.checkSelfPermission(this,
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
				// Without write permission, the user sees a rationale dialog when the system asks
				// for one; otherwise the permission is requested directly. In both cases
				// setWallpaper runs later from onRequestPermissionsResult.
				if (lastPermissionCheck != PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						String message = getString(R.string.file_save_permission_request);
						DialogInterface.OnClickListener listener = 
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, 
											int which) {
										// Only OK triggers the request; Cancel closes the dialog
										// and the wallpaper is not set.
										if (which == DialogInterface.BUTTON_POSITIVE) {
											ActivityCompat.requestPermissions(Gallery210974.this,
													new String[] { 
													Manifest.permission.WRITE_EXTERNAL_STORAGE
													}, permissionRequestCode);
										}
									}

						};
						new android.support.v7.app.AlertDialog.Builder(this)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, listener)
								.setNegativeButton(android.R.string.cancel, listener)
								.create()
								.show();
					}
					else {
						ActivityCompat.requestPermissions(this, new String[] {
								Manifest.permission.WRITE_EXTERNAL_STORAGE
								}, 2);
					}
				}
				else {
					// Permission is already held, so the wallpaper is set immediately using the
					// position stored above.
					setWallpaper(pendingItemId);
				}							
			}
			
			break;
		case 2:
			break;
		case 3:
			if (shareEnabled) {
				Intent shareIntent = null;
				if (shareEnabled) {
					shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					// The MIME type is always image/jpeg, whatever the file's suffix.
					shareIntent.setType("image/jpeg");
					String assetPath = getAssetPath(itemId);
					if (assetPath != "") {
						// The stream Uri is the FileAssetProvider authority followed by the asset
						// path, so receiving apps read the photo through that provider rather than
						// from a copied file.
						shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.minevan.bubbles.wizard.art.graphics.wallpapers.provider.FileAssetProvider/" + assetPath));
						shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));						
					}
					else {
						// An empty asset path leaves shareIntent null, so nothing is started.
						shareIntent = null;
					}
				}
				if (shareIntent != null)
					startActivity(shareIntent);
			}
									
			break;
									
		default:
			return super.onContextItemSelected(item);
		}
		
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);		
		
		if (galleryIndex == -1) {
			galleryIndex = AppSettings.getIndex(this);
		}
		
		setToolbarTitle(R.string.Gallery210974_activity_title);
		
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
	    /**
	     * Size the thumbnails so that a whole number of columns fills the
	     * width of the screen.
	     */
	    if (recyclerView != null) {

	        // Worked example: width 1000 and height 1500 give min(333, 500) = 333 and 1000/333 = 3
	        // columns. Since 3 < 3.003, the count rises to 4 and thumbnailSize becomes 1000/4 =
	        // 250. At 1080x1920 the result is 3 columns of 360.
	        WindowManager mWinMgr = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
	        Display display = mWinMgr.getDefaultDisplay();
	        thumbnailSize = Math.min(
	        		display.getWidth()/3, 
	        		display.getHeight()/3);
	        columnCount = display.getWidth() / thumbnailSize;
	        if (columnCount < ((double) display.getWidth() / thumbnailSize))
	            ++columnCount;
	        thumbnailSize = (display.getWidth() / columnCount);
	        
	        // Use this setting to improve performance since changes in content
	        // do not change the layout size of the Recyclerview
	        recyclerView.setHasFixedSize(true);

	        // pick the layout manager for the current layout mode
	        switch(layoutMode) {
	        case 0:
	        	layoutManager = new LinearLayoutManager(this);
	        	break;
	        case 1:
	        	layoutManager = new GridLayoutManager(this, columnCount);
	        	break;
	        default:
	        	layoutManager = new LinearLayoutManager(this);
	        	break;
	        }
	        recyclerView.setLayoutManager(layoutManager);

	        // specify an adapter
	        adapter = new PhotoIndexAdapter(this, 
					thumbnailSize,
					this);
	        // Spacing decoration is added only in grid mode; the linear layout gets none.
	        if (layoutMode == 1) {
	        	GridSpacingDecoration decoration =
	        			     new GridSpacingDecoration(
	        			      this,
	        			      4.0F);
	            recyclerView.addItemDecoration(decoration);
	        }
	        recyclerView.setAdapter(adapter);     
	    }
				
		AdLoader.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
	}
  /**
   * 1 selects the grid layout in onCreate; 0 or any other value gives a linear list.
   */
  private int layoutMode = 1;

  protected RecyclerView.LayoutManager layoutManager;
 
  /**
   * Reads the thumbnail file names once in its constructor; the item count is that array's length.
   * Each holder forwards taps to the PositionListener and builds the long-press menu.
   */
  public static final class PhotoIndexAdapter extends RecyclerView.Adapter {

	    String[] photoFiles;
	    private CaptionHelper imageLoader = null;
	    Resources resources;
	    public static final class ThumbnailViewHolder 
	    		extends RecyclerView.ViewHolder 
	    		implements View.OnClickListener ,
	    		View.OnCreateContextMenuListener {
	        ImageView thumbnail = null;
	        private PositionListener clickHandler;

	        public ThumbnailViewHolder(View itemView, int thumbSize, PositionListener clickHandler) {
	            super(itemView);
	            this.clickHandler = clickHandler;
	            itemView.setOnClickListener(this);
	            // The context menu listener is attached only when at least one menu action is
	            // enabled.
	            if (wallpaperEnabled || shareEnabled)
	            	itemView.setOnCreateContextMenuListener(this);
	            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
	            if (thumbnail != null) {
	                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
	                thumbnail.setLayoutParams(params);
	            }
	        }
	        @Override
	        public void onClick(View v) {
	            if (this.clickHandler != null) {
	                int clickedPosition =
	                        this.getAdapterPosition();
	                this.clickHandler.onPositionChanged(clickedPosition);
	            }
	        }
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
				
				// The adapter position becomes the menu item id; onContextItemSelected uses it as
				// the photo index.
				int itemId = this.getAdapterPosition();
				
				menu.setHeaderTitle(R.string.photo_context_menu_title);
	
				if (wallpaperEnabled) {
					menu.add(1, itemId, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, itemId, 0, R.string.photo_context_menu_share);
				}
			}
	    }
	   
	    @Override
	    public int getItemCount() {
	        return photoFiles.length;
	    }

	    @Override
	    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	        ThumbnailViewHolder vh = (ThumbnailViewHolder) holder;
	        if (vh != null)
	        	if (vh.thumbnail != null) {
			        // Thumbnails come from the same asset folder as the full photos, but their
			        // names come from the index-files array.
			        String imagePath = "Gallery210974/gallery_0/" + photoFiles[position];
			        ThumbnailLoadTask task = new ThumbnailLoadTask(vh.thumbnail, imagePath);
			        // The tag is set to the path before loading. When the loader returns a
			        // drawable straight away, it is shown and the tag cleared. When it returns
			        // null, the tag keeps the path and the task built for this view is what was
			        // given to the loader.
			        vh.thumbnail.setTag(imagePath);
			        BitmapDrawable loadedBitmap = imageLoader.loadDrawable(imagePath, task);
			        if (loadedBitmap != null) {
			        	vh.thumbnail.setImageDrawable(loadedBitmap);
			        	vh.thumbnail.setTag(null);
			        }
	        	}
	    }

	    @Override
	    public ThumbnailViewHolder 
	    		onCreateViewHolder(ViewGroup parent, int viewType) {
	        View v = LayoutInflater.from(parent.getContext())
	                               .inflate(R.layout.index_grid_entry, parent, false);
	        // thumbSize and clickListener are set in the constructor, so every holder shares the
	        // same square size and tap handler.
	        return new ThumbnailViewHolder(v, thumbSize, clickListener);
	    }
	    private final LayoutInflater inflater;
	    int photoFilesResId;
	    private PositionListener clickListener;
	    private int thumbSize;
	    public PhotoIndexAdapter(Context context, int thumbSize, PositionListener clickListener) {
	        super();
	        photoFilesResId = R.array.Gallery210974_photo_index_files;
	        inflater = LayoutInflater.from(context);
	        imageLoader = CaptionHelper.getInstance(context);
	        resources = context.getResources();
	        photoFiles = resources.getStringArray(photoFilesResId);
	        this.thumbSize = thumbSize;
	        this.clickListener = clickListener;
	    }
	}
	protected RecyclerView recyclerView;
	PhotoIndexAdapter adapter;
	private int columnCount = 0;
	private int thumbnailSize = 0;

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	} 

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
	  super.onDelayedAdLoad();
	  // Loads an ad into the same contentAdLayout container that onCreate uses.
	  AdLoader.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 2:
			// grantResults can be empty if the request was interrupted, so only an explicit grant
			// of the first permission sets the wallpaper.
			if ((grantResults.length > 0) 
				&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				setWallpaper(pendingItemId);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {		
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
