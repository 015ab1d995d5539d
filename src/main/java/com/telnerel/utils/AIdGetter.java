/*
 * Looks up the device's advertising ID on a background thread and reports it through a callback.
 * getInstance creates the single instance on the first call, and its constructor starts the lookup
 * thread. The runnable asks Google Play services for the ID and the limit-ad-tracking setting. It
 * calls the listener from its finally block, with null and false when the lookup failed.
 */
package com.telnerel.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AIdGetter {

    private static AIdGetter sInstance = null;


    private AIdGetter(Context context, AIDGettingCompletedListener aAIDGetingCompleteListener) {
        Runnable AIdGetterRunnable = new AIdGetterRunnable(context, aAIDGetingCompleteListener);
        Thread AIdGetterThread = new Thread(AIdGetterRunnable);
        AIdGetterThread.start();
    }

    /**
     * Double-checked creation. Only the first call starts a lookup and keeps its listener; later
     * calls return the existing instance, and their listener is never called.
     */
    public static AIdGetter getInstance(Context context, AIDGettingCompletedListener aAIDGetingCompleteListener) {

        if (sInstance == null) {
            synchronized (AIdGetter.class) {
                if (sInstance == null) {
                    sInstance = new AIdGetter(context, aAIDGetingCompleteListener);
                }
            }
        }

        return sInstance;
    }

    public interface AIDGettingCompletedListener {
        public abstract void AIDGettingComplete(String aId, boolean isLAT);
    }

    private class AIdGetterRunnable implements Runnable{

        private Context mContext;
        /**
         * Stay null and false unless the lookup returns a non-empty ID.
         */
        private volatile String mAId;
        private volatile boolean mIsLAT;
        private AIDGettingCompletedListener mAIDGettingCompletedListener;

        public AIdGetterRunnable(Context context, AIDGettingCompletedListener aAIDGettingCompletedListener){
            mContext = context;
            mAIDGettingCompletedListener = aAIDGettingCompletedListener;
        }

        @Override
        public void run() {

            // Acquires information associated with the Advertising ID
            try {
                // getAdvertisingIdInfo blocks and must not run on the main thread, which is why
                // the lookup has its own thread.
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext.getApplicationContext());
                String id = adInfo.getId();
                boolean isLAT = adInfo.isLimitAdTrackingEnabled();

                if(id!=null && id.length()>0) {
                    mAId = id;
                    mIsLAT = isLAT;
                }

            } catch (IOException e) {
                // Unrecoverable error connecting to Google Play services (e.g.,
                // the old version of the service doesn't support getting AdvertisingId).
                Log.e("AId","Unrecoverable error connecting to Google Play services (e.g.," +
                        " the old version of the service doesn't support getting AdvertisingId).");

            } catch (GooglePlayServicesNotAvailableException e) {
                // Google Play services is not available entirely.
                Log.e("AId","Google Play services is not available entirely.");
            } catch (GooglePlayServicesRepairableException e) {

                Log.e("AId","GooglePlayServicesRepairableException");
            } finally {
                // Runs after success or any of the caught errors, so the listener always hears
                // back. An uncaught runtime exception also reaches this call before it ends the
                // thread.
                notifyListener();
            }
        }
        /**
         * Called on the worker thread, so a listener has to post any view work to the UI thread
         * itself.
         */
        private final void notifyListener() {
            if (mAIDGettingCompletedListener != null) {
                mAIDGettingCompletedListener.AIDGettingComplete(mAId, mIsLAT);
            }
        }
    };
}
