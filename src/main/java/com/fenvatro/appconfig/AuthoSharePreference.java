/*
 * Stores and reads login and authorization strings in Android SharedPreferences, each value under
 * its own key. Each single-value setter opens the private "weibo" file, writes one string and
 * calls commit(), which writes synchronously and returns false if the write to storage fails. Each
 * getter returns "" for a missing key, so an unset key and a stored empty string read the same.
 * The three-argument putUser, getUsers and getPassWord use a second private file named "user",
 * kept apart from the "weibo" file. No call order is needed; each read just sees the last
 * successful commit for its key.
 */
package com.fenvatro.appconfig;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 授权保存共享参数
 * 
 */
public class AuthoSharePreference {

    /**
     * Name of the preferences file used by every method except the three-argument putUser,
     * getUsers and getPassWord.
     */
    public static final String DATA_SAVED = "weibo";
    /**
     * USER has two roles: it is a key inside the "weibo" file for putUser(Context,String) and
     * getUser, and it is the name of the separate file used for the stored user name and password.
     */
    public static final String USER = "user";
    /**
     * The private key constants can only be reached through the matching put/get pair below, so
     * those pairs are the only way to use these entries.
     */
    private static final String KEY_TOKEN = "token";
    private static final String KEY_EXPIRES = "expires_in";
    public static final String weibo_qq_Token = "qq_Token";
    public static final String weibo_qq_TokenSecret = "qq_TokenSecret";
    public static final String TEMPUSER = "tempuser";
    private static final String KEY_REMIND = "remind_in";
    private static final String KEY_UID = "uid";
    public static final String USERNAME = "userName";
    public static final String PASSWORD = "passWord";
    
    /**
     * If value is null, putString removes the key, so a following getTempuser returns "" again.
     */
    public static boolean putTempuser(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(DATA_SAVED, Context.MODE_PRIVATE).edit();
        editor.putString(TEMPUSER, value);
        return editor.commit();
    }
    public static String getTempuser(Context context) {
        // The "" default is what callers get before putTempuser has ever succeeded.
        String result = "";
        SharedPreferences sp = context.getSharedPreferences(DATA_SAVED, Context.MODE_PRIVATE);
        result = sp.getString(TEMPUSER, "");
        return result;
    }
    
    /**
     * Same write path as putTempuser, under the qq_Token key.
     */
    public static boolean putQQToken(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(DATA_SAVED, Context.MODE_PRIVATE).edit();
        editor.putString(weibo_qq_Token, value);
        return editor.commit();
    }
    public static String getQQToken(Context context) {
        String result = "";
        SharedPreferences sp = context.getSharedPreferences(DATA_SAVED, Context.MODE_PRIVATE);
        result = sp.getString(weibo_qq_Token, "");
        return result;
    }


    /**
     * Kept under its own key, separate from the token, so the two can be updated independently.
     */
    public static boolean putQQTokenSecret(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(DATA_SAVED, Context.MODE_PRIVATE).edit();
        editor.putString(weibo_qq_TokenSecret, value);
        return editor.commit();
    }
    public static String getQQTokenSecret(Context context) {
        String result = "";
        SharedPreferences sp = context.getSharedPreferences(DATA_SAVED, Context.MODE_PRIVATE);
        result = sp.getString(weibo_qq_TokenSecret, "");
        return result;
    }
    /**
     * Writes the USER key inside the "weibo" file; getUsers does not read this value.
     */
    public static boolean putUser(Context context, String value) {
    	SharedPreferences.Editor editor = context.getSharedPreferences(DATA_SAVED, Context.MODE_PRIVATE).edit();
    	editor.putString(USER, value);
    	return editor.commit();
    }
    
    public static String getUser(Context context) {
    	String result = "";
    	SharedPreferences sp = context.getSharedPreferences(DATA_SAVED, Context.MODE_PRIVATE);
    	result = sp.getString(USER, "");
    	return result;
    }
    
    /**
     * Overwrites any earlier token; only the latest committed string is kept.
     */
    public static boolean putToken(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(DATA_SAVED, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_TOKEN, value);
        return editor.commit();
    }

    public static String getToken(Context context) {
        String result = "";
        SharedPreferences sp = context.getSharedPreferences(DATA_SAVED, Context.MODE_PRIVATE);
        result = sp.getString(KEY_TOKEN, "");
        return result;
    }
    
    /**
     * The expiry is kept as a string, so any numeric parsing is up to the caller; an unset value
     * comes back as "", which Integer.parseInt would reject with a NumberFormatException.
     */
    public static boolean putExpires(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(DATA_SAVED, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_EXPIRES, value);
        return editor.commit();
    }

    public static String getExpires(Context context) {
        String result = "";
        SharedPreferences sp = context.getSharedPreferences(DATA_SAVED, Context.MODE_PRIVATE);
        result = sp.getString(KEY_EXPIRES, "");
        return result;
    }
    
    /**
     * Stored as a string like the expiry; an unset value returns "".
     */
    public static boolean putRemind(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(DATA_SAVED, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_REMIND, value);
        return editor.commit();
    }

    public static String getRemind(Context context) {
        String result = "";
        SharedPreferences sp = context.getSharedPreferences(DATA_SAVED, Context.MODE_PRIVATE);
        result = sp.getString(KEY_REMIND, "");
        return result;
    }
    
    /**
     * The uid is kept as a string, so no number format is checked here.
     */
    public static boolean putUid(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(DATA_SAVED, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_UID, value);
        return editor.commit();
    }

    public static String getUid(Context context) {
        String result = "";
        SharedPreferences sp = context.getSharedPreferences(DATA_SAVED, Context.MODE_PRIVATE);
        result = sp.getString(KEY_UID, "");
        return result;
    }
    
    /**
     * Both puts go through one editor, so a single commit writes the name and password together to
     * the "user" file, not the "weibo" file.
     */
    public static boolean putUser(Context context,String value,String passWord) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USER, Context.MODE_PRIVATE).edit();
        editor.putString(USERNAME, value);
        editor.putString(PASSWORD, passWord);
        return editor.commit();
    }
    /**
     * Reads the name written by the three-argument putUser, not the USER key that getUser reads
     * from the "weibo" file.
     */
    public static String getUsers(Context context) {
        String result = "";
        SharedPreferences sp = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
        result = sp.getString(USERNAME, "");
        return result;
    }
    /**
     * Returns "" until the three-argument putUser has committed a password.
     */
    public static String getPassWord(Context context) {
        String result = "";
        SharedPreferences sp = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
        result = sp.getString(PASSWORD, "");
        return result;
    }
}
