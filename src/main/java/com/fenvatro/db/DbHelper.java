/*
 * Creates and upgrades the app's local SQLite cache, a file named after the app id. onCreate
 * builds twelve tables, each keyed by an autoincrement kid column. onUpgrade drops ten of them and
 * reruns onCreate, so raising the version rebuilds those ten tables empty.
 */
package com.fenvatro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvatro.appconfig.MyApp;

public class DbHelper extends SQLiteOpenHelper {

	/**
	 * Schema version used by the one-argument constructor. Raising it above the version stored on
	 * the device makes SQLiteOpenHelper call onUpgrade when the database is next opened.
	 */
	private static int version = 3;

	public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * The file name is the app id plus ".db", so an id of 42 gives 42.db and each app id gets its
	 * own database.
	 */
	public DbHelper(Context context) {
		super(context, MyApp.getInstance().getAppId() + ".db", null, version);
	}

	/**
	 * Runs when the database is first created and again at the end of onUpgrade. IF NOT EXISTS
	 * keeps any table that is still present, such as piclist and collect after an upgrade, with
	 * its old columns and rows.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS menus (kid integer primary key autoincrement,id INTEGER,AppId NVARCHAR,Title TEXT,ImgUrl TEXT,"
				+ "ClickImgUrl TEXT,Category INTEGER,SortId INTEGER,Types INTEGER,ApplicationId INTEGER,JsonUrl TEXT,IsChild INTEGER,Content TEXT)");// 首页导航
		db.execSQL("CREATE TABLE IF NOT EXISTS navigations (kid integer primary key autoincrement,id INTEGER,Title TEXT,ImgUrl TEXT,"
				+ "ClickImgUrl TEXT,Category INTEGER,SortId INTEGER,Types INTEGER,ApplicationId INTEGER,JsonUrl TEXT,IsChild INTEGER)");// 底部导航
		db.execSQL("CREATE TABLE IF NOT EXISTS adpictures (kid integer primary key autoincrement ,AdWidth INTEGER,AdHeight INTEGER)");// 轮显广告图片
		db.execSQL("CREATE TABLE IF NOT EXISTS ea (kid integer primary key autoincrement ,ServerUrl TEXT,LBSView INTEGER,shareurl TEXT)");// 主程序
		db.execSQL("CREATE TABLE IF NOT EXISTS adbanners (kid integer primary key autoincrement,AdType INTEGER ,Title TEXT,AdUrl TEXT)");// 广告列表数据
		db.execSQL("CREATE TABLE IF NOT EXISTS contentlist (kid integer primary key autoincrement,HostId INTEGER,Id INTEGER,ClassId INTEGER,Title TEXT,Author TEXT,Content TEXT,Click INTEGER,AddTime TEXT,page INTEGER)");// 新闻列表缓存
		db.execSQL("CREATE TABLE IF NOT EXISTS tatolpagecount (kid integer primary key autoincrement,id integer,pagecount integer)");// 新闻列表总页数
		db.execSQL("CREATE TABLE IF NOT EXISTS channel(kid integer primary key autoincrement,HostId integer,ID integer,Title TEXT,ParentId integer,SortId integer,PageUrl TEXT,KindId integer,ImgUrl TEXT,Count integer,IsChild integer,Content TEXT)");// 栏目列表
		db.execSQL("CREATE TABLE IF NOT EXISTS piclist (kid integer primary key autoincrement,HostId integer,Id integer,ClassId integer,Title TEXT,ImgUrlm TEXT,Content TEXT,Click integer,IsTop integer,IsRed integer,IsHot integer,AddTime TEXT,page integer)");// 新闻列表模板缓存
		db.execSQL("CREATE TABLE IF NOT EXISTS citys(kid integer primary key autoincrement,CityId integer, CityName TEXT)");// LBS城市列表
		db.execSQL("CREATE TABLE IF NOT EXISTS menus2(kid integer primary key autoincrement,Id INTEGER,ClassId INTEGER,KindId INTEGER ,Title TEXT ,ImgUrl TEXT,Content TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS collect(kid integer primary key autoincrement,Id INTEGER,MemName NVARCHAR,GroupId NVARCHAR,Company TEXT,Address TEXT,Telephone NVARCHAR,ImgUrl TEXT,CityId INTEGER,Content TEXT)"); // 收藏
	}

	/**
	 * Ignores both version numbers, so every upgrade, whatever its size, discards the cached rows
	 * of the ten listed tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropTable(db, "menus");// 首页导航
		dropTable(db, "navigations");// 底部导航
		dropTable(db, "adpictures");// 轮显广告图片
		dropTable(db, "ea");// 主程序
		dropTable(db, "adbanners");// 广告列表数据
		dropTable(db, "contentlist");// 新闻列表
		dropTable(db, "tatolpagecount");// 新闻列表总页数
		dropTable(db, "channel");// 列表
		dropTable(db, "citys");// LBS城市列表
		dropTable(db, "menus2");
		onCreate(db);
	}

	/**
	 * Only called with the fixed names above, which are spliced straight into the statement.
	 */
	private static void dropTable(SQLiteDatabase db, String table) {
		db.execSQL("DROP TABLE IF EXISTS " + table);
	}
}
