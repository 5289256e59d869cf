/*
 * Stores user and app flags in the private "JRStation" SharedPreferences file through one editor
 * created at construction; every setter commits synchronously before returning.
 */
package com.jd.jr.nj.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Help save app preferences
 */
public class AppPrefs {
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	private static final String PREFS_NAME = "JRStation";


	public AppPrefs(Context context) {
		this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		this.editor = this.prefs.edit();
	}

	// 是否同意隐私协议
	public void setAgreePrivacyPolicy(boolean agreePrivacyPolicy) {
		editor.putBoolean("agree_privacy_policy", agreePrivacyPolicy);
		editor.commit();
	}

	public boolean isAgreePrivacyPolicy() {
		// Defaults to false, so a fresh install counts as not agreed.
		return prefs.getBoolean("agree_privacy_policy", false);
	}

	// 头像URL
	public String getAvatarUrl() {
		return prefs.getString("avatar_img_url", "");
	}

	public void setAvatarUrl(String url) {
		editor.putString("avatar_img_url", url);
		editor.commit();
	}

	// 用户姓名
	public String getUserName() {
		return prefs.getString("user_name", "");
	}

	public void setUserName(String userName) {
		editor.putString("user_name", userName);
		editor.commit();
	}

	// 上一次跳过更新检查的时间
	public void saveSkipUpdateDate() {
        // The day is stored as yyyyMMdd digits so that it can be compared as an integer.
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
		editor.putString("skip_update_date", date);
		editor.commit();
	}

	// 距上次跳过更新是否已满3个单位
	public boolean shouldSkipUpdate() {
        String currentDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// Before any skip is saved, the default "0" makes the difference the whole current date
		// number, so the result is true.
		String lastDate = prefs.getString("skip_update_date", "0");
		int diff = Integer.parseInt(currentDate) - Integer.parseInt(lastDate);
		return diff >= 3;
	}

	// 角色代码
	public void setParentRole(String inviteCode, String role) {
		// Keys are scoped per invite code by concatenation, so a null code yields keys starting
		// with "null".
		editor.putString(inviteCode + "_parent_role", role);
		editor.commit();
	}

	public String getParentRole(String inviteCode) {
		// Returns an empty string when no role was saved for this code.
		return prefs.getString(inviteCode + "_parent_role", "");
	}

	// 角色代码
	public void setSubRole(String inviteCode, String role) {
		editor.putString(inviteCode + "_sub_role", role);
		editor.commit();
	}

	public String getSubRole(String inviteCode) {
		return prefs.getString(inviteCode + "_sub_role", "");
	}
}
