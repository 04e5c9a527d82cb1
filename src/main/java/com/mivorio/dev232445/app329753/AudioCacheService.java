/*
 * Runs an Android service that keeps a map of cache items keyed by resource URI. It drives
 * separate downloader, saver and loader services through start intents, listens for their result
 * broadcasts, updates the map, and then re-broadcasts its own events. The fields cache,
 * loadedFile, pendingFile, savingFile and loadingFile are shared between the service methods and
 * the three nested receivers. Switching cache files is ordered: the loaded file is saved first,
 * and the requested file is loaded only when the saver reports back. onDestroy saves the loaded
 * file before dropping the map.
 */
package com.mivorio.dev232445.app329753;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

////////////////////////////////////////////////////////////////////////////////////
// Events:
//
// Status Changed             - com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE
//   (extra) FILE             - String, the (unique) file name/resource id
//   (extra) STATUS           - String, CacheStatus.name()
//
// Downloading                - com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADING
//   (extra) FROM_URI         - String, the (unique) file name/resource id, the URI of the file downloading
//   (extra) TO_PATH          - String, the full path of the download file
//
// Downloaded                 - com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED
//   (extra) FROM_URI         - String, the (unique) file name/resource id, the URI of the file downloaded
//   (extra) TO_PATH          - String, the full path of the file downloaded
//   (extra) AUTOPLAY         - Boolean, the value of the "autoplay" flag from the "Download" request
//
// Already In Cache           - This event occurs when no downloading is necessary
//                              com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE
//   (extra) FROM_URI         - String, the (unique) file name/resource id, the URI of the file already in the cache
//   (extra) TO_PATH          - String, the full path of the file, which already exists in the cache
//   (extra) AUTOPLAY         - Boolean, the value of the "autoplay" flag from the "Download" request
//
// Deleted                    - com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED
//   (extra) FROM_URI         - String, the (unique) file name/resource id, the URI of the file deleted
//   (extra) TO_PATH          - String, the full path of the file deleted
//
// Error                      - com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR
//   (extra) FILE             - String, a file/resource id or an error message, possibly empty
//
// Error                      - com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR
//   (extra) ERROR_MESSAGE    - String, an error message
//   (extra) FILE             - String, the file/resource id that generated the error
//
// Saved                      - com.mivorio.dev232445.app329753.AudioCache.broadcast.SAVED
//   (extra) FILENAME         - String, the name of the saved cache file
//
// Loaded                     - com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED
//   (extra) FILENAME         - String, the name of the loaded cache file
//
////////////////////////////////////////////////////////////////////////////////////
public class AudioCacheService extends Service implements CacheItemCollection
{
    /**
     * Every accessor delegates to this map. After onDestroy it is null, and the wrappers then
     * return neutral defaults (empty string, false, -1, NONE or an empty item). The loader
     * receiver replaces it wholesale when a load finishes, and every assignment in this class
     * stores an AudioCacheMap.
     */
    CacheItemCollection cache;
    /**
     * Name of the cache file whose contents are in cache. It is set only when the loader reports
     * LOADED. While it is empty, selectFile loads directly instead of saving first.
     */
    String loadedFile = "";
    /**
     * File asked for by selectFile while a different file was loaded. The saver receiver loads it
     * once the save of the current file ends, whether that save succeeded, was cancelled or
     * failed.
     */
    String pendingFile = "";
    /**
     * Name of the save in flight. Saver broadcasts are acted on only when their FILENAME matches
     * it, and saveCache skips a second request for the same name. It is null until onCreate sets
     * it to an empty string.
     */
    String savingFile;
    /**
     * Set when a save is started and cleared together with savingFile when the saver reports back.
     */
    boolean saving;
    /**
     * Name of the load in flight. Loader broadcasts for any other name are ignored, and loadCache
     * skips a repeat request for it.
     */
    String loadingFile;
    boolean loading;

    private final Handler handler = new Handler();

    CacheListener listener;

    /**
     * Each receiver field is non-null exactly while that receiver is registered. onCreate and
     * onDestroy use null to mean that registration or unregistration is still needed.
     */
    private FileDownloaderReceiver downloaderReceiver;
    private AudioCacheSaverReceiver saverReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;

    /**
     * Creating the map here makes the accessors usable even before onCreate runs.
     */
    public AudioCacheService()
    {
        cache = new AudioCacheMap();
    }

    @Override
    public IBinder onBind(Intent arg0)
    {
        // Every bind hands the client a new ServiceBinder built around this service instance.
        return new ServiceBinder(this);
    }

    @Override
    public void onCreate()
    {
        // Replace a missing or shared empty cache with a fresh one.
        if (cache == null || cache == AudioCacheMap.EMPTY)
        {
            cache = new AudioCacheMap();
        }
        // The listener is attached after the replacement above so that it lands on the map
        // actually in use, not on the shared EMPTY instance.
        cache.setListener(new ServiceCacheListener(this));

        // Register the FileDownloader broadcast receiver.
        if (downloaderReceiver == null)
        {
            // FileDownloaderReceiver dispatches on these same action strings. A new downloader
            // event needs both an addAction here and a branch in the receiver.
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev232445.app329753.FileDownloader.broadcast.DOWNLOADED");
            intentFilter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.DOWNLOADING");
            intentFilter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.CANCELLED");
            intentFilter.addAction("com.mivorio.dev232445.app329753.FileDownloader.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            downloaderReceiver = new FileDownloaderReceiver(this);
            if (downloaderReceiver != null)
            {
                registerAppReceiver(downloaderReceiver, intentFilter);
            }
        }

        // Register the AudioCacheSaver broadcast receiver.
        if (saverReceiver == null)
        {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev232445.app329753.AudioCacheSaver.broadcast.SAVED");
            intentFilter.addAction("com.mivorio.dev232445.app329753.AudioCacheSaver.broadcast.CANCELLED");
            intentFilter.addAction("com.mivorio.dev232445.app329753.AudioCacheSaver.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            saverReceiver = new AudioCacheSaverReceiver(this);
            if (saverReceiver != null)
            {
                registerAppReceiver(saverReceiver, intentFilter);
                // The save state is reset only when the receiver is first created, so a save
                // already in flight is left untouched if the receiver already exists.
                saving = false;
                savingFile = "";
            }
        }

        // Register the AudioCacheLoader broadcast receiver.
        if (loaderReceiver == null)
        {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev232445.app329753.AudioCacheLoader.broadcast.LOADED");
            intentFilter.addAction("com.mivorio.dev232445.app329753.AudioCacheLoader.broadcast.CANCELLED");
            intentFilter.addAction("com.mivorio.dev232445.app329753.AudioCacheLoader.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            loaderReceiver = new AudioCacheLoaderReceiver(this);
            if (loaderReceiver != null)
            {
                registerAppReceiver(loaderReceiver, intentFilter);
                loading = false;
                loadingFile = "";
            }
        }
    }

    /**
     * From API 33 (TIRAMISU) the receiver is registered as not exported, so it gets only
     * broadcasts from this app. Older versions use the plain overload.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter intentFilter)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onDestroy()
    {
        // Unregister the FileDownloader broadcast receiver.
        if (downloaderReceiver != null)
        {
            // Unregistering and then nulling the field lets a later onCreate register a fresh
            // receiver.
            unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }

        // Unregister the AudioCacheSaver broadcast receiver.
        if (saverReceiver != null)
        {
            unregisterReceiver(saverReceiver);
            saverReceiver = null;
            saving = false;
            // Clearing savingFile here means the final saveCache below is not skipped as a
            // duplicate of an earlier save still in flight. That save does nothing if no file has
            // been loaded, because loadedFile is then empty.
            savingFile = "";
        }

        // Unregister the AudioCacheLoader broadcast receiver.
        if (loaderReceiver != null)
        {
            unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loading = false;
            loadingFile = "";
        }

        // Automatically persist the cache.
        saveCache(loadedFile);

        // Disconnect listener.
        if (cache != null)
        {
            // The listener is detached and the map nulled only after saveCache has put the map
            // into the saver intent, because saveCache returns early on a null cache.
            cache.setListener(null);
        }
        cache = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Each branch reads its own extras, and unknown actions fall through to the return without
        // doing anything.
        String action = intent.getAction();
        // *** Start (start intent)
        if (action.equals("com.mivorio.dev232445.app329753.AudioCache.action.START"))
        {
            // Starting the service is all this action does.
        }
        // *** Save cache (start intent)
        else if (action.equals("com.mivorio.dev232445.app329753.AudioCache.action.SAVE_CACHE"))
        {
            String fileName = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILENAME");
            // A missing or empty FILENAME extra falls back to the default cache file name, so
            // SAVE_CACHE and LOAD_CACHE with no extras use the same file.
            if (fileName == null || fileName.length() == 0)
            {
                fileName = "com.mivorio.dev232445.app329753_cache.dat";
            }
            saveCache(fileName);
        }
        // *** Load cache (start intent)
        else if (action.equals("com.mivorio.dev232445.app329753.AudioCache.action.LOAD_CACHE"))
        {
            String fileName = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILENAME");
            if (fileName == null || fileName.length() == 0)
            {
                fileName = "com.mivorio.dev232445.app329753_cache.dat";
            }
            loadCache(fileName);
        }
        // *** Set Item (start intent)
        else if (action.equals("com.mivorio.dev232445.app329753.AudioCache.action.SET_ITEM"))
        {
            // Not handled.
        }
        // *** Download (start intent)
        else if (action.equals("com.mivorio.dev232445.app329753.AudioCache.action.DOWNLOAD"))
        {
            // OVERWRITE and AUTOPLAY default to false when absent. A missing FROM_URI arrives as
            // null, which startDownload rejects by returning false.
            String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
            boolean overwrite = intent.getBooleanExtra("com.mivorio.dev232445.app329753.extra.OVERWRITE", false);
            boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);

            startDownload(fromUri, overwrite, autoPlay);
        }
        // *** Delete (start intent)
        else if (action.equals("com.mivorio.dev232445.app329753.AudioCache.action.DELETE"))
        {
            String fromUri = intent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
            // A null URI makes deleteCachedFile return false without touching the cache.
            deleteCachedFile(fromUri);
        }
        // START_NOT_STICKY: if the process is killed after this returns, the system does not
        // recreate the service just to redeliver a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        return true;
    }

    /**
     * This and the following wrappers all follow one pattern: forward to cache when it exists,
     * otherwise return a neutral default.
     */
    public final CacheItem getItem(String file)
    {
        if (cache != null)
        {
            return cache.getItem(file);
        }
        return CacheItem.empty();
    }

    public final String getCachePath()
    {
        if (cache != null)
        {
            return cache.getCachePath();
        }
        return "";
    }


    public final void setListener(CacheListener listener)
    {
        this.listener = listener;
    }

    public final void setProgress(String file, int progress)
    {
        if (cache != null)
        {
            cache.setProgress(file, progress);
        }
    }

    public final void setProgressStatus(String file, int progress, CacheStatus cacheStatus)
    {
        if (cache != null)
        {
            cache.setProgressStatus(file, progress, cacheStatus);
        }
    }

    public final void setStatus(String file, CacheStatus cacheStatus)
    {
        if (cache != null)
        {
            cache.setStatus(file, cacheStatus);
        }
    }

    public final void setFilePath(String file, String filePath)
    {
        if (cache != null)
        {
            cache.setFilePath(file, filePath);
        }
    }

    public final void setFlag(String file, boolean flag)
    {
        if (cache != null)
        {
            cache.setFlag(file, flag);
        }
    }

    /**
     * Returns true when the file is already cached or a download was started. Returns false when
     * there is no cache, the URI is null or empty, or external storage is not writable.
     */
    public final boolean startDownload(String fromUri, boolean overwrite, boolean autoPlay)
    {
        if (cache == null || fromUri == null || fromUri.length() <= 0)
        {
            return false;
        }

        // With overwrite false, an item that is stored and whose file still exists short-circuits
        // to READY. If it is stored but its file is gone, the code falls through and downloads it
        // again.
        if (!overwrite && cache.isStored(fromUri))
        {
            String filePath = cache.getFilePath(fromUri);
            if (new File(filePath).exists())
            {
                // Already exists, set item status to READY.
                cache.setStatus(fromUri, CacheStatus.READY);

                // Send the ALREADY_IN_CACHE broadcast event.
                Intent broadcast = new Intent();
                broadcast.setAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ALREADY_IN_CACHE");
                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                broadcast.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", fromUri);
                broadcast.putExtra("com.mivorio.dev232445.app329753.extra.TO_PATH", filePath);
                broadcast.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", autoPlay);
                sendBroadcast(broadcast);

                return true;
            }
        }

        // When storage is not writable, the item's status is left unchanged and false is returned.
        if (StorageUtils.isExternalStorageWritable())
        {
            // Queue the item and assign its cache file path.
            cache.setStatus(fromUri, CacheStatus.QUEUED);
            // Creates the cache directory and any parents before a path inside it is handed out.
            // The result is not checked, so a directory that already exists is no obstacle.
            new File(cache.getCachePath()).mkdirs();
            // The path is created and then recorded on the item, and the downloader reads it back
            // through getFilePath below, so both places name the same file.
            String filePath = cache.createFilePath(fromUri);
            cache.setFilePath(fromUri, filePath);

            // Start the download.
            Intent downloader = new Intent(this, FileDownloader.class);
            downloader.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", fromUri);
            downloader.putExtra("com.mivorio.dev232445.app329753.extra.TO_PATH", cache.getFilePath(fromUri));
            // The downloader is asked for audio, and text/html is passed as an unacceptable MIME
            // type.
            downloader.putExtra("com.mivorio.dev232445.app329753.extra.ACCEPT_HEADER", "audio/*");
            downloader.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", autoPlay);
            // The caller's overwrite flag only controls the cache check above; the downloader
            // always receives false.
            downloader.putExtra("com.mivorio.dev232445.app329753.extra.OVERWRITE", false);
            ArrayList<String> unacceptableMimeTypes = new ArrayList<String>();
            unacceptableMimeTypes.add("text/html");
            downloader.putStringArrayListExtra("com.mivorio.dev232445.app329753.extra.UNACCEPTABLE_MIME_TYPES", unacceptableMimeTypes);
            // The status stays QUEUED here. It moves to DOWNLOADING, DOWNLOADED, CANCELLED or
            // ERROR only when FileDownloaderReceiver gets the matching broadcast.
            startService(downloader);
            return true;
        }

        return false;
    }

    /**
     * Returns false for a null cache or URI, an empty URI, unwritable storage or an item that is
     * not stored. Otherwise it returns true, including when the stored path is empty and nothing
     * is done.
     */
    public final boolean deleteCachedFile(String fromUri)
    {
        if (cache == null || fromUri == null)
        {
            return false;
        }

        boolean error = false;

        if (fromUri.length() > 0
                && StorageUtils.isExternalStorageWritable()
                && cache.isStored(fromUri))
        {
            String filePath = cache.getFilePath(fromUri);
            if (filePath != null && filePath.length() > 0)
            {
                if (new File(filePath).exists())
                {
                    // An existing file is deleted asynchronously by FileDeleteTask, and the
                    // outcome goes to a DeleteCallback that carries the URI and path.
                    new FileDeleteTask(new DeleteCallback(this, fromUri, filePath)).execute(filePath);
                }
                else
                {
                    // Files already deleted.
                    cache.setFlag(fromUri, false);
                    // When the file is already gone, the item is updated at once: its flag is
                    // cleared (the downloader receiver sets it on DOWNLOADED) and its status
                    // returns to READY.
                    cache.setStatus(fromUri, CacheStatus.READY);
                }
            }
        }
        else
        {
            error = true;
        }

        return !error;
    }

    public final int getProgress(String file)
    {
        if (cache == null)
        {
            // -1 stands for "no cache" and is kept apart from any progress value the map reports.
            return -1;
        }
        return cache.getProgress(file);
    }

    public final boolean contains(String file)
    {
        if (cache != null)
        {
            return cache.contains(file);
        }
        return false;
    }

    public final boolean isStored(String fromUri)
    {
        if (cache != null)
        {
            return cache.isStored(fromUri);
        }
        return false;
    }

    public final CacheStatus getStatus(String file)
    {
        if (cache != null)
        {
            return cache.getStatus(file);
        }
        return CacheStatus.NONE;
    }

    public final String getFilePath(String file)
    {
        if (cache != null)
        {
            return cache.getFilePath(file);
        }
        return "";
    }

    public final String getTitle(String file)
    {
        if (cache != null)
        {
            return cache.getTitle(file);
        }
        return "";
    }

    public final String createFilePath(String uri)
    {
        if (cache != null)
        {
            return cache.createFilePath(uri);
        }
        return "";
    }

    void saveCache(String fileName)
    {
        // A null or empty name, or a missing map, is a silent no-op with no broadcast.
        if (fileName == null || fileName.length() <= 0 || cache == null)
        {
            // Nothing to save.
            return;
        }
        // Only a request for the same name is blocked. A save of a different name replaces
        // savingFile, so later broadcasts for the earlier name no longer match and are ignored.
        if (fileName.equals(savingFile))
        {
            // Already saving this file.
            return;
        }
        // Start the saver.
        Intent saver = new Intent(this, AudioCacheSaver.class);
        // The whole map travels to AudioCacheSaver as a parcelable extra.
        saver.putExtra("com.mivorio.dev232445.app329753.extra.AUDIO_CACHE", (AudioCacheMap)cache);
        saver.putExtra("com.mivorio.dev232445.app329753.extra.FILENAME", fileName);
        saving = true;
        savingFile = fileName;
        startService(saver);
    }

    void loadCache(String fileName)
    {
        if (fileName == null || fileName.length() <= 0 || cache == null)
        {
            // Nothing to load.
            return;
        }
        // A repeat request for the file already loading is dropped, but loadedFile is not checked,
        // so reloading the current file starts a new load.
        if (fileName.equals(loadingFile))
        {
            // Already loading this file.
            return;
        }
        // Start the loader.
        Intent loader = new Intent(this, AudioCacheLoader.class);
        loader.putExtra("com.mivorio.dev232445.app329753.extra.FILENAME", fileName);
        loading = true;
        loadingFile = fileName;
        startService(loader);

        // Example: selectFile("b") while "a" is loaded sets pendingFile to "b" and saves "a". When
        // SAVED("a") arrives, the saver receiver calls loadCache("b"), and this clears
        // pendingFile.
        if (fileName.equals(pendingFile))
        {
            // Pending file load in progress, clear it.
            pendingFile = "";
        }
    }

    /**
     * There are three cases. If nothing is loaded yet, the file is loaded at once. If the same
     * file is loaded, any pending switch is cancelled. If a different file is loaded, the current
     * one is saved first and the new one is queued in pendingFile.
     */
    public final void selectFile(String fileName)
    {
        if (fileName == null || fileName.length() <= 0)
        {
            // No file specified.
            return;
        }
        // loadedFile changes only on LOADED, so until a load completes this comparison still uses
        // the previous file.
        if (loadedFile != null && loadedFile.length() != 0)
        {
            if (!fileName.equals(loadedFile))
            {
                // Another cache is currently loaded, wait until it's saved
                // first, then load the new cache.
                pendingFile = fileName;
                saveCache(loadedFile);
            }
            else
            {
                // File is already loaded.
                pendingFile = "";
            }
        }
        else
        {
            // No file has been loaded. Load it.
            loadCache(fileName);
        }
    }

    public final void cancelDownload(String fromUri)
    {
        if (cache == null || fromUri == null || fromUri.length() <= 0)
        {
            return;
        }

        // Only a download in the DOWNLOADING state is sent a CANCEL to FileDownloader. Any other
        // status leaves everything as it is, and the outcome arrives later as a CANCELLED
        // broadcast.
        CacheStatus status = cache.getStatus(fromUri);
        if (status == CacheStatus.QUEUED)
        {
            // Queued downloads are left as they are.
        }
        else if (status == CacheStatus.DOWNLOADING)
        {
            Intent intent = new Intent("com.mivorio.dev232445.app329753.FileDownloader.action.CANCEL");
            intent.setClass(this, FileDownloader.class);
            intent.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", fromUri);
            startService(intent);
        }
    }

    //region Service broadcast events.
    final void broadcastStatusChange(String file, CacheStatus cacheStatus)
    {
        // STATUS carries the enum's name(), so a receiver can rebuild the value with
        // CacheStatus.valueOf.
        Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.STATUS_CHANGE");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev232445.app329753.extra.STATUS", cacheStatus.name());
        broadcast.putExtra("com.mivorio.dev232445.app329753.extra.FILE", file);
        sendBroadcast(broadcast);
    }

    final void broadcastDownloading(String fromUri, String toPath)
    {
        // TO_PATH is forwarded exactly as the downloader reported it.
        Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADING");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", fromUri);
        broadcast.putExtra("com.mivorio.dev232445.app329753.extra.TO_PATH", toPath);
        sendBroadcast(broadcast);
    }

    final void broadcastDownloaded(String fromUri, String toPath, boolean autoPlay)
    {
        // AUTOPLAY echoes the flag from the original download request, carried through the
        // downloader's broadcast.
        Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.DOWNLOADED");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", fromUri);
        broadcast.putExtra("com.mivorio.dev232445.app329753.extra.TO_PATH", toPath);
        broadcast.putExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", autoPlay);
        sendBroadcast(broadcast);
    }

    final void broadcastDeleted(String fromUri, String toPath)
    {
        // Reports the URI and the path that was deleted.
        Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.DELETED");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", fromUri);
        broadcast.putExtra("com.mivorio.dev232445.app329753.extra.TO_PATH", toPath);
        sendBroadcast(broadcast);
    }

    final void broadcastError()
    {
        // FILE is an empty string rather than absent, so readers of this generic error get ""
        // instead of null.
        Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev232445.app329753.extra.FILE", "");
        sendBroadcast(broadcast);
    }

    final void broadcastFileError(String file)
    {
        // Unlike broadcastError, this version names the file or resource that failed.
        Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev232445.app329753.extra.FILE", file);
        sendBroadcast(broadcast);
    }

    final void broadcastErrorMessage(String file, String errorMessage)
    {
        // The file is put under both FILE and FROM_URI, so listeners keyed on either extra see it.
        Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.ERROR");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE", errorMessage);
        broadcast.putExtra("com.mivorio.dev232445.app329753.extra.FILE", file);
        broadcast.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", file);
        sendBroadcast(broadcast);
    }

    final void broadcastSaved(String fileName)
    {
        // Announces a completed save, named by its cache file.
        Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.SAVED");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev232445.app329753.extra.FILENAME", fileName);
        sendBroadcast(broadcast);
    }

    final void broadcastLoaded(String fileName)
    {
        // Announces a completed load, named by its cache file.
        Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.LOADED");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev232445.app329753.extra.FILENAME", fileName);
        sendBroadcast(broadcast);
    }

    /**
     * The CANCELLED event is sent for cancelled saves, loads and downloads, with the cache file name
     * or the track's URI.
     */
    final void broadcastCancelled(String fileName)
    {
        // The same value goes under FILENAME and FROM_URI, so one receiver can read cancelled
        // saves and loads by file name and cancelled downloads by URI.
        Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev232445.app329753.AudioCache.broadcast.CANCELLED");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev232445.app329753.extra.FILENAME", fileName);
        broadcast.putExtra("com.mivorio.dev232445.app329753.extra.FROM_URI", fileName);
        sendBroadcast(broadcast);
    }
    //endregion

    public static class AudioCacheLoaderReceiver extends BroadcastReceiver
    {
        /**
         * The receiver reads and writes the service's package-private fields directly, so it and
         * the service share the load state.
         */
        final AudioCacheService service;

        public AudioCacheLoaderReceiver(AudioCacheService service)
        {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent localIntent)
        {
            String eventType = localIntent.getAction();
            // Each branch acts only when FILENAME matches loadingFile, which drops results for a
            // load that was superseded or never started here.
            if ("com.mivorio.dev232445.app329753.AudioCacheLoader.broadcast.LOADED".equals(eventType))
            {
                String fileName = localIntent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILENAME");
                if (fileName != null && fileName.equals(service.loadingFile))
                {
                    // The previous map object is replaced by the one parcelled back from the
                    // loader, so changes made to the old map after the load began are not carried
                    // over.
                    service.loadedFile = fileName;
                    service.cache =
                            (AudioCacheMap)localIntent.getParcelableExtra("com.mivorio.dev232445.app329753.extra.AUDIO_CACHE");
                    if (fileName.equals(service.pendingFile))
                    {
                        // This clears a pending request for the file that has just arrived, so the
                        // saver receiver does not load it a second time.
                        service.pendingFile = "";
                    }
                    // The loaded map gets a LoaderCacheListener built from this receiver, not the
                    // ServiceCacheListener that onCreate attaches.
                    service.cache.setListener(new LoaderCacheListener(this));
                    service.broadcastLoaded(fileName);
                    service.loading = false;
                    service.loadingFile = "";
                }
            }
            else if ("com.mivorio.dev232445.app329753.AudioCacheLoader.broadcast.CANCELLED".equals(eventType))
            {
                String fileName = localIntent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILENAME");
                if (fileName != null && fileName.equals(service.loadingFile))
                {
                    service.broadcastCancelled(fileName);
                    service.loading = false;
                    service.loadingFile = "";
                }
            }
            else if ("com.mivorio.dev232445.app329753.AudioCacheLoader.broadcast.ERROR".equals(eventType))
            {
                String fileName = localIntent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILENAME");
                if (fileName != null && fileName.equals(service.loadingFile))
                {
                    // A failed load sends the generic error, and loadedFile and cache are left as
                    // they were.
                    service.broadcastError();
                    service.loading = false;
                    service.loadingFile = "";
                }
            }
        }
    }

    public static class AudioCacheSaverReceiver extends BroadcastReceiver
    {
        final AudioCacheService service;

        public AudioCacheSaverReceiver(AudioCacheService service)
        {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent localIntent)
        {
            String eventType = localIntent.getAction();
            // SAVED, CANCELLED and ERROR all end the save the same way: they clear the save state
            // and then start any pending load, so a failed save still switches caches.
            if ("com.mivorio.dev232445.app329753.AudioCacheSaver.broadcast.SAVED".equals(eventType))
            {
                String fileName = localIntent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILENAME");
                if (fileName != null && fileName.equals(service.savingFile))
                {
                    service.broadcastSaved(fileName);
                    service.saving = false;
                    service.savingFile = "";

                    // Check if there is a pending file load.
                    if (service.pendingFile != null && service.pendingFile.length() > 0)
                    {
                        // Load requested file.
                        service.loadCache(service.pendingFile);
                        // loadCache already clears a matching pendingFile. This clear also covers
                        // the case where loadCache returns early, for example when that file is
                        // already loading or the cache is null.
                        service.pendingFile = "";
                    }
                }
            }
            else if ("com.mivorio.dev232445.app329753.AudioCacheSaver.broadcast.CANCELLED".equals(eventType))
            {
                String fileName = localIntent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILENAME");
                if (fileName != null && fileName.equals(service.savingFile))
                {
                    service.broadcastCancelled(fileName);
                    service.saving = false;
                    service.savingFile = "";

                    // Check if there is a pending file load.
                    if (service.pendingFile != null && service.pendingFile.length() > 0)
                    {
                        // Load requested file.
                        service.loadCache(service.pendingFile);
                        service.pendingFile = "";
                    }
                }
            }
            else if ("com.mivorio.dev232445.app329753.AudioCacheSaver.broadcast.ERROR".equals(eventType))
            {
                String fileName = localIntent.getStringExtra("com.mivorio.dev232445.app329753.extra.FILENAME");
                if (fileName != null && fileName.equals(service.savingFile))
                {
                    // The error event carries an empty FILE, so listeners cannot tell which save
                    // failed.
                    service.broadcastError();
                    service.saving = false;
                    service.savingFile = "";

                    // Check if there is a pending file load.
                    if (service.pendingFile != null && service.pendingFile.length() > 0)
                    {
                        // Load requested file.
                        service.loadCache(service.pendingFile);
                        service.pendingFile = "";
                    }
                }
            }
        }
    }

    public static class FileDownloaderReceiver extends BroadcastReceiver
    {
        final AudioCacheService service;

        public FileDownloaderReceiver(AudioCacheService service)
        {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent localIntent)
        {
            String eventType = localIntent.getAction();

            // Every event is ignored unless its URI is non-empty and already present in the cache.
            if ("com.mivorio.dev232445.app329753.FileDownloader.broadcast.DOWNLOADING".equals(eventType))
            {
                String fromUri = localIntent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && service.cache.contains(fromUri))
                {
                    String toPath = localIntent.getStringExtra("com.mivorio.dev232445.app329753.extra.TO_PATH");
                    // The item is marked DOWNLOADING only when the downloader reports it, not when
                    // startDownload queues it.
                    service.cache.setStatus(fromUri, CacheStatus.DOWNLOADING);
                    service.broadcastDownloading(fromUri, toPath);
                }
            }
            if ("com.mivorio.dev232445.app329753.FileDownloader.broadcast.DOWNLOADED".equals(eventType))
            {
                String fromUri = localIntent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && service.cache.contains(fromUri))
                {
                    String toPath = localIntent.getStringExtra("com.mivorio.dev232445.app329753.extra.TO_PATH");
                    // The flag marks the file as present on disk, and deleteCachedFile clears it
                    // again when it finds the file missing.
                    service.cache.setFlag(fromUri, true);
                    service.cache.setStatus(fromUri, CacheStatus.DOWNLOADED);
                    boolean autoPlay = localIntent.getBooleanExtra("com.mivorio.dev232445.app329753.extra.AUTOPLAY", false);
                    service.broadcastDownloaded(fromUri, toPath, autoPlay);
                }
            }
            else if ("com.mivorio.dev232445.app329753.FileDownloader.broadcast.CANCELLED".equals(eventType))
            {
                String fromUri = localIntent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && service.cache.contains(fromUri))
                {
                    // The item keeps its assigned file path, and only its status changes to
                    // CANCELLED.
                    service.cache.setStatus(fromUri, CacheStatus.CANCELLED);
                    service.broadcastCancelled(fromUri);
                }
            }
            else if ("com.mivorio.dev232445.app329753.FileDownloader.broadcast.ERROR".equals(eventType))
            {
                String fromUri = localIntent.getStringExtra("com.mivorio.dev232445.app329753.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && service.cache.contains(fromUri))
                {
                    service.cache.setStatus(fromUri, CacheStatus.ERROR);
                    // The error message is optional. When it is missing or empty, the generic
                    // error goes out without the URI, even though the item's status is already
                    // ERROR.
                    String errorMessage = localIntent.getStringExtra("com.mivorio.dev232445.app329753.extra.ERROR_MESSAGE");
                    if (errorMessage != null && errorMessage.length() > 0)
                    {
                        service.broadcastErrorMessage(fromUri, errorMessage);
                    }
                    else
                    {
                        service.broadcastError();
                    }
                }
            }
        }
    }
}
