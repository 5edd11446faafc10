/*
 * Shared static state for the photo picker: a nine-image limit and a list of opened album
 * activities.
 */
package com.velbenia.android.utils.photo;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static int num = 9;// 相册共可以添加多少张图片
	public static List<Activity> activityList = new ArrayList<Activity>(); // 所有打开的相册

}
