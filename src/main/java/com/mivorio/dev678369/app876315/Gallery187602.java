/*
 * Shows the photo assets of one gallery as a grid of square thumbnails, and lets the user open a
 * photo, share it or set it as the wallpaper. onCreate sizes the columns from the display and
 * attaches a PhotoAdapter, whose view holders report taps to onPhotoSelected and build a context
 * menu. Each menu item carries the adapter position as its item id and the action as its group id,
 * and onContextItemSelected dispatches on both. The wallpaper action may first wait for the
 * storage permission, keeping the photo index in pendingItemId until onRequestPermissionsResult.
 * The photo then goes either to a "set as" chooser, through a public copy registered with
 * MediaStore, or straight to WallpaperManager, and wallpaperPending tells the receiver when to
 * confirm.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
 * Acts as the PhotoClickListener passed to its own adapter, so thumbnail taps come back to
 * onPhotoSelected on this activity.
 */
public class Gallery187602 extends MivorioActivity implements PhotoClickListener
{
    /**
     * Static so the static nested view holder can read it; it is computed once, when the class
     * loads, and gates the wallpaper menu item, the context-menu handler and both wallpaper
     * methods.
     */
    private static boolean wallpaperEnabled =
        ! FeatureFlags.isWallpaperDisabled();

    /**
     * Gates the share menu item, the share branch of onContextItemSelected and getShareIntent.
     */
    private static boolean shareEnabled =
        true;


	/**
	 * A single helper shared by every instance of this activity.
	 */
	private static MivorioActivity.SettingsHelper appHelper = new MivorioActivity.SettingsHelper();

    /**
     * @see MivorioActivity#isSettingEnabled()
     */
    @Override
    protected final boolean isSettingEnabled()
    {
        // Delegates to the shared helper with this activity and the key "none".
        return appHelper.isEnabled(this, "none");
    }

    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * @see MivorioActivity#getActivityTitle()
     */
    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery187602_activity_title);
    }

    /**
     * @see com.mivorio.dev678369.app876315.MivorioActivity#getActivityTypeName()
     */
    @Override
    protected final String getActivityTypeName()
    {
        return "Photo Index";
    }

    /**
     * @see com.mivorio.dev678369.app876315.MivorioActivity#hasExtraFeatures()
     */
    @Override
    protected final boolean hasExtraFeatures()
    {
        return false;
    }
    
    /**
     * @see MivorioActivity#setContentLayout()
     */
    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Starts at -1 so onCreate reads the selected index from OptionsMenuHelper only when nothing
     * has set it yet.
     */
    int galleryIndex = -1;
    /**
     * Holds the request code for the rationale dialog's listener, which reads it later when the
     * user taps OK; it is set to 2, the code onRequestPermissionsResult handles.
     */
    int permissionRequestCode;
    PhotoAdapter adapter;

    private int selectedIndex = -1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Index of the photo chosen for the wallpaper, kept across the asynchronous permission request
     * so onRequestPermissionsResult knows which photo to use.
     */
    private int pendingItemId;
    /**
     * Only the direct WallpaperManager paths set this to true, so the receiver shows its
     * confirmation for those changes and stays silent when the wallpaper is set through the
     * chooser or by other apps.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the activity and not only while it is visible.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * An inner class and not a static one, because it reads and clears the activity's
     * wallpaperPending flag.
     */
    final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive ( Context context, Intent intent )
        {
            if ( wallpaperPending )
            {
                Toast.makeText ( context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG ).show();

                // Cleared after one toast, so later wallpaper changes made elsewhere raise no
                // message.
                wallpaperPending = false;
            }
        }
    }

    public void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );

        IntentFilter filter = new IntentFilter ( Intent.ACTION_WALLPAPER_CHANGED );

        // Registered before any other setup so a wallpaper change that finishes while the activity
        // is alive is never missed.
        registerReceiver ( wallpaperReceiver, filter );

        if ( galleryIndex == -1 )
        {
            galleryIndex = OptionsMenuHelper.getSelectedIndex ( this );
        }

        setupActivity();

        recyclerView = findViewById(R.id.recycler);

        // Without a recycler in the layout no list is built, but the banner ad below still loads.
        if (recyclerView != null)
        {
            Display display = ( (WindowManager) getSystemService( Context.WINDOW_SERVICE ) ).getDefaultDisplay();

            // Takes a third of the shorter side, e.g. a 1000x1920 display gives min(333, 640) =
            // 333.
            columnWidth = Math.min ( display.getWidth() / 3,
                                     display.getHeight() / 3 );

            // Integer division, so 1000 / 333 gives 3 columns, which would leave a gap at the
            // right edge.
            columnCount = display.getWidth() / columnWidth;

            // Rounds the count up whenever the division had a remainder, e.g. 3 < 1000 / 333.0 =
            // 3.003, so the count becomes 4; with 1080 / 360 the division is exact and the count
            // stays 3.
            if ( columnCount < ( (double) display.getWidth()) / columnWidth )
            {
                columnCount ++;
            }

            // Spreads the width evenly over the final count, e.g. 1000 / 4 = 250 pixels; in
            // landscape 1920x1080 the base is 360, the count rounds up from 5 to 6 and each column
            // is 320.
            columnWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // Only the grid case uses the computed column count; the single and default cases both
            // fall back to a vertical list.
            switch ( layoutType )
            {
                case LAYOUT_SINGLE :

                    layoutManager = new LinearLayoutManager (this );
                    break;
                case LAYOUT_GRID :

                    layoutManager = new GridLayoutManager (this,
                                                                    columnCount );
                    break;

                default :

                    layoutManager = new LinearLayoutManager (this );
                    break;
            }

            recyclerView.setLayoutManager ( layoutManager );

            // The column width becomes the thumbnail edge, so each thumbnail is a square that
            // fills one column.
            adapter = new PhotoAdapter ( this, columnWidth, this );

            // Spacing is added only between grid cells.
            if ( layoutType == LAYOUT_GRID )
            {
                recyclerView.addItemDecoration(
                        new SpacingItemDecoration ( this, SPACING_DP ) );
            }

            recyclerView.setAdapter(adapter);
        }

        // Loads the content banner into its slot whether or not the list was built.
        AdManager.loadBannerAd ( this, findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
    }

    public void onDestroy()
    {
        super.onDestroy();

        // Pairs with the registration in onCreate, so the receiver never outlives the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public final void refreshAds()
    {
        super.refreshAds();

        // Reloads the content-slot banner after the superclass has refreshed its own ads.
        AdManager.loadBannerAd ( this, findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu ( Menu menu )
    {
        return super.onCreateOptionsMenu ( menu );
    }

    @Override
    public boolean onOptionsItemSelected ( MenuItem item )
    {
        return super.onOptionsItemSelected ( item );
    }

    @Override
    public boolean onContextItemSelected ( MenuItem item )
    {
        // The item id is the adapter position stored by PhotoViewHolder.onCreateContextMenu, and
        // the group id selects the action.
        int itemIndex = item.getItemId();
        int groupId = item.getGroupId();

        Intent intent;

        // An item id of RecyclerView.NO_POSITION means the holder was no longer bound when the
        // menu was built. Such items go to the superclass.
        if ( itemIndex != RecyclerView.NO_POSITION )
        {
            switch ( groupId )
            {
                // Group 3 is the share item; getShareIntent returns null when sharing is off or
                // the photo has no path, and then nothing is started but the event still counts as
                // handled.
                case 3 :

                    if ( shareEnabled )
                    {
                        intent = getShareIntent ( itemIndex );

                        if ( intent != null )
                        {
                            startActivity(intent);
                        }
                    }
                    return true;

                // Group 1 is the wallpaper item; the event is consumed even when the feature is
                // off.
                case 1 :
                    if (wallpaperEnabled)
                    {
                        permissionRequestCode = 2;
                        // Stored before any request, because the permission result arrives in a
                        // separate callback with no item attached.
                        pendingItemId = itemIndex;

                        // Writing to external storage is needed because the chooser path copies
                        // the photo to the public Pictures folder; with the permission already
                        // granted the wallpaper is set at once.
                        if (ContextCompat.checkSelfPermission ( this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE )
                                != PackageManager.PERMISSION_GRANTED)
                        {
                            // When the user has declined before, a dialog explains the reason
                            // first, and the request goes out only from its OK button; Cancel
                            // dismisses it without asking.
                            if ( ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) )
                            {
                                String message =
                                        getString ( R.string.file_save_permission_request );

                                DialogInterface.OnClickListener clickListener =
                                        new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which)
                                    {
                                        // Both buttons share this listener, so the button id
                                        // decides whether to request.
                                        if (which ==
                                                DialogInterface.BUTTON_POSITIVE)
                                        {
                                            ActivityCompat.requestPermissions(Gallery187602.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                        }
                                    }
                                };

                                new android.support.v7.app.AlertDialog.Builder ( this )
                                        .setMessage(message)
                                        .setPositiveButton( android.R.string.ok, clickListener )
                                        .setNegativeButton ( android.R.string.cancel, clickListener ).create().show();
                            }

                            else
                            {
                                // Uses the same code, 2, that onRequestPermissionsResult matches.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        }

                        else
                        {
                            setWallpaper ( pendingItemId );
                        }
                    }
                    return true;

                // Group 2 is consumed without any action; the holder's menu never adds items in
                // this group.
                case 2 :
                    return true;
            }

            // Any group not listed here is left to the superclass.
            return super.onContextItemSelected(item);
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult ( int requestCode, String[] permissions, int[] grantResults )
    {
        switch ( requestCode )
        {
            case 2 :

                // The result arrays are empty when the request was interrupted, so the wallpaper
                // is set only on an explicit grant.
                if ( grantResults.length > 0 )
                {
                    if ( grantResults[0] == PackageManager.PERMISSION_GRANTED )
                    {
                        setWallpaper ( pendingItemId );
                    }
                }
                return;

            default :

                super.onRequestPermissionsResult ( requestCode, permissions, grantResults );
                return;
        }
    }

    /**
     * Maps an adapter position to an asset path under the gallery folder, reading the photo_files
     * array, while the adapter lists the photo_index_files array; the two arrays must line up by
     * index, and a position outside this array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath ( int photoIndex )
    {
        Resources res = getResources();

        String [] imageFiles =
                res.getStringArray(R.array.Gallery187602_photo_files);

        return imageFiles[photoIndex] != "" ?
                "Gallery187602/gallery_0/" + imageFiles[photoIndex] :
                "";
    }


    /**
     * From Gingerbread on, the chooser path is always taken; on older systems
     * WallpaperSupport.isIntentPreferred decides, and otherwise the asset is streamed straight to
     * WallpaperManager.
     */
    private void setWallpaper ( int photoIndex )
    {
        if ( wallpaperEnabled )
        {
            if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
                || WallpaperSupport.isIntentPreferred())
            {
                setWallpaperViaIntent(photoIndex);
            }

            else
            {
                String photoPath = getPhotoPath(photoIndex);

                if (photoPath != "")
                {
                    try
                    {
                        // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast it causes
                        // finds the flag set; the catch resets it, so a failure raises the error
                        // toast and no confirmation.
                        wallpaperPending = true;

                        InputStream inputStream =
                                getResources().getAssets().open(photoPath);

                        try
                        {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        }

                        finally
                        {
                            // Closes the asset stream in finally, whether or not setStream
                            // succeeded.
                            inputStream.close();
                        }
                    }

                    catch (IOException e)
                    {
                        wallpaperPending = false;

                        Toast.makeText(this,
                                R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the photo to public storage, looks up or creates its MediaStore entry and offers the
     * content URI to apps that handle "set as"; if no app can take it, it falls back to an
     * alternative screen or to setting the stream directly.
     */
    private void setWallpaperViaIntent ( int photoIndex )
    {
        if ( wallpaperEnabled )
        {
            String photoPath = getPhotoPath(photoIndex);

            if (photoPath != "")
            {

                // Returns a file URI of the exported copy, or null if the copy failed, in which
                // case only the error toast is shown.
                Uri source = exportPhoto ( photoIndex, wallpaperEnabled );

                if ( source == null )
                {
                    Toast.makeText(this,
                            R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();

                    return;
                }

                // The exported URI uses the file scheme, so its path is the absolute path that the
                // MediaStore lookup compares against.
                File file = new File ( source.getPath() );

                //ensure file is registered as media, then we should be ok

                Uri targetUri = findOrInsertMediaUri(this, file);

                // A null URI means the file was neither indexed nor present on disk, and then
                // nothing further happens and no message is shown.
                if (targetUri != null)
                {
                    // ACTION_ATTACH_DATA with an image type lets the user pick a wallpaper setter
                    // or another "set as" handler; the extra repeats the type for handlers that
                    // read it from the extras.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                    intent.setDataAndType(targetUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));

                    // Needed because the chooser is launched with its own task flags from this
                    // activity.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try
                    {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e2)
                    {
                        // With no handler for the chooser, an alternative screen is preferred when
                        // WallpaperSupport offers one; otherwise the asset is streamed to
                        // WallpaperManager as in setWallpaper.
                        if (WallpaperSupport.hasAlternative())
                        {
                            WallpaperSupport.showAlternative(this);
                        }

                        else
                        {
                            try
                            {
                                if (photoPath != "")
                                {
                                    try
                                    {
                                        // Set before setStream for the same reason as in
                                        // setWallpaper: the change broadcast must find the flag
                                        // set.
                                        wallpaperPending = true;

                                        InputStream inputStream =
                                                getResources().getAssets().open(photoPath);

                                        try
                                        {
                                            WallpaperManager.getInstance(this).setStream(inputStream);
                                        }

                                        finally
                                        {
                                            inputStream.close();
                                        }
                                    } catch (IOException e3)
                                    {
                                        wallpaperPending = false;

                                        Toast.makeText(this,
                                                R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex)
                            {
                                // ignored, the wallpaper is simply not set
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the MediaStore image row whose DATA column equals the file's absolute path and builds
     * its content URI from the _ID; with no row it inserts one for an existing file, and it
     * returns null when there is neither a row nor a file.
     */
    private static Uri findOrInsertMediaUri(Context context, File f) {
        String filePath = f.getAbsolutePath();

        Cursor c = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { filePath }, null);

        Uri result = null;

        // moveToFirst is false for an empty result, which sends the lookup to the insert branch.
        if (c!=null && c.moveToFirst()) {
            int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
            // E.g. _ID 42 gives the external images URI with "/42" appended.
            result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(id));
        } else if (f.exists())
        {
            ContentValues values = new ContentValues();

            values.put(MediaStore.Images.Media.DATA, filePath);
            result = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        // The cursor is closed on both branches, after its id has been read.
        if (c != null)
        {
            c.close();
        }

        return result;
    }

    /**
     * Copies one photo asset into a subfolder of the public Pictures directory and returns the new
     * file's file URI, or null when the path is empty or the copy fails.
     */
    private Uri exportPhoto ( int photoIndex, boolean isWallpaper )
    {
        File targetFile = null;

        String photoPath = getPhotoPath(photoIndex);

        if (photoPath != "")
        {
            Uri fileUri = Uri.parse ( photoPath );

            if (fileUri != null)
            {
                String filename =
                        fileUri.getLastPathSegment();

                String fileExtn;
                String prefix;

                // The extension includes the dot, e.g. "sunset.png" gives ".png".
                fileExtn = filename.substring(filename.lastIndexOf("."));

                // For a wallpaper the base name is always "wallpaper", so "sunset.png" is saved as
                // wallpaper.png, or wallpaper1.png and so on if that name is taken.
                if ( isWallpaper )
                {
                    if ( filename != null && ! "".equals ( filename ) )
                    {
                        fileExtn = filename.substring(filename.lastIndexOf("."));
                        prefix = "wallpaper";
                    }

                    else
                    {
                        fileExtn = ".jpg";
                        prefix = "wallpaper";
                    }
                }

                else
                {
                    if ( filename != null && ! "".equals ( filename ) )
                    {
                        prefix = filename;
                    }

                    else
                    {
                        fileExtn = ".jpg";
                        prefix = "image";
                    }
                }

                File dir;

                // From Froyo on, the platform's public Pictures directory is used; older systems
                // build the same folder under the storage root by hand.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
                {
                    dir = new File ( Environment.getExternalStoragePublicDirectory (
                        Environment.DIRECTORY_PICTURES ), File.separator
                    + "Unicorn Wallpaper" );
                }

                else
                {
                    dir = new File ( Environment.getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator
                            + "Unicorn Wallpaper" );
                }


                // Creates the folder and any missing parents before a free name is searched in it.
                if ( !dir.exists() )
                {
                    dir.mkdirs();
                }

                String fileUriString = dir.getAbsolutePath();

                if ( fileUriString != null )
                {
                    fileUriString = uniqueFilePath ( fileUriString, prefix, fileExtn );
                }

                if ( fileUriString != null )
                {
                    fileUri = Uri.parse ( fileUriString );

                    // Parsing the file URI and taking its path strips the scheme again, leaving
                    // the absolute path of the target file.
                    targetFile = fileUri != null ? new File ( fileUri.getPath() ) : null;
                }

                else
                {
                    fileUri = null;
                }

                if ( targetFile != null )
                {
                    AssetFileDescriptor assetFileDescriptor;

                    try
                    {
                        // openFd works only for assets stored uncompressed in the package.
                        // Otherwise it throws, the copy and the scan are skipped and null is
                        // returned.
                        assetFileDescriptor =
                                getResources().getAssets().openFd ( photoPath );

                        copyAssetToFile ( assetFileDescriptor, targetFile );

                        // Asks the media scanner to index the new file so it also appears in
                        // galleries; findOrInsertMediaUri does not wait for the scan and may
                        // insert the row itself.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);

                        sendBroadcast(intent);
                    }

                    catch ( IOException e )
                    {
                        e.printStackTrace();

                        // Null tells the caller the export failed, so it shows the error toast.
                        fileUri = null;
                    }
                }

                return fileUri;
            }
        }
        return null;
    }

    /**
     * Appends an increasing number to the base name until no file of that name exists, e.g. with
     * wallpaper.jpg and wallpaper1.jpg present it returns ".../wallpaper2.jpg"; the check and the
     * later write are separate steps.
     */
    private static String uniqueFilePath ( String directory, String fileName, String extension )
    {
        String newPath = fileName.concat ( extension );
        int nextDigit = 0;

        File tester = new File ( directory, newPath );

        while ( tester.exists() )
        {
            newPath = fileName.concat ( String.valueOf ( ++nextDigit ) ).concat ( extension );

            tester = new File ( directory, newPath );
        }

        return "file://" + directory + File.separator + newPath;
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1, and rethrows any IOException after
     * printing it, so exportPhoto can return null.
     */
    private static void copyAssetToFile ( AssetFileDescriptor assetFileDescriptor, File targetFile ) throws IOException
    {
        InputStream bis = null;
        OutputStream bos = null;

        try
        {
            byte[] buf = new byte[8192];

            int readCount;

            bis = new BufferedInputStream ( assetFileDescriptor.createInputStream () );
            bos = new BufferedOutputStream ( new FileOutputStream ( targetFile ) );

            // read may return fewer bytes than the buffer holds, so only readCount bytes are
            // written each time.
            while ( ( readCount = bis.read ( buf ) ) != -1 )
            {
                bos.write ( buf, 0, readCount );
            }
        }

        catch ( IOException e )
        {
            e.printStackTrace();

            throw e;
        }

        finally
        {
            // Both streams are closed here on success and on failure; closing the buffered output
            // also flushes its last chunk to the file.
            try
            {
                if ( bis != null )
                {
                    bis.close();
                }

                if ( bos != null )
                {
                    bos.close();
                }
            }

            catch ( IOException e )
            {
                e.printStackTrace();

                throw e;
            }
        }
    }

    /**
     * Builds a chooser for ACTION_SEND that carries a content URI for the photo asset, or returns
     * null when sharing is off or the path is empty.
     */
    private Intent getShareIntent ( final int position )
    {
        Intent result = null;

        if ( shareEnabled )
        {
            Intent intent = new Intent(Intent.ACTION_SEND);

            // The MIME type is always image/jpeg, whatever the asset's extension.
            intent.setType("image/jpeg");

            String photoPath = getPhotoPath(position);

            if ( photoPath != "" )
            {

                // The asset path is appended to the provider's content URI so the receiving app
                // can read the photo through that provider.
                intent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("content://com.mivorio.dev678369.app876315.provider.FileAssetProvider/"
                                .concat(photoPath)));

                result =
                        Intent.createChooser(intent, getString(R.string.share_using));
            }
        }

        return result;
    }

    /**
     * Opens the gallery's content screen at the tapped position; the screen is looked up by class
     * name at run time, and if it does not exist the tap does nothing.
     */
    @Override
    public final void onPhotoSelected ( int position )
    {
        try
        {
            Class contentClass = Class.forName ( "com.mivorio.dev678369.app876315.Gallery187602_Content" );

            Intent intent = new Intent ( this, contentClass );

            // CLEAR_TOP reuses an existing content screen in the task instead of stacking another
            // copy.
            intent.addFlags ( Intent.FLAG_ACTIVITY_CLEAR_TOP );
            intent.putExtra ( "index_position", position );

            ActivityLauncher.start ( this, intent );
        }

        catch ( ClassNotFoundException e )
        {
            // no content screen for this gallery
        }
    }

    /**
     * Both are computed in onCreate; columnWidth also sets the thumbnail size handed to the
     * adapter.
     */
    private int columnWidth = 0;
    private int columnCount = 0;

    private static final int LAYOUT_SINGLE = 0;
    private static final int LAYOUT_GRID = 1;
    /**
     * Private and assigned only here, so the grid branch of onCreate is the one taken.
     */
    private int layoutType = LAYOUT_GRID;

    /**
     * Passed to SpacingItemDecoration for the gap between grid cells.
     */
    static final int SPACING_DP = 4;

    /*
     * Shows the photo thumbnails.
     */

    public static final class PhotoAdapter extends RecyclerView.Adapter <PhotoAdapter.PhotoViewHolder>
    {
        private final LayoutInflater inflater;

        /*
         * Provide a reference to the views for each data item.
         */

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            /**
             * Stays null when the entry layout has no thumbnail view; onBindViewHolder then skips
             * the holder.
             */
            ImageView thumbnail = null;


            private PhotoClickListener listener;

            public PhotoViewHolder ( View itemView, int thumbSize, PhotoClickListener listener )
            {
                super ( itemView );

                this.listener = listener;

                itemView.setOnClickListener(this);

                // The menu listener is attached only when at least one menu action exists, so a
                // long press on a holder without one opens no empty menu.
                if (wallpaperEnabled || shareEnabled)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail =
                        itemView.findViewById(R.id.thumbnail);

                if ( thumbnail != null )
                {
                    // Forces a square of thumbSize; the LayoutParams type assumes the thumbnail
                    // sits inside a LinearLayout.
                    thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick ( View v )
            {
                if ( listener != null )
                {
                    // Reports the current adapter position, so taps stay correct after items move.
                    listener.onPhotoSelected ( getAdapterPosition() );
                }
            }

            @Override
            public final void onCreateContextMenu ( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
            {
                // The position becomes each item's id, which onContextItemSelected reads back as
                // the photo index; NO_POSITION there is left to the superclass.
                int position = getAdapterPosition();

                menu.setHeaderTitle ( R.string.photo_context_menu_title );

                if ( wallpaperEnabled )
                {
                    // Group 1 means wallpaper and group 3 means share, matching the cases in
                    // onContextItemSelected.
                    menu.add( 1,
                              position,
                              0,
                              R.string.photo_context_menu_wallpaper );
                }

                if ( shareEnabled )
                {
                    menu.add( 3,
                              position,
                              0,
                              R.string.photo_context_menu_share );
                }
            }
        }

        /**
         * The thumbnail list; its entries and positions must match the photo_files array that
         * getPhotoPath reads for the same position.
         */
        int photoListResId = R.array.Gallery187602_photo_index_files;

        private int thumbSize;

        /**
         * A shared loader instance obtained from the context, which serves cached thumbnails.
         */
        private ImageLoader imageLoader = null;

        private PhotoClickListener listener;

        /*
         * Provide a suitable constructor, depending on the data set type.
         */

        public PhotoAdapter ( Context context,
                              int thumbSize,
                              PhotoClickListener clickListener )
        {
            inflater = LayoutInflater.from ( context );

            imageLoader = ImageLoader.getInstance(context);

            resources = context.getResources();

            // Loaded once at construction, so getItemCount and onBindViewHolder use the same
            // array.
            photoFiles = resources.getStringArray(photoListResId);

            this.thumbSize = thumbSize;

            listener = clickListener;
        }

        Resources resources;
        String [] photoFiles;

        @Override
        public final int getItemCount()
        {
            // The item count is the length of the thumbnail array.
            return photoFiles.length;
        }

        @Override
        public final PhotoViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
        {
            // Inflated with attachToRoot false, because RecyclerView attaches the view itself.
            View view = LayoutInflater.from ( parent.getContext() )
                                      .inflate ( R.layout.index_grid_entry,
                                                 parent,
                                                 false );

            return new PhotoViewHolder ( view, thumbSize, listener );
        }

        @Override
        public final void onBindViewHolder(PhotoViewHolder holder, int position)
        {
            if ( holder != null && holder.thumbnail != null )
            {
                // Uses the same asset folder prefix as getPhotoPath, but reads from the thumbnail
                // array.
                String photoPath = "Gallery187602/gallery_0/" + photoFiles[position];

                final ImageView imageView = holder.thumbnail;

                ImageLoadTask loadTask = new ImageLoadTask(
                        imageView, photoPath );

                // Tags the view with the path being requested, so a recycled view records which
                // photo it should now show.
                imageView.setTag(photoPath);

                // Returns a cached drawable at once, or null, in which case loadTask is left to
                // supply the image.
                BitmapDrawable cachedBitmap =
                        imageLoader.loadImage(photoPath, loadTask);

                if (cachedBitmap != null)
                {
                    imageView.setImageDrawable(cachedBitmap);
                    // Clears the tag once the image is shown, since no load for this view is
                    // pending.
                    imageView.setTag(null);
                }
            }
        }
    }

}
