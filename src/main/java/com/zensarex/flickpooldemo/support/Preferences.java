/*
 * Wraps the default SharedPreferences of the given Context: each put opens an editor and commits
 * synchronously, each get reads with a default, and getCompletedCount tallies six
 * challenge-completion flags stored through putBoolean.
 */
package com.zensarex.flickpooldemo.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class Preferences {
	
	private Context context;

	public Preferences(final Context context) {
		this.context = context;
	}
	
	/**
	 * commit() writes before returning, so a value put here is seen by any get that follows.
	 */
	public final void putInt(String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key, value);
        editor.commit();		
	}
	
	public final void putString(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();		
	}
	
	public final void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.commit();		
	}
	
	/**
	 * An absent key reads as 0; unlike the other getters, callers cannot choose the default.
	 */
	public final int getInt(String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);	
	}
	
	public final String getString(String key, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}
	
	public final boolean getBoolean(String key, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);		
	}
	
	/**
	 * Counts how many of the six flags are true, giving 0 to 6; a flag never stored counts as
	 * false, so two flags stored as true yield 2.
	 */
	public final int getCompletedCount() {
		int challengesCompleted = 0;
		if (getBoolean("FOUR_MINUTE_CHALLENGE_COMPLETED", false)) {
			challengesCompleted += 1;
		}		
		if (getBoolean("THREE_MINUTE_CHALLENGE_COMPLETED", false)) {
			challengesCompleted += 1;
		}		
		if (getBoolean("TWO_MINUTE_CHALLENGE_COMPLETED", false)) {
			challengesCompleted += 1;
		}		
		if (getBoolean("FIVE_VISIT_CHALLENGE_COMPLETED", false)) {
			challengesCompleted += 1;
		}		
		if (getBoolean("THREE_VISIT_CHALLENGE_COMPLETED", false)) {
			challengesCompleted += 1;
		}		
		if (getBoolean("ONE_VISIT_CHALLENGE_COMPLETED", false)) {
			challengesCompleted += 1;
		}		
		return challengesCompleted;
	}
}
