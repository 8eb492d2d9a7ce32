package com.valtara.fragments;

import static com.valtara.TestSupport.settle;
import static com.valtara.TestSupport.waitFor;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.surgeonslogbook.R;
import com.valtara.activity.SLBMainActivity;

/** Helpers of issue 6's tests (postings, bedside procedures); the shared ones are in ScreenSupport. */
final class Issue6Support {
	private Issue6Support() {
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
}
