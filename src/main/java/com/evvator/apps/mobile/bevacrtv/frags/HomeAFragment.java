/*
 * List page showing entries 0 to 5 of the shared video list.
 */
package com.evvator.apps.mobile.bevacrtv.frags;

public class HomeAFragment extends VideosFragment {

	public HomeAFragment() {
		super(0, 6);
	}
}
