/*
 * Loads the picked or captured image, shrinks it to the size limits in the activity's intent,
 * rotates it by the orientation read for it, and saves it as a JPEG. It then starts a crop
 * activity or finishes the picker with the file. Decoding first subsamples by a power of two, then
 * scales exactly to fit. Any failure dismisses the progress dialog and finishes the picker as
 * canceled. Dialog and activity work goes through runOnUiThread, so it happens on the UI thread
 * whichever thread runs this task.
 */
package imagepicker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;
import android.widget.Toast;

import com.zendelio.module.imagepicker.CcImagePickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageLoadTask implements Runnable {
    public final CcImagePickerActivity activity;
    public final Intent intent;
    public final ProgressDialog dialog;
    public final int sourceType;

    public ImageLoadTask(CcImagePickerActivity activity, Intent intent, ProgressDialog dialog,
            int sourceType) {
        this.activity = activity;
        this.intent = intent;
        this.dialog = dialog;
        this.sourceType = sourceType;
    }

    @Override
    public void run() {
        final CcImagePickerActivity activity = this.activity;
        // With no URI already set on the activity, the source is the data URI of the result
        // intent.
        if (activity.cameraUri == null) {
            activity.cameraUri = intent.getData();
        }

        int orient = ImageOrientation.readOrientation(activity.getContentResolver(), activity.cameraUri);

        int maxSizeXDef = 0, maxSizeYDef = 0;
        // For any other orientation, such as 90, the limits are swapped because the stored image
        // is sideways: maxsizex 1920 and maxsizey 1080 become 1080 wide by 1920 high before
        // rotation, which turns into 1920 by 1080 after it.
        if (orient == 0 || orient == 180) {
            maxSizeXDef = activity.getIntent().getIntExtra("maxsizex", 0);
            maxSizeYDef = activity.getIntent().getIntExtra("maxsizey", 0);
        } else {
            maxSizeXDef = activity.getIntent().getIntExtra("maxsizey", 0);
            maxSizeYDef = activity.getIntent().getIntExtra("maxsizex", 0);
        }

        Bitmap bitmap = null;
        byte[] imageBytes;

        InputStream is = null;
        try {
            is = activity.getContentResolver().openInputStream(activity.cameraUri);
            if (is != null) {
                // The bytes are read into memory once so they can be decoded twice, first for
                // bounds and then for pixels.
                imageBytes = ImageOrientation.readBytes(is);
                
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the dimensions are read here, and no pixel memory is allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
                int width = options.outWidth;
                int height = options.outHeight;
                
                int inSampleSize = 1;
                
                // A limit of 0 on either side means no limit, so there is no subsampling here and
                // no scaling later.
                if (maxSizeXDef != 0 && maxSizeYDef != 0) {
                    int maxSizeX = maxSizeXDef;
                    int maxSizeY = maxSizeYDef;

                    float widthRatio = (float)width / maxSizeX;
                    float heightRatio = (float)height / maxSizeY;
                    // Taking the smaller ratio keeps both subsampled sides at or above their
                    // limits, which leaves the exact fit to the scaling step.
                    float maxRatio = Math.min(widthRatio, heightRatio);
                    
                    inSampleSize = 1;
                    // Finds the largest power of two not above maxRatio: 4000x3000 with limits
                    // 1000x1000 gives ratios 4 and 3, so min 3, inSampleSize 2 and a 2000x1500
                    // decode.
                    while (inSampleSize * 2 <= maxRatio) {
                        inSampleSize *= 2;
                    }
                }
                
                options.inSampleSize = inSampleSize;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
            }
        } catch (IOException e) {
            // A read failure leaves bitmap null, which the check below turns into a cancel.
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (bitmap == null) {
            activity.runOnUiThread(new DismissTask(dialog, 0));
            activity.finishCanceled();
            return;
        }

        float bmpWidth = bitmap.getWidth();
        float bmpHeight = bitmap.getHeight();
        // Scaling happens only when a side exceeds its limit and both limits are set, and the
        // aspect ratio is kept.
        if ((bmpWidth > maxSizeXDef || bmpHeight > maxSizeYDef) && (maxSizeXDef != 0 && maxSizeYDef != 0)) {
            final float maxWidth, maxHeight;
            maxWidth = maxSizeXDef;
            maxHeight = maxSizeYDef;

            final float destRatio = maxWidth / maxHeight;
            final float srcRatio = bmpWidth / bmpHeight;

            // The side that overflows more decides: for the 2000x1500 decode with 1000x1000
            // limits, destRatio 1 is below srcRatio 1.33, so width becomes 1000 and height
            // 1500*1000/2000 = 750.
            if (destRatio < srcRatio) {
                if (bmpWidth > maxWidth) {
                    bmpHeight = bmpHeight * maxWidth / bmpWidth;
                    bmpWidth = maxWidth;
                }
            } else {
                if (bmpHeight > maxHeight) {
                    bmpWidth = bmpWidth * maxHeight / bmpHeight;
                    bmpHeight = maxHeight;
                }
            }
            
            boolean success = false;
            try {
                final Bitmap resized =
                        Bitmap.createScaledBitmap(
                                        bitmap,
                                        Math.round(bmpWidth),
                                        Math.round(bmpHeight),
                                        true);
                // success is set only after createScaledBitmap returns; on OutOfMemoryError the
                // finally block recycles the original and nulls bitmap, which the next check turns
                // into a cancel.
                success = true;
                // The unscaled source is freed once the scaled copy exists.
                bitmap.recycle();
                bitmap = resized;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } finally {
                if (!success) {
                    // 에러인 경우
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        }
        if (bitmap == null) {
            activity.runOnUiThread(new DismissTask(dialog, 0));
            activity.finishCanceled();
            return;
        }

        bitmap = ImageOrientation.rotate(bitmap, orient);

        // A null result from the rotation also cancels the picker.
        if (bitmap == null) {
            activity.runOnUiThread(new DismissTask(dialog, 2));
            activity.finishCanceled();
            return;
        }

        // Source type 1 writes over the output target's path; any other type gets a fresh
        // timestamped file in the cache target, and cameraUri switches to that file's URI so the
        // crop step edits the saved copy.
        if (sourceType == 1) {
            activity.selectedPath = (String) activity.outputTarget.imagePath;
        } else {
            activity.cameraUri = activity.cacheTarget.createImageUri();
            activity.selectedPath = (String) activity.cacheTarget.imagePath;
        }

        FileOutputStream fos = null;
        try {
            File file = new File(activity.selectedPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting, and the bitmap is freed right after
            // encoding.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
            activity.runOnUiThread(new DismissTask(dialog, 0));
            activity.finishCanceled();
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (activity.selectedPath != null) {
            // The media scanner is told about the written file so the media store indexes it.
            MediaScannerConnection.scanFile(activity, new String[]{activity.selectedPath}, null, null);
        }

        // The bit with value 4 in method requests cropping.
        if ((activity.method & 4) > 0) {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(activity.cameraUri, "image/*");
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Output goes to the same URI as the input, so the crop overwrites the saved file.
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraUri);
            cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            
            int cropX = activity.getIntent().getIntExtra("aspectx", 0);
            int cropY = activity.getIntent().getIntExtra("aspecty", 0);
            
            // Aspect extras are added only when positive, so 0 or a missing value leaves the
            // aspect to the crop activity.
            if (cropX > 0) cropIntent.putExtra("aspectX", cropX);
            if (cropY > 0) cropIntent.putExtra("aspectY", cropY);
            cropIntent.putExtra("scale", true);
            cropIntent.putExtra("noFaceDetection", true);
            
            activity.runOnUiThread(() -> {
            // When no installed activity handles the crop action, the uncropped file is returned
            // and a short toast reports that cropping is not possible.
            if (cropIntent.resolveActivity(activity.getPackageManager()) != null) {
                // Request code 3 tags this result for onActivityResult.
                activity.startActivityForResult(cropIntent, 3);
            } else {
                activity.finishWithFile();
                Toast.makeText(activity, "이미지를 크롭할 수 없습니다", Toast.LENGTH_SHORT).show();
            }
            });
        } else {
            activity.finishWithFile();
        }
        // Posted after the crop launch, so the dialog goes away once the crop has started or the
        // picker has finished.
        activity.runOnUiThread(new DismissTask(dialog, 2));
    }
}
