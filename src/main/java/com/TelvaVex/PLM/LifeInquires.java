/*
 * Shows a grid of shortcut tiles, each with a label, an icon and a web address, and opens the
 * chosen address when a tile is tapped. onCreate sets the layout and an AppConnect banner ad. It
 * then builds lstImageItem as a list of 48 maps and hands it to a SimpleAdapter for the GridView.
 * The inner ItemClickListener later reads the same maps back by position. A tap either sends the
 * address to the system with a VIEW intent or passes it to MyBrowser in a Bundle. The back key is
 * caught to ask for confirmation before finishing, and a result with code 1 is relayed as a
 * broadcast.
 */
package com.TelvaVex.PLM;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import cn.waps.AppConnect;

import java.util.ArrayList;
import java.util.HashMap;

public class LifeInquires extends Activity {
	
	String currencyName = "Points";
	final Handler mHandler = new Handler();
	Cursor cursor;
	/**
	 * Holds one map per tile, in display order, so a grid position is also an index into this
	 * list. Every map carries the same three keys: ItemText (label), ItemImage (drawable resource
	 * id) and lifeInquiresCode (the address to open).
	 */
	ArrayList<HashMap<String, Object>> lstImageItem;
	
	/**
	 * The click listener compares each tapped address against this field to choose between the
	 * external VIEW intent and MyBrowser.
	 */
	String njsagetech = "http://www.sample-tech.example/";
	String njwonder = "http://www.sample-soft.example/";
	String esafenet = "http://www.sample-security.example";
	String dzdp = "http://m.dianping.com/";							//大众点评
	String plane_ticket = "http://m.qunar.com/";						//移动去哪儿
	String ePlmServer = "http://social.example/u/1000000000";
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_inquires);
        // Sets the title in code, so it replaces whatever label the activity would otherwise show.
        setTitle("生活查询");
        
		/*初始化广告*/
		AppConnect.getInstance(this).initAdInfo();
		AppConnect.getInstance(this).initAdInfo();
		/*设置广告条的前景颜色为绿色*/
		AppConnect.getInstance(this).setAdForeColor(Color.GREEN);
		// findViewById returns null if life_inquires has no view with this id, so the layout must
		// keep the miniAdLinearLayout container for the ad to have a place.
		LinearLayout miniLayout = (LinearLayout) findViewById(R.id.miniAdLinearLayout);
		// Puts the AppConnect mini ad into the container found above. It runs after the ad setup
		// calls just before it.
		AppConnect.getInstance(this).showMiniAd(this, miniLayout, 10); /* 展示*/
		
		// The grid must exist in life_inquires; it receives both the adapter and the click
		// listener at the end of onCreate.
		GridView gridview = (GridView) findViewById(R.id.gridview);
		lstImageItem = new ArrayList<HashMap<String, Object>>();

		//*add imageItem
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Tile label, bound to R.id.ItemText by the adapter below; the key string must match the
		// adapter's "from" array exactly.
		map.put("ItemText", "新浪微博");
		// Stored as an Integer resource id; SimpleAdapter sets it on the ImageView with that id.
		map.put("ItemImage", R.drawable.sina_weibo);
		map.put("lifeInquiresCode", "http://m.weibo.cn/");
		// Each add places the tile one slot after the last. Moving or inserting a block here
		// shifts the position of every later tile.
		lstImageItem.add(map);

		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("ItemText", "QQ微博");
		map1.put("ItemImage", R.drawable.qq_weibo);
		map1.put("lifeInquiresCode", "http://ti.3g.qq.com/");
		lstImageItem.add(map1);

		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("ItemText", "人人网");
		map2.put("ItemImage", R.drawable.renren);
		map2.put("lifeInquiresCode", "http://m.renren.com");
		lstImageItem.add(map2);
		
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("ItemText", "凤凰新闻");
		map3.put("ItemImage", R.drawable.ifeng);
		map3.put("lifeInquiresCode", "http://i.ifeng.com/");
		lstImageItem.add(map3);
		
		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("ItemText", "搜狐");
		map4.put("ItemImage", R.drawable.sohu);
		map4.put("lifeInquiresCode", "http://m.sohu.com/");
		lstImageItem.add(map4);
		
		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("ItemText", "3G门户");
		map5.put("ItemImage", R.drawable.third_g);
		map5.put("lifeInquiresCode", "http://xuan.3g.cn/");
		lstImageItem.add(map5);
		
		HashMap<String, Object> map6 = new HashMap<String, Object>();
		map6.put("ItemText", "淘宝");
		map6.put("ItemImage", R.drawable.taobao);
		// This and several later entries point at pages on one portal host rather than at the
		// service directly; they open through the same path as any other address.
		map6.put("lifeInquiresCode", "http://www.lifeportal.example/eplm/taobao.htm");
		lstImageItem.add(map6);
		
		HashMap<String, Object> map7 = new HashMap<String, Object>();
		map7.put("ItemText", "网上商城");
		map7.put("ItemImage", R.drawable.buy);
		map7.put("lifeInquiresCode", "http://www.lifeportal.example/eplm/360buy.htm");
		lstImageItem.add(map7);
		
		HashMap<String, Object> map8 = new HashMap<String, Object>();
		map8.put("ItemText", "手机银行");
		map8.put("ItemImage", R.drawable.recharge);
		map8.put("lifeInquiresCode", "http://www.lifeportal.example/eplm/recharge.htm");
		lstImageItem.add(map8);
		
		HashMap<String, Object> map9 = new HashMap<String, Object>();
		map9.put("ItemText", "房产");
		map9.put("ItemImage", R.drawable.soufun);
		map9.put("lifeInquiresCode", "http://www.lifeportal.example/eplm/soufun.htm");
		lstImageItem.add(map9);
		
		HashMap<String, Object> map10 = new HashMap<String, Object>();
		map10.put("ItemText", "景点攻略");
		map10.put("ItemImage", R.drawable.attractions_strategy);
		map10.put("lifeInquiresCode", "http://www.lifeportal.example/eplm/attractions_strategy.htm");
		lstImageItem.add(map10);
		
		HashMap<String, Object> map11 = new HashMap<String, Object>();
		map11.put("ItemText", "同城网");
		map11.put("ItemImage", R.drawable.five_eight);
		map11.put("lifeInquiresCode", "http://www.lifeportal.example/eplm/58.htm");
		lstImageItem.add(map11);
		
		HashMap<String, Object> map12 = new HashMap<String, Object>();
		map12.put("ItemText", "优酷");
		map12.put("ItemImage", R.drawable.youku);
		map12.put("lifeInquiresCode", "http://www.youku.com");
		lstImageItem.add(map12);
		
		HashMap<String, Object> map13 = new HashMap<String, Object>();
		map13.put("ItemText", "奇艺影视");
		map13.put("ItemImage", R.drawable.iqiyi);
		map13.put("lifeInquiresCode", "http://m.iqiyi.com");
		lstImageItem.add(map13);
		
		HashMap<String, Object> map14 = new HashMap<String, Object>();
		map14.put("ItemText", "视频");
		map14.put("ItemImage", R.drawable.tv_sohu);
		map14.put("lifeInquiresCode", "http://m.tv.sohu.com");
		lstImageItem.add(map14);
		
		HashMap<String, Object> map15 = new HashMap<String, Object>();
		map15.put("ItemText", "音乐榜");
		map15.put("ItemImage", R.drawable.life_music);
		map15.put("lifeInquiresCode", "http://music.baidu.com");
		lstImageItem.add(map15);
		
		HashMap<String, Object> map16 = new HashMap<String, Object>();
		map16.put("ItemText", "NBA");
		map16.put("ItemImage", R.drawable.nba);
		map16.put("lifeInquiresCode", "http://nba.sina.cn");
		lstImageItem.add(map16);
		
		HashMap<String, Object> map17 = new HashMap<String, Object>();
		map17.put("ItemText", "热搜榜");
		map17.put("ItemImage", R.drawable.baidu);
		map17.put("lifeInquiresCode", "http://m.hao123.com/n/toplist");
		lstImageItem.add(map17);
		
		HashMap<String, Object> map18 = new HashMap<String, Object>();
		map18.put("ItemText", "小说阅读");
		map18.put("ItemImage", R.drawable.qidian);
		map18.put("lifeInquiresCode", "http://qidian.cn/");
		lstImageItem.add(map18);
		
		HashMap<String, Object> map19 = new HashMap<String, Object>();
		map19.put("ItemText", "小游戏");
		map19.put("ItemImage", R.drawable.samll_game);
		map19.put("lifeInquiresCode", "http://www.4399.com");
		lstImageItem.add(map19);
		
		HashMap<String, Object> map20 = new HashMap<String, Object>();
		map20.put("ItemText", "中奖号码");
		map20.put("ItemImage", R.drawable.lottery_ticket);
		map20.put("lifeInquiresCode", "http://m.hao123.com/n/v/caipiao");
		lstImageItem.add(map20);
		
		HashMap<String, Object> map21 = new HashMap<String, Object>();
		map21.put("ItemText", "外汇牌价");
		map21.put("ItemImage", R.drawable.foreign_exchange);
		map21.put("lifeInquiresCode", "http://www.boc.cn/sourcedb/whpj/");
		lstImageItem.add(map21);
		
		HashMap<String, Object> map22 = new HashMap<String, Object>();
		map22.put("ItemText", "解梦");
		map22.put("ItemImage", R.drawable.zgjm);
		map22.put("lifeInquiresCode", "http://www.lifeportal.example/eplm/zgjm.htm");
		lstImageItem.add(map22);
		
		HashMap<String, Object> map23 = new HashMap<String, Object>();
		map23.put("ItemText", "健康查询");
		map23.put("ItemImage", R.drawable.three_nine);
		map23.put("lifeInquiresCode", "http://www.lifeportal.example/eplm/three_nine.htm");
		lstImageItem.add(map23);
		
		HashMap<String, Object> map24 = new HashMap<String, Object>();
		map24.put("ItemText", "快递查询");
		map24.put("ItemImage", R.drawable.expressage);
		map24.put("lifeInquiresCode", "http://www.lifeportal.example/eplm/expressage.htm");
		lstImageItem.add(map24);
		
		HashMap<String, Object> map25 = new HashMap<String, Object>();
		map25.put("ItemText", "菜谱查询");
		map25.put("ItemImage", R.drawable.food);
		map25.put("lifeInquiresCode", "http://www.lifeportal.example/eplm/food.htm");
		lstImageItem.add(map25);
		
		HashMap<String, Object> map26 = new HashMap<String, Object>();
		map26.put("ItemText", "车牌号查询");
		map26.put("ItemImage", R.drawable.licence_plate);
		map26.put("lifeInquiresCode", "http://www.lifeportal.example/eplm/licence_plate.htm");
		lstImageItem.add(map26);
		
		HashMap<String, Object> map27 = new HashMap<String, Object>();
		map27.put("ItemText", "新闻头条");
		map27.put("ItemImage", R.drawable.tv);
		map27.put("lifeInquiresCode", "http://m.toutiao.com/");
		lstImageItem.add(map27);
		
		HashMap<String, Object> map28 = new HashMap<String, Object>();
		map28.put("ItemText", "违章查询");
		map28.put("ItemImage", R.drawable.traffic_violations);
		map28.put("lifeInquiresCode", "http://www.lifeportal.example/eplm/traffic_violations.htm");
		lstImageItem.add(map28);
		
		HashMap<String, Object> map29 = new HashMap<String, Object>();
		map29.put("ItemText", "多语言翻译");
		map29.put("ItemImage", R.drawable.online_translation);
		map29.put("lifeInquiresCode", "http://fanyi.baidu.com/");
		lstImageItem.add(map29);
		
		HashMap<String, Object> map30 = new HashMap<String, Object>();
		map30.put("ItemText", "中国联通");
		map30.put("ItemImage", R.drawable.unicom);
		map30.put("lifeInquiresCode", "http://www.lifeportal.example/eplm/unicom.htm");
		lstImageItem.add(map30);
		
		HashMap<String, Object> map31 = new HashMap<String, Object>();
		map31.put("ItemText", "中国电信");
		map31.put("ItemImage", R.drawable.telecom);
		map31.put("lifeInquiresCode", "http://www.lifeportal.example/eplm/telecom.htm");
		lstImageItem.add(map31);
		
		HashMap<String, Object> map32 = new HashMap<String, Object>();
		map32.put("ItemText", "中国移动");
		map32.put("ItemImage", R.drawable.mobile);
		map32.put("lifeInquiresCode", "http://www.lifeportal.example/eplm/mobile.htm");
		lstImageItem.add(map32);
		
		HashMap<String, Object> map33 = new HashMap<String, Object>();
		map33.put("ItemText", "网易邮箱");
		map33.put("ItemImage", R.drawable.netease);
		map33.put("lifeInquiresCode", "http://m.mail.163.com/");
		lstImageItem.add(map33);
		
		HashMap<String, Object> map34 = new HashMap<String, Object>();
		map34.put("ItemText", "139邮箱");
		map34.put("ItemImage", R.drawable.one_three_nine);
		map34.put("lifeInquiresCode", "http://wapmail.10086.cn/");
		lstImageItem.add(map34);
		
		HashMap<String, Object> map35 = new HashMap<String, Object>();
		map35.put("ItemText", "QQ邮箱");
		map35.put("ItemImage", R.drawable.qqmail);
		map35.put("lifeInquiresCode", "http://w.mail.qq.com/");
		lstImageItem.add(map35);
		
		HashMap<String, Object> map36 = new HashMap<String, Object>();
		map36.put("ItemText", "QQ空间");
		map36.put("ItemImage", R.drawable.qq_zone);
		map36.put("lifeInquiresCode", "http://z.qq.com/");
		lstImageItem.add(map36);
		
		HashMap<String, Object> map37 = new HashMap<String, Object>();
		map37.put("ItemText", "财经资讯");
		map37.put("ItemImage", R.drawable.eastmoney);
		map37.put("lifeInquiresCode", "http://eastmoney.cn/");
		lstImageItem.add(map37);
		
		HashMap<String, Object> map38 = new HashMap<String, Object>();
		map38.put("ItemText", "汽车之家");
		map38.put("ItemImage", R.drawable.autohome);
		map38.put("lifeInquiresCode", "http://m.autohome.com.cn/");
		lstImageItem.add(map38);
		
		HashMap<String, Object> map39 = new HashMap<String, Object>();
		map39.put("ItemText", "火车时刻表");
		map39.put("ItemImage", R.drawable.train_tickets_inquires);
		map39.put("lifeInquiresCode", "http://www.lifeportal.example/eplm/train_tickets_inquires.htm");
		lstImageItem.add(map39);
		
		HashMap<String, Object> map40 = new HashMap<String, Object>();
		map40.put("ItemText", "汽车车票查询");
		map40.put("ItemImage", R.drawable.bus_ticket);
		map40.put("lifeInquiresCode", "http://www.jslw.gov.cn/");
		lstImageItem.add(map40);
		
		HashMap<String, Object> map41 = new HashMap<String, Object>();
		map41.put("ItemText", "飞机票查询");
		map41.put("ItemImage", R.drawable.plane_ticket);
		map41.put("lifeInquiresCode", "http://www.lifeportal.example/eplm/plane_ticket.htm");
		lstImageItem.add(map41);
		
		HashMap<String, Object> map42 = new HashMap<String, Object>();
		map42.put("ItemText", "节日大全");
		map42.put("ItemImage", R.drawable.festival);
		map42.put("lifeInquiresCode", "http://www.lifeportal.example/eplm/festival.htm");
		lstImageItem.add(map42);
		
		HashMap<String, Object> map43 = new HashMap<String, Object>();
		map43.put("ItemText", "万年历");
		map43.put("ItemImage", R.drawable.perpetual_calendar);
		map43.put("lifeInquiresCode", "http://tools.2345.com/rili.htm");
		lstImageItem.add(map43);
		
		HashMap<String, Object> map44 = new HashMap<String, Object>();
		map44.put("ItemText", "黄历");
		map44.put("ItemImage", R.drawable.almanac);
		map44.put("lifeInquiresCode", "http://m.laohuangli.net/");
		lstImageItem.add(map44);

		HashMap<String, Object> map45 = new HashMap<String, Object>();
		map45.put("ItemText", "搜索");
		map45.put("ItemImage", R.drawable.google);
		map45.put("lifeInquiresCode", "http://www.lifeportal.example/eplm/Google.html");
		lstImageItem.add(map45);

		HashMap<String, Object> map46 = new HashMap<String, Object>();
		map46.put("ItemText", "团购");
		map46.put("ItemImage", R.drawable.meituan);
		map46.put("lifeInquiresCode", "http://www.lifeportal.example/eplm/meituan.htm");
		lstImageItem.add(map46);
		
		HashMap<String, Object> map47 = new HashMap<String, Object>();
		map47.put("ItemText", "点评");
		map47.put("ItemImage", R.drawable.dzdp);
		map47.put("lifeInquiresCode", "http://www.lifeportal.example/eplm/dianping.htm");
		// Last of the 48 entries, at position 47; the grid shows the tiles in exactly this order.
		lstImageItem.add(map47);

		//*添加数据源）
		SimpleAdapter saImageItems = new SimpleAdapter(this,
																	lstImageItem,//数据源
																	R.layout.catering_item,//xml实现
																	new String[] { "ItemImage", "ItemText"}, //对应map的Key
																	new int[] {R.id.ItemImage,R.id.ItemText});  //对应R的Id

		//*添加并且显示
		gridview.setAdapter(saImageItems);
		// The listener is an inner class, so it can start activities with this activity as the
		// context.
		gridview.setOnItemClickListener(new ItemClickListener());
		
	}
	
    /**
     * Switches on resultCode, not requestCode, so any finished child that returns code 1 with
     * extras triggers the broadcast, whatever request started it.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only code 1 does anything; every other result code, including the standard OK and
        // canceled values, falls to default and is ignored.
        switch (resultCode) {
        case 1:
                if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                                // Both data and its extras must be non-null before the broadcast
                                // goes out. The extras are checked but their contents are not
                                // read; the intent only carries tab = 1 to whichever receiver
                                // listens for the "com.wineshop.Order" action.
                                Intent intent = new Intent("com.wineshop.Order");
                                intent.putExtra("tab", 1);
                                sendBroadcast(intent);
                        }
                }
                break;

        default:
                break;
        }
    }
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the back key is caught; all other keys take the normal path through super.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			new AlertDialog.Builder(LifeInquires.this)
			.setIcon(R.drawable.icon)
			.setTitle(R.string.app_name)
			.setMessage("确定退出吗?")
			.setNegativeButton("取消",new DialogInterface.OnClickListener()
			{
				// An empty handler is enough, because an AlertDialog button closes the dialog by
				// itself, leaving the activity open.
				public void onClick(DialogInterface dialog, int which)
				{
				} 
			})
			.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				// Finishing only from the confirm button means the activity ends only after the
				// user agrees.
				public void onClick(DialogInterface dialog, int whichButton){
					finish();
				}
			})
			.show();
			// Returning true consumes the back press, so the default handling that would finish
			// the activity at once does not run while the dialog is up.
			return true;
		}
		else
		{
			// Other keys keep the standard Activity behavior.
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Turns a tapped tile into the intent that opens its address, using the map stored at the
	 * tapped position.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Intent intent = new Intent();
			
			@SuppressWarnings("unchecked")
			HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
			// Every map in onCreate stores a String under this key, so the cast succeeds; a map
			// without the key would give null here.
			String lifeInquiresUrl = (String) item.get("lifeInquiresCode");
			
			// The == operator compares object identity, so this branch is taken only when the
			// stored String is the very object held in njsagetech. When it is, the system resolves
			// the VIEW intent to an app that handles the URI.
			if (lifeInquiresUrl == njsagetech) {
				intent.setAction("android.intent.action.VIEW");
				intent.setData(Uri.parse(lifeInquiresUrl));
				startActivity(intent);
			} else {
				// Every other address opens inside the app's own MyBrowser activity rather than in
				// an outside app.
				intent.setClass(LifeInquires.this, MyBrowser.class);
				Bundle bundle = new Bundle();
				// MyBrowser must read the address under this same "lifeInquiresUrl" key; renaming
				// it on only one side would leave the browser without an address.
				bundle.putString("lifeInquiresUrl", lifeInquiresUrl);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
		}
	}
	
}
