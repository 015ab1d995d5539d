/*
 * Debug entry screen whose button opens the jason activity. On first creation in a process it
 * loads three native libraries and starts a tracker once its init completes. Activity results go
 * to the platform SDK first.
 */
package tw.com.solnerex.android.smg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnerel.TelneRel;
import com.dordenix.angelica.AngelicaActivity;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;

public class MainActivity extends Activity {
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static Activity currentActivity = null;
	
	/**
	 * Process-wide flag so the native libraries are loaded only by the first onCreate.
	 */
	static public boolean bLoadJni = false;
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent        i   = new Intent();
			i.setClass( MainActivity.this,jason.class);
			MainActivity.this.startActivity(i);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The locale is set before super.onCreate runs.
		AngelicaActivity.CurrentLocale = 1;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Button out_door_button = (Button)findViewById(R.id.button1);
		out_door_button.setOnClickListener(myOnClickListener);
		
		TextView text = (TextView)findViewById(R.id.textview1);
		text.setText("Game Debuger");
		
		
		currentActivity = this;

		if (bLoadJni == false) {
			bLoadJni = true;
			System.loadLibrary("codec");
			System.loadLibrary("fmodex");
			System.loadLibrary("jason");

		}

		
		// startTracking is called only from the init-complete callback, so tracking begins after
		// initialization.
		TelneRel.initialize( this, "YOUR_TELNEREL_APP_KEY",
		        "YOUR_TELNEREL_APP_SECRET", new TelneRel.InitCompleteListener() {
		          public void initCompleteListener() {
		                TelneRel.startTracking();
		          }
		     });
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("zenriza", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Only results that the platform SDK reports as unhandled reach the default handling.
		if (!RITAIPWRDPlatform.getInstance().handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);		

	}	
}
