/*
 * Shows stored daily English and Japanese sentences in two tabs and an English–Chinese translation
 * box in a third, with ad banners below. onCreate builds the three tabs and opens the PLMCC
 * database. It keeps two cursors over tDailyLearn, one per language, with the newest date first.
 * The first row of each is shown at once, and the Next buttons move the matching cursor forward.
 * englishText, jpLang and englishSentence hold what is on screen, and the share buttons, menu
 * items and read-aloud button use them. The cursors and the database stay open for the activity's
 * whole life and are closed in onDestroy.
 */
package com.TelvaVex.PLM;

import EntitySql.DatabaseHelper;

import DalroVan.Utils;

import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.waps.AppConnect;

import com.TelvaVex.PLM.utils.Common;
import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.iflytek.speech.util.FucUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DailyLearn extends TabActivity implements AdsMogoListener,
		TabHost.OnTabChangeListener {

	DailyLearn activity = this; // 本类的对象引用.

	/**
	 * Opened once in onCreate and closed in onDestroy; both cursors read through this handle, so
	 * it must stay open while the Next buttons can still be clicked.
	 */
	SQLiteDatabase db;
	DatabaseHelper dbHelper;

	private Button btnNextEnglish;
	private Button btnShareEnglish;
	private Button btnNext;
	private Button btnReadEnglish;
	private Button btnShareJp;

	/**
	 * Formatted text (original, translation, key points) of the English row now shown; it is
	 * rebuilt on the first load and on each successful Next click, and it is the text sent by the
	 * English share button and by all three menu items.
	 */
	private String englishText; // 当前显示的英语句子内容
	/**
	 * Formatted text of the Japanese row now shown, built the same way as englishText; only
	 * btnShareJp sends it.
	 */
	private String jpLang; // 当前显示的日语句子内容

	public TextView txtvEnglish;
	public TextView txtvTranslate;

	public ImageView imgvWeatherw;
	public EditText edtCity;
	public TextView txtvJp;

	// 声明英语学习窗体中的EditText对象
	EditText edtWord;

	String weatherGif;
	String indicator;
	/**
	 * Set to 1, 2 or 3 by onTabChanged for the tags One, Two and Three; it holds 0 until
	 * onTabChanged first runs.
	 */
	protected int myMenuSettingTag = 0;
	protected Menu myMenu;

	AdsMogoLayout adsMogoLayout;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("e动秘书 - 每日英语");

		// 创建标签控件
		myTabhost = this.getTabHost();

		// 加载标签页布局
		LayoutInflater.from(this).inflate(R.layout.daily_learn,
				myTabhost.getTabContentView(), true);

		// 设置标签名称
		myTabhost.setBackgroundColor(Color.argb(255, 230, 255, 230));
		// The tab tags One, Two and Three are the exact strings onTabChanged compares against, so
		// renaming a tag here also needs a change there; each tab's content is a view from
		// daily_learn, which was inflated into the tab content view above.
		myTabhost
				.addTab(myTabhost
						.newTabSpec("One")
						.setIndicator("每天英语",
								getResources().getDrawable(R.drawable.english))
						.setContent(R.id.widget_layout_Blue));

		myTabhost
				.addTab(myTabhost
						.newTabSpec("Two")
						.setIndicator("每天日语",
								getResources().getDrawable(R.drawable.japanese))
						.setContent(R.id.widget_layout_Red));

		myTabhost
				.addTab(myTabhost
						.newTabSpec("Three")
						.setIndicator("英汉互译",
								getResources().getDrawable(
										R.drawable.online_translation))
						.setContent(R.id.widget_layout_Translate));

		myTabhost.setOnTabChangedListener(this);

		// The English share button, Next button and text view are looked up by the ids
		// btnShareWeather, btnSetCity and txtvWeather, so those ids must stay in daily_learn even
		// though the tab shows English sentences.
		btnShareEnglish = (Button) findViewById(R.id.btnShareWeather);
		btnNext = (Button) this.findViewById(R.id.btnNext);

		btnShareJp = (Button) this.findViewById(R.id.btnShareJp);
		txtvEnglish = (TextView) findViewById(R.id.txtvWeather);
		// The scrolling movement method lets long sentence and explanation text scroll inside the
		// TextView instead of being cut off.
		txtvEnglish.setMovementMethod(ScrollingMovementMethod.getInstance());
		txtvJp = (TextView) findViewById(R.id.txtvJp);
		txtvJp.setMovementMethod(ScrollingMovementMethod.getInstance());

		// KnowledgeManage opens the same PLMCC database name; here a single writable handle is
		// kept in db so the two long-lived cursors have a database to read from.
		dbHelper = new DatabaseHelper(DailyLearn.this, "PLMCC");

		db = dbHelper.getWritableDatabase();
		try {
			// Rows are ordered by date DESC, so the first row is the newest sentence and each Next
			// click steps to an older one. If either query throws, the catch swallows it and any
			// cursor not yet assigned stays null.
			cursorEn = db.rawQuery(" "
					+ "SELECT sentence, trans, sentencepoint, date, lang "
					+ " FROM tDailyLearn WHERE lang = 'en' ORDER BY date DESC",
					null);

			cursorJp = db.rawQuery(" "
					+ "SELECT sentence, trans, sentencepoint, date, lang "
					+ " FROM tDailyLearn WHERE lang = 'jp' ORDER BY date DESC",
					null);
			// Each language loads in its own try. With no rows for a language, getString throws
			// and only that language's text stays null.
			cursorEn.moveToFirst();
			englishSentence = cursorEn.getString(cursorEn
					.getColumnIndex("sentence"));

			String trans = cursorEn.getString(cursorEn
					.getColumnIndex("trans"));

			String sentencepoint = cursorEn.getString(cursorEn
					.getColumnIndex("sentencepoint"));
			// Example: sentence "Hi", trans "你好" and point "greeting" give 原文：Hi, a blank line,
			// 译文：你好, a blank line, 重点讲解：greeting.
			englishText = "原文：" + englishSentence + "\n\n译文：" + trans
					+ "\n\n重点讲解：" + sentencepoint;
			txtvEnglish.setText(englishText);
		} catch (Exception ex) {

		}
		try {
			// This runs separately from the English block, so an English failure does not stop the
			// Japanese tab from loading, as long as cursorJp was assigned.
			cursorJp.moveToFirst();
			String jpSentence = cursorJp
					.getString(cursorJp.getColumnIndex("sentence"));
			String trans = cursorJp.getString(cursorJp.getColumnIndex("trans"));
			String sentencepoint = cursorJp.getString(cursorJp
					.getColumnIndex("sentencepoint"));
			jpLang = "原文：" + jpSentence + "\n\n译文：" + trans + "\n\n重点讲解："
					+ sentencepoint;
			txtvJp.setText(jpLang);

		} catch (Exception ex) {

		}

		btnNextEnglish = (Button) findViewById(R.id.btnSetCity);

		btnNextEnglish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// moveToNext returns false once the oldest row is passed, so further clicks
					// leave the last sentence on screen; there is no wrap back to the newest one.
					if (cursorEn.moveToNext()) {
						// englishSentence is updated together with the display so that the
						// read-aloud button speaks the sentence now shown rather than the first
						// one loaded.
						englishSentence = cursorEn.getString(cursorEn
								.getColumnIndex("sentence"));

						String trans = cursorEn.getString(cursorEn
								.getColumnIndex("trans"));

						String sentencepoint = cursorEn.getString(cursorEn
								.getColumnIndex("sentencepoint"));
						englishText = "原文：" + englishSentence + "\n\n译文：" + trans
								+ "\n\n重点讲解：" + sentencepoint;
						txtvEnglish.setText(englishText);
					}
				} catch (Exception EX) {
					Toast.makeText(DailyLearn.this.getApplicationContext(),
							EX.getMessage(), Toast.LENGTH_LONG).show();
				}

			}

		});

		btnReadEnglish = (Button) findViewById(R.id.btnReadEnglish);

		btnReadEnglish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// voiceNumber cycles through 15, 16, 17 and then back to 15. After speaking 17
					// it becomes 18, and the next click resets it to 15 before speaking.
					if (voiceNumber > 17) {
						voiceNumber = 15;
					}
					// Only the original sentence is passed, not the translation or notes, together
					// with the current voiceNumber; any exception is shown as a toast and
					// voiceNumber is then not advanced.
					FucUtil.SpeakAnswer(DailyLearn.this, englishSentence,
							voiceNumber);
					voiceNumber++;
				} catch (Exception ex) {
					Toast.makeText(DailyLearn.this.getApplicationContext(),
							ex.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});

		// Shares the English text currently shown. If the first load failed, englishText is null and
		// Java string concatenation sends "null(来自：e动秘书)".
		btnShareEnglish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_SEND with text/plain, wrapped in a chooser titled with the activity
				// title, lets the user pick the app that receives the text.
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				sendIntent.putExtra(Intent.EXTRA_TEXT, englishText + "(来自：e动秘书)");
				startActivity(Intent.createChooser(sendIntent, getTitle()));
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// This steps cursorJp the same way the English button steps cursorEn. If the
					// first load failed and cursorJp is null, the exception is caught and its
					// message is shown in a toast.
					if (cursorJp.moveToNext()) {
						String jpSentence = cursorJp.getString(cursorJp
								.getColumnIndex("sentence"));
						String trans = cursorJp.getString(cursorJp
								.getColumnIndex("trans"));
						String sentencepoint = cursorJp.getString(cursorJp
								.getColumnIndex("sentencepoint"));
						jpLang = "原文：" + jpSentence + "\n\n译文：" + trans
								+ "\n\n重点讲解：" + sentencepoint;
						txtvJp.setText(jpLang);
					}
				} catch (Exception ex) {
					Toast.makeText(DailyLearn.this.getApplicationContext(),
							ex.getMessage(), Toast.LENGTH_LONG).show();
				}

			}

		});

		btnShareJp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				// jpLang is null if the Japanese load failed, and in that case the shared text
				// begins with the word null.
				sendIntent.putExtra(Intent.EXTRA_TEXT, jpLang + "(来自：e动秘书)");
				startActivity(Intent.createChooser(sendIntent, getTitle()));
			}
		});

		// 下面是有关英汉互译部分代码
		edtWord = (EditText) this.findViewById(R.id.edtWord);
		txtvTranslate = (TextView) this.findViewById(R.id.txtvTranslate);
		Button btnTranslate = (Button) this.findViewById(R.id.btnTranslate);

		btnTranslate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Utils.getTranslate receives the raw text of edtWord and is called on the UI
					// thread from this click handler; if it throws, the message is shown in a
					// toast and the old translation stays on screen.
					txtvTranslate.setText(Utils.getTranslate(edtWord.getText()
							.toString()));
				} catch (Exception ex) {
					Toast.makeText(DailyLearn.this.getApplicationContext(),
							ex.getMessage(), Toast.LENGTH_LONG).show();
				}

			}
		});

		// 以下是广告
		AppConnect.getInstance(this).initAdInfo();
		AppConnect.getInstance(this).initAdInfo();

		LinearLayout AdLayout = (LinearLayout) findViewById(R.id.AdLinearLayout);
		// banner广告
		AppConnect.getInstance(this).showBannerAd(this, AdLayout);
		LinearLayout miniAdLayout = (LinearLayout) findViewById(R.id.miniAdLinearLayout);
		AppConnect.getInstance(this).showMiniAd(this, miniAdLayout, 10); // 调用迷你广告条
		// The activity registers itself as the ad listener. Of its callbacks at the end of the
		// class, onCloseAd only logs, the adapter-class lookup returns null, and the rest do
		// nothing.
		adsMogoLayout = (AdsMogoLayout) findViewById(R.id.adsMogoView);
		adsMogoLayout.setAdsMogoListener(this);
	}

	/**
	 * 标签切换事件
	 */
	@Override
	public void onTabChanged(String tagString) {

		// 判断当前是哪一个子标签
		if (tagString.equals("One"))
			myMenuSettingTag = 1;

		// Each tag that matches sets its number; a tag that matches none of the three leaves the
		// previous value unchanged.
		if (tagString.equals("Two"))
			myMenuSettingTag = 2;

		if (tagString.equals("Three"))
			myMenuSettingTag = 3;
		// The menu is rebuilt through onCreateOptionsMenu only when a Menu has been stored in
		// myMenu.
		if (myMenu != null)
			onCreateOptionsMenu(myMenu);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each cursor is closed before the database it reads from; either cursor may be null if
		// its query in onCreate threw.
		if (cursorEn != null)
			cursorEn.close();
		if (cursorJp != null)
			cursorJp.close();
		db.close();
	}

	android.database.Cursor cursorJp;

	Cursor cursorEn;

	String englishSentence;

	/**
	 * Voice selector passed to SpeakAnswer; it starts at 15, and the read button's click handler
	 * keeps it cycling.
	 */
	int voiceNumber = 15;

	String cityBriefIntroduction;
	String city;

	// 创建label

	private TabHost myTabhost;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		// The same share menu resource is inflated whichever tab is active.
		inflater.inflate(R.menu.share_weibo_menu, menu);

		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// 处理item选择
		switch (item.getItemId()) {

		// This item shares the English text through the chooser only when the token check passes;
		// otherwise the selection is consumed with no action.
		case R.id.itemShareWeibo:
			if (Common.Sina_Access_Token == "") {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				intent.putExtra(Intent.EXTRA_TEXT, englishText + "(来自：e动秘书)");
				startActivity(Intent.createChooser(intent, getTitle()));
			}

			break;
		// The other two items send the same English text through a chooser. The method returns
		// true for every id, including ids that no case matches, so each selection counts as
		// handled.
		case R.id.itemShareQWeibo:

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent.putExtra(Intent.EXTRA_TEXT, englishText + "(来自：e动秘书)");
			startActivity(Intent.createChooser(intent, getTitle()));
			break;
		case R.id.itemShareRenren:

			Intent shareRenrenIntent = new Intent(Intent.ACTION_SEND);
			shareRenrenIntent.setType("text/plain");
			shareRenrenIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			shareRenrenIntent.putExtra(Intent.EXTRA_TEXT, englishText
					+ "(来自：e动秘书)");
			startActivity(Intent.createChooser(shareRenrenIntent, getTitle()));
			break;

		}
		return true;
	}

	/**
	 * Builds the post text from englishText: it keeps the first 118 characters, appends the
	 * mention suffix and then turns every space into a comma. Example: a 200-character text keeps
	 * characters 0 to 117, and "Good morning" becomes "Good,morning". If englishText is null,
	 * length() throws, a toast shows the error and the default content is used.
	 */
	private String GetWeiboContent() {
		String content = "e动秘书";
		try {
			if (englishText.length() > 118) {
				content = englishText.substring(0, 118);
			} else {
				content = englishText;
			}

		} catch (Exception ex) {
			Toast.makeText(DailyLearn.this.getApplicationContext(),
					ex.getMessage(), Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		}

		String weiboContent = content + ",@sample_user,@sample_account";

		weiboContent = weiboContent.replace(" ", ",");
		return weiboContent;
	}

	/**
	 * Writes the app icon as a PNG with quality argument 90 to weather.png in the external storage
	 * root and returns that absolute path.
	 */
	private String GetWeiboPicture() {
		// 将应用图标保存到SD卡根目录下的weather.png

		String photoPath;

		File file = Environment.getExternalStorageDirectory();

		photoPath = file.getAbsolutePath();

		photoPath += "/";
		photoPath += "weather";
		photoPath += ".png";

		File photoFile = new File(photoPath);
		FileOutputStream photoFileWriter = null;
		try {
			photoFileWriter = new FileOutputStream(photoFile);
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon);
			bmp.compress(Bitmap.CompressFormat.PNG, 90, photoFileWriter);

		} catch (IOException e) {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon);
			bmp.compress(Bitmap.CompressFormat.PNG, 90, photoFileWriter);
		}

		File photo = new File(photoPath);
		// Existence is checked again after writing; a missing file gives a toast that names the
		// path and a null return.
		if (!photo.exists()) {
			Toast.makeText(this, "图片" + photoPath + "不存在！", Toast.LENGTH_SHORT)
					.show();
			photoPath = null;
		}

		return photoPath;

	}

	/**
	 * Returning null supplies no custom adapter class for any platform.
	 */
	@Override
	public Class getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum platform) {
		return null;
	}



	@Override
	public void onClickAd(String url) {

	}

	@Override
	public void onCloseMogoDialog() {

	}

	@Override
	public void onFailedReceiveAd() {

	}

	@Override
	public void onRealClickAd() {
	}

	@Override
	public void onRequestAd(String adName) {

	}

	@Override
	public boolean onCloseAd() {
		Log.d("AdsMOGO SDK", "-=onCloseAd=-");
		return false;
	}

	@Override
	public void onReceiveAd(ViewGroup view, String adName) {
	}

	@Override
	public void onInitFinish() {

	}

}
