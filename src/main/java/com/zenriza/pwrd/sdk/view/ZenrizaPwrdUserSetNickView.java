/*
 * Lets the signed-in user change their nickname and pick a new avatar. initData must come before
 * initView, because the window features have to be requested before setContentView, and initAction
 * needs the views that initView finds. Tapping the avatar opens a picker dialog. A camera shot
 * goes through a crop step, a gallery pick is copied into currentPath, and each finished image is
 * shown at once and uploaded. The post button validates the nickname and sends it to the platform;
 * a zero response code updates the cached user info, broadcasts the change and closes the screen.
 */
package com.zenriza.pwrd.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.AsyncImageView;
import com.zenriza.pwrd.sdk.util.LibIOUtil;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.UpLoadPostPoolUtil;
import com.zenriza.pwrd.sdk.util.UploadUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ZenrizaPwrdUserSetNickView extends ZenrizaPwrdBaseActivity{
	
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so the three
	 * values must stay distinct.
	 */
	public static final int TAKE_PHOTO = 1;  
    public static final int CROP_PHOTO = 2;  
    public static final int REQUEST_CODE_GALLERY=0X03; 
    /**
     * Recomputed on every avatar tap; it serves as the camera output file, the gallery copy target
     * and the file that upload sends.
     */
    protected String currentPath;
    /**
     * Set only by startPhoto, so the TAKE_PHOTO and CROP_PHOTO branches rely on the camera path
     * having been taken first.
     */
    private Uri imageUri;
	private EditText nickName;
	private TextView	playId;
	private View post;
	private AsyncImageView showImage ;
	
	private ZenrizaPwrdHeadTitleView headView;
	private UpLoadPostPoolUtil upLoadUtil;
	private String filename;
	/**
	 * Holds the imgId field from the upload server's JSON reply.
	 */
	private String imageId;
	/**
	 * Taken from the ritaipwrd.upload.url system property, falling back to the placeholder host
	 * when it is unset.
	 */
	private String uploadUrl = System.getProperty("ritaipwrd.upload.url", "http://upload.example");
	@Override
	protected void initData() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                  WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	}
	
	@Override
	protected void initView() {
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_user_set"));
		post = findViewById(ZenriZaPwrdResourceUtil.getId(this, "post"));
		nickName = (EditText) findViewById(ZenriZaPwrdResourceUtil.getId(this, "nick_name"));
		playId = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "play_id"));
		showImage =(AsyncImageView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "img_head"));
		headView = (ZenrizaPwrdHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "headView"));
	}
	
	@Override
	protected void initAction() {
		// This label is overwritten at the end of initAction with playid, so the player id is what
		// is finally shown.
		playId.setText(getString(ZenriZaPwrdResourceUtil.getStringId(this, "game_id"))+ZenriZaPwrdUserInfo.getIntantce().uid);
		headView.setCenterText(getString(ZenriZaPwrdResourceUtil.getStringId(this, "add_player_title")));
		upLoadUtil = new UpLoadPostPoolUtil(this);
		showImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentPath = LibIOUtil.getUploadCameraPath(getApplicationContext());
				showImageClickDailog(currentPath,ZenrizaPwrdUserSetNickView.this);
			}
		});
		post.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				postError();
			}
		});
		showImage.setUrl(ZenriZaPwrdUserInfo.getIntantce().avatar, ZenriZaPwrdResourceUtil.getDrawableId(this, "solnerex_user_set_avatar"));
		playId.setText(getString(ZenriZaPwrdResourceUtil.getStringId(this, "game_id"))+ZenriZaPwrdUserInfo.getIntantce().playid);
	}
	
	private void postError(){
		// The loading dialog is opened before validation, so each branch below must hide it: both
		// error branches do, and the server callback does it first.
		showLoadingDialog();
		// True only for empty text. For example, "  " trims to "" but has length 2, so it falls to
		// the next branch and is rejected for containing a space.
		if(nickName.getText().toString().trim().equals("")&&nickName.getText().toString().length()==0){
			Toast.makeText(this, getString(ZenriZaPwrdResourceUtil.getStringId(this, "au_error_nickname_is_nil")), Toast.LENGTH_SHORT).show();
			hideLoadingDialog();
		}else if(nickName.getText().toString().contains(" ")){
			Toast.makeText(this, getString(ZenriZaPwrdResourceUtil.getStringId(this, "user_set_nick_name_error")), Toast.LENGTH_SHORT).show();
			hideLoadingDialog();
		}else{
			RITAIPWRDPlatform.getInstance().setNickName(this, nickName.getText().toString(), new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
				
				@Override
				public void result(Response response) {
					hideLoadingDialog();
					// The code is parsed as an integer. A non-zero code only hides the dialog,
					// with no message, and the screen stays open.
					if(Integer.valueOf(response.getCode()) == 0){
						ZenriZaPwrdUserInfo.getIntantce().username = nickName.getText().toString();
						// Broadcasts type 100018 on the platform's login receiver name after the
						// cached username is updated.
						Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
						intent.putExtra("type", 100018);
						sendBroadcast(intent);
						Toast.makeText(ZenrizaPwrdUserSetNickView.this, ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdUserSetNickView.this, "user_set_nick_name_success"), Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			});
		}
		
		
	}
	
    /**
     * Asks a content picker for a square 150x150 JPEG crop; the result arrives under
     * REQUEST_CODE_GALLERY and is copied into currentPath.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(currentPath)));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("outputFormat", "JPEG");
        startActivityForResult(intent,REQUEST_CODE_GALLERY);
    }
    
    
	/**
	 * The positive button opens the gallery picker and the negative button starts the camera.
	 */
	public void  showImageClickDailog(final String currentPath ,Context context){ 
		new AlertDialog.Builder(context).setTitle("选取图片")
		.setPositiveButton("本地",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openGallery();
				
			}
		}).setNegativeButton("拍照",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startPhoto();
			}
		}).create().show();
	}
    
	/**
	 * Sends the file at the currentPath field as the avatar part, with auId and type=au as form
	 * fields, and parses the reply as a flat string map.
	 */
	protected void upload(String path) {
		showLoadingDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("avatar", currentPath);
		UploadUtil uploadUtil = new UploadUtil(this);
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("auId",""+ZenriZaPwrdUserInfo.getIntantce().auid);
		reqMap.put("type","au");
		uploadUtil.excute(uploadUrl, reqMap,map, new UploadUtil.UploadListener() {
			
			@Override
			public void Success(String jsonStr) {
				LogUtil.debugLog("jsonStr = "+jsonStr);
					Gson gson  =new Gson();
					Map<String, String> resultMap= gson.fromJson(jsonStr, new TypeToken<Map<String, String>>(){}.getType());
					imageId = resultMap.get("imgId");
					hideLoadingDialog();
	
			}
			
			@Override
			public void Fail(String failInfo) {
				hideLoadingDialog();
				Toast.makeText(ZenrizaPwrdUserSetNickView.this, ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdUserSetNickView.this, "set_avatar_fail"), Toast.LENGTH_SHORT).show();
				showImage.setUrl(ZenriZaPwrdUserInfo.getIntantce().avatar, ZenriZaPwrdResourceUtil.getDrawableId(ZenrizaPwrdUserSetNickView.this, "solnerex_user_set_avatar"));
			}
		});
	}

	/**
	 * Deletes and recreates the target file so that the camera writes into a fresh, empty file. An
	 * IOException is only printed, and the capture intent is still sent.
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
        imageUri = Uri.fromFile(outputImage);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, TAKE_PHOTO);  
	    }

    /**
     * Copies the picked image into currentPath through ZenrizaPwrdUserInfoSetView.copyPicked; the
     * image is decoded, shown and uploaded only if that copy left a file behind.
     */
    private void setPicImageToView(Intent picdata){
    	File temp = new File(currentPath);
    	ZenrizaPwrdUserInfoSetView.copyPicked(this, picdata, temp);
    	if (temp.exists()) {
			Bitmap photo = BitmapFactory.decodeFile(currentPath);
			showImage.setCireBitmap(photo);
			upload(currentPath);
		}
    	
    }
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // Cancelled or failed results for any request are ignored.
        if (resultCode != RESULT_OK) {  
            return;  
        }  
        
        switch (requestCode) {  
            // Asks for a 340x340 square crop written back over the captured file, and broadcasts a
            // media scan for the file first.
            case TAKE_PHOTO:  
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(imageUri, "image/*");
                intent.putExtra("scale", true);
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 340);
                intent.putExtra("outputY", 340);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                Toast.makeText(this, "剪裁图片", Toast.LENGTH_SHORT).show();
                Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intentBc.setData(imageUri);
                this.sendBroadcast(intentBc);
                startActivityForResult(intent, CROP_PHOTO);
                break;  
                
            case CROP_PHOTO:  
                // try-with-resources closes the stream; the cropped file is decoded for the
                // preview, then uploaded from currentPath.
                try (InputStream inputStream = getContentResolver().openInputStream(imageUri)) {  
                    Bitmap bit = BitmapFactory.decodeStream(inputStream);  
                    Toast.makeText(this, imageUri.toString(), Toast.LENGTH_SHORT).show();
                    showImage.setCireBitmap(bit);
                    upload(currentPath);
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
                break;
            case REQUEST_CODE_GALLERY:
            	if (data !=null) {
            		setPicImageToView(data);
				}
            default:
                break;  
        }  
        
        super.onActivityResult(requestCode, resultCode, data);  
    }


	@Override
	protected void onResume() {
		
		super.onResume();
		// Paired with onStopToken in onStop, so the platform's token handling follows this
		// screen's visible lifetime.
		RITAIPWRDPlatform.getInstance().resumeToken(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		RITAIPWRDPlatform.getInstance().onStopToken(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
