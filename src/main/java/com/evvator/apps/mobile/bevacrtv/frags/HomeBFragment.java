/*
 * List page showing entries 6 to 11 of the shared video list.
 */
package com.evvator.apps.mobile.bevacrtv.frags;

public class HomeBFragment extends VideosFragment {

	public HomeBFragment() {
		super(6, 12);
	}
}
