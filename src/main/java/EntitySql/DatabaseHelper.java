/*
 * Opens the app's SQLite database through SQLiteOpenHelper and creates its four tables the first
 * time the file is made. It maps tDailyLearn rows to and from TtDailyLearn_Entity. Each query or
 * write opens the database, runs one statement and closes it again, so callers never hold a
 * connection between calls. tDailyLearn has no key column, so a row is found only by its lang and
 * date pair.
 */
package EntitySql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database ("PLMCC"): knowledge base, daily sentences, city weather and files.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Passed to SQLiteOpenHelper; onUpgrade does nothing, so raising it leaves tables already
	 * created as they are.
	 */
	private static final int VERSION = 1;

	public DatabaseHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only tDailyLearn is read or written in this class; the other tables are only created
		// here.
		db.execSQL("CREATE TABLE tKnowledgeBase (question TEXT, answer TEXT)");
		db.execSQL("CREATE TABLE tDailyLearn (sentence TEXT, trans TEXT, sentencepoint TEXT,"
				+ " date TEXT, lang TEXT, audioUri TEXT, audioContent BLOB)");
		db.execSQL("CREATE TABLE tCityInfo (city TEXT, weather TEXT, indicator TEXT,"
				+ " cityBriefIntroduction TEXT, date TEXT, memo TEXT)");
		// The only table with a key: _id counts up on each insert.
		db.execSQL("CREATE TABLE tFiles (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
				+ " title_pinyin TEXT, path TEXT, duration INTEGER, position INTEGER,"
				+ " last_access_time INTEGER, thumb TEXT, file_size INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The "PLMCC" database, as the screens open it. */
	public static DatabaseHelper getInstance(Context context) {
		// Each call builds a new helper rather than sharing one; all of them open the same file by
		// name.
		return new DatabaseHelper(context, "PLMCC");
	}

	/** The tDailyLearn row of that language and date, or null. */
	public TtDailyLearn_Entity queryByLangAndDate(String lang, String date) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT sentence, trans, sentencepoint, date, lang, audioUri, audioContent"
				+ " FROM tDailyLearn WHERE lang = ? AND date = ?", new String[] { lang, date });
		try {
			// No match gives null; if several rows share the lang and date, only the first row the
			// cursor returns is used.
			if (!c.moveToFirst()) {
				return null;
			}
			TtDailyLearn_Entity entity = new TtDailyLearn_Entity();
			// Indexes follow the SELECT list order, not the table's column order.
			entity.setSentence(c.getString(0));
			entity.setTrans(c.getString(1));
			entity.setSentencepoint(c.getString(2));
			entity.setDate(c.getString(3));
			entity.setLang(c.getString(4));
			entity.setAudioUri(c.getString(5));
			entity.setAudioContent(c.getBlob(6));
			return entity;
		} finally {
			c.close();
			db.close();
		}
	}

	public void insert(TtDailyLearn_Entity entity) {
		ContentValues values = new ContentValues();
		values.put("sentence", entity.getSentence());
		values.put("trans", entity.getTrans());
		values.put("sentencepoint", entity.getSentencepoint());
		values.put("date", entity.getDate());
		values.put("lang", entity.getLang());
		values.put("audioUri", entity.getAudioUri());
		values.put("audioContent", entity.getAudioContent());
		SQLiteDatabase db = getWritableDatabase();
		// Adds a row even when one for the same lang and date already exists.
		db.insert("tDailyLearn", null, values);
		db.close();
	}

	public void updateAudioByDateAndLang(byte[] audioContent, String date, String lang) {
		ContentValues values = new ContentValues();
		values.put("audioContent", audioContent);
		SQLiteDatabase db = getWritableDatabase();
		// Changes every row that matches; arguments come date first here, the reverse of
		// queryByLangAndDate.
		db.update("tDailyLearn", values, "date = ? AND lang = ?", new String[] { date, lang });
		db.close();
	}
}
