package EntitySql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database ("PLMCC"): knowledge base, daily sentences, city weather and files.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;

	public DatabaseHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tKnowledgeBase (question TEXT, answer TEXT)");
		db.execSQL("CREATE TABLE tDailyLearn (sentence TEXT, trans TEXT, sentencepoint TEXT,"
				+ " date TEXT, lang TEXT, audioUri TEXT, audioContent BLOB)");
		db.execSQL("CREATE TABLE tCityInfo (city TEXT, weather TEXT, indicator TEXT,"
				+ " cityBriefIntroduction TEXT, date TEXT, memo TEXT)");
		db.execSQL("CREATE TABLE tFiles (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
				+ " title_pinyin TEXT, path TEXT, duration INTEGER, position INTEGER,"
				+ " last_access_time INTEGER, thumb TEXT, file_size INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
