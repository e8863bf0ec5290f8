/*
 * Composes and posts a Sina Weibo status, either text only or with a picture. Text and picture
 * path start from intent extras. Tapping picView opens an image picker; a chosen file ending in
 * jpg or png sets picpath and is shown as the field's background. A location client rewrites
 * latitude and lontitude on each fix, and those strings are attached only to picture uploads.
 * sendMicroblog sends MSSinaStatusUpdate when picpath is empty and MSSinaStatusUpload otherwise.
 * MessageCallback sets result when the reply has an "id" and posts to a main-looper Handler, whose
 * HandleCallback closes the progress dialog and then either finishes with a success notice or
 * alerts failure.
 */
package com.TelvaVex.PLM.weibo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.TelvaVex.PLM.R;
import com.TelvaVex.PLM.utils.Common;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jallatix.android.IJallaTixMessageCallback;
import com.jallatix.android.JallaTixManager;
import com.jallatix.android.JallaTixMessage;
import com.jallatix.sns.sina.MSSinaStatusUpdate;
import com.jallatix.sns.sina.MSSinaStatusUpload;

import java.io.InputStream;

import org.json.JSONObject;

public class SinaSendMicroblogActivity extends Activity{
	private EditText content;
	private EditText picView;
	private ProgressDialog progressDialog;
	
	private String contentValue;
	
	private Handler handler;
	
	private Button sendBtn;
	
	//定位相关
	private LocationClient mLocationClient = null;

	//发布结果
	private boolean result = false;

	//图片路径
	private String picpath = "";
	
	/**
	 * These defaults are sent with an upload unless a location fix has overwritten them first.
	 */
	String latitude = "32.00";//百度得到的纬度
	String lontitude = "118.73";//百度得到的经度
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_send);
		
		content = (EditText) findViewById(R.id.content);
		picView = (EditText) findViewById(R.id.picView);
		sendBtn = (Button) findViewById(R.id.sendbtn);

		Intent intent = getIntent();
		contentValue = intent.getStringExtra("WeiboContent");
		// SinaHomeActivity opens this screen without extras: picpath then stays "" (text only).
		if (intent.getStringExtra("WeiboPicture") != null)
			picpath = intent.getStringExtra("WeiboPicture");
		
		content.setText(contentValue);
		picView.setText(picpath);
		// The preview is tried only for paths ending in jpg or png; any other non-empty path still
		// selects the upload branch in sendMicroblog.
		if(picpath.endsWith("jpg") || picpath.endsWith("png")){
			try{
				Bitmap bitmap = BitmapFactory.decodeFile(picpath);
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				picView.setBackgroundDrawable(bd);
			}catch(Exception e){
				
			}
		}
     
		//定位相关
		mLocationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(2);
		option.setProdName("locSDKDemo2"); // 设置产品名
		option.setScanSpan(5000);//扫描周期
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener(){
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null fix is ignored, so the last known coordinates stay in place.
				if (location == null)
					return;
				StringBuffer sb = new StringBuffer(256);
				sb.append("time : ");
				sb.append(location.getTime());
				sb.append("\nerror code : ");
				sb.append(location.getLocType());
				sb.append("\nlatitude : ");
				// Only latitude and lontitude leave this callback; they are stored as strings by
				// concatenating with "" and are later passed as upload params.
				latitude = location.getLatitude()+"";
				sb.append(latitude);
				sb.append("\nlontitude : ");
				lontitude = location.getLongitude()+"";
				sb.append(lontitude);
				sb.append("\nradius : ");
				sb.append(location.getRadius());
				if (location.getLocType() == BDLocation.TypeGpsLocation){
					sb.append("\nspeed : ");
					sb.append(location.getSpeed());
					sb.append("\nsatellite : ");
					sb.append(location.getSatelliteNumber());
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
					sb.append("\naddr : ");
					sb.append(location.getAddrStr());
				}	
			}
			
			@Override
			public void onReceivePoi(BDLocation poiLocation) {
				
			}
		});
		
		picView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// The request code is 1, but onActivityResult does not check it.
				startActivityForResult(intent, 1);
			}
		});
		
		sendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendMicroblog();
			}
		});
		
		//在主线程上创建处理回调的Handler
		handler = new Handler(getMainLooper(), new HandleCallback());
		
		//开启定位
		mLocationClient.start();
	
	}
	
	private void sendMicroblog(){
		contentValue = content.getText().toString();
		// Empty text stops here with an alert; no progress dialog and no request.
		if(contentValue == null || "".equals(contentValue)){
			Common.alert(this, "内容不可以为空");
		}else{
			// The progress dialog stays up until HandleCallback calls Common.disprogress.
			Common.progress(this, "上传中，请稍侯...");

			if (picpath.equals("")){
				//只发文字微博
				MSSinaStatusUpdate sinaStatusUpdate = new MSSinaStatusUpdate("YOUR_SINA_APP_KEY",
						Common.Sina_Access_Token);
				sinaStatusUpdate.addParam("status", content.getText().toString());
				sinaStatusUpdate.callback = new MessageCallback();
				JallaTixManager.getInstance().pushJallaTixMessage(sinaStatusUpdate);
			} else {
				//发布带照片的微博
				MSSinaStatusUpload sinaStatusUpload = new MSSinaStatusUpload("YOUR_SINA_APP_KEY",
						Common.Sina_Access_Token);
				sinaStatusUpload.addParam("status", content.getText().toString());
				// pic is a file path, taken either from the WeiboPicture extra or from the
				// picker's DATA column.
				sinaStatusUpload.addParam("pic", picpath);
				//增加发布带照片微博的过程中填入位置信息
				sinaStatusUpload.addParam("longitude", lontitude);
				sinaStatusUpload.addParam("latitude", latitude);
				
				//设置回调函数
				sinaStatusUpload.callback = new MessageCallback();
				JallaTixManager.getInstance().pushJallaTixMessage(sinaStatusUpload);			
			}
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves picpath and the preview unchanged.
		if (resultCode == RESULT_OK) { 
			Uri uri = data.getData(); 
			ContentResolver cr = this.getContentResolver(); 
			try {
				String[] projection = {MediaStore.Images.Media.DATA}; 
				// The DATA column gives the file-system path; both the suffix check and the
				// upload's pic param use that path rather than the content URI.
				Cursor cursor = managedQuery(uri, projection, null, null, null); 
				int colum_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
				cursor.moveToFirst(); 
				String path = cursor.getString(colum_index);
				if (!(path.endsWith("jpg") || path.endsWith("png"))) {
					Common.alert(this, "您选择的不是有效图片");
					// Clearing the path makes the next send a text-only update.
					picpath = "";
				} else {
					InputStream in = cr.openInputStream(uri);
					Bitmap bitmap = BitmapFactory.decodeStream(in); 
					in.close();
					BitmapDrawable bd = new BitmapDrawable(bitmap);
					picView.setBackgroundDrawable(bd);
					picpath = path;
				}	
			} catch (Exception e){
				// Any failure here, such as no cursor row, a null path or a stream error, clears
				// picpath, so sending falls back to text only.
				picpath = "";
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/***
	 * Stop location service
	 */
	@Override
	public void onDestroy() {
		// The client is stopped only if it was started; setting it to null makes a later call skip
		// the block.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
		}
		super.onDestroy();
	}
	
	private class HandleCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			// No check on msg.what, so message 1 (text reply) and message 2 (upload reply) are
			// handled the same way.
			Common.disprogress();
			if (result){
				//发布成功，关闭当前界面
				Toast.makeText(getApplicationContext(), "发送成功！", Toast.LENGTH_LONG).show();
				Common.alert(SinaSendMicroblogActivity.this, "发送成功！");
				SinaSendMicroblogActivity.this.finish();
			} else {
				//发布失败，提示用户
				Common.alert(SinaSendMicroblogActivity.this, "发送失败！");
			}
			return false;
		}
	
	}
	
	
	private class MessageCallback implements IJallaTixMessageCallback {
		@Override
		public void onJallaTixMessageFinish(JallaTixMessage message) {
			if (message.getClass() == MSSinaStatusUpdate.class) {
				//发布微博之后的处理
				try{
					JSONObject jsonObj = new JSONObject(new String(message.result.getByteArray("ResponseBody")));
					String id = jsonObj.getString("id");
					if(id != null){
						result = true;
					}
				}catch(Exception e){
					
				}finally {
					//发送消息，通知更新UI	
					Message handlerMessage = handler.obtainMessage(1);
					handlerMessage.obj = message;
					handlerMessage.sendToTarget();
				}
			}
			if (message.getClass() == MSSinaStatusUpload.class) {
				//发布带照片微博之后的处理
				picpath = "";
				
				try{
					JSONObject jsonObj = new JSONObject(new String(message.result.getByteArray("ResponseBody")));
					String id = jsonObj.getString("id");
					if(id != null){
						result = true;
					}
				}catch(Exception e){
					// Returning from catch does not skip finally; message 2 is still posted and
					// the progress dialog still closes.
					return;
				}finally {
					//发送消息，通知更新UI
					Message handlerMessage = handler.obtainMessage(2);
					handlerMessage.obj = message;
					handlerMessage.sendToTarget();
				}
			}
		}
	}

}
