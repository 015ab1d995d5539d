/*
 * Shows a full-screen splash image, starts two install trackers, and after three seconds opens the
 * jason activity and finishes itself. A pending launch is dropped if the splash is destroyed
 * first.
 */
package tw.com.solnerex.android.smg;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.alteto.track.HodoTrack;
import com.alteto.track.TrackListener;

import it.partytrack.sdk.Track;

public class DefaultPageActivity extends Activity
{
    /**
     * Created on the main thread while the activity is built, so posted runnables run on the UI
     * thread.
     */
    private Handler mHandler = new Handler();
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ImageView m_imageView = new ImageView(getApplicationContext()); 
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeigh = dm.heightPixels;
        
        // The small image is used only when both sides are under 960 pixels: 800x480 gets
        // tw_default_landscape, while 1280x720 gets the 2x image because its width reaches 960.
        if(screenWidth<960 && screenHeigh<960)
        {
        	m_imageView.setImageResource(R.drawable.tw_default_landscape);
        }
        else
        {
        	m_imageView.setImageResource(R.drawable.tw_default_landscape2x);
        }
        
        // FIT_XY stretches the image to fill the view, ignoring its aspect ratio.
        m_imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // FILL_PARENT on both axes makes the image cover the whole content area.
        ActionBar.LayoutParams ivParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,ActionBar.LayoutParams.FILL_PARENT);
        this.addContentView(m_imageView, ivParams);
        
        HodoTrack track = new HodoTrack(this);
        // Both callbacks are empty, so tracker success or failure does not affect the splash flow.
        track.setListener(new TrackListener() {
            @Override
            public void onFailed(String errMsg) {
            }
            @Override
            public void onDone() {
            }
        });
        track.start();

        Track.start(this, 0, "YOUR_PARTYTRACK_APP_KEY");
        
        // Runs 3000 ms later on the UI thread; finish removes the splash from the back stack.
        mHandler.postDelayed(new Runnable(){  
            public void run() {  
            	Intent intent = new Intent();
                intent.setClass(DefaultPageActivity.this, jason.class);
                //啟動 jason
                DefaultPageActivity.this.startActivity(intent);
                //關閉 DefaultPageActivity
                DefaultPageActivity.this.finish();
            }  
         }, 3000);  
    }
    
    @Override
    protected void onDestroy() {
        //離開啟動畫面時, 不再啟動 jason
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
