package com.evterix.nusphr2a.instantAppOverview.Services;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

/**
 * Static helpers that decode resources at reduced size. On failure they retry with larger sample
 * sizes.
 */
public class ImageManager {

    /** ImageManager that exposes several functions for scaling and decoding images.
     */
        /**
         * Resizes a Bitmap while preserving its aspect ratio.
         *
         * @param bitmap - The Bitmap to be scaled.
         * @param preferredSize - Max desired dimension size.
         * @param scaleForSdpi - Extra scale applied to the preferred size when greater than 0.
         * @param filter - Indicate whether the filter should be used.
         * @return The scaled Bitmap.
         */
        private static Bitmap scaleDown(Bitmap bitmap, float preferredSize, float scaleForSdpi, boolean filter)
        {
            // Fits the bitmap inside a square box, scaling up as well as down. For 1000x500,
            // preferredSize 200 and scaleForSdpi 1.5, the box is 300 and the scalar is min(0.3,
            // 0.6) = 0.3, giving 300x150.
            float scaleConstant = preferredSize;

            if(scaleForSdpi > 0.0)
            {
                scaleConstant = scaleConstant * scaleForSdpi;
            }

            // Scale factor: How much to scale the width and height.
            float scalar = Math.min(scaleConstant / bitmap.getWidth(), scaleConstant / bitmap.getHeight());
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scalar),
                    Math.round(bitmap.getHeight() * scalar ), filter);
            // createScaledBitmap can return the input itself. Recycling it then would destroy the
            // result.
            if(bitmap != scaledBitmap)
                bitmap.recycle();
            return scaledBitmap;
        }

    /**
     * Decode and sample down a Bitmap from a resource to the requested width and height. If decoding fails, the sample
     * size is doubled and decoding is retried, up to three times.
     *
     * @param res - The resources object containing the image data.
     * @param resId - (Id of) the resource containing the Bitmap data.
     * @param requestedWidth - The requested width of the resulting Bitmap.
     * @param requestedHeight - The requested height of the resulting Bitmap.
     * @param scaleForSdpi - Scale applied to the requested size.
     * @return A Bitmap sampled down from the original with the same aspect ratio, or null if every attempt failed.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int requestedWidth, int requestedHeight, float scaleForSdpi) {
        // One options object serves every attempt. Each retry resets inJustDecodeBounds and sets
        // the new sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Starts at 1, so if the bounds pass fails, the retries use sample sizes 2, 4 and 8.
        int inSampleSize = 1;

        try
        {
            // First decode with inJustDecodeBounds=true to check dimensions.
            options.inJustDecodeBounds = true;
            // Bounds-only decode: no pixels are allocated, only outWidth and outHeight are filled.
            BitmapFactory.decodeResource(res, resId, options);

            // Calculate an appropriate sample size.
            inSampleSize = calculateInSampleSize(options, (int)(requestedWidth * scaleForSdpi), (int)(requestedHeight * scaleForSdpi));

            try
            {
                Log.i("ImageManager", "Sample size (Level 1): " + inSampleSize);
                options.inSampleSize = inSampleSize;
                options.inJustDecodeBounds = false;
                // scaleDown gets only requestedWidth, so the result fits a square of
                // requestedWidth x scaleForSdpi. requestedHeight affects sampling only. A null
                // decode result throws inside scaleDown and counts as a failed attempt.
                return scaleDown(BitmapFactory.decodeResource(res, resId, options), requestedWidth, scaleForSdpi, true);
            }
            catch(Throwable t)
            {
                // Fall through to the next level.
            }
        }
        catch(Throwable t)
        {
            // Fall through to the next level.
        }

        try
        {
            // Fail safe. Sample down further.
            Runtime.getRuntime().gc();
            // Catching Throwable includes OutOfMemoryError. Memory is reclaimed before retrying at
            // a coarser sample size.
            System.gc();
            // Each retry doubles the sample size, for example 4 to 8 to 16 to 32. Every step
            // quarters the decoded pixel count.
            inSampleSize *= 2;

            Log.i("ImageManager", "Sample size after exception (Level 2): " + inSampleSize);

            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            return scaleDown(BitmapFactory.decodeResource(res, resId, options), requestedWidth, scaleForSdpi, true);
        }
        catch(Throwable e)
        {
            try
            {
                // Fail safe. Sample down further.
                Runtime.getRuntime().gc();
                System.gc();
                inSampleSize *= 2;

                Log.i("ImageManager", "Sample size after exception  (Level 3): " + inSampleSize);

                options.inSampleSize = inSampleSize;
                options.inJustDecodeBounds = false;
                return scaleDown(BitmapFactory.decodeResource(res, resId, options), requestedWidth, scaleForSdpi, true);
            }
            catch(Throwable e2)
            {
                try
                {
                    // Fail safe. Sample down further.
                    Runtime.getRuntime().gc();
                    System.gc();
                    inSampleSize *= 2;

                    Log.i("ImageManager", "Sample size after exception  (Level 4): " + inSampleSize);

                    options.inSampleSize = inSampleSize;
                    options.inJustDecodeBounds = false;
                    return scaleDown(BitmapFactory.decodeResource(res, resId, options), requestedWidth, scaleForSdpi, true);
                }
                catch (Throwable e3)
                {
                    // All four attempts failed, so callers must handle null.
                    return null;
                }
            }
        }
    }

    /**
     * Calculate an inSampleSize for use in a {@link BitmapFactory.Options} object when decoding bitmaps using the decode
     * methods from {@link BitmapFactory}. This implementation calculates the closest inSampleSize that is a power of 2 and will
     * result in the final decoded bitmap having a width and height equal to or larger than the requested width and height.
     *
     * @param options An options object with out* params already populated  (run through a decode method with inJustDecodeBounds == true)
     * @param reqWidth  The requested width of the resulting bitmap.
     * @param reqHeight The requested height of the resulting bitmap.
     * @return The value to be used for inSampleSize.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // Raw height and width of image.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // If the image already fits the requested size, 1 is returned and no sampling happens.
        // Requested sizes must be positive. With 0 the loop only ends when the doubled int wraps
        // to 0 and the division throws.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                // Example: a 2000x1000 image with 300x300 requested halves to 1000x500. The size
                // goes to 2, then stops because 500/2 < 300. The decode is 1000x500, still at
                // least 300 in both dimensions.
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
