/*
 * Splits a long text into fixed-width lines and fixed-size pages, and keeps those pages with the
 * current and total page numbers in a SharedPreferences file named by widget ID. saveContent must
 * run first: it paginates through getEveryPageContent, replaces the whole store and returns page
 * one. getContent then moves the stored current page by one step and returns that page's text.
 * Line width and lines per page come from AppWidgetProviderPLM.
 */
package com.TelvaVex.PLM.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.TelvaVex.PLM.AppWidgetPLM.AppWidgetProviderPLM;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class DataPagedSharedPreferences {
	public static final String DATA_PAGED_SHARED_NAME = "com.TelvaVex.PLM.dao.DATA_PAGED_SHARED_NAME";

	public static final String TOTAL_PAGE_KEY = "com.TelvaVex.PLM.dao.TOTAL_PAGE_KEY";
	public static final String CURRENT_PAGE_KEY = "com.TelvaVex.PLM.dao.CURRENT_PAGE_KEY";
	public static final String PAGE_CONTENT_KEY = "com.TelvaVex.PLM.dao.CURRENT_CONTENT_KEY";
	public static final String FULL_CONTENT_KEY = "com.TelvaVex.PLM.dao.FULL_CONTENT_KEY";
	
	public static final int ACTION_MINUS_PAGE = -1;
	public static final int ACTION_ADD_PAGE = +1;
	
	private static final String TAG = DataPagedSharedPreferences.class
			.getSimpleName();

	/**
	 * 清除SharedPreferences数据
	 * @param context 上下文
	 * @param appWidgetId 小部件ID
	 */
	public static void clear(Context context, int appWidgetId) {
		SharedPreferences pref = context.getSharedPreferences(appWidgetId
				+ DATA_PAGED_SHARED_NAME, Context.MODE_PRIVATE);
		pref.edit().clear().commit();
	}

	/**
	 * Returns 0 when nothing has been saved for this widget.
	 */
	public static int getTotalPage(Context context, int appWidgetId) {
		SharedPreferences pref = context.getSharedPreferences(appWidgetId
				+ DATA_PAGED_SHARED_NAME, Context.MODE_PRIVATE);
		return pref.getInt(TOTAL_PAGE_KEY, 0);
	}

	/**
	 * Defaults to 1, the first page number, when unset.
	 */
	public static int getCurrentPage(Context context, int appWidgetId) {
		SharedPreferences pref = context.getSharedPreferences(appWidgetId
				+ DATA_PAGED_SHARED_NAME, Context.MODE_PRIVATE);
		return pref.getInt(CURRENT_PAGE_KEY, 1);
	}

	public static String[] getEveryPageContent(String full)
			throws IOException {
		List<String> result = new ArrayList<String>();
		List<String> clearContent = new ArrayList<String>();
		BufferedReader br = new BufferedReader(new StringReader(full));
		int max_len = AppWidgetProviderPLM.CONTENT_TEXT_VIEW_LINE_LENGTH;
		String line = null;
		while ((line = br.readLine()) != null) {
			// 每行内容
			Log.i(TAG, "原始行：" + line);
			line = line.replace("\n", "").replace("\r", "");
			StringBuffer sb = new StringBuffer();
			int len = 0;
			char[] chars = line.toCharArray();
			for (char char1 : chars) {
				// Width is counted in units: a char with a nonzero high byte takes two, any other
				// takes one. For example, with a limit of 4, "ab中c" fills a, b and 中 to 4 units,
				// so c starts a new line, giving "ab中\n" then "c\n".
				if (len + 2 <= max_len && (((char1 & 0xff00) >> 8) > 0)) {
					sb.append(char1);
					len = len + 2;
				} else if (len + 1 <= max_len
						&& (((char1 & 0xff00) >> 8) == 0)) {
					sb.append(char1);
					len = len + 1;
				} else {
					clearContent.add(sb.toString() + "\n");
					Log.i(TAG, "修正行：" + clearContent.get(clearContent.size() - 1));
					sb = new StringBuffer();
					sb.append(char1);
					// The new line starts with the char that overflowed, so its width is counted
					// again below.
					len = 0;
					if (((char1 & 0xff00) >> 8) == 0) {
						len++;
					} else {
						len += 2;
					}
				}
			}
			// Empty source lines leave sb empty and are dropped.
			if (sb.length() != 0) {
				clearContent.add(sb.toString() + "\n");
				Log.i(TAG, "修正行：" + clearContent.get(clearContent.size() - 1));
			}
		}
		// 根据每页行数切分得到每页数据
		int max_lines = AppWidgetProviderPLM.CONTENT_TEXT_VIEW_LINES;
		int currentLine = 0;
		StringBuffer sb = new StringBuffer();
		for (String lineStr : clearContent) {
			sb.append(lineStr);
			currentLine++;
			// Every max_lines wrapped lines close a page; 7 lines at 3 per page give pages of 3, 3
			// and 1 lines, and empty input gives no pages.
			if (currentLine == max_lines) {
				currentLine = 0;
				result.add(sb.toString());
				sb = new StringBuffer();
			}
		}
		// 最后一页数据
		if (currentLine != 0) {
			result.add(sb.toString());
		}
		return result.toArray(new String[0]);
	}

	public static String saveContent(Context context, int appWidgetId,
			String fullContent) throws IOException {
		int currentPage = 1;
		String[] pagedContent = getEveryPageContent(fullContent);
		SharedPreferences pref = context.getSharedPreferences(appWidgetId
				+ DATA_PAGED_SHARED_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Clearing first removes page keys left over from a longer earlier text.
		editor.clear();
		editor.putInt(CURRENT_PAGE_KEY, currentPage);
		editor.putInt(TOTAL_PAGE_KEY, pagedContent.length);
		for (String c : pagedContent) {
			// Page keys are the 1-based page number followed by PAGE_CONTENT_KEY.
			editor.putString(currentPage + PAGE_CONTENT_KEY, c);
			++currentPage;
		}
		editor.commit();
		if (pagedContent.length == 0) {
			return "";
		} else {
			return pagedContent[0];
		}
	}

	public static String getContent(Context context, int appWidgetId,
			int action) {
		SharedPreferences pref = context.getSharedPreferences(appWidgetId
				+ DATA_PAGED_SHARED_NAME, Context.MODE_PRIVATE);
		int currentPage = pref.getInt(CURRENT_PAGE_KEY, 1);
		int totalPage = pref.getInt(TOTAL_PAGE_KEY, 0);
		// Minus stops at 1 and plus stops at totalPage; any other action re-reads the current
		// page. With nothing saved, plus sets the page to 0, whose key is absent, so "" is
		// returned.
		switch (action) {
		case ACTION_MINUS_PAGE:
			if (currentPage >1) {
				currentPage--;
			}else {
				currentPage=1;
			}
			break;
		case ACTION_ADD_PAGE:
			if (totalPage>currentPage) {
				currentPage++;
			}else {
				currentPage=totalPage;
			}
			break;
		default:
			break;
		}
		String pageContent = pref.getString(currentPage + PAGE_CONTENT_KEY, "");
		// The moved page number is written back so the next call continues from it.
		pref.edit().putInt(CURRENT_PAGE_KEY, currentPage).commit();
		return pageContent;
	}
}
