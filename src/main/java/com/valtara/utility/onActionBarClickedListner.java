package com.valtara.utility;

/**
 * Implemented by the host activity (SLBMainActivity) so fragments can report taps on their header
 * bar: 100 opens the side menu, 101 opens the add-log dialog.
 */
public interface onActionBarClickedListner {

	void onActionBarClicked(int typeOfAction);
}
