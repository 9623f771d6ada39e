/*
 * Decodes GIF frames one at a time and shows each on the main thread once its delay has passed.
 * loadNextFrame advances the decoder and starts an uncached Glide request, which takes the decoder
 * itself as the model, into a DelayTarget. When the bitmap arrives, the target posts a message
 * timed for its display time. The handler then calls onFrameReady, which makes that frame the
 * displayed one, notifies the callbacks, clears the previous target and starts the next load.
 * isRunning, isLoadPending and isCleared gate this loop.
 */
package gif;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.signature.ObjectKey;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import com.bumptech.glide.util.Util;

import java.util.ArrayList;

public final class GifFrameLoader {
    public final BitmapPool bitmapPool;
    public RequestBuilder<Bitmap> requestBuilder;
    public final RequestManager requestManager;
    public final Handler handler;
    public final GifDecoder decoder;
    /**
     * Holds FrameCallback instances; they are notified each time a decoded frame becomes the
     * displayed one.
     */
    public final ArrayList callbacks;

    /**
     * The initial bitmap; it goes back to the pool when the first decoded frame is displayed.
     */
    public Bitmap firstFrame;
    public int frameHeight;
    public DelayTarget loadTarget;
    public boolean isRunning;
    public int byteSize;
    public boolean isCleared;
    /**
     * A frame that finished while the loader was stopped; the next loadNextFrame delivers it
     * instead of decoding a new one.
     */
    public DelayTarget pendingTarget;
    public Transformation<Bitmap> transformation;
    
    /**
     * True from the start of a request until onFrameReady runs, so only one frame load is in
     * flight at a time.
     */
    public boolean isLoadPending;
    public int frameWidth;
    /**
     * Holds the frame now shown; it is cleared once a newer frame replaces it.
     */
    public DelayTarget displayedTarget;

    /**
     * Frame requests skip the disk and memory caches, use the animation pool and are sized to
     * width by height.
     */
    public GifFrameLoader(Glide glide, StandardGifDecoder gifDecoder, int width, int height, BitmapTransformation transformation, Bitmap firstFrame) {
        BitmapPool bitmapPool = glide.getBitmapPool();
        // Both request managers come from the base context of the wrapped Glide context, and a
        // null base context throws before any request is built.
        ContextWrapper glideContext = new ContextWrapper(glide.getContext());
        Context baseContext = glideContext.getBaseContext();
        if (baseContext == null) {
            throw new NullPointerException("You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        }
        RequestManager glideRequests = Glide.with(baseContext);
        Context bitmapContext = glideContext.getBaseContext();
        if (bitmapContext == null) {
            throw new NullPointerException("You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        }
        RequestManager bitmapRequests = Glide.with(bitmapContext);
        RequestBuilder asBitmap = bitmapRequests.asBitmap();
        RequestBuilder transform = asBitmap.apply(
        		new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).useAnimationPool(true)
        		.skipMemoryCache(true)
        		.override(width, height));
        this.callbacks = new ArrayList<>();
        this.requestManager = glideRequests;
        // Using the main looper means delivery and clearing run on the main thread, whichever
        // thread finishes the load.
        Looper looper = Looper.getMainLooper();
        FrameHandlerCallback frameLoaderCallback = new FrameHandlerCallback();
        this.handler = new Handler(looper, frameLoaderCallback);
        this.bitmapPool = bitmapPool;
        this.requestBuilder = transform;
        this.decoder = gifDecoder;
        // This must come after requestBuilder is assigned, because it applies the transformation
        // on top of the builder.
        setFrameTransformation(transformation, firstFrame);
    }

    public final void loadNextFrame() {
        if (!this.isRunning || this.isLoadPending) {
            return;
        }
        // A stored frame is shown first, without advancing the decoder.
        DelayTarget next = this.pendingTarget;
        if (next != null) {
            this.pendingTarget = null;
            onFrameReady(next);
            return;
        }
        this.isLoadPending = true;
        GifDecoder gifDecoder = this.decoder;
        // The delay is read before advance, and the target time counts from now. For example, a
        // 100 ms delay at uptime 5000 gives a target time of 5100, so a frame decoded sooner still
        // waits until then.
        int delay = gifDecoder.getNextDelay();
        long targetTime = SystemClock.uptimeMillis() + delay;
        gifDecoder.advance();
        this.loadTarget = new DelayTarget(this.handler, gifDecoder.getCurrentFrameIndex(), targetTime);
        // a random signature keeps every frame load out of the cache
        ObjectKey signature = new ObjectKey(Math.random());
        RequestBuilder<Bitmap> loadRequest = this.requestBuilder.apply(new RequestOptions().signature(signature));
        // The request decodes the frame at the decoder's current index through the decoder model.
        loadRequest = loadRequest.load(gifDecoder);
        // onResourceReady posts to the handler, which delivers the frame at its target time.
        loadRequest.into(this.loadTarget);
    }

    public final void onFrameReady(DelayTarget delayTarget) {
        // Clearing the flag first lets the loadNextFrame call at the end start a new request.
        this.isLoadPending = false;
        Handler handler = this.handler;
        // After a clear, the target is released through message 2 and no further load starts.
        if (this.isCleared) {
            handler.obtainMessage(2, delayTarget).sendToTarget();
            return;
        }
        // While stopped, the frame is kept rather than shown, and loadNextFrame will not start
        // another load until running resumes.
        if (!this.isRunning) {
            this.pendingTarget = delayTarget;
            return;
        }
        // A target whose bitmap was dropped by onLoadCleared is skipped, but the next load still
        // starts.
        if (delayTarget.resource != null) {
            Bitmap bitmap = this.firstFrame;
            if (bitmap != null) {
                this.bitmapPool.put(bitmap);
                this.firstFrame = null;
            }
            DelayTarget previousTarget = this.displayedTarget;
            this.displayedTarget = delayTarget;
            ArrayList callbacks = this.callbacks;
            int size = callbacks.size();
            // Callbacks are called from the last registered to the first.
            for (int i = size - 1; i >= 0; i--) {
                ((FrameCallback)callbacks.get(i)).onFrameAvailable();
            }
            // The old frame is released only after the callbacks have switched to the new one, and
            // the clear is posted rather than run here.
            if (previousTarget != null) {
                handler.obtainMessage(2, previousTarget).sendToTarget();
            }
        }
        loadNextFrame();
    }

    /**
     * A null transformation throws before any field changes. A null bitmap throws after the
     * transformation is stored but before the builder and sizes change. Size and byte count come
     * from the first frame.
     */
    public final void setFrameTransformation(Transformation<Bitmap> transformation, Bitmap bitmap) {
        Preconditions.checkNotNull(transformation);
        this.transformation = transformation;
        Preconditions.checkNotNull(bitmap);
        this.firstFrame = bitmap;
        this.requestBuilder = this.requestBuilder.apply(new RequestOptions().transform(transformation));
        this.byteSize = Util.getBitmapByteSize(bitmap);
        frameWidth = bitmap.getWidth();
        frameHeight = bitmap.getHeight();
    }
    
    // message 1 delivers a loaded frame, message 2 clears a finished target
    public final class FrameHandlerCallback implements Handler.Callback {
    	@Override
        public final boolean handleMessage(Message msg) {
            int i = msg.what;
            GifFrameLoader frameLoader = GifFrameLoader.this;
            if (i == 1) {
                frameLoader.onFrameReady((DelayTarget)msg.obj);
                return true;
            }
            if (i == 2) {
                DelayTarget delayTarget = (DelayTarget)msg.obj;
                frameLoader.requestManager.clear(delayTarget);
            }
            // Returning false for message 2 and for unknown codes lets the Handler's own
            // handleMessage run as well.
            return false;
        }
    }

    /**
     * Receives one frame's bitmap and hands it back through the handler at its target time; index
     * and time are fixed when the target is built.
     */
    public static final class DelayTarget
    	extends CustomTarget<Bitmap>
    {
    	public final int frameIndex;
    	public final Handler handler;
    	public final long targetTimeMillis;
    	public Bitmap resource;

        public DelayTarget(Handler handler, int frameIndex, long targetTimeMillis) {
            super();
            this.handler = handler;
            this.frameIndex = frameIndex;
            this.targetTimeMillis = targetTimeMillis;
        }

        @Override
        public final void onLoadCleared(final Drawable drawable) {
            // Dropping the bitmap makes onFrameReady skip a target that was cleared before it was
            // delivered.
            resource = null;
        }

        @Override
        public final void onResourceReady(Bitmap obj, Transition<? super Bitmap> transition) {
            resource = obj;
            Handler handler = this.handler;
            Message message = handler.obtainMessage(1, this);
            // sendMessageAtTime uses the uptime clock, the same one used for targetTimeMillis; if
            // that time has already passed, the message is handled as soon as the queue reaches
            // it.
            handler.sendMessageAtTime(message, targetTimeMillis);
        }
    }

    /**
     * Called on the main thread each time a new frame becomes the displayed one.
     */
    public interface FrameCallback {
        void onFrameAvailable();
    }
}
