/*
 * Bitmap helpers for a profile photo. getSampleSizeForImageViewDisplay reads only the image's
 * bounds to pick a power-of-two inSampleSize. loadImage or decodeFile then decode at that size,
 * getCircleBitmap crops the result to a centred circle, and convertBitmapToString turns a bitmap
 * into single-line Base64 JPEG text. The sample-size step needs the ImageView already measured,
 * because an unmeasured view is treated as 1×1.
 */
package hk.com.obdevia.mobileapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers for the profile photo: decoding at a sample size, cropping to a circle and encoding.
 */
public class PhotoUtil {

    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        // The square's side is the shorter edge, so a 400×300 photo becomes a 300×300 output.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps source pixels only where the circle was already drawn, so the circle must
        // be drawn first. The photo then takes the circle's shape and the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Centres the crop on the longer side: for 400×300, left = 50 and top = 0, so the source
        // rectangle spans x 50 to 350 and y 0 to 300.
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    public static String convertBitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 90; the format carries no alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        // NO_WRAP puts the whole encoding on one line with no line breaks.
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    // a power of two that brings the image near the view's size; 1 when the path can't be read (e.g. content://)
    public static int getSampleSizeForImageViewDisplay(String path, ImageView imageView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, only outWidth and outHeight are filled; no pixels are decoded
        // and the call returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // An unmeasured view reports 0, clamped here to 1. With a target of 1 the loop keeps
        // doubling until another halving would take a side below one pixel.
        int targetWidth = Math.max(imageView.getWidth(), 1);
        int targetHeight = Math.max(imageView.getHeight(), 1);
        int sampleSize = 1;
        // Doubles while both halved sides still cover the view. For 4000×3000 into 1000×750:
        // halving by 2 and by 4 both fit, halving by 8 gives 500 and fails, so the result is 4.
        while (options.outWidth / (sampleSize * 2) >= targetWidth && options.outHeight / (sampleSize * 2) >= targetHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap loadImage(Context context, Uri uri, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        // try-with-resources closes the stream whether decoding succeeds or throws.
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(stream, null, options);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
