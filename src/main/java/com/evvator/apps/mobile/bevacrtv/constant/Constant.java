/*
 * App-wide constants: a package id, a download page address, and one shared, mutable static list
 * of videos that every list page slices.
 */
package com.evvator.apps.mobile.bevacrtv.constant;

import com.evvator.apps.mobile.bevacrtv.bean.Video;

import java.util.ArrayList;
import java.util.List;

public class Constant {

	public static final int PKG_ID = 1;
	public static final String AD_APK_URL = "http://app.vendor.example/download.html";
	public static final List<Video> videos = new ArrayList<Video>();
}
