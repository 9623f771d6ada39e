/*
 * Runs one of several unrelated jobs chosen by kind, casting three untyped arguments to what that
 * case expects, so callers must pass them in the matching order. Kind 0 finishes a gallery pick:
 * it either returns the selected uris as they are, or scales each image, saves it as a JPEG in a
 * temporary directory and broadcasts the new file uris, then closes the activity. Kinds 1 to 3
 * forward Firebase Performance metrics, kind 4 hands JSON to a request dispatcher, and any other
 * kind delivers a Retrofit result to its callback.
 */
package app.photogallery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zendelio.module.photogallery.CcPhotoGalleryActivity;
import com.google.firebase.perf.session.gauges.GaugeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import dispatch.RequestDispatcher;
import app.image.BitmapResizer;
import imagepicker.DismissTask;
import com.google.firebase.perf.logging.AndroidLogger;
import com.google.firebase.perf.transport.TransportManager;
import com.google.firebase.perf.v1.ApplicationProcessState;
import com.google.firebase.perf.v1.NetworkRequestMetric;
import com.google.firebase.perf.v1.TraceMetric;
import requests.PatternHolder;
import requests.RequestCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public TaskRunnable(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                CcPhotoGalleryActivity activity = (CcPhotoGalleryActivity) first;
                ProgressDialog dialog = (ProgressDialog) second;
                ArrayList<Uri> uris = (ArrayList<Uri>) third;
                // A missing or zero maxsizex or maxsizey means no resizing, so the original uris
                // are returned as picked.
                int maxSizeX = activity.getIntent().getIntExtra("maxsizex", 0);
                int maxSizeY = activity.getIntent().getIntExtra("maxsizey", 0);

                // 크기 제한이 없으면 선택한 원본을 그대로 전달
                if (maxSizeX == 0 || maxSizeY == 0) {
                    activity.runOnUiThread(new DismissTask(dialog, 1));
                    activity.sendBroadcast(new Intent("com.zendelio.module.intent.action.PHOTO_GALLERY_FINISH")
                            .putExtra("uris", uris));
                    activity.finished = true;
                    activity.finish();
                    return;
                }

                // The output_temp extra must hold a Uri; its file path is the directory the
                // resized copies go into.
                String outDir = ((Uri) activity.getIntent().getParcelableExtra("output_temp")).getPath();
                ArrayList<Uri> result = new ArrayList<>();

                // Each uri is opened through the content resolver, so both content and file uris
                // from the selection can be read.
                for (Uri uri : uris) {
                    Bitmap bmp = null;
                    try (InputStream is = activity.getContentResolver().openInputStream(uri)) {
                        bmp = BitmapFactory.decodeStream(is, null, null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // An item that cannot be opened or decoded is skipped, so the broadcast list
                    // can be shorter than the selection.
                    if (bmp == null) continue;

                    BitmapResizer resizer = new BitmapResizer(bmp);
                    resizer.resize(maxSizeX, maxSizeY);
                    Bitmap resized = resizer.getBitmap();

                    // 같은 이름의 파일이 있으면 _0, _1.. 을 붙인 이름으로 만든다
                    String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                            .format(new Date()).concat(".jpg");

                    // A null result means the directory or file could not be created, and the item
                    // is left out of the result.
                    File targetFile = FileUtil.createUniqueFile(outDir, fileName);

                    if (targetFile != null) {
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(targetFile);
                            // Quality 100 writes the JPEG at maximum quality; the resized bitmap
                            // is recycled right after, so it must not be touched again.
                            resized.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            resized.recycle();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Clearing targetFile on a write failure keeps a partly written file
                            // out of the result list.
                            targetFile = null;
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    if (targetFile != null) result.add(Uri.fromFile(targetFile));
                }

                // Both exit paths dismiss the dialog on the UI thread, broadcast on the same
                // action, set finished and then finish, so receivers get the uris the same way
                // whether or not resizing ran.
                activity.runOnUiThread(new DismissTask(dialog, 1));
                activity.sendBroadcast(new Intent("com.zendelio.module.intent.action.PHOTO_GALLERY_FINISH")
                        .putExtra("uris", result));
                activity.finished = true;
                activity.finish();
                break;
            }

            // Kinds 1 to 3 only forward their arguments: first is the receiver, second is the
            // metric or session id, and third is the app process state.
            case 1:
                ((GaugeManager) first).logGaugeMetadata((String) second, (ApplicationProcessState) third);
                break;

            case 2: {
                TransportManager transportManager = (TransportManager) first;
                TraceMetric traceMetric = (TraceMetric) second;
                ApplicationProcessState appState = (ApplicationProcessState) third;
                AndroidLogger logger = AndroidLogger.getInstance();

                transportManager.log(traceMetric, appState);
                break;
            }

            case 3: {
                TransportManager transportManager = (TransportManager) first;
                NetworkRequestMetric networkMetric = (NetworkRequestMetric) second;
                ApplicationProcessState appState = (ApplicationProcessState) third;
                AndroidLogger logger = AndroidLogger.getInstance();

                transportManager.log(networkMetric, appState);
                break;
            }

            case 4: {
                // Kind 4 passes the JSON string and its callback to the dispatcher unchanged.
                RequestDispatcher dispatcher = (RequestDispatcher) first;
                String json = (String) second;
                RequestCallback callback = (RequestCallback) third;

                Pattern pattern = PatternHolder.pattern;
                dispatcher.dispatch(json, callback);
                break;
            }

            default: {
                // The default branch takes the call, its callback and the response, in that order,
                // and reports exactly one of failure or response.
                Call call = (Call) first;
                Callback callback = (Callback) second;
                Response response = (Response) third;

                // A canceled call reports failure with an IOException, and the response is not
                // passed on even if it arrived.
                if (call.isCanceled()) {
                    callback.onFailure(call, new IOException("Canceled"));
                } else {
                    callback.onResponse(call, response);
                }
                break;
            }
        }
    }
}
