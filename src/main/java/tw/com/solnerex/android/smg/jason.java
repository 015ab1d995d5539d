/*
 * Main game activity built on AngelicaActivity. Before calling super.onCreate it sets the storage
 * root, update and asset settings and the update-screen drawables. It also decides, through a
 * .lock file holding the app version code, whether bundled assets must be copied again. After
 * super.onCreate it starts the platform and reads the advertising ID on a background thread.
 * Back-key, activity-result, resume and destroy events are routed to the exit dialog and the
 * platform SDK.
 */
package tw.com.solnerex.android.smg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.dordenix.angelica.AngelicaActivity;
import com.dordenix.angelica.AngelicaHelper;
import com.dordenix.angelica.AssetCopyer;
import com.dordenix.angelica.UpateViewController;
import com.dordenix.platform.AndroidPlatform;
import com.zenriza.pwrd.adsdk.ADSDKPlatform;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;

public class jason extends AngelicaActivity{
    /**
     * Static reference to the live instance, assigned right after super.onCreate.
     */
    static public jason mThis;
    public static String TAG="shenmo_Valriria_uuid";
    /**
     * Base directory on external storage; onCreate appends the channel name to it.
     */
    private String mRootDirWithoutChannel = Environment.getExternalStorageDirectory() + "/pwrd.shenmo/shenmo";
    private String uuid="";
   
	static{
		System.loadLibrary("codec");
		System.loadLibrary("fmodex");
		System.loadLibrary("jason");
	}
    
    
    /**
     * All base-class fields and update settings are assigned before super.onCreate is called.
     */
    protected void onCreate(Bundle savedInstanceState){
		ADSDKPlatform.initAD(this);
		AngelicaActivity.CurrentLocale = 1;
    	String channelName=AngelicaHelper.getMetaData(this,"CHANNEL");
        // With CHANNEL meta-data "gp" the root becomes .../pwrd.shenmo/shenmo_gp, and without it
        // no suffix is added.
        if (null != channelName)
        	mSDCardRootDir = mRootDirWithoutChannel+"_"+channelName;
        else
        	mSDCardRootDir = mRootDirWithoutChannel;
        
    	mChannelName=channelName;
        mSrcUpdateCfg="updateCfg";
        mSrcDir="FilesToCopy";
        
        mstrVersionType = "internet_dist";
		//======= UpdateView setting ======
		UpateViewController.m_BackGroundDrawable = getResources().getDrawable(R.drawable.update);
		UpateViewController.m_ProgressBackGroundDrawable = getResources().getDrawable(R.drawable.progressbar_background);
		UpateViewController.m_ProgressFrontDrawable = getResources().getDrawable(R.drawable.progressbar_progress);
		UpateViewController.m_ProgressThumbDrawable = getResources().getDrawable(R.drawable.progressbar_pointlight);
		UpateViewController.m_ButtonNormalDrawable = getResources().getDrawable(R.drawable.updatebtn_normal);
		UpateViewController.m_ButtonSelectDrawable = getResources().getDrawable(R.drawable.updatebtn_select);
		
		// When this check is true, the .lock file gets the current version code first, so
		// shouldCopyFile below finds a match and skips the asset copy.
		if(AssetCopyer.checkPatcherAPK_File(this))
  		{
  			writeFlagFile();
  		}
  		AssetCopyer.checkUpdateFile(this);
		if(shouldCopyFile())
		{
			// 版本與 .lock 檔不符時, 複製資源檔
			AngelicaActivity.setCopyAssets(true,"FilesToCopy",getResources().getDrawable(R.drawable.background));
		}
		
    	super.onCreate(savedInstanceState);
    	
		mThis=this;
		AndroidPlatform.javaInitPlatform(this);		         
        
        // 取得廣告 ID
        new Thread(new Runnable() {
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(jason.this);
                    uuid = adInfo.getId();
                    
                    Log.e(TAG,uuid);

                    
                } catch (IllegalStateException e) {
                	Log.e(TAG,"IllegalStateException");
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                	Log.e(TAG,"GooglePlayServicesRepairableException");
                    e.printStackTrace();
                } catch (IOException e) {
                	Log.e(TAG,"IOException");
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                	Log.e(TAG,"GooglePlayServicesNotAvailableException");
                    e.printStackTrace();
                }
            }
        }).start();
    }
   
    /**
     * Returns false only when .lock exists and its first line parses to the current version code.
     * A missing file, a read error or a non-numeric or empty line returns true. For example, a
     * stored 42 against a current 43 gives true and the assets are copied.
     */
    private boolean shouldCopyFile()
    {
        try
        {
            File file = new File(mSDCardRootDir + "/" + ".lock");
            
            if(file.exists())
            {
                FileReader fReader = new FileReader(file);
                BufferedReader bReader = new BufferedReader(fReader);

                String str;
                try {
                    str = bReader.readLine();
                } finally {
                    // Closing the FileReader releases the file that bReader reads from.
                    fReader.close();
                }
                
                // A null line from an empty file makes Integer.valueOf throw, which the Exception
                // handler turns into a copy.
                int versionCodeInFile = Integer.valueOf(str);
                int curVersionCode = AngelicaHelper.getCurVersionCode(this);

                if(versionCodeInFile == curVersionCode)
                    return false;
            }

        }
        catch (IOException ex)
        {
        }
        catch (Exception e)
        {
        }
        return true;
    }


    @Override 
    public void onAssetsCopyFinished()
    {
        // Records the current version so the next launch skips the copy.
        writeFlagFile();
    }
    
    /**
     * Ensures the directory exists, replaces any old .lock, and writes the version code as decimal
     * text with no newline, which readLine reads back whole. Failures are swallowed, leaving no
     * .lock, so the next launch copies again.
     */
    private void writeFlagFile()
    {        
        File file = new File(mSDCardRootDir + "/" + ".lock");
        
        String strVersionCode;
        
        File workingPath = new File(mSDCardRootDir);
        if (!workingPath.exists())
        {
            workingPath.mkdirs();
        }
            
        if(file.exists())
        {
            file.delete();
        }
        
        try
        {
            int curVersionCode = AngelicaHelper.getCurVersionCode(this);

            strVersionCode = Integer.toString(curVersionCode);

            OutputStream out = new FileOutputStream(file);
            try {
                out.write(strVersionCode.getBytes());
            } finally {
                out.close();
            }
        }
        catch ( IOException ex )
        {
        }
        catch ( Exception e )
        {
        }
    } 
    

    
    /**
     * The base handler runs first. The back key then shows the exit dialog with title, message,
     * confirm and cancel strings, and every key reports itself handled.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
    	super.onKeyUp(keyCode, event);
    	
    	if(keyCode==KeyEvent.KEYCODE_BACK){
    		AngelicaHelper.showExitDialog(this,
    				this.getString(R.string.exitDialogTitle),
    				this.getString(R.string.exitDialogMessage),
    				this.getString(R.string.exitDialogConfim),
    				this.getString(R.string.exitDialogCancel));
    	}
    			return true;
    }


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("zenriza", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// The platform SDK gets first claim on the result, as in MainActivity.
		if (!RITAIPWRDPlatform.getInstance().handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);		

	}
    
	protected void onResume() {
		super.onResume();
		// The platform token is resumed after the base activity resumes.
		RITAIPWRDPlatform.getInstance().resumeToken(this);
	}
	protected void onDestroy() {
		super.onDestroy();
		// The platform token is destroyed after the base teardown.
		RITAIPWRDPlatform.getInstance().destroyToken(this);
	}
}
