/*
 * Loads drawables from the app's resources on a background thread and caches them by resource id
 * through soft references, which the garbage collector may clear. loadDrawable returns a cached
 * drawable at once. Otherwise it returns null and delivers the drawable later to the callback,
 * through a Handler created on the calling thread.
 */
package com.fenvatro.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader_local {

    // SoftReference是软引用，是为了更好的为了系统回收变量
    private Map<Integer, SoftReference<Drawable>> imageCache;
    private Context context;
	public AsyncImageLoader_local(Context context){
		imageCache = Collections.synchronizedMap(new HashMap<Integer, SoftReference<Drawable>>());
		this.context=context;
	}

    /**
     * Must be called on a thread with a Looper, since it creates a Handler there. A cache hit
     * never invokes the callback. A cleared reference counts as a miss and loads again.
     */
    public Drawable loadDrawable(final int resId,
                                 final ImageCallback callback) {
        if (imageCache.containsKey(resId)) {
            SoftReference<Drawable> softReference = imageCache.get(resId);
            if (softReference.get() != null) {
                return softReference.get();
            }
        }
        final Handler handler = new Handler() {
            public void handleMessage(Message message) {
                callback.imageLoaded((Drawable) message.obj, resId);
            }
        };

        new Thread() {
            @Override
            public void run() {
            	Drawable drawable=loadImageFromResource(resId);
                // A null result from an unknown id is cached too, but its empty reference makes
                // the next call load again.
                imageCache.put(resId, new SoftReference<Drawable>(drawable));
                handler.sendMessage(handler.obtainMessage(0,drawable));
            }
        }.start();
        return null;
    }


	protected Drawable loadImageFromResource(int resId) {
		Drawable d=null;
		try {
			d=context.getResources().getDrawable(resId);
		} catch (Exception e) {
			// an unknown resource yields null
		}
		
	    return d;
	}


    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, int resId);
    }

}
