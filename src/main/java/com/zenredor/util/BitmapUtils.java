package com.zenredor.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Calculate a power-of-two sample size for decoding a bitmap.
     *
     * @param  width
     *              Raw size, compared against reqWidth
     * @param  height
     *              Raw size, compared against reqHeight
     * @param  reqWidth
     *              Target width
     * @param  reqHeight
     *              Target height
     *
     * @return The appropriate sample size
     */
    public static int calculateInSampleSize(
            int width, int height, int reqWidth, int reqHeight
                                           ) {
        // Stays 1 when neither side exceeds its bound, so small images are never subsampled.
        int inSampleSize = 1;

        if (width > reqWidth || height > reqHeight) {
            final int halfWidth = width / 2;
            final int halfHeight = height / 2;

            // Calculate the largest inSampleSize that is a power of 2 and keeps both
            // halved sizes larger than the requested sizes.
            while ((halfWidth / inSampleSize) > reqWidth && (halfHeight / inSampleSize) > reqHeight) {
                inSampleSize *= 2;
            }
        }

        // e.g. 4000x3000 with both targets 500: halves 2000 and 1500 allow 2 then 4; at 4, 500 is
        // not greater than 500, so 4 is returned.
        return inSampleSize;
    }

    /**
     * Save a bitmap as a PNG in the cache directory, recycle the bitmap and return the file.
     *
     * @param context
     * @param bitmapToSave Bitmap to save as a PNG
     * @param fileName     Name of the file in the cache directory
     *
     * @return Resulting PNG file
     *
     * @throws IOException File write failed
     */
    public static File saveBitmap(Context context, Bitmap bitmapToSave, String fileName) throws IOException {
        File file = new File(context.getCacheDir(), fileName);

        // An existing file is kept; the stream below overwrites its contents.
        file.createNewFile();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 0 is ignored.
        bitmapToSave.compress(Bitmap.CompressFormat.PNG, 0, baos);

        byte[] byteArray = baos.toByteArray();

        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(byteArray);
            fos.flush();
        } finally {
            fos.close();
        }

        // Recycled after writing, so callers must not draw or reuse the bitmap afterwards.
        bitmapToSave.recycle();

        return file;


    }
}
