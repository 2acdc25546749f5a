/*
 * Base for the list pages. Each subclass fixes a half-open range [from, to) of the shared
 * Constant.videos list. onCreateView copies that slice into a plain ListView whose rows show each
 * Video's name. Tapping a row sends the video's URL to whichever app handles an ACTION_VIEW of
 * type video/mp4.
 */
package com.evvator.apps.mobile.bevacrtv.frags;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvator.apps.mobile.bevacrtv.bean.Video;
import com.evvator.apps.mobile.bevacrtv.constant.Constant;
import com.evvator.apps.mobile.bevaframework.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class VideosFragment extends BaseFragment {

	private final int from;
	private final int to;

	protected VideosFragment(int from, int to) {
		this.from = from;
		this.to = to;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read each time the view is built, so a page reflects the list as it stands when its view
		// is created.
		int size = Constant.videos.size();
		// Both ends are clamped to the size, so short lists give shorter or empty pages instead of
		// throwing. With 13 videos, 12..MAX_VALUE becomes subList(12, 13), one entry; with 5
		// videos, 6..12 becomes subList(5, 5), empty. The slice is copied because subList is only
		// a view of the shared list.
		List<Video> videos = new ArrayList<Video>(Constant.videos.subList(Math.min(from, size), Math.min(to, size)));
		ListView list = new ListView(getActivity());
		list.setAdapter(new ArrayAdapter<Video>(getActivity(), android.R.layout.simple_list_item_1, videos));
		// position indexes the copied slice, not Constant.videos, which is why the local list is
		// read here.
		list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(Intent.ACTION_VIEW)
				.setDataAndType(Uri.parse(videos.get(position).url), "video/mp4")));
		return list;
	}
}
