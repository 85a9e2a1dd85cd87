/*
 * Holds one image's bytes and MIME type, filled either by an HTTP download or from a per-record
 * file, and decodes them into Bitmaps on demand. Files live in a folder named IMAGESTORE plus a
 * suffix. That folder sits under external app storage when it is mounted on API levels above
 * KitKat, and under internal storage otherwise. The base directory is resolved once and shared by
 * all instances. writeImage stores the bytes as file "I" plus the id, while the ImageFile(Long)
 * constructor and getByteArray read them back and set the cached flag.
 */
package com.misarel.content.core.schedules.model.v60;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.mx.java.Int2d;
import com.misarel.sdk.androidlib.rest.SimpleCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressWarnings("unused")
public class ImageFile
{
    /**
     * Resolved lazily by getImageStore on first use and then reused, even if the storage state
     * changes later.
     */
    private static File imageDir;
    private static final String IMAGESTORE= "MisarelImages";

    /**
     * Suffix for the store folder name; left empty, so instance file handles resolve to the base
     * store folder.
     */
    private String path= "";
    /**
     * Null until a read or write is attempted, then true on success and false on failure.
     */
    private Boolean cached;

    /**
     * Record id that getByteArray uses to load the bytes lazily; excluded from JSON.
     */
    @JsonIgnore
    Long recordId;

    @JsonProperty
    String mimeType;
    @JsonProperty
    byte[] image;

    ImageFile() {}

    public static void asyncDownload(URL imageFile, final SimpleCallback<ImageFile> callback)
    {
        new AsyncImageDownloader(imageFile, callback);
    }

    public static void deleteImage(final String id)
    {
        deleteImage("", id);
    }

    /**
     * Reads the whole response body into memory, and any exception yields null. The MIME type is
     * set to image/jpg whatever the response says. The connection is disconnected on every path.
     */
    public static ImageFile download(URL url)
    {
        HttpURLConnection connection= null;
        try
        {
            connection= (HttpURLConnection) url.openConnection();
            InputStream in= connection.getInputStream();
            ImageFile result= new ImageFile();
            result.image= getByteArray(in);
            if (result.image == null)
                return null;
            result.mimeType= "image/jpg";
            return result;
        }
        catch (Exception err)
        {
            return null;
        }
        finally
        {
            if (connection != null)
                connection.disconnect();
        }
    }

    private File getImageFileHandle(Long id)
    {
        // Example: id 42 gives a file named I42 in the store folder.
        return new File(getImageStore(this.path), "I" + id);
    }

    private static File getImageStore(final String settingsName)
    {
        if (imageDir == null)
        {
            final Context context= LockScreenAppEnv.getApplication();
            // External app storage is chosen only above KitKat and only when media is mounted.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                imageDir= context.getExternalFilesDir(null);
            else
                imageDir= context.getFilesDir();
        }

        final File result= new File(imageDir, IMAGESTORE + settingsName);
        // Creates the folder and any parents when absent, so later writes have a target.
        if (!result.exists())
            result.mkdirs();
        return result;
    }

    private void readImage(Long id)
    {
        FileInputStream in= null;
        try
        {
            File img= getImageFileHandle(id);
            // A missing file has length 0, so image becomes an empty array before FileInputStream
            // fails and cached is set false.
            this.image= new byte[(int) img.length()];
            in= new FileInputStream(img);
            in.read(this.image);
            this.cached= true;
        }
        catch (Exception e)
        {
            this.cached= false;
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
            }
            catch (Exception ignored) {}
        }
    }

    public Bitmap getBitmap(Long id)
    {
        // A debug setting that skips decoding and returns one shared substitute bitmap.
        if (LockScreenAppEnv.get().LockScreenDebugPrefs.BitmaplessMode.ShouldEnforce.get())
            return LockScreenAppEnv.get().LockScreenDebugPrefs.BitmaplessMode.SharedBitmapSubstitute.get();

        Bitmap bmp= null;
        // In-memory bytes take priority, and the file for id is decoded only when no bytes are
        // loaded. With neither, the result is null.
        if (this.image != null)
            bmp= BitmapFactory.decodeByteArray(this.image, 0, this.image.length);
        else if (id != null)
            bmp= BitmapFactory.decodeFile(getImageFileHandle(id).getAbsolutePath());
        return bmp;
    }

    public BitmapDrawable getBitmapDrawable(long id)
    {
        Resources resources= LockScreenAppEnv.getApplication().getResources();
        return new BitmapDrawable(resources, getBitmap(id));
    }

    public byte[] getByteArray()
    {
        // Loads from the file for recordId on first access; if that read fails, the returned array
        // can be empty.
        if (this.image == null)
            this.readImage(recordId);
        return this.image;
    }

    public String getSize()
    {
        // Example: a 640 by 480 image gives "640x480", and with no bytes loaded the result is
        // "0x0".
        Int2d d= this.size();
        return Integer.toString(d.X) + 'x' + d.Y;
    }

    public Boolean isCached()
    {
        return cached;
    }

    public Int2d size()
    {
        Int2d d;
        if (this.image != null)
        {
            BitmapFactory.Options options= new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
            options.inJustDecodeBounds= true;
            BitmapFactory.decodeByteArray(this.image, 0, this.image.length, options);
            d= new Int2d(options.outWidth, options.outHeight);
        }
        else
            d= new Int2d(0, 0);
        return d;
    }

    public void writeImage(long id)
    {
        // The flag stays false unless the full write succeeds, and any existing file is removed
        // first.
        this.cached= false;
        FileOutputStream fos= null;
        File img= getImageFileHandle(id);
        if (img.exists())
            img.delete();

        try
        {
            fos= new FileOutputStream(img.getPath());
            fos.write(this.image);
            this.cached= true;
        }
        catch (Exception ignored) {}
        finally
        {
            try
            {
                fos.close();
            }
            catch (Exception ignored) {}
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until end of stream, then closes the input. Any IO
     * error returns null, which download treats as failure.
     */
    private static byte[] getByteArray(InputStream iStream)
    {
        try
        {
            ByteArrayOutputStream outputStream= new ByteArrayOutputStream();
            byte[] buffer= new byte[1024];
            int len;
            while ((len= iStream.read(buffer)) != -1)
            {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            outputStream.close();
            iStream.close();
            return outputStream.toByteArray();
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * Deletes file "I" plus id in the store folder with the folder suffix. A missing file or an
     * error is ignored, and the one-argument overload uses the base folder.
     */
    public static void deleteImage(String folder, String id)
    {
        try
        {
            new File(getImageStore(folder), "I" + id).delete();
        }
        catch (Exception ignored) {}
    }

    public BitmapDrawable getBitmapDrawable()
    {
        // Passes a null id, so only in-memory bytes can be decoded; without them the drawable
        // wraps a null bitmap.
        return new BitmapDrawable(LockScreenAppEnv.getApplication().getResources(), this.getBitmap(null));
    }

    /**
     * Reads the stored file at once; isCached tells whether the read succeeded.
     */
    public ImageFile(Long id)
    {
        recordId= id;
        this.readImage(id);
    }
}
