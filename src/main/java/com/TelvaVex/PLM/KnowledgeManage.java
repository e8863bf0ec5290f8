/*
 * Edits the question-and-answer table tKnowledgeBase in the PLMCC database through two text boxes
 * and four buttons. Each click opens its own database handle, runs one insert, delete, update or
 * full select, and closes the handle, so no connection is held between clicks. The question text
 * acts as the key: delete and update match rows by exact question. The query button fills the
 * list, and tapping a row copies its question and answer back into the boxes so they can be edited
 * and sent with update or delete.
 */
package com.TelvaVex.PLM;

import EntitySql.DatabaseHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class KnowledgeManage extends Activity {

	private EditText edtQuestion = null;

	private Button addButton = null;
	private Button delButton = null;
	private Button queryButton = null;
	private EditText edtAnswer = null;
	private Button updateButton = null;

	ListView lstv;
	// 声明hashmap list对象
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("e动秘书-知识库管理");
		setContentView(R.layout.knowledge_manage);

		// 获得问题编辑框
		edtQuestion = (EditText) findViewById(R.id.edtQuestion);

		// 获得添加按钮
		addButton = (Button) findViewById(R.id.btnInsert);

		// 获得删除按钮
		delButton = (Button) findViewById(R.id.btnDelete);

		// 获得查询按钮
		queryButton = (Button) findViewById(R.id.btnQuery);

		// 获得listview对象
		lstv = (ListView) findViewById(R.id.lstvKnowledge);

		// 获得答案编辑框
		edtAnswer = (EditText) findViewById(R.id.edtAnswer);

		// 获得修改按钮
		updateButton = (Button) findViewById(R.id.btnUpdate);

		addButton.setOnClickListener(new addListener());
		delButton.setOnClickListener(new delListener());
		queryButton.setOnClickListener(new queryListener());
		updateButton.setOnClickListener(new updateListener());
	}

	// 实现添加事件

	class addListener implements View.OnClickListener {
		/**
		 * Inserts whatever both boxes hold, empty strings included. SQLiteDatabase.insert returns
		 * the new row id, or -1 on failure, so index > 0 is the success test.
		 */
		public void onClick(View v) {
			// 获得问题和答案字符串
			String question = edtQuestion.getText().toString();
			String answer = edtAnswer.getText().toString();
			// 创建ContentValues对象
			ContentValues cv = new ContentValues();
			// 将值存入ContentValues类型的对象
			cv.put("question", question);
			cv.put("answer", answer);

			// 打开
			DatabaseHelper dbHelper = new DatabaseHelper(KnowledgeManage.this,
					"PLMCC");
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// 执行添加操作
			long index = db.insert("tKnowledgeBase", null, cv);
			db.close();
			if (index > 0) {
				Toast.makeText(KnowledgeManage.this, " 增加成功!",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(KnowledgeManage.this, " 增加失败！！！",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	// 实现删除事件

	class delListener implements View.OnClickListener {
		public void onClick(View v) {

			// Nothing is deleted until the confirm button is pressed; the cancel handler only
			// closes the dialog.
			new AlertDialog.Builder(KnowledgeManage.this)
					.setIcon(R.drawable.icon)
					.setTitle(R.string.recognizerKnowledge)
					.setMessage("确定删除？")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 点击“取消”后不做任何操作
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// 获得问题字符串
									String question = edtQuestion.getText()
											.toString();
									System.out.println(question);
									// 打开
									DatabaseHelper dbHelper = new DatabaseHelper(
											KnowledgeManage.this, "PLMCC");
									SQLiteDatabase db = dbHelper
											.getWritableDatabase();
									// Every row whose question matches exactly is removed. The
									// count that delete returns is not used, so the success toast
									// also shows when zero rows matched.
									db.delete("tKnowledgeBase", "question=?",
											new String[] { question });
									db.close();
									System.out.println("--->");
									Toast.makeText(KnowledgeManage.this,
											" 删除成功!", Toast.LENGTH_LONG).show();
								}
							}).show();

		}
	}

	// 实现查询事件

	class queryListener implements View.OnClickListener {
		public void onClick(View v) {
			// 创建ArrayList对象
			ArrayList<HashMap<String, String>> myArrayList;
			// A new list is built on every click, so the results are rebuilt from the whole table
			// each time instead of being added to earlier results.
			myArrayList = new ArrayList<HashMap<String, String>>();
			// 创建HashMap对象
			HashMap<String, String> map;
			// 打开
			DatabaseHelper dbHelper = new DatabaseHelper(KnowledgeManage.this,
					"PLMCC");
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			// 查询知识库中的全部数据
			android.database.Cursor cursor = db.rawQuery(
					"select question, answer from tKnowledgeBase", null);

			// 将数据放入ArrayList对象
			while (cursor.moveToNext()) {
				map = new HashMap<String, String>();
				map.put("txtvQuestion",
						cursor.getString(cursor.getColumnIndex("question")));
				map.put("txtvAnswer",
						cursor.getString(cursor.getColumnIndex("answer")));
				myArrayList.add(map);
			}
			cursor.close();
			db.close();

			SimpleAdapter adapter = new SimpleAdapter(KnowledgeManage.this,
					myArrayList, R.layout.knowledge_linear, new String[] {
							"txtvQuestion", "txtvAnswer" }, new int[] {
							R.id.txtvQuestion, R.id.txtvAnswer });

			lstv.setAdapter(adapter);

			// A new item listener is attached on each query. getItemAtPosition returns the HashMap
			// built above for that row, so the tapped question and answer go back into the edit
			// boxes.
			lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ListView lstv = (ListView) parent;

					@SuppressWarnings("unchecked")
					HashMap<String, Object> data = (HashMap<String, Object>) lstv
							.getItemAtPosition(position);

					// String.valueOf turns a null column value into the text "null" instead of
					// throwing.
					edtQuestion.setText(String.valueOf(data.get("txtvQuestion")));
					edtAnswer.setText(String.valueOf(data.get("txtvAnswer")));
				}
			});
		}
	}

	class updateListener implements View.OnClickListener {
		public void onClick(View v) {
			// 获得问题和答案字符串
			String question = edtQuestion.getText().toString();
			String answer = edtAnswer.getText().toString();
			// 创建ContentValues对象
			ContentValues cv = new ContentValues();
			// 将值存入ContentValues类型的对象
			cv.put("answer", answer);

			// 打开
			DatabaseHelper dbHelper = new DatabaseHelper(KnowledgeManage.this,
					"PLMCC");
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// 执行修改操作

			db.execSQL("update tKnowledgeBase set  answer = ? where question = ?",
					new Object[] { answer, question });
			db.close();
			Toast.makeText(KnowledgeManage.this, " 修改成功!", Toast.LENGTH_LONG)
					.show();
		}
	}

}
