/*
 * Collects a feedback message with a category, email, phone and an optional image, then posts it
 * through the network route. Picking a category fetches the type list and passes it to the
 * location picker activity. On return, the chosen index is read from the shared
 * ZenriZaPwrdUserInfo.qid, which initData resets to -1, to fill the label and the qid sent with
 * the post. An image comes from the camera (capture then crop) or the gallery; both write to
 * currentPath, which is uploaded, and the returned imgId is kept in image. Submitting first checks
 * the four inputs and finishes the screen when the response code is 0.
 */
package com.zenriza.pwrd.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.LibIOUtil;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.UploadUtil;
import com.zenriza.pwrd.sdk.util.bean.DataResult;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;
import com.zenriza.pwrd.sdk.util.bean.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Customer feedback form with optional image attachment
 *
 */
public class ZenrizaPwrdCustomerView extends ZenrizaPwrdBaseActivity {
	public static final int TAKE_PHOTO = 1;
	public static final int CROP_PHOTO = 2;
	public static final int REQUEST_CODE_GALLERY = 3;
	protected String currentPath ;
    /**
     * Request code for the category picker; it differs from the photo codes 1 to 3, so
     * onActivityResult can tell the results apart.
     */
    private int LOCAL_CALLBACK = 0;
    /**
     * Id of the chosen category as a string; it stays empty until a category is picked, and an
     * empty value blocks posting.
     */
    private String qid = "";
    private TextView type_text;
    private View type_layout;
    private EditText text,phone,email;
    private View post;
    private String filename;
    /**
     * imgId from the last successful upload; the empty string is sent with the feedback when no
     * image was added.
     */
    private String image = "";
    private Button upload;
    private ZenrizaPwrdHeadTitleView headView;
    /**
     * Holds the fetched type entries so the index chosen in the picker can be turned back into a
     * name and an id.
     */
    private List<PlayerBean> list = new ArrayList<PlayerBean>();
    
	@Override
	protected void initData() {
		// -1 marks "no category picked"; onActivityResult reads list only after the picker has
		// replaced this value.
		ZenriZaPwrdUserInfo.getIntantce().qid = -1;
	}
	
	@Override
	protected void initView() {
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_customer_view"));
        headView = (ZenrizaPwrdHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "headView"));
        headView.setCenterText(getString(ZenriZaPwrdResourceUtil.getStringId(this, "customer_title")));
        type_layout = findViewById(ZenriZaPwrdResourceUtil.getId(this,"type_layout"));
        upload = (Button) findViewById(ZenriZaPwrdResourceUtil.getId(this,"upload"));
        text = (EditText) findViewById(ZenriZaPwrdResourceUtil.getId(this,"text"));
        phone = (EditText) findViewById(ZenriZaPwrdResourceUtil.getId(this,"phone_num"));
        email = (EditText) findViewById(ZenriZaPwrdResourceUtil.getId(this,"email"));
        post  = findViewById(ZenriZaPwrdResourceUtil.getId(this,"post"));
        type_text = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this,"type"));
	}

	@Override
	protected void initAction() {
		upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new upload path is taken on each tap; the camera, crop and gallery steps all
				// write to it, and upload reads it.
				currentPath =  LibIOUtil.getUploadCameraPath( getApplicationContext());
	    		showImageClickDailog(currentPath,ZenrizaPwrdCustomerView.this);
			}
		});
		type_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			    ZenriZaPwrdNetWorkRoute.getInstance().auGetFeedBackType(ZenrizaPwrdCustomerView.this, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
					@Override
					public void result(Response response) {
						Intent intent = new Intent(ZenrizaPwrdCustomerView.this,ZenrizaPwrdSelectLocationView.class); 

						DataResult data =  new DataResult();
					   // With no type list in the response, the picker is not opened and nothing
					   // changes.
					   if(response.getResult().getTypeList() != null){
						   list.addAll(response.getResult().getTypeList());
						   data.setLocationList(response.getResult().getTypeList());
	                       intent.putExtra("data_result", data);
	                       intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);	
	                       startActivityForResult(intent, LOCAL_CALLBACK);
					    }
					}
				});
			}
		});
		
		post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// postError returns true only when every field is filled, so the request is sent
				// only then.
				if(postError()) {
					showLoadingDialog();
					ZenriZaPwrdNetWorkRoute.getInstance().postFeedBack(ZenrizaPwrdCustomerView.this, phone.getText().toString(), email.getText().toString(), qid,image, text.getText().toString(), new ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceOrderCallBack() {
						@Override
						public void result(Response payResponse) {
							hideLoadingDialog();
							// The response code is compared as a number, so "0" means success; a
							// null response falls to the error toast.
							if(payResponse != null && Integer.valueOf(payResponse.getCode()) == 0) {   //success
								AlertDialogUtil.showToast(ZenrizaPwrdCustomerView.this, "customer_success");  
								ZenrizaPwrdCustomerView.this.finish();
							} else {
								AlertDialogUtil.showToast(ZenrizaPwrdCustomerView.this, "customer_error");
							}
						}
					});

				}
			}
		});
	}
	
	
	/**
	 * Fields are checked in the order category, text, email, phone, and only the first empty one
	 * is reported; for example, empty text and email show only customer_text_null. Whitespace-only
	 * input counts as filled.
	 */
	private boolean postError() {
		boolean res = false;	
		if(qid.equals("")) {							
			AlertDialogUtil.showToast(this, "customer_type_null");
		} else if(text.getText().toString().equals("")) {
			AlertDialogUtil.showToast(this, "customer_text_null");
		} else if(email.getText().toString().equals("")) {
			AlertDialogUtil.showToast(this, "customer_email_null");
		} else if(phone.getText().toString().equals("")) {
			AlertDialogUtil.showToast(this, "customer_phone_null");
		} else {	
			res = true;
		}
		return res;
	}
	
	/**
	 * The crop extras ask the picking app for a 1:1, 150x150 JPEG written to currentPath; the
	 * result comes back under REQUEST_CODE_GALLERY and goes through setPicImageToView.
	 */
	private void openGallery() {
	        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	        i.setType("image/*");
	        i.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(currentPath)));
	        i.putExtra("crop", "true");
	        i.putExtra("aspectX", 1);
	        i.putExtra("aspectY", 1);
	        i.putExtra("outputX", 150);
	        i.putExtra("outputY", 150);
	        i.putExtra("outputFormat", "JPEG");     
	        startActivityForResult(i, REQUEST_CODE_GALLERY);
	}
	
	/**
	 * show seleect photo type dialog
	 * @param path
	 * @param context
	 */
    public void showImageClickDailog(String path ,Context context){
    	 // The positive button opens the gallery and the negative button opens the camera; both
    	 // flows end in upload.
    	 new AlertDialog.Builder(context)
    	 .setTitle(getString(ZenriZaPwrdResourceUtil.getStringId(this, "customer_select_image")))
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
         })
         .create().show();
    }


	/**
	 * Sends the file at currentPath as the multipart field "avatar", with auId and type "au", to
	 * the picture URL stored in preferences. On success the reply's imgId becomes image, which the
	 * post then sends.
	 */
	protected void upload(final String path) {
		showLoadingDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("avatar", currentPath);
		UploadUtil uploadUtil = new UploadUtil(this);

		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("auId", "" + ZenriZaPwrdUserInfo.getIntantce().auid);
		reqMap.put("type", "au");
		uploadUtil.excute(ZenrizaPwrdSharePreferencUtil.getUpLoapPictrueUrl(ZenrizaPwrdCustomerView.this),
				reqMap, map, new UploadUtil.UploadListener() {

					@Override
					public void Success(String jsonStr) {
						hideLoadingDialog();
						LogUtil.debugLog("jsonStr = " + jsonStr);
						Gson gson = new Gson();
						// The reply is parsed as a flat string map; if it has no imgId key, image
						// becomes null.
						Map<String, String> dataMap = gson.fromJson(jsonStr,
								new TypeToken<Map<String, String>>() {
								}.getType());
						image = dataMap.get("imgId");
						upload.setText(ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdCustomerView.this, "customer_change_image"));
						Toast.makeText(ZenrizaPwrdCustomerView.this,ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdCustomerView.this, "customer_success"),Toast.LENGTH_SHORT).show();	
					}

					@Override
					public void Fail(String failInfo) {
						hideLoadingDialog();
						Toast.makeText(ZenrizaPwrdCustomerView.this,ZenriZaPwrdResourceUtil.getStringId(ZenrizaPwrdCustomerView.this, "customer_error"),Toast.LENGTH_SHORT).show();
					}

				});

	}
	
	/**
	 * Kept from startPhoto until the TAKE_PHOTO result, because the crop step uses it as both
	 * input and output.
	 */
	private Uri imageUri;
	/**
	 * Any old file at currentPath is replaced by an empty one that the camera fills through
	 * imageUri; an IOException is only printed, and the capture intent is still sent.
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
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, TAKE_PHOTO);
	}

	/**
	 * Copies the picked image into currentPath and uploads only if the file exists afterwards.
	 */
	private void setPicImageToView(Intent picdata) {
		File temp = new File(currentPath);
		ZenrizaPwrdUserInfoSetView.copyPicked(this, picdata, temp);
		if(temp.exists()) {
			upload(currentPath);
		}	
	}
	
	 @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 
		 // The category result is handled whatever the resultCode; for example, a returned index
		 // of 2 takes the third entry's name for the label and its id for qid.
		 if(requestCode == LOCAL_CALLBACK) {
			 hideLoadingDialog();  
			 if(ZenriZaPwrdUserInfo.getIntantce().qid != -1) {
				 type_text.setText(list.get(ZenriZaPwrdUserInfo.getIntantce().qid).getName());
				 qid = list.get(ZenriZaPwrdUserInfo.getIntantce().qid).getId();
			 }
		 }
		 
		// super.onActivityResult runs only when the platform's handleActivityResult returns true.
		if (RITAIPWRDPlatform.getInstance().handleActivityResult(requestCode,resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		// The photo steps act only on RESULT_OK, so cancelling the camera, crop or gallery leaves
		// image unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case TAKE_PHOTO:
					// The capture is cropped in place to 1:1 at 340x340 over the same uri, and a
					// media scan broadcast is sent for the new file first.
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
					// The crop wrote back to the captured file, so currentPath already holds the
					// final image.
					upload(currentPath);
					break;
				case REQUEST_CODE_GALLERY:
					if (null != data) {
						setPicImageToView(data);
					}
					break;
			}

		}

	}

}
