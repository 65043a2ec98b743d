package edf.lib.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import edf.lib.R;
import edf.lib.object.Contact;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PictureUtil {

    /************************************************************
     **
     ** Constants (global)
     **
     ************************************************************/

    /**
     * Tag for logs
     */
    public final static String LOG_TAG = PictureUtil.class.getSimpleName();


    /************************************************************
     **
     ** Methods (global - display image)
     **
     ************************************************************/

    /**
     * Load an image from internet and display it in an imageview
     *
     * @param context
     * @param imageView
     * @param url
     */
    public static void setImageViewWithUrl(final Context context, final ImageView imageView, final String url) {
        // errorRes 0 means no error image and square corners.
        setImageViewWithUrl(context, imageView, url, 0);
    }

    /**
     * Load an image from internet and display it in an imageview
     *
     * @param context
     * @param imageView
     * @param url
     * @param errorRes
     */
    public static void setImageViewWithUrl(final Context context, final ImageView imageView, final String url, final int errorRes) {
        setImageViewWithUrl(context, imageView, url, errorRes, false);
    }

    /**
     * Load an image from internet and display it in an imageview
     *
     * @param context
     * @param imageView
     * @param url
     * @param errorRes
     * @param isRoundedCorner
     */
    public static void setImageViewWithUrl(final Context context, final ImageView imageView, final String url, final int errorRes, final boolean isRoundedCorner) {

        // options
        RequestOptions requestOptions = new RequestOptions();
        // apply rounded corners
        if (isRoundedCorner) {
            // The radius is in pixels, so the visible rounding varies with screen density.
            requestOptions = requestOptions.transform(new RoundedCorners(15));
        }
        // error image, with rounded corners
        if (errorRes > 0) {
            // Any positive errorRes also applies the 15 px rounding to the loaded image, even when
            // isRoundedCorner is false.
            requestOptions = requestOptions.error(errorRes).transform(new RoundedCorners(15));
        }
        // download image and display
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }


    /**
     * Get a bitmap from assets folder
     *
     * @param context  Context
     * @param filePath String
     * @return Bitmap
     */
    public static Bitmap getBitampFromAssets(final Context context, final String filePath) {
        // Returns null when the asset cannot be opened or decoded.
        final AssetManager assetManager = context.getAssets();
        InputStream ist = null;
        Bitmap bitmap = null;
        try {
            ist = assetManager.open(filePath);
            bitmap = BitmapFactory.decodeStream(ist);
            ist.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    /************************************************************
     **
     ** Methods (global - store/load from external storage)
     **
     ************************************************************/

    /**
     * Create a thread to store a picture in external storage
     *
     * @param name
     * @param photoDir
     * @param bitmap
     */
	public static void storeImage(final String name, final String photoDir, final Bitmap bitmap) {
		// thread for storing picture
		new Thread(new Runnable() {

			// Runs on a new thread and returns at once, with no completion callback. The bitmap is
			// recycled after a successful write, so the caller must not use it after passing it
			// in.
			final Bitmap photo = bitmap;
			final String filename = name;

			public void run() {
				try {
					Log.d(LOG_TAG, "File to create : " + filename);

					String root = Environment.getExternalStorageDirectory().toString();
					File myDir = new File(root + "/" + photoDir + "/");
					if (!myDir.exists()) {
						// mkdir creates one level only. If the parent of photoDir is missing, the
						// write fails with FileNotFoundException, which is only logged.
						myDir.mkdir();
					}

					File file = new File(myDir, name);
					Log.i(LOG_TAG, "" + file);
					// An existing file with the same name is deleted and rewritten.
					if (file.exists())file.delete();

					try (FileOutputStream out = new FileOutputStream(file)) {
						// PNG is lossless, so the quality value of 100 has no effect.
						photo.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
					}

					photo.recycle();
					Log.d(LOG_TAG, filename + " exist now");

				} catch (FileNotFoundException e) {
					Log.d(LOG_TAG, "File not found: " + e.getMessage());
				} catch (IOException e) {
					Log.d(LOG_TAG, "Error accessing file: " + e.getMessage());
				}
			}
		}).start();

	}

    /**
     * Load a picture from a folder in external storage
     *
     * @param photoDir
     * @param filename
     * @return
     */
    public static Bitmap loadImage(final String photoDir, final String filename) {
        // Returns null when the directory is missing or the file cannot be decoded.
        Bitmap b = null;

        Log.d(LOG_TAG, "File to load : " + photoDir + "/" + filename);
        String root = Environment.getExternalStorageDirectory().toString();

        File myDir = new File(root + "/" + photoDir);
        if (!myDir.exists()) {
            Log.d(LOG_TAG, "loadImage root + \"/\" + directory : !myDir.exists()");
            return null;
        }
        String fPath = myDir.getPath() + "/" + filename;

        Log.d(LOG_TAG, "fPath : " + fPath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // No density scaling and full 32-bit colour, so the bitmap keeps its stored pixel size.
        options.inScaled = false;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        b = BitmapFactory.decodeFile(fPath, options);

        Log.d(LOG_TAG, filename + " is loading !");

        return b;
    }


    /************************************************************
     **
     ** Methods (global - ContactActivity pitcture management)
     **
     ************************************************************/

    /**
     * MAnage default picture for contact list item type
     *
     * @param contactType
     * @return
     */
    public static int getContactDefaultImage(final int contactType, final boolean displayImageNotFound) {

        // Types 0, 1 and 2 get a raw resource. Any other type keeps the not-found drawable chosen
        // by displayImageNotFound, so the result can be either a raw or a drawable id.
        int contactDefaultImage = displayImageNotFound ? R.drawable.picto_img_not_found_big : R.drawable.picto_img_not_found;

        switch (contactType) {
            case Contact.JOB_DEFAULT_PICTURE_2: {
                contactDefaultImage = R.raw.ac;
                break;
            }
            case Contact.JOB_DEFAULT_PICTURE_1: {
                contactDefaultImage = R.raw.cf;
                break;
            }
            case Contact.JOB_DEFAULT_PICTURE_3: {
                contactDefaultImage = R.raw.cr;
                break;
            }
        }
        return contactDefaultImage;

    }

}
