/*
 * Shows the bundled asset photos in a swipeable pager, one viewer fragment per photo with its
 * title and caption. The options and context menus let the user toggle captions, share the current
 * photo or set it as wallpaper. PhotoPagerAdapter builds the pages from three string arrays read
 * by the same index, and keeps weak references to the fragments it creates so that a caption
 * toggle can reach pages that already exist. Sharing copies the asset into private storage and
 * sends a provider URI. Setting a wallpaper first checks the storage permission, then either
 * offers a copy in the public Pictures folder through a chooser or streams the asset into
 * WallpaperManager. The shared captionsShown flag survives recreation through the saved-state
 * bundle, and wallpaperPending ties a direct wallpaper set to the receiver that confirms it.
 */
package com.mivorio.dev678369.app876315;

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
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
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

public class Gallery187602_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	
	/**
	 * Static, so every instance of this activity shares one helper; isSettingEnabled asks it with
	 * the key "none".
	 */
	private static MivorioActivity.SettingsHelper activityHelper = new MivorioActivity.SettingsHelper();
	
	@Override
    protected final boolean isSettingEnabled() {
    	return Gallery187602_Content.activityHelper.isEnabled(this, "none");
    }
	
	@Override
	protected final int getThemeStyle(){
		// Only the two unpinned detail styles are swapped for their pinned versions; any other
		// theme from the base class is returned unchanged.
		int theme = super.getThemeStyle();
		// Use the pinned variant of the detail theme
		if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (theme == R.style.DetailOverrides_UnpinnedNoImage)
			theme = R.style.DetailOverrides_PinnedNoImage;
		return theme;
	}
	
	@Override
	public final String[] getActivityClasses() {
	    return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery187602_activity_title);
    }
    
    @Override
    protected final boolean isDetailActivity() { 
        return true;
    }
    
    @Override
    public final void onPageScrollStateChanged(int state) {
    	// Do nothing
    }
    
    @Override
    protected final String getActivityTypeName() {
        return "Photo";
    }
    
    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }
	
	PhotoPagerAdapter adapter;
	PhotoViewPager pager;
		
	int pendingIndex = -1;
	/**
	 * Always true as initialised, so onCreate honours the index_position extra from the launching
	 * intent.
	 */
	private boolean scrollToIntentIndex = true;
	/**
	 * Read once when the activity is constructed; it hides the wallpaper menu and context items
	 * and makes both wallpaper paths return early.
	 */
	private boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
	private boolean canShare = true;
	private boolean captionsAvailable = true;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
	 * because unregistering a receiver that was never registered throws IllegalArgumentException.
	 */
	private final WallpaperSetReceiver wallpaperReceiver = new WallpaperSetReceiver();
	private boolean wallpaperPending = false;
	/**
	 * Starts as a copy of captionsAvailable; onCreate then overwrites it from saved state when
	 * there is any.
	 */
	private boolean captionsShown = captionsAvailable;
	private ImageLoader imageLoader = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setupActivity();
		
		// Read this for non-config change state
		if (savedInstanceState != null) {
			// Defaults to shown when the bundle lacks the key, which matches the default in
			// onRestoreInstanceState.
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsShown = captionsAvailable;
		}
		
		// Must be set before the adapter exists, because getItem hands this loader to every
		// fragment it creates.
		imageLoader = ImageLoader.getInstance(this);
		
		{
			// Listen for wallpaper changes to confirm a pending set
			final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);		
			registerReceiver(wallpaperReceiver, filter);
		}
		
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the current screen; at a density of 2.0 this gives a 32 px
        // gap between pages.
        final int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMarginPx);        

		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		
		// A missing extras bundle or an index of -1 both leave the pager on the page the adapter
		// starts at.
		if (scrollToIntentIndex) {
			int position = -1;
			final Bundle extras = getIntent().getExtras();
			if (extras != null) {
				position = extras.getInt("index_position", -1);
			}
			if (position != -1) {
				pager.selectItem(position, false);
			}
		}
		
		// refreshAds repeats this same call to reload the banner into the same layout.
		final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdManager.loadBannerAd(this, adLayout, AdConfig.Slot.CONTENT);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public final void refreshAds() {
		super.refreshAds();
		final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdManager.loadBannerAd(this, adLayout, AdConfig.Slot.CONTENT);
	}
	
	/**
	 * Copies the asset into the app's files folder under the current millisecond count plus the
	 * asset's extension, so "c.jpg" becomes a name such as "<millis>.jpg", then attaches a
	 * provider URI with read permission granted to the receiver. Returns null when sharing is off,
	 * when the asset path is empty, or when any exception hits the copy or the URI lookup.
	 */
	private Intent createShareIntent(final int position) {
		if (canShare) {
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			final String asset = getPhotoAssetPath(position);
			if (asset != "") {
				final String ext = asset.substring(asset.lastIndexOf("."));
				final String name = System.currentTimeMillis() + ext;
				final File f = new File(this.getFilesDir(), name);
				try (final InputStream is = getAssets().open(asset);
						final FileOutputStream fos = new FileOutputStream(f)) {
					final byte[] buffer = new byte[1024];
					int len = 0;
					// Copies in 1 KB chunks until read returns -1 at the end of the stream.
					while ((len = is.read(buffer, 0, buffer.length)) > 0) {
						fos.write(buffer, 0, len);
					}
					// The authority is the package name plus ".provider".
					final Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", f);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
				} catch (Exception e) {
					return null;
				}
				return intent;
			}
		}
		return null;
	}
	
	/**
	 * Passes null on, so every caller must check before calling startActivity.
	 */
	private Intent createShareChooser(final int position) {
		if (canShare) {
			final Intent sendIntent = createShareIntent(position);
			if (sendIntent != null) {
				return Intent.createChooser(sendIntent, getString(R.string.share_using));
			}
		}
		return null;
	}
	
	/**
	 * Maps a page index to its asset path, for example an entry "c.jpg" becomes
	 * "Gallery187602/gallery_0/c.jpg". An index outside the array, or an empty entry, gives an
	 * empty string, and callers treat that as "nothing to do".
	 */
	private String getPhotoAssetPath(int index) {
		String[] photos = getResources().getStringArray(R.array.Gallery187602_photo_files);
		String asset = "";
		if (index < 0 || index >= photos.length || photos[index] == "") return asset;
		asset = "Gallery187602/gallery_0/" + photos[index];
		return asset;
	}
	
	private void setFragmentCaptions(final int position, final boolean captions, final boolean animate) {
		// This check also drops the position+1 request made on the last page.
		if (position < 0 || position >= adapter.getCount()) return;
		// instantiateItem returns the existing fragment for the page or creates one, and either
		// way records it in the adapter's weak-reference map.
		final PhotoViewerFragment frag = (PhotoViewerFragment) adapter.instantiateItem(pager, position);
		if (frag != null) {
			frag.setCaptionsShown(captions, animate);
		} 
	}
	
	@Override
	final public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Only modify left/right hand pages
		setFragmentCaptions(position, captionsShown, false);
		setFragmentCaptions(position+1, captionsShown, false);
	}
	
	@Override
	public final void onPageSelected(int position) {
		// Clear the pager's view reference before updating the new page
		pager.activeView = null;
		
		setFragmentCaptions(position, captionsShown, false);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the options menu
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
				
		if (menu != null) {
			if (!captionsAvailable) {
				menu.removeItem(R.id.captions);
			}
			
			if (!canSetWallpaper) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (canShare) {
			// The share item is added in code with the R.id.share id, so onOptionsItemSelected can
			// match it, and it is always shown in the action bar.
			final MenuItem shareItem = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.set_as_wallpaper:
			setWallpaperWithPermission();
			return true;
		
		case R.id.captions:
			// Toggle the captions panel
			captionsShown = !captionsShown;
			final int loadedItem = pager.getCurrentItem();
			// Animate the current page, update the already created others without animation
			setFragmentCaptions(loadedItem, captionsShown, true);
			for (int i = 0; i < adapter.getCount(); ++i) {
				Fragment cached = null;
				final WeakReference<Fragment> ref = adapter.fragments.get(i);
				if (ref != null) {
					cached = ref.get();
				}
				final PhotoViewerFragment frag = (PhotoViewerFragment) cached;
				if (i != loadedItem && frag != null) {
					frag.setCaptionsShown(captionsShown, false);
				}
			}
			return true;
			
		case R.id.share:
			// A null chooser, because sharing is off or the copy failed, does nothing, yet the
			// event still counts as handled.
			final Intent intent = createShareChooser(pager.getCurrentItem());
			// Start the share activity
			if (intent != null) {
				startActivity(intent);
			}
			return true;
			
		default:
			return super.onOptionsItemSelected(item);
		}
	}
    
	private void setWallpaperWithPermission() {
		// The rationale path passes this field while the direct request passes the constant; both
		// hold 2, so both results reach the same case in onRequestPermissionsResult. When the
		// permission is already granted, the wallpaper is set at once.
		permissionRequestCode = WALLPAPER_PERMISSION_CODE;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			// Permission is not granted
			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Show an explanation, then request the permission if the user agrees
				DialogInterface.OnClickListener clicked = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only OK goes on to the permission request; Cancel closes the dialog and
						// nothing else happens.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Gallery187602_Content.this, new String []{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
						}
					}
				};
				showPermissionRationale(getString(R.string.file_save_permission_request), clicked);
			} else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this, new String []{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WALLPAPER_PERMISSION_CODE);
			}
		} else {
			// Execute the permission required method
			setWallpaper(pager.getCurrentItem());
		}
	}
	
	private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
		// Both buttons share one listener, which tells them apart by the which argument.
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener).create();
		alertDialog.show();
	}
	
	private static final int WALLPAPER_PERMISSION_CODE = 2;
	private int permissionRequestCode;
	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case WALLPAPER_PERMISSION_CODE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(pager.getCurrentItem());
				}
				break;
			}

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Every item here has id 0, so onContextItemSelected tells them apart by group: 1 is wallpaper
	 * and 3 is share.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		
		if (canSetWallpaper) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		
		if (canShare) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		final int position = pager.getCurrentItem();
		if (position == -1)
			return super.onContextItemSelected(item);
		
		boolean handled = true;
		switch (item.getGroupId())
		{
			case 1:
				if (canSetWallpaper)
					setWallpaperWithPermission();
				break;
			
			// No item is added in group 2, but it is still consumed as handled.
			case 2:
				break;
			
			case 3:
				if (canShare) {
					final Intent intent = createShareChooser(position);
					if (intent != null)
						startActivity(intent);
				}
				break;
			
			default:
				handled = super.onContextItemSelected(item);
		}
		
		return handled;
	}
	
    /**
     * On GINGERBREAD or later, or when WallpaperSupport prefers the intent route, the choice goes
     * to another app through setWallpaperViaIntent. Otherwise the asset is streamed straight into
     * WallpaperManager.
     */
    private void setWallpaper(final int position) {
    	if (!canSetWallpaper)
    		return;
    	// Check if we can handle setting the wallpaper directly 
    	final String asset;
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isIntentPreferred()) {
    		// Go to UI
    		setWallpaperViaIntent(position);
    		return;
    	}
    	else {
    		asset = getPhotoAssetPath(position);
    	}
		if (asset != "") {
			try {
				// Flag the request so the receiver can confirm the change
				wallpaperPending = true;
				
				final InputStream istr = getResources().getAssets().open(asset);
		        final WallpaperManager wpm = WallpaperManager.getInstance(this);
		        try {
		        	wpm.setStream(istr);
		        } finally {
		        	// Closing in finally releases the asset stream even when setStream throws.
		        	istr.close();
		        }
		    } catch (IOException e) {
		    	wallpaperPending = false;
		    	// Some sort of IO issue, tell the user
		    	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		    }
		}
    }
    
    /**
     * Copies the photo into the public Pictures folder, resolves a MediaStore content URI for the
     * copy and offers it to apps through an ACTION_ATTACH_DATA chooser with read and write grants.
     * It returns without a word when the asset is empty or no media URI is found, and shows the
     * failure toast when the copy fails.
     */
    private void setWallpaperViaIntent(int position) {
    	if (!canSetWallpaper)
    		return;
    	final String asset = getPhotoAssetPath(position);
    	if (asset == "")
    		return;
    	// Save the requested file to a path and URI we can use
    	final Uri attachmentUri = saveToPicturesFolder(position, canSetWallpaper);
    	if (attachmentUri != null) {
    		final Uri mediaUri = getMediaStoreUri(this, new File(attachmentUri.getPath()));
    		if (mediaUri == null)
    			return;
    		final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
    		intent.setDataAndType(mediaUri, "image/*");
    		intent.putExtra("mimeType", "image/*");
    		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    		
    		// Let the user pick the app that sets the wallpaper
    		final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
    		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    		try {
    			startActivity(chooser);
    		} catch (ActivityNotFoundException e) {
    			// When no activity can take the chooser, either WallpaperSupport's alternative is
    			// shown or the asset is streamed directly, using the same pending-flag and toast
    			// handling as setWallpaper.
    			if (WallpaperSupport.hasAlternative()) {
    				WallpaperSupport.showAlternative(this);
    				return;
    			} else {
    				// Fall back to setting the wallpaper directly
    				try {
    					if (asset != "") {
    						try {
    							wallpaperPending = true;
    							
    							final InputStream istr = getResources().getAssets().open(asset);
    							final WallpaperManager wpm = WallpaperManager.getInstance(this);
    							try {
    								wpm.setStream(istr);
    							} finally {
    								istr.close();
    							}
    						} catch (IOException ioe) {
    							wallpaperPending = false;
    							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    						}
    					}
    				} catch (NullPointerException npe) {
    					// Prevents a crash during the fallback
    				}
    			}
    		}
    	} else {
    		// The copy failed
    		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    	}
    }
    
    /**
     * Looks for a MediaStore image row whose DATA column equals the file's absolute path, and
     * builds its URI from the row id, for example id 42 appended to EXTERNAL_CONTENT_URI. With no
     * row but an existing file, it inserts a new row and returns the URI from insert. Otherwise it
     * returns null. The cursor is closed in finally on every path.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
    	final String filePath = file.getAbsolutePath();
    	final Cursor cur = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ",
				new String[] { filePath }, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
				Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				return Uri.withAppendedPath(baseUri, "" + id);
			} else if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.ImageColumns.DATA, filePath);
				return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		} finally {
			if (cur != null)
				cur.close();
		}
    }
	
    private Uri saveToPicturesFolder(int position, boolean isWallpaper) {
    	final String photo = getPhotoAssetPath(position);
    	if (photo == "")
    		return null;
		// Parse out .ext and filename of photo
		Uri fileUri = Uri.parse(photo);
		Uri newLocation = null;
		final File f;
		if ( fileUri != null ) {
			final String fullFilename = fileUri.getLastPathSegment();
			String extension = fullFilename.substring(fullFilename.lastIndexOf("."));
			final String filename;
			if (isWallpaper) {
				if (fullFilename == null || "".equals(fullFilename)) {
					extension = ".jpg";
					filename = "wallpaper";
				} else {
					extension = fullFilename.substring(fullFilename.lastIndexOf("."));
					filename = "wallpaper";
				}
			} else {
				if (fullFilename == null || "".equals(fullFilename)) {
					extension = ".jpg";
					filename = "image";
				} else {
					filename = fullFilename;
				}
			}
			// Save into a dedicated folder inside Pictures
			final String destFolder;
			// FROYO and later use the public Pictures folder; older builds put the same path
			// together by hand under external storage.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				destFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
						+ File.separator + "Unicorn Wallpaper";
			} else {
				destFolder = Environment.getExternalStorageDirectory()
						+ File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Unicorn Wallpaper";
			}
			final File path = new File(destFolder);
			if (!path.exists()) {
				path.mkdirs();
			}
			// Build a unique file name inside the folder
			String fileUriString = path.getAbsolutePath();
			if (fileUriString != null) {
				fileUriString = makeUniqueFileUri(fileUriString, filename, extension);
			}
			newLocation = fileUriString != null ? Uri.parse(fileUriString) : null;
			f = newLocation != null ? new File(newLocation.getPath()) : null;
	
			// Copy the file to the new location
			if (f != null) {
				try {
					// openFd only works for assets stored uncompressed in the package; otherwise
					// it throws an IOException subclass, which leads to the null return below.
					copyAssetToFile(getResources().getAssets().openFd(photo), f);
					
					// Asks the media scanner to index the new file, so that getMediaStoreUri can
					// later find its row.
					final Intent scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newLocation);
					sendBroadcast(scanner);
				} catch (IOException e) {
					e.printStackTrace();
					// A missing or partial copy is neither indexed nor offered.
					newLocation = null;
				}
			}
		}
		return newLocation;
    }
    
    // Creates file:// URI that is unique in specified folder
    private static String makeUniqueFileUri(final String folder, final String filename, final String extension) {
    	int i = 0;
    	String newName = filename + extension;
    	File f = new File(folder, newName);
    	while (f.exists()) {
    		++i;
    		newName = filename + i + extension;
    		f = new File(folder, newName);
    	}
    	return "file://" + folder + File.separator + newName;
    }

    /**
     * Streams the asset into dest through 8 KB buffered streams until read returns -1. Each
     * IOException, from the copy or from closing, is logged and then rethrown to the caller.
     */
    private static void copyAssetToFile(final AssetFileDescriptor src, final File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        byte[] buffer = new byte[8192];
        try {
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            while (true) {
                int n = in.read(buffer);
                if (n == -1) {
                    break;
                }
                out.write(buffer, 0, n);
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
            } catch(IOException e) {
                 e.printStackTrace();
                 throw e;
            }
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	
    	if (outState != null) {
    		// Read back under the same "CaptionState" key in onCreate and in
    		// onRestoreInstanceState.
    		outState.putBoolean("CaptionState", captionsShown);
    	}
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	if (savedInstanceState != null) {
    		captionsShown = savedInstanceState.getBoolean("CaptionState", true);
    	}
    	
    	super.onRestoreInstanceState(savedInstanceState);
    }
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
    /**
     * Fires on every system wallpaper change, but shows the success toast only while a direct set
     * has flagged wallpaperPending. It then clears the flag, so one request gives one toast.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
    }
	
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps page positions to weak references, so the map alone never keeps a destroyed
         * fragment alive; lookups must handle both a missing entry and a cleared reference.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();
        
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }
		
		@Override
		public final int getCount() {
			// Reads the resource array again on each call, so the page count always equals the
			// number of photo entries.
			return getResources().getStringArray(R.array.Gallery187602_photo_files).length;
		}
	
		@Override
		public final Fragment getItem(int position) {
			final Resources res = getResources();
			if (res == null)
				return null;
			
			// The three arrays are read at the same position, so titles and captions need at least
			// as many entries as files, or the lookup below throws ArrayIndexOutOfBoundsException.
			final String[] files = res.getStringArray(R.array.Gallery187602_photo_files);
			final String[] titles = res.getStringArray(R.array.Gallery187602_photo_titles);
			final String[] photoCaptions = res.getStringArray(R.array.Gallery187602_photo_captions);
			
			if (files == null || titles == null || photoCaptions == null)
				return null;
			
            // Each new fragment gets the caption state as it stands at creation time; later
            // toggles reach it through setFragmentCaptions or the map.
            return PhotoViewerFragment.newInstance("Gallery187602/" + "gallery_0" + "/" + files[position], titles[position], photoCaptions[position], captionsShown, imageLoader);
		}
		
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
		    super.destroyItem(container, position, object);
		    // The reference is cleared but the entry stays in the map, so a later lookup finds a
		    // reference whose get returns null.
		    WeakReference<Fragment> ref = fragments.get(position);
		    if (ref != null) {
		    	ref.clear();
		    }
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// Clears the old reference for this position and stores a new one, so the map always
			// points at the fragment last returned for the page.
			final Object obj = super.instantiateItem(container, position);
		    if (obj != null) {
		        final PhotoViewerFragment frag = (PhotoViewerFragment) obj;
		        final WeakReference<Fragment> previous = fragments.get(position);
		        if (previous != null) {
		        	previous.clear();
		        }
		        fragments.put(position, new WeakReference<Fragment>(frag));
		    }
		    return obj;
		}
	
	}
}
