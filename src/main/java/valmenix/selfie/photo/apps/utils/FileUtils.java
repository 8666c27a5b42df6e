/*
 * Creates and locates the app's picture files. Saved images go to an APP_DIR folder on external
 * storage, split into subfolders by DirType and named by a prefix plus a millisecond timestamp. A
 * lazily created singleton keeps the application context in a static field, so getInstance must
 * run before anything that uses getLocalPath. Its constructor also makes APP_DIR and TEMP_DIR
 * under the internal files directory when external storage is writable. getPhotoOrientation is a
 * standalone helper that turns EXIF orientation into rotation degrees.
 */
package valmenix.selfie.photo.apps.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import valmenix.selfie.photo.apps.DirType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils
{

    private static final String APP_DIR = "Ninja Photos";

    public static final String TEMP_DIR = APP_DIR + "/.TEMP";
    public static final String NOMEDIA = ".nomedia";
    public static final String CAMERA_DIR = "Camera Dir";
    public static final String GALLERY_DIR = "Gallery Dir";
    public static final String TEXT_DIR = "Text Dir";

    private static FileUtils instance;
    private static Context mContext;

    /**
     * Writes the bitmap as a PNG into a new file and returns its absolute path, or null if any
     * step throws. PNG is lossless, so the quality value 100 has no effect.
     */
    public static String saveBitmapToLocal(DirType type, Bitmap bitmap, Context context)
    {
        FileOutputStream bos = null;
        try
        {
            File outputFile = FileUtils.getInstance(context).createTempFile(type, "IMG_", ".png");
            bos = new FileOutputStream(outputFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            return outputFile.getAbsolutePath();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            Log.e("path", e.getMessage());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Log.e("path", e.getMessage());
        }
        catch (Exception e)
        {
            Log.e("path", e.getMessage());
            e.printStackTrace();
        }
        finally
        {
            // Releases the file also when compressing or flushing failed; closing twice does nothing.
            if (bos != null)
            {
                try
                {
                    bos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns a new empty .gif file for the caller to fill, or null on failure.
     */
    public static File getGifFile(DirType type, Context context)
    {
        try
        {
            return FileUtils.getInstance(context).createTempFile(type, "IMG_", ".gif");
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            Log.e("path", e.getMessage());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Log.e("path", e.getMessage());
        }
        catch (Exception e)
        {
            Log.e("path", e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public File createTempFile(DirType type, String prefix, String ext) throws IOException
    {
        // The name is the prefix, the epoch milliseconds and the extension, e.g. IMG_<millis>.png.
        // Two calls in the same millisecond give the same name; createNewFile then leaves the
        // existing file in place, and that file is returned.
        File file = new File(this.getDirectory(type) + File.separator + prefix
                + System.currentTimeMillis() + ext);
        file.createNewFile();
        return file;
    }

    /**
     * Creates the folder on first use. For TEXT a .nomedia marker is added so media scanners skip
     * the folder, but only when the folder is newly made.
     */
    public String getDirectory(DirType type)
    {
        File file = new File(this.getParentDirectory() + File.separator + this.getDirName(type));
        if (!file.exists())
        {
            file.mkdirs();
            if (type == DirType.TEXT)
            {
                File noMedia = new File(file.getAbsolutePath() + File.separator + NOMEDIA);
                if (!noMedia.exists())
                {
                    try
                    {
                        noMedia.createNewFile();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return file.getAbsolutePath();
    }

    private String getDirName(DirType type)
    {
        if (type == DirType.CAMERA)
        {
            return CAMERA_DIR;
        }
        else if (type == DirType.TEXT)
        {
            // TEXT uses TEMP_DIR, which already starts with APP_DIR, so its path becomes
            // <external>/APP_DIR/APP_DIR/.TEMP.
            return TEMP_DIR;
        }
        else
        {
            // GALLERY and any other type land here.
            return GALLERY_DIR;
        }
    }

    public String getParentDirectory()
    {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + APP_DIR);
        if (!file.exists())
        {
            // mkdirs failure is not reported; the path is returned either way.
            file.mkdirs();
        }

        return file.getAbsolutePath();
    }


    /**
     * Needs mContext already set, because creatSDDir reads it through getLocalPath; getInstance
     * assigns it just before construction.
     */
    private FileUtils()
    {
        if (this.isSDCanWrite())
        {
            creatSDDir(APP_DIR);
            creatSDDir(TEMP_DIR);
        }
    }

    /**
     * Double-checked locking. The first caller's application context is kept, and later contexts
     * are ignored.
     */
    public static FileUtils getInstance(Context ctx)
    {
        if (instance == null)
        {
            synchronized (FileUtils.class)
            {
                if (instance == null)
                {
                    mContext = ctx.getApplicationContext();
                    instance = new FileUtils();
                }
            }
        }
        return instance;
    }

    public boolean isSDCanWrite()
    {
        boolean mounted = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        // Needs the storage to be mounted and its root to be both readable and writable.
        boolean canReadWrite = Environment.getExternalStorageDirectory().canWrite()
                && Environment.getExternalStorageDirectory().canRead();
        return mounted && canReadWrite;
    }

    public File creatSDDir(String dirName)
    {
        // getLocalPath ends in "/", so TEMP_DIR becomes <files>/APP_DIR/.TEMP, and mkdirs also
        // creates any missing parents.
        File dir = new File(getLocalPath() + dirName);
        dir.mkdirs();
        return dir;
    }

    public String getAppDirPath()
    {
        // Gives <files>/APP_DIR/ under the app's internal files directory.
        return getLocalPath() != null ? getLocalPath() + APP_DIR + "/" : null;
    }


    private static String getLocalPath()
    {
        return mContext.getFilesDir().getAbsolutePath() + "/";
    }

    public static int getPhotoOrientation(String imagePath)
    {
        int rotate = 0;

        try
        {
            ExifInterface exif = new ExifInterface(imagePath);
            Log.d("exifOrientation", String.valueOf(exif.getAttribute(ExifInterface.TAG_ORIENTATION)));

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            Log.d(FileUtils.class.getSimpleName(), "orientation :" + orientation);
            // Maps the EXIF rotate tags to degrees. Normal, mirrored, missing or unknown values
            // give 0, as does an IOException while reading the file.
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                default:
                    rotate = 0;
            }

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return rotate;
    }
}
