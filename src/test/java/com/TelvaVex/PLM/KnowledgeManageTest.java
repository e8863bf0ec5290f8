/*
 * Exercises the question-and-answer screen by typing into its two fields and clicking the insert,
 * query, update and delete buttons. rows reads the list back as question=answer; pairs from the
 * maps behind the rows. The list is checked only after btnQuery, so every check follows a query.
 * Delete goes through a confirm dialog, and its button click is handled only after the main looper
 * is idled.
 */
package com.TelvaVex.PLM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeManageTest {

	private static void fill(KnowledgeManage screen, String question, String answer) {
		((EditText) screen.findViewById(R.id.edtQuestion)).setText(question);
		((EditText) screen.findViewById(R.id.edtAnswer)).setText(answer);
	}

	/**
	 * Each list item is a map keyed by the row view ids txtvQuestion and txtvAnswer. For example,
	 * the rows 天空/蓝色 and 草地/绿色 give 天空=蓝色;草地=绿色;.
	 */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			java.util.Map<?, ?> row = (java.util.Map<?, ?>) list.getItemAtPosition(i);
			sb.append(row.get("txtvQuestion")).append('=').append(row.get("txtvAnswer")).append(';');
		}
		return sb.toString();
	}

	@Test
	public void startListsEntriesAndKnowledgeBaseRunsAsAUserWould() {
		KnowledgeManage screen = StartTest.openEntry("知识库管理", KnowledgeManage.class);
		ListView list = (ListView) screen.findViewById(R.id.lstvKnowledge);

		fill(screen, "天空", "蓝色");
		screen.findViewById(R.id.btnInsert).performClick();
		// The expected toast text starts with a space.
		assertEquals(" 增加成功!", ShadowToast.getTextOfLatestToast());
		fill(screen, "草地", "绿色");
		screen.findViewById(R.id.btnInsert).performClick();
		screen.findViewById(R.id.btnQuery).performClick();
		assertEquals("天空=蓝色;草地=绿色;", rows(list));

		// Clicking row 1 copies its question and answer into the edit fields, and the update and
		// delete that follow then apply to 草地.
		shadowOf(list).performItemClick(1);
		assertEquals("草地", ((EditText) screen.findViewById(R.id.edtQuestion)).getText().toString());
		assertEquals("绿色", ((EditText) screen.findViewById(R.id.edtAnswer)).getText().toString());

		((EditText) screen.findViewById(R.id.edtAnswer)).setText("青色");
		screen.findViewById(R.id.btnUpdate).performClick();
		screen.findViewById(R.id.btnQuery).performClick();
		assertEquals("天空=蓝色;草地=青色;", rows(list));

		screen.findViewById(R.id.btnDelete).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button cancels the delete, and the query afterwards shows both rows
		// unchanged.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the dialog's click handler run before the next query.
		ShadowLooper.idleMainLooper();
		screen.findViewById(R.id.btnQuery).performClick();
		assertEquals("天空=蓝色;草地=青色;", rows(list));

		// This time the positive button confirms, and only the selected row 草地 is removed.
		screen.findViewById(R.id.btnDelete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		screen.findViewById(R.id.btnQuery).performClick();
		assertEquals("天空=蓝色;", rows(list));
	}

	@Test
	public void addingWithEmptyFieldsStoresAnEmptyRowHarmlessly() {
		KnowledgeManage screen = StartTest.openEntry("知识库管理", KnowledgeManage.class);
		// An empty question and answer are still stored as one row of two empty strings, and the
		// screen stays open.
		fill(screen, "", "");
		screen.findViewById(R.id.btnInsert).performClick();
		screen.findViewById(R.id.btnQuery).performClick();
		ListView list = (ListView) screen.findViewById(R.id.lstvKnowledge);
		assertEquals("=;", rows(list));
		assertTrue(!screen.isFinishing());
	}
}
