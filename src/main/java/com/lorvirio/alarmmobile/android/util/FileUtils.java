/*
 * File helpers: copying a file and saving a bitmap with result codes that tell a full disk apart
 * from other failures, building share, view and media-scan intents, and choosing cache and picture
 * locations. Share and view intents turn files into content URIs through a FileProvider whose
 * authority comes from getAuthority, so the files must lie in paths that provider exposes. Cache
 * locations prefer a named subfolder of external cache storage and fall back to the app's internal
 * cache directory.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.system.ErrnoException;
import android.system.OsConstants;

import androidx.core.content.FileProvider;

import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class FileUtils
{
    public static String getAuthority(Context context)
    {
        // Must match the authority of the app's declared FileProvider; getUriForFile throws
        // IllegalArgumentException otherwise.
        return context.getPackageName() + ".FILE_PROVIDER";
    }

    /**
     * Returns a result code. 0 means success, 1 means ran out of space, 2 means other.
     */
    public static int copyFile(File sourceFile, File targetFile)
    {
        // Result codes: 0 success, 1 out of space, 2 other. A transferTo that stops making progress
        // is reported as 1 after deleting the partial target. An ENOSPC errno wrapped as the cause of the exception
        // also gives 1.
        try
        {
            // Opened before the inner try, so a missing or unreadable source goes straight to the
            // catch with nothing open.
            FileChannel sourceFileChannel = new FileInputStream(sourceFile).getChannel();
            FileChannel destinationFileChannel = null;

            
            try
            {
                // FileOutputStream creates the target or truncates an existing one.
                destinationFileChannel = new FileOutputStream(targetFile).getChannel();

                // Continue transferring until the whole source file has been copied
                long size = sourceFileChannel.size();
                long position = 0;
                // transferTo can move fewer bytes than asked, so the loop resumes from the last
                // position until the size is reached.
                while (position < size)
                {
                    long transferred = sourceFileChannel.transferTo(position, size - position, destinationFileChannel);
                    if (transferred <= 0)
                    {
                        targetFile.delete();
                        return 1;
                    }
                    position += transferred;
                }

                return 0;
            }
            finally
            {
                // Both channels are closed on every path, including the early out-of-space return.
                if (sourceFileChannel != null)
                {
                    sourceFileChannel.close();
                }

                if (destinationFileChannel != null)
                {
                    destinationFileChannel.close();
                }
            }
        }
        catch(Exception e)
        {
            //Check if there is no space left on disk and inform user of issue
            if (e.getCause() instanceof ErrnoException && ((ErrnoException)e.getCause()).errno == OsConstants.ENOSPC)
            {
                // ENOSPC == No space left on device
                targetFile.delete();
                return 1;
            }

            //Unknown failure
            return 2;
        }
    }

    /**
     * Returns a result code. 0 means success, 1 means ran out of space, 2 means other.
     */
    public static int saveBitmap(File targetFile, Bitmap targetBitmap)
    {
        try
        {
            //Create the file
            targetFile.createNewFile();
        }
        catch (Exception e)
        {
            return 2;
        }

        try
        {
            // At least 1,000,000 bytes must be free, and at least the bitmap's uncompressed size;
            // a 1920×1080 bitmap at 4 bytes per pixel needs 8,294,400. These checks run after the
            // file was created, so an empty file remains when 1 is returned.
            if (targetFile.getUsableSpace() < 1000000L)
            {
                return 1;
            }

            if (targetFile.getUsableSpace() < targetBitmap.getByteCount())
            {
                return 1;
            }

            FileOutputStream out = new FileOutputStream(targetFile);

            try
            {
                // Quality 100 is the highest JPEG setting; compress returning false is reported as
                // 2.
                if (!targetBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
                {
                    return 2;
                }
            }
            finally
            {
                // Closed whether or not compress succeeded.
                out.close();
            }

            return 0;
        }
        catch(Exception e)
        {
            //Check if there is no space left on disk and inform user of issue
            if (e.getCause() instanceof ErrnoException)
            {
                final ErrnoException exceptionCause = (ErrnoException) e.getCause();
                if (exceptionCause.errno == OsConstants.ENOSPC)
                {
                    // ENOSPC == No space left on device
                    return 1;
                }
            }

            return 2;
        }
    }

    public static Intent getShareFileIntent(Context context, File file)
    {
        Uri uri = FileProvider.getUriForFile(context, getAuthority(context), file);
        Intent mShareIntent = new Intent(Intent.ACTION_SEND);

        mShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The MIME type comes from the content resolver, which asks the FileProvider for the URI's
        // type.
        mShareIntent.setType(context.getContentResolver().getType(uri));
        // The read grant lets the receiving app open the content URI.
        mShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return mShareIntent;
    }

    public static Intent getShareMultipleFileIntent(Context context, ArrayList<File> files)
    {
        ArrayList<Uri> uris = new ArrayList<Uri>();

        for (File file : files)
        {
            uris.add(FileProvider.getUriForFile(context, getAuthority(context), file));
        }

        Intent mShareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

        mShareIntent.putExtra(Intent.EXTRA_STREAM, uris);
        // The first URI's type stands for all files; an empty list throws
        // IndexOutOfBoundsException here.
        mShareIntent.setType(context.getContentResolver().getType(uris.get(0)));
        mShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return mShareIntent;
    }

    public static Intent getMediaScanIntent(File file)
    {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The media-scan intent takes a plain file URI, not a FileProvider URI.
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);

        return mediaScanIntent;
    }

    public static Intent getViewFileIntent(Context context, File file)
    {
        Uri uri = FileProvider.getUriForFile(context, getAuthority(context), file);
        Intent mShareIntent = new Intent(Intent.ACTION_VIEW, uri);

        mShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return mShareIntent;
    }

    public static File getFileForImageSensorSave(long sensorId, int imageId)
    {
        File pictures = Environment
                .getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES);

        // Creates the public pictures directory if absent; the result is not checked.
        pictures.mkdirs();

        return new File(pictures, buildImageSensorExternalFilename(sensorId, imageId));
    }

    public static File getFileForImageSensorShare(Context context, long sensorId, int imageId)
    {
        return getImageSensorCacheFile(context, buildImageSensorExternalFilename(sensorId, imageId));
    }

    public static File getFileForSeasonalOverlay(Context context)
    {

        // A fixed file name, so every call names the same file.
        return getCacheFile(context, "SeasonalOverlayCache", "seasonalOverlayFrame");
    }

    private static File getImageSensorCacheFile(Context context, String fileName)
    {
        return getCacheFile(context, "ImageSensorCache", fileName);
    }

    public static File getCacheDir(Context context, String cacheName)
    {
        File cacheDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            BaseLogger.i("Image Sharing will use external storage");
            cacheDir = new File(context.getExternalCacheDir(), cacheName);
        }
        else
        {
            BaseLogger.i("Image Sharing will use application cache directory");
            // In this fallback cacheName is not used; every cache shares the app's internal cache
            // directory.
            cacheDir = context.getCacheDir();
        }

        if (cacheDir != null)
        {
            if (!cacheDir.exists())
            {
                BaseLogger.i("Creating cache directory " + cacheDir.getAbsolutePath());
                cacheDir.mkdirs();
            }
            return cacheDir;
        }

        // Null only when the system gave no internal cache directory.
        return null;
    }

    private static File getCacheFile(Context context, String cacheName, String fileName)
    {
        File cacheDir = getCacheDir(context, cacheName);
        if (cacheDir != null)
        {
            return new File(cacheDir, fileName);
        }

        BaseLogger.e("Failed getting cache directories from the system.");
        return null;
    }

    private static String buildImageSensorExternalFilename(long sensorId, int position)
    {
        // Sensor id and position are joined with no separator: sensor 12 and position 3 give
        // "imagesensor_123.jpeg".
        return "imagesensor_" + sensorId + position + ".jpeg";
    }

}
