/*
 * Page whose whole view is a single button built in code and labelled with R.string.more. Tapping
 * it starts DownloadingPageActivity.
 */
package com.evvator.apps.mobile.bevacrtv.frags;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvator.apps.mobile.bevacrtv.DownloadingPageActivity;
import com.evvator.apps.mobile.bevacrtv.animal.R;
import com.evvator.apps.mobile.bevaframework.base.BaseFragment;

public class HomeCFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Button more = new Button(getActivity());
		more.setText(R.string.more);
		// The intent is built at click time from getActivity(), so it uses whatever activity the
		// fragment is attached to at that moment.
		more.setOnClickListener(v -> startActivity(new Intent(getActivity(), DownloadingPageActivity.class)));
		return more;
	}
}
