/*
 * Keeps sign-in tokens for Sina, Tencent and Renren in static fields that outlive any one screen,
 * each starting as an empty string. It also shows a plain alert with one button and keeps at most
 * one progress dialog open at a time.
 */
package com.TelvaVex.PLM.utils;

import com.jallatix.sns.common.MSOAConsumer;
import com.jallatix.sns.common.MSOAToken;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Sign-in state shared by the weibo screens, and their dialogs.
 */
public class Common {
	public static String Sina_Access_Token = "";
	public static String Sina_UID = "";
	public static String Tencent_Oauth_Token = "";
	public static String Tencent_Token_Secret = "";
	public static String Tencent_PinCode = "";
	public static String Tencent_Access_Token = "";
	public static String Tencent_Access_Secret = "";
	public static String Renren_Access_Token = "";
	public static String Renren_UID = "";

	public static MSOAConsumer tencent_consumer;
	public static MSOAToken tencent_token;

	/**
	 * The one open progress dialog, or null when none is showing.
	 */
	private static ProgressDialog progressDialog;

	public static void alert(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	public static void progress(Context context, String message) {
		// Any earlier dialog is dismissed first, so repeated calls never stack dialogs.
		disprogress();
		progressDialog = ProgressDialog.show(context, null, message);
	}

	public static void disprogress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so that a second call does nothing.
			progressDialog = null;
		}
	}
}
