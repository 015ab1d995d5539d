/*
 * An account-settings screen where the signed-in user changes the avatar, opens the nickname and
 * password screens, and binds a Facebook account. For the avatar, a tap stores a camera path in
 * currentPath. The user then picks the gallery or the camera, and the picture is written to that
 * file. It is cropped through CropView under request code 1211, then shown rounded and uploaded; a
 * successful upload is saved with auSetAvatar. For Facebook, the old token is cleared, a new
 * session is opened, and the Graph user fills the shared ZenriZaPwrdUserInfo singleton before
 * fbBindAu runs. A receiver registered in initAction and removed in onDestroy hides the loading
 * dialog on any login broadcast that carries a type.
 */
package com.zenriza.pwrd.sdk.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.cropwindow.CropView;
import com.edmodo.cropper.util.CropModel;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.AsyncImageLoader;
import com.zenriza.pwrd.sdk.util.LibIOUtil;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPictrueUtil;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.UpLoadPostPoolUtil;
import com.zenriza.pwrd.sdk.util.UploadUtil;
import com.zenriza.pwrd.sdk.util.bean.FacebookUserBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ZenrizaPwrdUserInfoSetView extends BaseImageLoaderActivity{

	/**
	 * Request codes matched in onActivityResult; the crop screen uses 1211 instead.
	 */
	public static final int TAKE_PHOTO = 1;
	public static final int CROP_PHOTO = 2;
	
	public static final int REQUEST_CODE_GALLERY = 0x3;
	
	private View close;
	private ImageView showImage;
	
	private AsyncImageLoader imageLoader;
	private ZenrizaPwrdHeadTitleView headView;
	
	private View fbLayout;
	private TextView fbText;
	private ImageView fb_icon;
	
	private String filename;
	
	/**
	 * Endpoint for avatar uploads; the system property, when set, takes precedence over the
	 * built-in default.
	 */
	private String uploadUrl = System.getProperty("ritaipwrd.upload.url", "http://img.test.sdk.example/");
	
	private String imageId;
	
	private View set_passwordlayout;
	private View set_nick_nameLayout;
	
	private Uri imageUri;
	
	/**
	 * The single file path shared by the camera capture, the gallery copy, the crop and the
	 * upload; it is set again on each avatar tap.
	 */
	protected String currentPath;
	
	private DisplayImageOptions avatarOptions;
	
	private UpLoadPostPoolUtil upLoadUtil ;
	
	private ZenriZaBroadcastReceiver zenriZaBroadcastReceiver;
	
	@Override
	protected void initData() {
		// RGB_565 uses 2 bytes per pixel instead of 4. The 1000 px corner radius is larger than
		// half of an avatar-sized view, so the picture is drawn fully round.
		avatarOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(1000)).build();
		
		imageLoader = new AsyncImageLoader();
	}
	
	@Override
	protected void creat(Bundle savedInstanceState) {
		super.creat(savedInstanceState);
		
		RITAIPWRDPlatform.getInstance().fbCreate(savedInstanceState,this);
		
	}
	
	
	@Override
	protected void initView() {
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_user_info_set"));
		close = findViewById(ZenriZaPwrdResourceUtil.getId(this, "img_back"));
		showImage = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "img_head"));
		
		headView = (ZenrizaPwrdHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "headView"));
		fbLayout = findViewById(ZenriZaPwrdResourceUtil.getId(this, "fb_layout"));
		fb_icon = (ImageView)findViewById(ZenriZaPwrdResourceUtil.getId(this, "fb_icon"));
		fbText = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "fb_text"));
		set_passwordlayout = findViewById(ZenriZaPwrdResourceUtil.getId(this, "set_passwordlayout"));
		set_nick_nameLayout = findViewById(ZenriZaPwrdResourceUtil.getId(this, "set_nick_nameLayout"));
	}
	
	@Override
	protected void initAction() {
		// Registered before any upload or login can start, so a broadcast sent while loading can
		// hide the dialog; onDestroy unregisters it.
		addBroadcastReceiver();
		
		headView.setCenterText(getString(ZenriZaPwrdResourceUtil.getStringId(this,"sdk_set_user")));
		
		upLoadUtil = new UpLoadPostPoolUtil(this);
		
		set_nick_nameLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ZenrizaPwrdUserInfoSetView.this,ZenrizaPwrdUserSetNickView.class);
				startActivity(intent);
				
			}
		});
		
		set_passwordlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ZenrizaPwrdUserInfoSetView.this,ZenrizaPwrdSetPasswordView.class);
				startActivity(intent);
				
			}
		});
		
		fbLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				fbChangeAccount();
				
				
			}
		});
		
		showImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The path is resolved before the dialog opens, so whichever source the user picks
				// writes to the same file that is later cropped and uploaded.
				currentPath = LibIOUtil.getUploadCameraPath(getApplicationContext());
				showImageClickDailog(currentPath,ZenrizaPwrdUserInfoSetView.this);
				
			}
		});
		 
		
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		// Concatenating with "" turns a null avatar into the string "null" rather than passing
		// null to the loader.
		ImageLoader.getInstance().displayImage(ZenriZaPwrdUserInfo.getIntantce().avatar+"", showImage, avatarOptions);
	}
	
	/**
	 * Switches the linked Facebook account. Any stored token is cleared first, so the user goes
	 * through login again instead of reusing the last session. A new Session is then made active
	 * and opened.
	 */
	private void fbChangeAccount(){
		
		Session session = Session.getActiveSession();
		
		
		LogUtil.debugLog("-----session-------" + session);
		LogUtil.debugLog("-----session-------" + session.isOpened());
		LogUtil.debugLog("-----session-------" + session.isClosed());
		LogUtil.debugLog("-----session-------" + (session.getAccessToken() != null && session.getAccessToken().length()>0));
		
		
		if(session.getAccessToken() != null && session.getAccessToken().length()>0){
			LogUtil.debugLog("-----session-isClosedisClosed------");
			session.closeAndClearTokenInformation();
			LogUtil.debugLog("-----session---11----" + (session.getAccessToken() != null && session.getAccessToken().length()>0));
			
		}
		
		session = new Session(this);
		Session.setActiveSession(session);
		
		LogUtil.debugLog("-----session-------" + session.isOpened());
		LogUtil.debugLog("-----session-------" + session.isClosed());
		
		// A fresh session that is neither opened nor closed is opened with explicit read
		// permissions; otherwise openActiveSession is used with the login UI allowed.
		if(!session.isOpened() && !session.isClosed()){
			LogUtil.debugLog("-----**********************-------");
			// The status callback can fire on every state change; doFacebookLogin acts only once
			// the session is open.
			Session.OpenRequest request = new Session.OpenRequest(this).setPermissions(Arrays.asList("user_friends","email","public_profile")).setCallback(new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					
					doFacebookLogin(session);
					
				}
			});
			session.openForRead(request);
		}else{
			Session.openActiveSession(ZenrizaPwrdUserInfoSetView.this,true,new Session.StatusCallback() {
				@Override
				public void call(final Session session, SessionState state, Exception exception) {
					
					doFacebookLogin(session);
					
				}
			});
		}
	}
	
	private void doFacebookLogin(final Session session){
		if(SessionState.CLOSED.equals(session.getState())){
		}else if(SessionState.CLOSED_LOGIN_FAILED.equals(session.getState())){
			
		}
		
		
		// Only an open session goes on to fetch the user; other states fall through and nothing
		// happens.
		if(session.isOpened()){
			showLoadingDialog();
			// Fetches the logged-in Graph user asynchronously. A null user means authorization
			// failed, which shows an error toast and hides the dialog.
			Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
				
				@Override
				public void onCompleted(GraphUser user, Response response) {
					
					if(user != null){
						// Builds the large profile-picture URL from the user id; the base can be
						// overridden by a system property.
						String imageUrl = System.getProperty("facebook.graph.url", "http://graph.facebook.com/")+user.getId()+"/picture?type=large";
						
						ZenriZaPwrdUserInfo.getIntantce().fbId = user.getId();
						// The Facebook picture is saved as the avatar only for accounts whose type
						// is not "au".
						if(!ZenriZaPwrdUserInfo.getIntantce().type.equals("au")){
							ZenrizaPwrdSharePreferencUtil.savaAvatar(ZenrizaPwrdUserInfoSetView.this,imageUrl);
						}
						
						LogUtil.debugLog("json String =" + response.getGraphObject().getInnerJSONObject());
						
						FacebookUserBean bean = null;
						// If parsing fails, the dialog is hidden but the method does not return,
						// so the bind request below is still sent.
						try {
							bean = new Gson().fromJson(response.getGraphObject().getInnerJSONObject().toString(),FacebookUserBean.class);
							ZenriZaPwrdUserInfo.getIntantce().fbBirthday = bean.getBirthday();
							ZenriZaPwrdUserInfo.getIntantce().sex = bean.getGender();
							ZenriZaPwrdUserInfo.getIntantce().email = bean.getEmail();
						} catch (Exception e) {
							hideLoadingDialog();
							System.out.print("data error");
						}
						
						if(ZenriZaPwrdUserInfo.getIntantce().type.equals("au")){
							int sdkLevel = android.os.Build.VERSION.SDK_INT;
							int mode = Context.MODE_PRIVATE;
							// Above SDK level 8 the preferences open in multi-process mode, so
							// other processes reading "ZenriZaPwrdSdk" see these flags; commit
							// writes them synchronously.
							if (sdkLevel > 8){
								mode = Context.MODE_MULTI_PROCESS;  
							}
							SharedPreferences sp = ZenrizaPwrdUserInfoSetView.this.getSharedPreferences("ZenriZaPwrdSdk", mode);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("au", "login");
							editor.putString("facebook", "login");
							editor.commit();
						}
						
						// Binds the Facebook id to the au account using the stored user id, token
						// and mobile; the callback only hides the dialog and ignores the response.
						ZenriZaPwrdNetWorkRoute.getInstance().fbBindAu(ZenrizaPwrdUserInfoSetView.this, ZenriZaPwrdUserInfo.getIntantce().auUserId, 
								user.getId(), ZenriZaPwrdUserInfo.getIntantce().auToken, new com.zenriza.pwrd.sdk.util.bean.Response(), ZenriZaPwrdUserInfo.getIntantce().mobile, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
									
									@Override
									public void result(com.zenriza.pwrd.sdk.util.bean.Response response) {
										hideLoadingDialog();
										
										LogUtil.debugLog("au_bind_fb_type =" + ZenriZaPwrdUserInfo.getIntantce().type);
									}
								});
						
						// Runs right after the bind request is sent, not after its result, so the
						// label shows whatever bind flag is stored at that moment.
						changeFbStatus();
						
					}else{
						Toast.makeText(ZenrizaPwrdUserInfoSetView.this, ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdUserInfoSetView.this, "authorization_error"), Toast.LENGTH_SHORT).show();
						hideLoadingDialog();
					}
					
					
				}
			});
		}
		
	}
	
	
	
	/**
	 * The chosen picture comes back to onActivityResult under REQUEST_CODE_GALLERY.
	 */
	private void openGallery() {
		final Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
	}
	
	/**
	 * The positive button opens the gallery and the negative button starts the camera.
	 */
	public void showImageClickDailog(final String currentPath,Context context){
		new AlertDialog.Builder(context)
		.setTitle(getString(ZenriZaPwrdResourceUtil.getStringId(this,"customer_select_image")))
		.setPositiveButton(getString(ZenriZaPwrdResourceUtil.getStringId(this, "customer_loca")), new DialogInterface.OnClickListener() {  
		    @Override  
		    public void onClick(DialogInterface dialog, int which) {  
		    	openGallery();
		    }  
		})
		.setNegativeButton(getString(ZenriZaPwrdResourceUtil.getStringId(this, "customer_camera")), new DialogInterface.OnClickListener() {  
	        @Override  
	        public void onClick(DialogInterface dialog, int which) {  
	        	startPhoto();
	        }  
		}).create().show();
	}
	
	/**
	 * 上传文件
	 *  
	 * @param uploadFile
	 */
	protected void upload(String uploadFile) {
		// The file sent under the "avatar" field is read from currentPath, together with plain
		// fields auId and type "au".
		showLoadingDialog();

		Map<String, String> map = new HashMap<String, String>();
		map.put("avatar", currentPath);
		
		
		UploadUtil uploadUtil = new UploadUtil(this);
		Map<String,String> reqMap = new HashMap<String,String>();
		reqMap.put("auId", ZenriZaPwrdUserInfo.getIntantce().auid+"");
		reqMap.put("type", "au");
		
		uploadUtil.excute(uploadUrl, reqMap, map, new UploadUtil.UploadListener() {
			
			@Override
			public void Success(String jsonStr) {
				
				LogUtil.debugLog("jsonStr = " + jsonStr);
				// The reply is parsed as a flat string map. Its imgId is used both as the id sent
				// to auSetAvatar and as the URI to display.
				Map<String,String> dataMap = new Gson().fromJson(jsonStr,new TypeToken<Map<String, String>>() {}.getType());
				
				imageId = dataMap.get("imgId");
				ImageLoader.getInstance().displayImage(imageId+"", showImage, avatarOptions);
				ZenriZaPwrdNetWorkRoute.getInstance().auSetAvatar(ZenrizaPwrdUserInfoSetView.this, imageId, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
					
					@Override
					public void result(com.zenriza.pwrd.sdk.util.bean.Response response) {
						hideLoadingDialog();
						// A code of 0 counts as success: a broadcast with type 100018 is sent, the
						// in-memory avatar is updated and a toast is shown. Any other code only
						// hides the dialog, so the old avatar id stays in memory.
						if(response != null && Integer.valueOf(response.getCode()) == 0){
							
							Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
							intent.putExtra("type", 100018);
							ZenrizaPwrdUserInfoSetView.this.sendBroadcast(intent);
							ZenriZaPwrdUserInfo.getIntantce().avatar = imageId;
							
							Toast.makeText(ZenrizaPwrdUserInfoSetView.this, ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdUserInfoSetView.this, "set_avatar_success"), Toast.LENGTH_SHORT).show();
						}
					}
				});
				
				
			}
			
			@Override
			public void Fail(String failInfo) {
				// Shows the previously stored avatar again, replacing the local picture already
				// shown before the upload.
				Toast.makeText(ZenrizaPwrdUserInfoSetView.this, ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdUserInfoSetView.this, "set_avatar_fail"), Toast.LENGTH_SHORT).show();
				ImageLoader.getInstance().displayImage(ZenriZaPwrdUserInfo.getIntantce().avatar+"", showImage, avatarOptions);
				hideLoadingDialog();
			}
		});
		
	}
	
	/**
	 * Recreates currentPath as an empty file and passes its Uri as EXTRA_OUTPUT, so the camera
	 * writes the full-size photo there. imageUri is kept for the TAKE_PHOTO and CROP_PHOTO
	 * results; an IO error is only printed.
	 */
	private void startPhoto() {
		File outputImage = new File(currentPath);
		try {
			if (outputImage.exists()) {
				outputImage.delete();
			}
			outputImage.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		imageUri  = Uri.fromFile(outputImage);
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, TAKE_PHOTO);
	}
	
	/**
	 * Decodes and uploads the file at currentPath only if it exists; the intent argument is not
	 * read.
	 */
	private void setPicImageToView(Intent picdata){
		File temp = new File(currentPath);
		if(temp.exists()){
			Bitmap photo = BitmapFactory.decodeFile(currentPath);
			showImage.setImageBitmap(imageLoader.toRoundCorner(photo, -1, -1));
			upload(currentPath);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		// Every result goes to the active Facebook session first so a login can complete; its
		// exceptions are logged so the image cases below still run.
		try {
			if(Session.getActiveSession() != null){
				Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
			}
		} catch (Exception e) {
			LogUtil.debugLog("Exception = " + e);
		}
		
		
		// The base class sees the result only when the platform reports it handled it.
		if(RITAIPWRDPlatform.getInstance().handleActivityResult(requestCode, resultCode, data)){
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		if (resultCode == RESULT_OK) {
			LogUtil.debugLog("-----requestCode-------"+requestCode);
			switch (requestCode) {
			case TAKE_PHOTO:
				LogUtil.debugLog("-----take_photo-------");
				// Let the media scanner pick up the new photo
				Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				// Scanning the file right after capture makes the new photo visible to media
				// queries; the crop then starts from the same Uri.
				intentBc.setData(imageUri);
				this.sendBroadcast(intentBc);
				
				startCropView(imageUri);
				break;
				
			case CROP_PHOTO:
				try {   
					Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));  
					showImage.setImageBitmap(imageLoader.toRoundCorner(bitmap, -1, -1));
					upload(currentPath);
		        } catch (FileNotFoundException e) {  
		            e.printStackTrace();  
		        } 
				break;

			case REQUEST_CODE_GALLERY:
				LogUtil.debugLog("-----REQUEST_CODE_GALLERY-------");
				try {
					// The picked content is copied into currentPath, so the crop and the upload
					// both work on one local file whatever the source Uri was.
					try (InputStream inputStream = getContentResolver()
							.openInputStream(data.getData());
							FileOutputStream fileOutputStream = new FileOutputStream(currentPath)) {
						copyStream(inputStream, fileOutputStream);
					}
					
					startCropView(Uri.fromFile(new File(currentPath)));
					
				} catch (Exception exception) {
					Log.e(toString(), "Error while creating temp file", exception);
				}
				break;
			// The crop result: the image-path extra is only checked for null, and the picture
			// itself is reloaded from currentPath and decoded to fit 256 by 256.
			case 1211:
				String path = data
						.getStringExtra("image-path");
				
				if (path != null) {
					showImage.setImageBitmap(imageLoader.toRoundCorner(ZenrizaPictrueUtil.getBitmapFromMedia(
							ZenrizaPwrdUserInfoSetView.this, currentPath, 256, 256), -1, -1));
					upload(currentPath);
				}
				break;
			}
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		RITAIPWRDPlatform.getInstance().resumeToken(this);
		changeFbStatus();
	}
	
	@SuppressLint("NewApi") 
	private void changeFbStatus() {
		// The stored value "fb" means already bound. The row is dimmed to 0.8 alpha and made
		// unclickable; otherwise it is shown at full alpha and can be tapped.
		if(ZenrizaPwrdSharePreferencUtil.getAuFBBind(this).equals("fb")){
			fbText.setAlpha(0.8f);
			fb_icon.setAlpha(0.8f);
			fbText.setText(getString(ZenriZaPwrdResourceUtil.getStringId(this, "user_set_fb_bind")));
			fbLayout.setClickable(false);
		}else{
			fbText.setAlpha(1f);
			fb_icon.setAlpha(1f);
			fbText.setText(getString(ZenriZaPwrdResourceUtil.getStringId(this, "user_set_fb_no_bind")));
			fbLayout.setClickable(true);
		}
	}
	
	/**
	 * Ratios of 128 by 128 give a square crop. currentPath is sent under "image-path", the same
	 * key checked when the crop returns under 1211.
	 */
	public void startCropView(Uri uri){
		Intent intent = new Intent(this,CropView.class);
		CropModel data = new CropModel();
		data.setmAspectRatioX(128);
		data.setmAspectRatioY(128);
		data.setAspectRatio(true);
		intent.putExtra("image-path", currentPath);
		intent.putExtra(CropView.CROP_DATA, data);
		intent.putExtra(CropView.CROP_IMAGE, uri);
		startActivityForResult(intent, 1211);
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1 and closes neither stream; for example,
	 * 2500 bytes are written as 1024, 1024 and 452. Callers close the streams with
	 * try-with-resources.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024]; // Adjust if you want
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1)
		{
			output.write(buffer, 0, bytesRead);
		}
	}

	/** the picker may hand back the chosen picture instead of writing it where it was asked: copy it there */
	static void copyPicked(Context context, Intent picdata, File temp) {
		// Nothing is copied when the intent has no Uri or already points at temp. On a copy error
		// the partial file is deleted so a half-written picture is not used.
		if (picdata.getData() != null && !picdata.getData().equals(Uri.fromFile(temp))) {
			try (InputStream inputStream = context.getContentResolver().openInputStream(picdata.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(temp)) {
				copyStream(inputStream, fileOutputStream);
			} catch (IOException e) {
				e.printStackTrace();
				temp.delete();
			}
		}
	}
	
	
	private void addBroadcastReceiver(){
		zenriZaBroadcastReceiver = new ZenriZaBroadcastReceiver();
		registerReceiver(zenriZaBroadcastReceiver, new IntentFilter(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with resumeToken in onResume, so the platform sees the screen leave the
		// foreground.
		RITAIPWRDPlatform.getInstance().onStopToken(this);
	}
	
	 @Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that happens before initAction has registered the
		// receiver.
		if(zenriZaBroadcastReceiver != null){
			unregisterReceiver(zenriZaBroadcastReceiver);
		}
	}
	 private class ZenriZaBroadcastReceiver extends BroadcastReceiver{
		 @Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0 and is ignored. Any other type hides the dialog,
			// including the 100018 this screen broadcasts after a successful avatar change.
			int type = intent.getIntExtra("type", 0);
			if(type != 0){
				hideLoadingDialog();
			}
		}
	 }
}
