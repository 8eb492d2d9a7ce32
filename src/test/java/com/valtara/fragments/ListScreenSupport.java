package com.valtara.fragments;

import static com.valtara.TestSupport.settle;
import static com.valtara.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.surgeonslogbook.R;
import com.valtara.activity.SLBMainActivity;

import org.apache.poi.ss.usermodel.Sheet;

/** Helpers of the postings and bedside-procedure tests; the shared ones are in ScreenSupport. */
final class ListScreenSupport {
	private ListScreenSupport() {
	}

	/** The fragment on top of the main screen's container, once it is of the given type. */
	static <T extends Fragment> T top(SLBMainActivity activity, Class<T> type) {
		waitFor(type.getSimpleName(),
				() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.container)));
		return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.container));
	}

	static ListView listOf(Fragment fragment, int rows) {
		ListView list = (ListView) fragment.getView().findViewById(R.id.lvLogs);
		waitFor(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows
				&& list.getChildCount() == rows);
		return list;
	}

	static String rowText(ListView list, int position, int id) {
		return ((android.widget.TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	static void click(View root, int id) {
		View view = root.findViewById(id);
		assertNotNull("view " + id, view);
		view.performClick();
		settle(200);
	}

	/** Saves the form and waits for the success dialog. */
	static void save(View form) {
		click(form, R.id.actionbar_action_layout);
		waitFor("saved", () -> ScreenSupport.latestDialog() != null
				&& ScreenSupport.latestDialog().findViewById(R.id.dialog_btnOk) != null);
	}

	/** Long-presses a laid-out row of the list into selection mode. */
	static void longPress(ListView list, int position) {
		list.getChildAt(position).performLongClick();
		settle(200);
	}

	/** Checks each cell of the exported sheet's first rows. */
	static void assertSheet(Sheet sheet, String[][] expected) {
		for (int r = 0; r < expected.length; r++) {
			for (int c = 0; c < expected[r].length; c++) {
				assertEquals(expected[r][c], sheet.getRow(r).getCell(c).getStringCellValue());
			}
		}
	}
}
