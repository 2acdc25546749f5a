/*
 * Holds one video's display name and stream URL; toString returns the name, which is the text
 * ArrayAdapter rows show.
 */
package com.evvator.apps.mobile.bevacrtv.bean;

public class Video {

	public final String name;
	public final String url;

	public Video(String name, String url) {
		this.name = name;
		this.url = url;
	}

	@Override
	public String toString() {
		return name;
	}
}
