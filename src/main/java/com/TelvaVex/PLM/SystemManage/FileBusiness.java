/*
 * Reads every row of the tFiles table into PFile objects and returns them ordered by the first
 * character of their pinyin title. The cursor is closed in a finally block before the database is
 * closed, and sorting runs only after both are released.
 */
package com.TelvaVex.PLM.SystemManage;

import EntitySql.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class FileBusiness {

	public static ArrayList<PFile> getAllSortFiles(Context ctx) {
		ArrayList<PFile> result = new ArrayList<PFile>();
		DatabaseHelper sqlite = new DatabaseHelper(ctx, "PLMCC");
		SQLiteDatabase db = sqlite.getReadableDatabase();
		Cursor c = null;
		try {
			c = db.rawQuery(
					"SELECT _id,title,title_pinyin,path,duration,position,last_access_time,thumb,file_size FROM tFiles",
					null);
			while (c.moveToNext()) {
				PFile po = new PFile();
				// Column reads follow the SELECT order through the running index i, so adding or
				// moving a column means changing both together.
				int i = 0;
				po._id = c.getLong(i++);
				po.title = c.getString(i++);
				po.title_pinyin = c.getString(i++);
				po.path = c.getString(i++);
				po.duration = c.getInt(i++);
				po.position = c.getInt(i++);
				po.last_access_time = c.getLong(i++);
				po.thumb = c.getString(i++);
				po.file_size = c.getLong(i++);
				result.add(po);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		db.close();
		Collections.sort(result, new Comparator<PFile>() {
			@Override
			public int compare(PFile f1, PFile f2) {
				// Only the first character is compared, and Collections.sort is stable, so titles
				// that share it keep their query order.
				char char1 = f1.title_pinyin.charAt(0), char2 = f2.title_pinyin.charAt(0);
				if (char1 == char2) {
					return 0;
				}
				return char1 > char2 ? 1 : -1;
			}
			
		});
		return result;
	}
}
