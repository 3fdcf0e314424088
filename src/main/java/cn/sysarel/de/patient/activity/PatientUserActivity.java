/*
 * Shows the signed-in patient's profile and lets them edit it, change the avatar or log out.
 * onResume reloads the patient from PatientModel by the current patient code and fills the text
 * views, masking the phone number. Tapping the avatar opens a dialog whose two buttons either
 * launch the camera into a new MediaStore entry or open the gallery picker. Either result is sent
 * to ClipImageActivity with request code 10, and the bytes it returns are written to avatar.jpg
 * and uploaded. photoUri carries the camera target across the round trip and is saved in instance
 * state, so it survives this activity being recreated meanwhile.
 */
package cn.sysarel.de.patient.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.sysarel.de.database.Patient;
import cn.sysarel.de.patient.Config;
import cn.sysarel.de.patient.R;
import cn.sysarel.de.patient.http.Api;
import cn.sysarel.de.patient.http.HttpResponseResult;
import cn.sysarel.de.patient.model.PatientModel;
import cn.sysarel.de.patient.util.ImageLoaderAbs;
import cn.sysarel.de.patient.util.ImageLoaderSub;
import cn.sysarel.de.patient.util.MyLog;
import cn.sysarel.de.patient.util.SDCardTool;
import cn.sysarel.de.patient.view.CircleImageView;
import cn.sysarel.de.patient.view.GenderWheelSelect;
import cn.sysarel.de.patient.view.TimerWheel;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientUserActivity extends BaseActivity {
	/**
	 * Request codes for the gallery and camera intents; onActivityResult tells the two apart by
	 * them, and uses 10 for the clip step that follows either.
	 */
	private static final int SELECT_PIC_BY_PICK_PHOTO = 1;// 标识选择相册
	private static final int SELECT_PIC_BY_TAKE_PHOTO = 2;//拍摄图片
	private static final String TAG =PatientUserActivity.class.getName();
	private TextView mNameTv,mGenderTv,mBirthTv,mTelTv,mModifyPwdTv,mExitTv;//用户信息
	private View mAvatarRel,mNameRel,mGenderRel,mBirthRel,mModifyRel;
	private CircleImageView mAvatarCiv;
	private PatientModel mPatientModel;
	private Patient mPatient;
	private ImageLoaderAbs imageLoader;
	/**
	 * mFile is the image folder made in onCreate; tempFiles is the clipped avatar written in
	 * onActivityResult and read back after the upload succeeds.
	 */
	private File mFile,tempFiles;
    private Dialog dialog;
    /**
     * photoUri is the image being handed to the clip step; photoUri_new is the copy restored from
     * saved state, used when photoUri is empty because the activity was recreated during the
     * camera session.
     */
    private Uri photoUri,photoUri_new;
    
	/**
	 * Built once in onCreate and reused by each avatar tap; its width comes from a dimension
	 * resource and its height wraps the buttons.
	 */
	private void initDialog() {//当点击头像时，显示拍照或者从相册中获取的功能按钮
		this.dialog = new Dialog(this, R.style.ShareDialog);
		this.dialog.setContentView(R.layout.camera_dialog);
		WindowManager.LayoutParams params = this.dialog.getWindow()
                .getAttributes();
        params.width = getResources().getDimensionPixelOffset(R.dimen.exit_dialog_width);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
		this.dialog.findViewById(R.id.open_new).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	take_photo_onClick();
            }
        });
		this.dialog.findViewById(R.id.open_old).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	pick_photo_onClick();
            }
        });
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.d(TAG, "====测试------------->执行activity的方法");
		setContentView(R.layout.activity_patient_user);
		mAvatarRel=findViewById(R.id.rel_avatar);
		mNameRel=findViewById(R.id.rel_username);
		mGenderRel=findViewById(R.id.rel_gender);
		mBirthRel=findViewById(R.id.rel_Birth);
		mModifyRel=findViewById(R.id.rel_Modify);
		
		mModifyPwdTv=(TextView)findViewById(R.id.tv_Modify_pwd);
		mExitTv=(TextView)findViewById(R.id.tv_user_exit);
		mNameTv=(TextView)findViewById(R.id.tvNameEdt);
		mGenderTv=(TextView)findViewById(R.id.tvGenderEdt);
		mBirthTv=(TextView)findViewById(R.id.tvBirthEdt);
		mTelTv=(TextView)findViewById(R.id.tvTelEdt);
		mAvatarCiv=(CircleImageView)findViewById(R.id.iv_user_avatar);
		
		mPatientModel=PatientModel.getInstance();
		imageLoader=new ImageLoaderSub();
		//初始化dialog
		initDialog();
		// Created before any result can arrive, since avatar.jpg is later written into this folder
		// and FileOutputStream does not create parent folders.
		mFile = new File("/mnt/sdcard/cn.sysarel.de.patient/image/");// 判断是否有文件夹，如果没有则创建文件夹
		if (!mFile.exists()) {
			mFile.mkdirs();
		}
		//监听器
		mAvatarRel.setOnClickListener(this);
		mNameRel.setOnClickListener(this);
		mGenderRel.setOnClickListener(this);
		mBirthRel.setOnClickListener(this);
		mModifyRel.setOnClickListener(this);
		mExitTv.setOnClickListener(this);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each return to this screen, so a value changed on another screen is reloaded
		// from the model rather than kept from onCreate.
		mPatient=mPatientModel.getPatientBymId(Config.UserStatus.getPatientCode());
		imageLoader.displayImage(mPatient.getAvatar(), mAvatarCiv);
		mNameTv.setText(mPatient.getName());
		String mobile=mPatient.getMobile();
		
		MyLog.d(TAG, "------------->mobile"+mobile);
		// Expects an 11-character number: 13812345678 keeps 138 and 5678 and shows 138****5678.
		String s1=mobile.substring(0, 3);
		String s2=mobile.substring(7, 11);
		mobile=s1+"****"+s2;
		mTelTv.setText(mobile);
		// Gender code 1 shows male; any other value shows female.
		mGenderTv.setText(mPatient.getGender()==1?"男":"女");
		mBirthTv.setText(mPatient.getBirthday());
	}


	@Override
	protected void onViewClick(int viewId) {
		switch (viewId) {
		case R.id.rel_avatar:
			dialog.show();
			break;
		case R.id.rel_Modify:
			skipActivity(this, ModifyPwdActivity.class);
			break;
		case R.id.rel_username:
			skipActivity(this, ModifyNameActivity.class);
			break;
		case R.id.rel_gender:
			// Each picker receives its target text view and that view's current text.
			new GenderWheelSelect(this, this, mGenderTv.getText().toString(), R.style.DialogSlideAnimPathon,
					mGenderTv, getResources().getStringArray(R.array.select_gender), true).show();
			break;
		case R.id.rel_Birth:
			new TimerWheel(this, true).showDialog(mBirthTv, mBirthTv.getText().toString());
			break;
		case R.id.tv_user_exit:
			doOnLogout();
			break;
		default:
			break;
		}
		
	}
	
	 /**
	  * Keeps the camera target so it can be recovered if the system destroys this activity while
	  * the camera app is in front; onRestoreInstanceState puts it into photoUri_new.
	  */
	 @Override
	protected void onSaveInstanceState(Bundle outState) {
		 super.onSaveInstanceState(outState);
		  MyLog.d(TAG, "------------->mobileccc"+photoUri);
		  if (photoUri != null) {
       	   outState.putString("photoUri", photoUri.toString());
        }
	}
	  @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String savedUri = savedInstanceState.getString("photoUri");
		if (savedUri != null) {
			photoUri_new= Uri.parse(savedUri);
		}
		MyLog.d(TAG, "------------->mobilec"+photoUri);     	 
	}
	/**登出账号
	 * 
	 */
	private void doOnLogout() {
		// On success the local login state is cleared and DentistIndexActivity opens with the
		// other activities closed, then this one finishes; on error only the base handling runs.
		Api.loginOut(this, new HttpResponseResult(this, "正在登出") {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Config.UserStatus.onLogout();
				skipCloseOtherActivity(PatientUserActivity.this,
						DentistIndexActivity.class);
				finish();
			}

			@Override
			public void onError(int errCode) {
				super.onError(errCode);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// User pressed Cancel button.
		if (resultCode != RESULT_OK) {
			return;
		}
		// Two passes over requestCode: this one turns a gallery or camera result into the clip
		// step, the second handles the clip step's return under code 10. Each call matches at most
		// one of them.
		switch (requestCode) {
		case SELECT_PIC_BY_PICK_PHOTO:
			this.dialog.dismiss();
			// The gallery returns the chosen image's Uri in the result Intent.
			photoUri = data.getData();
			Intent intent = new Intent(this, ClipImageActivity.class);
			intent.setData(photoUri);

			this.startActivityForResult(intent, 10);
			break;
		case SELECT_PIC_BY_TAKE_PHOTO:
			this.dialog.dismiss();
			Intent intent2 = new Intent(this, ClipImageActivity.class);
			// 判断横屏竖屏，区分该Activity是活的还是死的
			if(photoUri == null){
				// The camera was told to write into photoUri, so the result Intent is not read;
				// after a recreation the field is empty and the saved copy is used.
				photoUri = photoUri_new;
			}
			MyLog.d(TAG, "====测试cchu"+photoUri.toString());
			MyLog.d(TAG, "====测试--SELECT_PIC_BY_TAKE_PHOTO");
			
			intent2.setData(photoUri);
			this.startActivityForResult(intent2, 10);
			break;
		}
		MyLog.d(TAG, "====测试--进入-"+requestCode);
		// 根据上面发送过去的请求吗来区别
		switch (requestCode) {
		case 10:
			MyLog.d(TAG, "====测试--进入10");
			// ClipImageActivity returns the clipped image as raw bytes under the "images" extra.
			byte[] mContent = data.getByteArrayExtra("images");
			// 设置上传图像地址
			tempFiles = new File("/mnt/sdcard/cn.sysarel.de.patient/image/avatar.jpg");
			try {
				FileOutputStream outputStream = new FileOutputStream(tempFiles);
				//写入文件
				outputStream.write(mContent, 0, mContent.length);
				//刷新输出流
				outputStream.flush();
				outputStream.close();
			} catch (Exception e) {
				// Nothing is uploaded when the clip could not be written.
				e.printStackTrace();
				return;
			}
			
			doUploadAvatar(Config.UserStatus.getPatientCode(), tempFiles);
			break;
		}
		
	}
	/**
	 * On success the avatar view shows the local clipped file decoded from tempFiles, while the
	 * server's avatar_url is stored on mPatient and saved, so onResume later loads the server
	 * copy. A response without avatar_url is only logged and leaves the view and record unchanged.
	 */
	private void doUploadAvatar(String patient_code, final File avatar_url) {
		Api.doSetAvatar(this, patient_code, avatar_url, new HttpResponseResult(
				this, "正在上传图片") {
			@Override
			public void onSuccess(JSONObject response) {
				MyLog.d(TAG, "000000000"+response.toString());
				super.onSuccess(response);
				try {
					String avatar = response.getString("avatar_url");
					Bitmap croppedImage = BitmapFactory.decodeFile(tempFiles.getAbsolutePath());
					
					mAvatarCiv.setImageBitmap(croppedImage);
					mPatient.setAvatar(avatar);
					mPatientModel.insertOrReplace(mPatient);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errCode) {
				super.onError(errCode);
			}
		});
	}
	/**
	 * Checks run in order: card present, at least 10 MB free, storage mounted; any failure only
	 * logs. An empty MediaStore row is inserted to get a content Uri, and the camera app is told
	 * through EXTRA_OUTPUT to write the full image there.
	 */
	public void take_photo_onClick() {// 判断是否有SD卡，如有则使用拍照功能
		if(SDCardTool.isSDCardAvailable()){
		if(computationSpace()){	
			if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
				try {
					ContentResolver cr =this.getContentResolver();
					ContentValues values = new ContentValues();
					photoUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					in.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					startActivityForResult(in, SELECT_PIC_BY_TAKE_PHOTO);
				} catch (Exception e) {
					MyLog.d(TAG, "错误1"+e.toString());
				}
			} else {
				MyLog.d(TAG, "不能操作SD卡");
			}
		} else {
			MyLog.d(TAG, "没有照相机");
		}
		} else {
			MyLog.d(TAG, "SD不存在");
		}
	}
	
	/**
	 * Returns false only when storage is mounted and under 10 MB is free; unmounted storage
	 * returns true. Example: 2000 free blocks of 4096 bytes are 8,192,000 bytes, which is 7 after
	 * dividing twice by 1024, so it returns false.
	 */
	private boolean computationSpace() {//判断SD卡还有多少空间
		String state = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			//系统中获取空间大小为字节
			int available = (int) ((availCount * blockSize)/1024/1024);
			if(available<10){//如果小于10M，则系统认为空间不够，不再使用SD卡。
				return false;
			}else{
				return true;
				}		
		}
		return true;
	}

	public void back_onClick() {// 弹出的小退出单
		this.dialog.dismiss();
	}

	/**
	 * The picker's result comes back under SELECT_PIC_BY_PICK_PHOTO with the chosen image in the
	 * Intent data.
	 */
	public void pick_photo_onClick() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
	}
}
