/*
 * Turns a body of the form {items:[{name, mp4_720p:{url}}, ...]} into Videos in array order.
 */
package com.evvator.apps.mobile.bevacrtv.json;

import com.evvator.apps.mobile.bevacrtv.bean.Video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoJSONHandler {

	public List<Video> parseJSON(JSONObject content) throws JSONException {
		// Any missing key or wrong type throws JSONException out of the whole call, so one bad
		// item gives no list at all; an object with no items array, such as {}, already fails
		// here.
		JSONArray items = content.getJSONArray("items");
		List<Video> videos = new ArrayList<Video>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			videos.add(new Video(item.getString("name"), item.getJSONObject("mp4_720p").getString("url")));
		}
		return videos;
	}
}
