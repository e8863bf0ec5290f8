/*
 * Composes and sends a Tencent microblog post using the token and consumer that the login screen
 * stored in Common. The user can edit the text and pick an image. A Baidu LocationClient refreshes
 * the coordinates every 5000 ms while the screen is open. sendMicroBlog chooses a text-only or
 * picture request from picpath. The completion callback parses the JSON reply and posts message 1
 * or 2 to a main-looper Handler, which closes the progress dialog and reports the result.
 */
package com.TelvaVex.PLM.weibo;

import android.app.Activity;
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
import com.jallatix.sns.tencent.MSTencentAdd;
import com.jallatix.sns.tencent.MSTencentAddPic;

import java.io.InputStream;

import org.json.JSONObject;

public class TencentSendMicroblogActivity extends Activity {
	
	private LocationClient mLocationClient = null;
	/**
	 * Only ever set to true, by the completion callback when the reply's "ret" is "0";
	 * HandleCallback reads it to choose success or failure.
	 */
	private boolean sendsuccess  =false;
	private Handler handler;
	private Button sendBtn;
	private EditText editText; 

	private String weiboContent;
	private EditText picView;
	/**
	 * Empty means text-only: sendMicroBlog picks MSTencentAdd for "" and MSTencentAddPic
	 * otherwise.
	 */
	private String picpath = "";
	
	/**
	 * Starting coordinates, replaced on each location fix; only the picture request sends them,
	 * while text-only posts send fixed values.
	 */
	String latitude = "32.00";
	String lontitude = "118.73";
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_send);
		
		editText = (EditText) findViewById(R.id.content);		
		picView = (EditText) findViewById(R.id.picView);
		
		//获取传入的微博内容和图片路径
		Intent intent = this.getIntent();
		weiboContent = intent.getStringExtra("WeiboContent");
		// TencentHomeActivity opens this screen without extras: picpath then stays "" (text only).
		if (intent.getStringExtra("WeiboPicture") != null)
			picpath = intent.getStringExtra("WeiboPicture");
		editText.setText(weiboContent);
		picView.setText(picpath);
		// The suffix check is case-sensitive, so "a.JPG" gets no preview, and a failed decode is
		// swallowed, leaving the field without a background.
		if(picpath.endsWith("jpg")||picpath.endsWith("png")){
			try{
				Bitmap bitmap = BitmapFactory.decodeFile(picpath);
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				picView.setBackgroundDrawable(bd);
			}catch(Exception e){}
		}

		//百度定位初始化
		mLocationClient = new LocationClient(this);     //声明LocationClient类
		// Only latitude and lontitude affect sending; each fix stores them as strings, for example
		// a latitude of 32.05 becomes "32.05".
		mLocationClient.registerLocationListener( new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				if (location != null){
						StringBuffer sb = new StringBuffer(256);
						sb.append("time : ");
						sb.append(location.getTime());
						sb.append("\nerror code : ");
						sb.append(location.getLocType());
						sb.append("\nlatitude : ");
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
			}
			
			public void onReceivePoi(BDLocation poiLocation) {
			}
		} );
		
		//按下选择图片
		picView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Request code 1; onActivityResult does not check the code and handles every
				// RESULT_OK result as an image pick.
				startActivityForResult(intent, 1);
			}
		});
		
		sendBtn = (Button) this.findViewById(R.id.sendbtn);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {				
				sendMicroBlog();
			}
		});

		// Created before any send can start, because the completion callback posts through this
		// field.
		handler = new Handler(this.getMainLooper(), new HandleCallback());
		LocationClientOption option = new LocationClientOption();		
		option.setOpenGps(true);				//打开gps
		option.setCoorType("bd09ll");     		//设置坐标类型
		option.setPriority(2);      //设置定位优先级
		option.setProdName("locSDKDemo2");
		// Asks for a new fix every 5000 ms until onDestroy stops the client, so coordinates track
		// the device while the screen is open.
		option.setScanSpan(5000);				//设置发起定位请求的间隔时间
		mLocationClient.setLocOption(option);
		mLocationClient.start();					
	}
	
private void sendMicroBlog() {
	    
		weiboContent = editText.getText().toString();
		// getText().toString() gives "" for an empty field, which is rejected here; text of only
		// spaces passes.
		if (weiboContent == null || "".equals(weiboContent)) {
			Common.alert(this, "内容不可为空！");
			return;
		}

		// The dialog is dismissed only in HandleCallback, so it stays up until the callback posts
		// message 1 or 2.
		Common.progress(this, "发送中，请稍候...");
		if(picpath.equals("")){
			MSTencentAdd tencentAdd = new MSTencentAdd(Common.tencent_token,Common.tencent_consumer);
			tencentAdd.addParam("content", weiboContent);
			tencentAdd.addParam("clientip", "172.18.1.12");
			tencentAdd.addParam("jing", "116.33");
			tencentAdd.addParam("wei", "39.98");
			tencentAdd.callback = new MessageCallBack();
			JallaTixManager.getInstance().pushJallaTixMessage(tencentAdd);
		}else{
			MSTencentAddPic tencentaddpic = new MSTencentAddPic(Common.tencent_token,Common.tencent_consumer);
			tencentaddpic.addParam("content", weiboContent);
			// Passes the local file path picked or received earlier, not the image bytes.
			tencentaddpic.addParam("pic", picpath);
			tencentaddpic.addParam("clientip", "172.18.1.12");
			// Longitude goes in "jing" and latitude in "wei", matching the fixed pair used by the
			// text-only request.
			tencentaddpic.addParam("jing", lontitude);
			tencentaddpic.addParam("wei", latitude);
			tencentaddpic.callback = new MessageCallBack();
			JallaTixManager.getInstance().pushJallaTixMessage(tencentaddpic);
		}
	}
	
	private class HandleCallback implements Handler.Callback {

		/**
		 * Message 1 follows a text-only post and message 2 follows a picture post; both close the
		 * dialog, and success also closes the screen.
		 */
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Common.disprogress();
				if (sendsuccess) {
					Common.alert(TencentSendMicroblogActivity.this, "发微博成功！");
					finish();
				} else {
					Common.alert(TencentSendMicroblogActivity.this, "发微博失败！");
				}
				return true;
			case 2:
				Common.disprogress();
				if (sendsuccess) {
					Toast.makeText(getApplicationContext(), "发送成功！",Toast.LENGTH_LONG).show();
					Common.alert(TencentSendMicroblogActivity.this, "发微博成功！");
					finish();
				} else {
					Common.alert(TencentSendMicroblogActivity.this, "发微博失败！");
				}
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Posts from finally, so bad JSON, a missing "ret" or a nonzero value still reach the handler,
	 * with sendsuccess unchanged.
	 */
	private class MessageCallBack implements IJallaTixMessageCallback {

		public void onJallaTixMessageFinish(JallaTixMessage oMessage) {
			if (oMessage.getClass() == MSTencentAdd.class) {
				try {
					String body = new String(
							oMessage.result
									.getByteArray("ResponseBody"));
					
					JSONObject jo = new JSONObject(body);
					String ret = jo.getString("ret");
					if(ret.equals("0")){
						sendsuccess= true;
					}
				} catch (Exception e) {
				} finally {
					Message msg = handler.obtainMessage(1);
					msg.obj = oMessage;
					msg.sendToTarget();
				}
			}
			if (oMessage.getClass() == MSTencentAddPic.class) {
				try {
					String body = new String(
							oMessage.result
									.getByteArray("ResponseBody"));
					JSONObject jo = new JSONObject(body);
					String ret = jo.getString("ret");
					if(ret.equals("0")){
						sendsuccess = true;
						// Clearing the path makes any later send from this instance text-only.
						picpath = "";
					}
				} catch (Exception e) {
				} finally {
					Message msg = handler.obtainMessage(2);
					msg.obj = oMessage;
					msg.sendToTarget();
				}
			}
		}
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancel or any other result leaves picpath and the preview as they were.
		if(resultCode==RESULT_OK){
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			try{
				String[] projection = {MediaStore.Images.Media.DATA};
				// Resolves the picked content URI to a file path through the DATA column; a null
				// path throws below and the catch clears picpath.
				Cursor cursor = managedQuery(uri, projection, null, null, null);
				int colum_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String path = cursor.getString(colum_index);
				if(path.endsWith("jpg")||path.endsWith("png")){
					// The preview is decoded from the content stream, while picpath keeps the file
					// path that the picture request sends.
					InputStream in = cr.openInputStream(uri);
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					BitmapDrawable bd = new BitmapDrawable(bitmap);
					picView.setBackgroundDrawable(bd);
					picpath = path;
				}else{
					Common.alert(this,"您选择的不是有效图片");
					picpath = "";
				}
				
			}catch(Exception e){
				picpath = "";
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onDestroy(){
		// Stopping the client ends the periodic location requests started in onCreate; the null
		// check allows for a client that was never created.
		if (mLocationClient != null && mLocationClient.isStarted()){
			mLocationClient.stop();
			mLocationClient = null;
		}
		super.onDestroy();
	}
}
