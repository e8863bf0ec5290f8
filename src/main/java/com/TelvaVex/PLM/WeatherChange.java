/*
 * Shows a city's forecast, living-condition indices and short city description on three tabs, with
 * the forecast fetched as JSON over HTTP, the description read from a bundled spreadsheet, and all
 * three cached per city in SQLite. onCreate builds the tabs, opens the database, loads the default
 * city from shared preferences and shows that city's cached row. The search button calls readExcel
 * and then getWeather, which hands the response to doingData, and the result is stored only if the
 * texts now belong to the searched city. The fields weather, indicator, cityBriefIntroduction and
 * weatherGif are the shared state: the network, spreadsheet and cache-paging paths write them,
 * while the speak, share and menu handlers read whatever they hold at that moment. The options
 * menu passes the weather text and a PNG written to external storage to one of three login
 * activities for posting.
 */
package com.TelvaVex.PLM;

import EntitySql.DatabaseHelper;

import DalroVan.HttpUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.TelvaVex.PLM.net.ConnectionDetector;
import com.TelvaVex.PLM.weibo.TencentLoginActivity;
import com.TelvaVex.PLM.weibo.RenrenAuthorize;
import com.TelvaVex.PLM.weibo.RenrenLoginActivity;
import com.iflytek.speech.util.FucUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Acts as its own tab-change listener; the tab tags "One", "Two" and "Three" given in onCreate are
 * the exact strings onTabChanged compares against.
 */
public class WeatherChange extends TabActivity implements
		TabHost.OnTabChangeListener {

	private ImageView weatherIv = null;
	private TextView temprature = null;
	private TextView weatherType = null;
	private TextView dateweek = null;
	WeatherChange weatherChange = this;
	protected Menu myMenu;
	/**
	 * Set to 1, 2 or 3 by onTabChanged for the tab last selected, and stays 0 until a tab change
	 * is reported.
	 */
	protected int myMenuSettingTag = 0;
	/**
	 * Opened once in onCreate over every cached city row and moved forward one row per click of
	 * the previous-city button; it is never rewound, and onDestroy closes it.
	 */
	private Cursor cursorAllCityInfo;
	/**
	 * Current city name; doingData prefixes both the weather and indicator texts with it plus
	 * "--", and the search handler checks for that prefix before caching.
	 */
	String city;
	String indicator;
	String cityBriefIntroduction;
	/**
	 * Picture name; GetWeiboPicture opens the asset "weather/a_" followed by this value, and it is
	 * read from and written to the cache's memo position.
	 */
	String weatherGif;
	public EditText edtCity;
	private Button okButton;
	private Button btnSetCity;
	private Button btnShareWeather;
	private Button btnReadWeather;
	private Button btnShareIndicator;
	private Button btnReadIndicator;
	private Button btnShareCityBriefIntroduction;
	private Button btnLastCityInfo;
	public TextView txtvWeather;
	public TextView txtvIndicator;
	public TextView txtvCityBriefIntroduction;
	public ImageView imgvWeatherw;

	private TabHost myTabhost;

	private static final String NAMESPACE = "http://WebXml.com.cn/";
	private static String URL = "http://www.webxml.com.cn/webservices/weatherwebservice.asmx";
	private static String SOAP_ACTION = "http://www.webxml.com.cn/WebServices/WeatherWebService.asmx?op=getWeatherbyCityName";
	private static final String METHOD_NAME = "getWeatherbyCityName";
	private SoapObject detail;
	private String weather;
	DatabaseHelper dbHelper;
	SQLiteDatabase db;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("e动秘书 - 天气城市信息");
		myTabhost = getTabHost();
		// Inflating into the tab content view makes the three layout ids passed to setContent
		// below exist before the tabs are added.
		LayoutInflater.from(this).inflate(R.layout.weather_change,
				myTabhost.getTabContentView(), true);
		myTabhost.setBackgroundColor(Color.argb(255, 230, 255, 230));
		myTabhost
				.addTab(myTabhost
						.newTabSpec("One")
						.setIndicator("天气情况",
								getResources().getDrawable(R.drawable.weather))
						.setContent(R.id.widget_layout_Blue));
		myTabhost
				.addTab(myTabhost
						.newTabSpec("Two")
						.setIndicator("生活指数",
								getResources().getDrawable(R.drawable.mumule))
						.setContent(R.id.widget_layout_green));
		myTabhost
				.addTab(myTabhost
						.newTabSpec("Three")
						.setIndicator("城市简介",
								getResources().getDrawable(R.drawable.city))
						.setContent(R.id.widget_layout_red));
		myTabhost.setOnTabChangedListener(this);

		weatherIv = (ImageView) findViewById(R.id.weatherIv);
		temprature = (TextView) findViewById(R.id.temperature);
		weatherType = (TextView) findViewById(R.id.weatherType);

		dateweek = (TextView) findViewById(R.id.dateWeek);
		edtCity = (EditText) findViewById(R.id.edtCity);
		okButton = (Button) findViewById(R.id.btn_Search);
		btnSetCity = (Button) findViewById(R.id.btnSetCity);
		btnShareIndicator = (Button) findViewById(R.id.btnShareIndicator);
		btnShareCityBriefIntroduction = (Button) findViewById(R.id.btnShareCityBriefIntroduction);

		imgvWeatherw = (ImageView) findViewById(R.id.imgvWeather);
		txtvWeather = (TextView) findViewById(R.id.txtvWeather);
		txtvWeather.setMovementMethod(ScrollingMovementMethod.getInstance());
		txtvIndicator = (TextView) findViewById(R.id.txtvIndicator);
		txtvIndicator.setMovementMethod(ScrollingMovementMethod.getInstance());
		txtvCityBriefIntroduction = (TextView) findViewById(R.id.txtvCityBriefIntroduction);
		txtvCityBriefIntroduction.setMovementMethod(ScrollingMovementMethod
				.getInstance());

		dbHelper = new DatabaseHelper(this, "PLMCC");//生成数据库文件
		// Writable database kept open for the activity's whole life; the search handler writes
		// through it and onDestroy closes it.
		db = dbHelper.getWritableDatabase();

		SharedPreferences sharedPreferences = getSharedPreferences("PLMCC",
				Activity.MODE_PRIVATE);
		city = sharedPreferences.getString("City", ""); // 读入默认城市
		// A missing or empty "City" preference falls back to the cityweather string resource, so
		// the first launch still has a city to show.
		if ("".equals(city)) {
			city = getString(R.string.cityweather);
		}

		edtCity.setText(city);
		// Query over all cached cities for the previous-city button; it has no ORDER BY, so rows
		// come back in whatever order SQLite returns.
		cursorAllCityInfo = db.rawQuery(
				" SELECT weather, indicator, cityBriefIntroduction, memo  FROM tCityInfo",
				null);

		Cursor cursorCityInfo = db.rawQuery(
				" SELECT weather, indicator, cityBriefIntroduction, memo  FROM tCityInfo WHERE city = ?",
				new String[] { city });
		// Only a cached row for the default city fills the three text views; without one they keep
		// their layout text and the four fields stay null until a search.
		if (cursorCityInfo.moveToFirst()) {
			weather = cursorCityInfo.getString(cursorCityInfo
					.getColumnIndex("weather"));
			indicator = cursorCityInfo.getString(cursorCityInfo
					.getColumnIndex("indicator"));
			cityBriefIntroduction = cursorCityInfo.getString(cursorCityInfo
					.getColumnIndex("cityBriefIntroduction"));
			weatherGif = cursorCityInfo.getString(cursorCityInfo
					.getColumnIndex("memo"));
			txtvWeather.setText(weather);
			txtvIndicator.setText(indicator);
			txtvCityBriefIntroduction.setText(cityBriefIntroduction);
		}
		cursorCityInfo.close();

		// permitAll lets getWeather run its HTTP request directly on the UI thread from the search
		// click, which the platform's default thread policy would otherwise reject.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed text, unchanged, is used for the spreadsheet match, the web query and
				// the cache key.
				city = edtCity.getText().toString();
				readExcel(city);
				getWeather(city);

				// Only this city's weather (text built as "city--...") is stored under it; after a
				// failed search the fields still hold another city's.
				if (weather == null || !weather.startsWith(city + "--"))
					return;
				db.delete("tCityInfo", " city = ?", new String[] { city }); // 第一列有值，若不加此句，第一列会出现两行
				Date curDate = new Date(System.currentTimeMillis());
				// Values bind by position, so their order must match tCityInfo's column order; a
				// null field passed through String.valueOf is stored as the text "null".
				db.execSQL("INSERT INTO tCityInfo VALUES(?, ?, ?, ?, ?, ?)",
						new Object[] { city, String.valueOf(weather),
								String.valueOf(indicator),
								String.valueOf(cityBriefIntroduction),
								String.valueOf(curDate),
								String.valueOf(weatherGif) });
			}
		});

		btnSetCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				city = edtCity.getText().toString();
				// "yyyyMMddHH" gives a ten-digit hour stamp, saved as FreshTime beside City in the
				// same "PLMCC" preferences onCreate reads.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
				String timeHourStr = sdf.format(new Date());
				int freshTime = Integer.parseInt(timeHourStr);
				SharedPreferences sharedPreferences = getSharedPreferences(
						"PLMCC", Activity.MODE_PRIVATE);
				sharedPreferences.edit().putString("City", city)
						.putInt("FreshTime", freshTime).commit();
				Toast.makeText(WeatherChange.this,
						" 设置'" + city + "'为默认城市", Toast.LENGTH_LONG).show();

			}

		});

		btnReadWeather = (Button) findViewById(R.id.btnReadWeather);
		btnReadWeather.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String todayWeather = weather;
					// Keeps only the text before the first blank line, which for the JSON-built
					// text is the "city--" prefix and today's entry; a null weather throws here
					// and is shown as a toast by the catch.
					if (todayWeather.indexOf("\n\n") > 0)
						todayWeather = todayWeather.substring(0, todayWeather
								.indexOf("\n\n"));
					// The second digit of the current minute is passed as the voice number, so at
					// minute 37 the value is 7; it is always between 0 and 9.
					SimpleDateFormat sdf = new SimpleDateFormat("mm");
					int voiceNumber = Integer.parseInt(sdf.format(new Date())
							.substring(1, 2));
					 FucUtil.SpeakAnswer(WeatherChange.this, todayWeather,
					 voiceNumber);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		btnShareWeather = (Button) findViewById(R.id.btnShareWeather);
		btnShareWeather.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				// Shares whatever weather currently holds, so before any load or search the text
				// begins with "null".
				intent.putExtra(Intent.EXTRA_TEXT, weather + "(来自：e动秘书)");
				startActivity(Intent.createChooser(intent, getTitle()));
			}
		});

		btnReadIndicator = (Button) findViewById(R.id.btnReadIndicator);
		btnReadIndicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String indicatorText = indicator;
					SimpleDateFormat sdf = new SimpleDateFormat("mm");
					int voiceNumber = Integer.parseInt(sdf.format(new Date())
							.substring(1, 2));
					 FucUtil.SpeakAnswer(WeatherChange.this, indicatorText,
					 voiceNumber);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		btnShareIndicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				intent.putExtra(Intent.EXTRA_TEXT, indicator + "(来自：e动秘书)");
				startActivity(Intent.createChooser(intent, getTitle()));
			}
		});

		btnLastCityInfo = (Button) findViewById(R.id.btnLastCityInfo);
		btnLastCityInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					// Each click shows the next cached row; once past the last row moveToNext
					// returns false and the click does nothing.
					if (cursorAllCityInfo.moveToNext()) {
						weather = cursorAllCityInfo.getString(cursorAllCityInfo
								.getColumnIndex("weather"));
						indicator = cursorAllCityInfo
								.getString(cursorAllCityInfo
										.getColumnIndex("indicator"));
						cityBriefIntroduction = cursorAllCityInfo
								.getString(cursorAllCityInfo
										.getColumnIndex("cityBriefIntroduction"));
						// Also moves weatherGif to the shown row, so a later share picture matches
						// the cached city on screen.
						weatherGif = cursorAllCityInfo
								.getString(cursorAllCityInfo
										.getColumnIndex("memo"));
						txtvWeather.setText(weather);
						txtvIndicator.setText(indicator);
						txtvCityBriefIntroduction
								.setText(cityBriefIntroduction);
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), e.getMessage(),
							Toast.LENGTH_LONG).show();
				}

			}
		});

		btnShareCityBriefIntroduction
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
						intent.putExtra(Intent.EXTRA_TEXT,
								cityBriefIntroduction + "(来自：e动秘书)");
						startActivity(Intent.createChooser(intent, getTitle()));
					}
				});

	}

	// 天气接口获取
			@SuppressLint("NewApi")
			public void getWeather(String city) {
				
				try {
						ConnectionDetector cd = new ConnectionDetector(this);
						// With no connection nothing is requested and the views keep their
						// previous content.
						if (cd.isConnectingToInternet()) {
						try {
							// Only this local copy is URL-encoded; doingData prefixes the texts
							// with the field city, which still holds the unencoded name the search
							// handler checks.
							city = URLEncoder.encode(city, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						String path = "http://api.map.baidu.com/telematics/v3/weather?location="+city+"&output=json&ak=YOUR_BAIDU_AK";
						//调用工具类，采用GET方法请求接口
						String jsonString = HttpUtils.getJsonContent(path);
						//解析数据
						doingData(jsonString);
						}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			
			public void doingData(String data){
				System.out.println("百度天气接口数据在这"+data);
				try {
					//生成json
					JSONObject jsonObject = new JSONObject(data);
					//返回错误码
					int returnResult = jsonObject.getInt("error");
					// A non-zero error code leaves the views and the weather and indicator fields
					// untouched, so the search handler stores nothing for the new city.
					if(returnResult==0){//判断错误码
						String date = jsonObject.getString("date");
						//获取result
						JSONArray posts = jsonObject.getJSONArray("results");
						// The first entry of results and the first entry of its weather_data are
						// taken as the city and today's forecast.
						JSONObject tempObj = (JSONObject) posts.get(0);
						JSONArray tempArr = tempObj.getJSONArray("weather_data");
						//获取今天天气
						JSONObject tempWeatherData = (JSONObject) tempArr.get(0);

						temprature.setText(tempWeatherData.getString("temperature"));
						weatherType.setText(tempWeatherData.getString("weather"));
						
						//判断日夜显示不同天气
						String tempWeatherType = tempWeatherData.getString("weather");
						String dayWeatherType;//白天
						String nightWeatherType;//晚上
						//大于0则分割两个天气展示
						int changeType = tempWeatherType.indexOf("转");
						if(changeType>0){
							dayWeatherType = tempWeatherType.substring(0,changeType);
							nightWeatherType = tempWeatherType.substring(changeType+1,tempWeatherType.length());
						}else{
							dayWeatherType = tempWeatherType;
							nightWeatherType = tempWeatherType;
						}
						
					    // Zero-padded "HH:mm" strings compare like times, so 18:00 through 23:59
					    // and 00:00 through 05:00 count as night; at 05:30 the day icon is used.
					    if(getCurTime().compareTo("18:00") >= 0 || getCurTime().compareTo("05:00") <= 0){
						    weatherIv.setImageResource(parseIcon(1,nightWeatherType));
					    }else{
						    weatherIv.setImageResource(parseIcon(0,dayWeatherType));
					    }
						// Appends the first two characters of today's entry date to the response's
						// date.
						dateweek.setText(date+" "+tempWeatherData.getString("date").substring(0, 2));
						
						//获取指数
						JSONArray indicatorArr = tempObj.getJSONArray("index");
						JSONObject temp = new JSONObject();
						// Builds "city--" followed by one "tipt:\ndes\n\n" block per index entry;
						// an empty index array leaves just the prefix.
						indicator=city+"--";
						for(int i=0;i<indicatorArr.length();i++){
							 temp = (JSONObject) indicatorArr.get(i);
							 indicator+=temp.getString("tipt")+":\n"+temp.getString("des")+"\n\n"; 
						}
						txtvIndicator.setText(indicator);

						// One "date:\nweather,wind,temperature\n\n" block per forecast day, which
						// is why the read-weather button can cut at the first blank line to get
						// today.
						weather=city+"--";
						for(int i=0;i<tempArr.length();i++){
							temp = (JSONObject) tempArr.get(i);
							weather+=temp.getString("date")+":\n"+temp.getString("weather")+","+temp.getString("wind")+","+temp.getString("temperature")+"\n\n"; 
						}
						txtvWeather.setText(weather);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();

					// Missing keys or malformed JSON end here, after any views already set earlier
					// in the block have been updated.
					Toast.makeText(getApplicationContext(), "网络连接失败,尝试下拉刷新", Toast.LENGTH_SHORT).show();
					
				}
			}
			//获取时间转成String
			private String getCurDate() {
				Date now = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd E");
				return sdf.format(now);
			}
			/**
			 * Returns 24-hour zero-padded "HH:mm" so the string comparisons in doingData order
			 * like clock times.
			 */
			public String getCurTime(){
				// 获取当前时间
		        Date nowDate = new Date();
		                Calendar c = Calendar.getInstance();
		                c.setTime(nowDate);
		                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		                return format.format(c.getTime());
		    }
         
		/**
		 * Builds the same "city--" prefixed texts from a SOAP object by reading properties at
		 * fixed positions, sets weatherGif from one of them, and puts all three texts on screen.
		 */
		private void parseWeather(SoapObject detail)
				throws UnsupportedEncodingException {
			weather = city + "--" + detail.getProperty(6).toString();
			weather += "\n气温：" + detail.getProperty(5).toString();
			weather += "\n风力：" + detail.getProperty(7).toString();
			weatherGif=detail.getProperty(8).toString();
			weather += "\n" + detail.getProperty(10).toString();
			weather += "\n\n" + detail.getProperty(13).toString();
			weather += "\n气温：" + detail.getProperty(12).toString();
			weather += "\n风力：" + detail.getProperty(14).toString();
			weather += "\n\n" + detail.getProperty(18).toString();
			weather += "\n气温：" + detail.getProperty(17).toString();
			weather += "\n风力：" + detail.getProperty(19).toString();
			indicator = city + "--" + detail.getProperty(11).toString();
			cityBriefIntroduction = detail.getProperty(22).toString();

			txtvWeather.setText(weather);
			txtvIndicator.setText(indicator);
			txtvCityBriefIntroduction.setText(cityBriefIntroduction);
		}

		/**
		 * The three checks are independent; a tag other than the three leaves the previous value.
		 */
		public void onTabChanged(String tagString) {
			if (tagString.equals("One"))
				myMenuSettingTag = 1;

			if (tagString.equals("Two"))
				myMenuSettingTag = 2;

			if (tagString.equals("Three"))
				myMenuSettingTag = 3;

			if (myMenu != null) {
				this.onCreateOptionsMenu(myMenu);
			}
		}

		public void onResume() {
			super.onResume();
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Releases the cursor and database opened in onCreate; no handler may touch them after
			// this.
			cursorAllCityInfo.close();
			db.close();
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.share_weibo_menu, menu);
			// Returning true makes the menu shown with the share items from share_weibo_menu.
			return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Each of the three share items starts a login activity with the same two extras: the
			// post text and the picture path.
			switch (item.getItemId()) {
			case R.id.itemShareWeibo:
				Intent sinaIntent = new Intent(this, com.TelvaVex.PLM.weibo.SinaLoginActivity.class);
				sinaIntent.putExtra("WeiboContent", GetWeiboContent());
				sinaIntent.putExtra("WeiboPicture", GetWeiboPicture());
				sinaIntent.putExtra("url", "https://api.t.sina.com.cn/oauth2/authorize");
				startActivity(sinaIntent);
				break;
			case R.id.itemShareQWeibo:
				Intent tencentIntent = new Intent(WeatherChange.this, TencentLoginActivity.class);
				tencentIntent.putExtra("WeiboContent", GetWeiboContent());
				tencentIntent.putExtra("WeiboPicture", GetWeiboPicture());
				startActivity(tencentIntent);
				break;
			case R.id.itemShareRenren:
				Intent renrenIntent = new Intent(WeatherChange.this,
						RenrenLoginActivity.class);
				renrenIntent.putExtra("WeiboContent", GetWeiboContent());
				renrenIntent.putExtra("WeiboPicture", GetWeiboPicture());
				renrenIntent.putExtra("url", new RenrenAuthorize(
						"YOUR_RENREN_APP_KEY").generateAuthorizeURL());
				startActivity(renrenIntent);
				break;
			}
			// Returns true for every item, including ids not matched above.
			return true;
		}

		// 获取微博内容
		private String GetWeiboContent() {

			// This default is kept only when reading weather throws, as when it is still null.
			String todayWeather = "e动秘书";
			try {
				// Caps the text at 118 characters, so a 200-character forecast keeps its first 118
				// before the tags are added.
				if (weather.length() > 118)
					todayWeather = weather.substring(0, 118);
				else
					todayWeather = weather;
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage(),
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			// 默认标签和内容，空格替换为逗号
			return (todayWeather + ",@示例助手,@demo_assistant").replace(" ", ",");
		}

		// 获取微博图片
		private String GetWeiboPicture() {
			File file = Environment.getExternalStorageDirectory();
			String sdPath = file.getAbsolutePath(); // 获得SD卡的路径
			// The picture is always written to weather.png at the external storage root,
			// overwriting the previous one.
			String picPath = sdPath + "/" + "weather.png"; // 为图片命名
			// 得到图片的全路径
			File bitmapFile = new File(picPath);
			// 创建图片文件
			FileOutputStream bitmapWtriter = null;
			// 创建图片写入流
			try {
				bitmapWtriter = new FileOutputStream(bitmapFile);
				// 获得一个新的写入流
				InputStream assetStream = getResources().getAssets()
						.open("weather/" + "a_" + this.weatherGif);
				// Reads the asset named from weatherGif and writes it as PNG at quality 90 into
				// the output file.
				Bitmap bmp = BitmapFactory.decodeStream(assetStream);
				// 创建位图
				bmp.compress(Bitmap.CompressFormat.PNG, 90, bitmapWtriter); // 以PNG格式存储图片，质量为90%
			} catch (IOException e) {
				// When the asset cannot be opened, the app icon drawable is written in its place
				// so a picture still exists.
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon);
				bmp.compress(Bitmap.CompressFormat.PNG, 90, bitmapWtriter);
			}

			// 判断文件是否存在
			File picFile = new File(picPath);
			// Returns the path only if the file exists afterwards; otherwise the caller receives
			// null after a toast.
			if (picFile.exists()) {
				return picPath; // 图片存在，返回图片绝对路径
			} else {
				Toast.makeText(this, "图片" + picPath + "不存在！", Toast.LENGTH_SHORT)
						.show();
				return null;
			}
		}

		// 获取天气图片
		private int parseIcon(int time, String strIcon) {
			// Unmatched day names keep this default icon, while a null name yields -1.
			int iDrawableId = R.drawable.wether_ico00;
			if (strIcon == null) {
				iDrawableId = -1;
			} else {
				// doingData passes 0 for day, and any other value takes the night branch.
				if (time == 0) {// 白天
					if ("晴".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico00;
					} else if ("多云".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico01;
					} else if ("阴".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico02;
					} else if ("阵雨".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico03;
					} else if ("雷阵雨".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico04;
					} else if ("雷阵雨伴有冰雹".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico05;
					} else if ("雨夹雪".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico06;
					} else if ("小雨".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico07;
					} else if ("中雨".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico08;
					} else if ("大雨".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico09;
					} else if ("暴雨".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico10;
					} else if ("大暴雨".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico11;
					} else if ("特大暴雨".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico12;
					} else if ("阵雪".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico13;
					} else if ("小雪".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico14;
					} else if ("中雪".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico15;
					} else if ("大雪".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico16;
					} else if ("暴雪".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico17;
					} else if ("雾".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico18;
					} else if ("冻雨".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico19;
					} else if ("沙尘暴".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico20;
					} else if ("小雨转中雨".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico21;
					} else if ("中雨转大雨".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico22;
					} else if ("大雨转暴雨".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico23;
					} else if ("暴雨转大暴雨".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico24;
					} else if ("大暴雨转特大暴雨".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico25;
					} else if ("小雪转中雪".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico26;
					} else if ("中雪转大雪".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico27;
					} else if ("大雪转暴雪".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico28;
					} else if ("浮尘".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico29;
					} else if ("扬沙".equals(strIcon) || "霾".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico30;
					} else if ("强沙尘暴".equals(strIcon)) {
						iDrawableId = R.drawable.wether_ico31;
					}
				} else {// 夜晚
					// Night matching is by substring, anywhere in the name, and the first keyword in
					// this order wins. Hail and thunder come before rain, so "雷阵雨" gets ico36 and
					// "雷阵雨伴有冰雹" ico37; rain comes before snow, so "雨夹雪" gets ico34.
					if (strIcon.indexOf("晴") >= 0) {
						iDrawableId = R.drawable.wether_ico32;
					} else if (strIcon.indexOf("云") >= 0) {
						iDrawableId = R.drawable.wether_ico33;
					} else if (strIcon.indexOf("冰") >= 0) {
						iDrawableId = R.drawable.wether_ico37;
					} else if (strIcon.indexOf("雷") >= 0) {
						iDrawableId = R.drawable.wether_ico36;
					} else if (strIcon.indexOf("雨") >= 0) {
						iDrawableId = R.drawable.wether_ico34;
					} else if (strIcon.indexOf("雪") >= 0) {
						iDrawableId = R.drawable.wether_ico35;
					} else {
						iDrawableId = R.drawable.wether_ico32;
					}

				}
			}
			return iDrawableId;
		}

		// 读excel数据
		@SuppressWarnings("unused")
		public void readExcel(String city) {
			try {
				InputStream mInputStream = getResources().getAssets().open(
						"AboutCity.xls");
				Workbook book = Workbook.getWorkbook(mInputStream);
				book.getNumberOfSheets();
				// 获得第一个工作表对象
				Sheet sheet = book.getSheet(0);

				int Rows = sheet.getRows();
				int Cols = sheet.getColumns();
				// 通过 Cell 的 getContents()获取所在单元格的对象内容
				System.out.println("当前工作表的名字:" + sheet.getName());
				System.out.println("总行数:" + Rows);
				System.out.println("总列数:" + Cols);
				// Row 0 is skipped, and column index 2 is compared exactly with the city text.
				for (int j = 1; j < Rows; j++) {
					Cell cityNc = sheet.getCell(2, j);
					String cityN = cityNc.getContents();
					if (cityN.equals(city)) {
						Cell cityBriefc = sheet.getCell(7, j);
						cityBriefIntroduction = cityBriefc.getContents();
						txtvCityBriefIntroduction
								.setText(cityBriefIntroduction);
						// Stops at the first matching row, so a duplicate city name later in the
						// sheet is ignored; with no match the previous description stays on
						// screen.
						break;
					}
				}
				System.out.print("\n");

				// Prints the first cell of the sheet; it does not affect the result.
				Cell cell1 = sheet.getCell(0, 0);
				String result = cell1.getContents();
				System.out.println(result);
				book.close();
				mInputStream.close();
			} catch (Exception e) {
				// Any failure, such as a missing asset, is only printed and leaves
				// cityBriefIntroduction unchanged.
				System.out.println(e);
			}
		}

}
