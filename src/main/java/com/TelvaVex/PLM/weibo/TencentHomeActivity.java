/*
 * Home screen for Tencent Weibo with two buttons that open TencentListenActivity and
 * TencentSendMicroblogActivity. Pressing Back shows a confirmation dialog instead of leaving at
 * once. Confirming finishes this screen and clears Common.Tencent_PinCode; cancelling only closes
 * the dialog.
 */
package com.TelvaVex.PLM.weibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.TelvaVex.PLM.R;
import com.TelvaVex.PLM.utils.Common;

public class TencentHomeActivity extends Activity {
			
	private Handler handler;
	
	private  Button addBtn;
	private Button sendBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tencenthome);
		
		addBtn = (Button)findViewById(R.id.tencentpaybtn);
		addBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TencentHomeActivity.this, TencentListenActivity.class);
				TencentHomeActivity.this.startActivity(intent);
			}
		});

		sendBtn = (Button)findViewById(R.id.tencentsendbtn);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TencentHomeActivity.this, TencentSendMicroblogActivity.class);
				TencentHomeActivity.this.startActivity(intent);
			}
		});

	}
	
	@Override
	public void onBackPressed() {
		
		new AlertDialog.Builder(this).setTitle("系统提示").setMessage("确定要退出腾讯微博吗？")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// finish only schedules closing, so the line after it still runs and clears the
				// stored PIN code.
				TencentHomeActivity.this.finish();
				Common.Tencent_PinCode = "";
			}
		}).show();
	}
}
