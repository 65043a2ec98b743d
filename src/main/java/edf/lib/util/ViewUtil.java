package edf.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/**
 * View helpers: toast, empty field check, alert dialog, and screenshots of an activity's main
 * view (plain or blurred, used as the background of the overlay dialogs).
 */
public class ViewUtil {

    /**
     * Shown from the given context, which may be an activity not yet resumed (unlike
     * DisplayUtils.displayToast, which uses App's current activity).
     */
    public static void makeToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Same rule as Tools.isEmpty(String): null, "" or only spaces.
     */
    public static boolean isEmpty(EditText editText) {
        return editText == null || editText.getText() == null || Tools.isEmpty(editText.getText().toString());
    }

    /**
     * Untitled, non-cancelable dialog. A negativeRes of 0 means no negative button; the negative
     * button only closes. onPositive receives the positive button.
     */
    public static void showAlertDialog(Activity activity, int msgRes, int positiveRes, int negativeRes, final View.OnClickListener onPositive) {
        DialogInterface.OnClickListener okListener = null;
        if (onPositive != null) {
            okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPositive.onClick(((AlertDialog) dialog).getButton(which));
                }
            };
        }

        DisplayUtils.displayDialog(activity, null, activity.getString(msgRes), activity.getString(positiveRes),
                negativeRes == 0 ? null : activity.getString(negativeRes), okListener, false, null);
    }

    /**
     * Bitmap of the activity's main view (its content view), without its top marginTop pixels.
     * Null when there is no activity, the view is not laid out yet, or it cannot be drawn.
     */
    public static Bitmap screenMainView(Activity activity, int marginTop) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }

        View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= marginTop) {
            return null;
        }

        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));

            if (marginTop > 0) {
                bitmap = Bitmap.createBitmap(bitmap, 0, marginTop, bitmap.getWidth(), bitmap.getHeight() - marginTop);
            }

            return bitmap;
        } catch (RuntimeException | OutOfMemoryError e) {
            // e.g. a hardware bitmap in the view tree, which a software canvas cannot draw
            e.printStackTrace();
            return null;
        }
    }

    /**
     * screenMainView blurred; null like screenMainView. The screenshot is shrunk to a quarter, box
     * blurred three times with the given radius (in pixels of that copy), and the drawable that
     * shows it scales it back up.
     */
    public static Bitmap getBlurView(Activity activity, int radius) {
        Bitmap screen = screenMainView(activity, 0);
        if (screen == null) {
            return null;
        }

        try {
            int scale = 4;
            int width = Math.max(1, screen.getWidth() / scale);
            int height = Math.max(1, screen.getHeight() / scale);
            Bitmap small = Bitmap.createScaledBitmap(screen, width, height, true);

            int[] pixels = new int[width * height];
            small.getPixels(pixels, 0, width, 0, 0, width, height);

            int r = Math.max(1, radius);
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, width, height, r, true);
                boxBlur(pixels, width, height, r, false);
            }

            Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            blurred.setPixels(pixels, 0, width, 0, 0, width, height);
            return blurred;
        } catch (RuntimeException | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * One box blur pass of the given radius over rows (horizontal) or columns, edges clamped.
     */
    private static void boxBlur(int[] pixels, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        int window = radius * 2 + 1;
        int[] line = new int[length];

        for (int l = 0; l < lines; l++) {
            int start = horizontal ? l * width : l;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }

            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = line[Math.min(length - 1, Math.max(0, i))];
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                green += (c >> 8) & 0xff;
                blue += c & 0xff;
            }

            for (int i = 0; i < length; i++) {
                pixels[start + i * step] = ((a / window) << 24) | ((red / window) << 16) | ((green / window) << 8) | (blue / window);

                int out = line[Math.max(0, i - radius)];
                int in = line[Math.min(length - 1, i + radius + 1)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                blue += (in & 0xff) - ((out & 0xff));
            }
        }
    }
}
