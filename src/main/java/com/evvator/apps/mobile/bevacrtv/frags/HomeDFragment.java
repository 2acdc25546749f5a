/*
 * List page showing every entry from index 12 on; Integer.MAX_VALUE is clamped to the list size.
 */
package com.evvator.apps.mobile.bevacrtv.frags;

public class HomeDFragment extends VideosFragment {

	public HomeDFragment() {
		super(12, Integer.MAX_VALUE);
	}
}
