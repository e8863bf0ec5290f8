/*
 * Inserts four rows straight into tFiles and checks that FileBusiness.getAllSortFiles returns them
 * sorted by the first letter of title_pinyin, with ties keeping insertion order.
 */
package com.TelvaVex.PLM.SystemManage;

import static org.junit.Assert.assertEquals;

import EntitySql.DatabaseHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileBusinessTest {

	@Test
	public void filesComeOrderedByTheFirstLetterOfTheirPinyinKeepingTiesInOrder() {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = new DatabaseHelper(context, "PLMCC").getWritableDatabase();
		// The rows go in as 长江, 北京, 安徽, 白云. Sorting by first letter gives a, then the two b rows
		// in insertion order (北京 before 白云, though a full-string sort would put baiyun first),
		// then c.
		String[][] rows = { { "长江", "changjiang" }, { "北京", "beijing" }, { "安徽", "anhui" },
				{ "白云", "baiyun" } };
		for (String[] row : rows) {
			db.execSQL("INSERT INTO tFiles (title, title_pinyin, path, duration, position,"
					+ " last_access_time, thumb, file_size) VALUES (?, ?, ?, 60, 5, 1000, 't', 2048)",
					new Object[] { row[0], row[1], "/sdcard/" + row[1] });
		}

		StringBuilder order = new StringBuilder();
		for (PFile file : FileBusiness.getAllSortFiles(context)) {
			// Title, path and size are joined so that one assertion also checks that each field is
			// mapped from the right column.
			order.append(file.title).append(file.path).append(file.file_size).append(' ');
		}
		assertEquals("安徽/sdcard/anhui2048 北京/sdcard/beijing2048 白云/sdcard/baiyun2048 长江/sdcard/changjiang2048 ",
				order.toString());
	}
}
