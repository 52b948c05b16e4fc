/*
 * Application subclass that holds process-wide state and sets up shared services at start.
 * onCreate stores the instance in a static field for getInstance, starts the Baidu map manager
 * with a key and a listener, and configures the image loader; onTerminate destroys the map
 * manager. The database helper and database are created lazily on first request and then cached.
 * Activities registered with addActivity are finished together by exit(). Most other members are
 * plain in-memory fields with getters and setters that this class never writes to storage, plus a
 * per-version first-open flag kept in the "guide_config" preferences.
 */
package com.fenvatro.appconfig;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.fenvatro.bean.Adbanners;
import com.fenvatro.bean.FenvatroCommonVariable;
import com.fenvatro.bean.Menus2;
import com.fenvatro.bean.Navigation;
import com.fenvatro.bean.SupplyCommitBean;
import com.fenvatro.db.DbHelper;
import com.fenvatro.tool.URLFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyApp extends Application {
	private String Host_Adress;// IP地址
	private boolean isLogin;// 是否登录成功
	private int memberid; // 会员ID号
	private String serverUrl;// 服务器地址
	private String AppId; // APPID
	private FenvatroCommonVariable ea = new FenvatroCommonVariable();// 全局变量
	private ArrayList<Adbanners> adbanners_list = new ArrayList<Adbanners>();// 导航广告列表数据集合
	private ArrayList<Navigation> listnavigation = new ArrayList<Navigation>(); // 导航菜单数据集合
	private ArrayList<Menus2> menus = new ArrayList<Menus2>();
	private ArrayList<Bitmap> adbanners_pictures = new ArrayList<Bitmap>();// 导航广告图片资源集合
	private ArrayList<Bitmap> menusPicturesD = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> menusPicturesH = new ArrayList<Bitmap>();
	private int mWidth, mHeigth;// 屏幕的宽和高
	private boolean Debug_State = true;// debug 状态
	private String Debug_Tag = "Fenvatro";// debug 标识
	private String username;
	private String password;
	private List<Activity> activityList = new LinkedList<Activity>();
	private SQLiteDatabase db;
	private DbHelper dbHelper;
	private List<Integer> moreIdList = new ArrayList<Integer>();
	/**
	 * Assigned in onCreate, so getInstance returns null before the Application is created;
	 * MyGeneralListener also dereferences it.
	 */
	private static MyApp app;

	/**
	 * Stays null until setCommitBean is called.
	 */
	private SupplyCommitBean commitBean = null;
	public SupplyCommitBean getCommitBean() {
		return commitBean;
	}

	public void setCommitBean(SupplyCommitBean commitBean) {
		this.commitBean = commitBean;
	}

	private boolean isShare;
	private boolean isService;
	private boolean isLbs;
	/**
	 * Defaults to 0 until setCityid is called.
	 */
	private int cityid = 0;
	/**
	 * Created in onCreate and released and set to null in onTerminate.
	 */
	public BMapManager mBMapMan = null;
	public String mStrKey = "YOUR_BAIDU_MAP_KEY";
	/**
	 * Starts true and is cleared only by MyGeneralListener on permission error 300.
	 */
	boolean m_bKeyRight = true;

	@Override
	public void onCreate() {
		// Set before the map manager is initialized, so the listener, which reads app, finds it
		// set if a callback arrives during init.
		app = this;
		mBMapMan = new BMapManager(this);
		mBMapMan.init(mStrKey, new MyGeneralListener());
		mBMapMan.getLocationManager().setNotifyInternal(10, 5);
		initImageLoader(this);
		super.onCreate();

	}


	 @Override
	 public void onTerminate() {
	 // The null check lets onTerminate run even if the map manager was never created or has
	 // already been released.
	 if (mBMapMan != null) {
	 mBMapMan.destroy();
	 mBMapMan = null;
	 }
	 super.onTerminate();
	 }

	public static MyApp getInstance() {
		return app;
	}

	/**
	 * Builds one DbHelper on the application context the first time it is needed and reuses it
	 * afterwards.
	 */
	private DbHelper getDbHelper() {

		if (dbHelper == null) {
			dbHelper = new DbHelper(this.getApplicationContext());
		}
		return dbHelper;
	}

	public boolean getIsShare() {
		return isShare;
	}

	public void setIsShare(boolean isShare) {
		this.isShare = isShare;
	}

	public boolean getIsService() {
		return isService;
	}

	public void setIsService(boolean isService) {
		this.isService = isService;
	}

	public boolean getIsLbs() {
		return isLbs;
	}

	public void setIsLbs(boolean isLbs) {
		this.isLbs = isLbs;
	}

	public ArrayList<Bitmap> getMenusPicturesD() {
		return menusPicturesD;
	}

	public void setMenusPicturesD(ArrayList<Bitmap> menusPicturesD) {
		this.menusPicturesD = menusPicturesD;
	}

	public ArrayList<Bitmap> getMenusPicturesH() {
		return menusPicturesH;
	}

	public void setMenusPicturesH(ArrayList<Bitmap> menusPicturesH) {
		this.menusPicturesH = menusPicturesH;
	}

	public String getHost_Adress() {
		return Host_Adress;
	}

	public void setHost_Adress(String host_Adress) {
		Host_Adress = host_Adress;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	/**
	 * Getters return the stored list itself, so changes a caller makes are visible to every other
	 * caller; setters replace the reference.
	 */
	public ArrayList<Adbanners> getAdbanners_list() {
		return adbanners_list;
	}

	public void setAdbanners_list(ArrayList<Adbanners> adbanners_list) {
		this.adbanners_list = adbanners_list;
	}

	public ArrayList<Navigation> getListnavigation() {
		return listnavigation;
	}

	public void setListnavigation(ArrayList<Navigation> listnavigation) {
		this.listnavigation = listnavigation;
	}

	public FenvatroCommonVariable getEa() {
		return ea;
	}

	public void setEa(FenvatroCommonVariable ea) {
		this.ea = ea;
	}

	/**
	 * For path "ad" this gives the directory Easaaimg/ad under external storage, creating missing
	 * parent directories; the File is returned whether or not mkdirs succeeded.
	 */
	public File ImageCache(String path) {
		File imgfile = new File(Environment.getExternalStorageDirectory(),
				"/Easaaimg/" + path);
		if (!imgfile.exists()) {
			imgfile.mkdirs();
		}
		return imgfile;
	}

	public int getmWidth() {
		return mWidth;
	}

	public void setmWidth(int mWidth) {
		this.mWidth = mWidth;
	}

	public int getmHeigth() {
		return mHeigth;
	}

	public void setmHeigth(int mHeigth) {
		this.mHeigth = mHeigth;
	}

	public boolean isDebug_State() {
		return Debug_State;
	}

	public void setDebug_State(boolean debug_State) {
		Debug_State = debug_State;
	}

	public String getDebug_Tag() {
		return Debug_Tag;
	}

	public void setDebug_Tag(String debug_Tag) {
		Debug_Tag = debug_Tag;
	}

	public ArrayList<Bitmap> getAdbanners_pictures() {
		return adbanners_pictures;
	}

	public void setAdbanners_pictures(ArrayList<Bitmap> adbanners_pictures) {
		this.adbanners_pictures = adbanners_pictures;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 添加Activity到容器中
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		// Activities stay listed until removeActivity is called, and exit() finishes each one
		// still listed.
		activityList.add(activity);
	}

	/**
	 * 从容器中移除已销毁的Activity
	 * 
	 * @param activity
	 */
	public void removeActivity(Activity activity) {
		// List.remove drops only the first matching entry, so an activity added twice needs two
		// removals.
		activityList.remove(activity);
	}

	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// The error code is ignored; every network-state callback shows the same toast.
			Toast.makeText(app.getApplicationContext(), "您的网络出错啦！",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onGetPermissionState(int iError) {
			// 300: 授权Key错误
			if (iError == 300) {
				// Permission codes other than 300 show nothing and leave m_bKeyRight unchanged.
				Toast.makeText(
								app.getApplicationContext(),
								"请在BMapApiDemoApp.java文件输入正确的授权Key！",
								Toast.LENGTH_LONG).show();
				// Nothing in this class sets the flag back to true once it has been cleared.
				app.m_bKeyRight = false;
			}
		}
	}

	/**
	 * 遍历所有Activity并finish
	 */
	public void exit() {
		// finish() is called on each listed activity, then System.exit(0) ends the whole process.
		for (Activity activity : activityList) {
			activity.finish();
		}
		System.exit(0);
	}
	/**
	 * The key includes the version code, for example "V3" for versionCode 3, so this returns true
	 * after each upgrade until setOpenTime runs for the new version.
	 */
	public boolean getOpenTime(){
		return getSharedPreferences("guide_config", MODE_PRIVATE)
        .getBoolean("V"+getVersion(), true);
	}
	
	/**
	 * Writes false under the current version's key; commit() writes synchronously.
	 */
	public void setOpenTime(){
		getSharedPreferences("guide_config", MODE_PRIVATE)
		.edit().putBoolean("V"+getVersion(), false).commit();;
	}
	//获取应用程序版本号
	public int getVersion(){
		// Stays 0 if the package lookup fails, so the guide flag then uses the key "V0".
		int version=0;
		try
		{		
			PackageInfo info=getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
			version=info.versionCode;			
		}
		catch(Exception e)
		{
			Log.d("MyApp", "获取应用版本失败", e);
		}
		return version;
	}

	public SQLiteDatabase getDb() {
		if (db == null) {
			// If getWritableDatabase throws, db stays null and the next call tries again.
			db = getDbHelper().getWritableDatabase();
		}
		return db;
	}

	public List<Integer> getMoreIdList() {
		return moreIdList;
	}

	public void setMoreIdList(List<Integer> moreIdList) {
		this.moreIdList = moreIdList;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getmStrKey() {
		return mStrKey;
	}

	public void setmStrKey(String mStrKey) {
		this.mStrKey = mStrKey;
	}

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	/**
	 * 获取memberid
	 * 
	 * @return memberid号
	 */
	public int getMemberid() {
		return memberid;
	}

	/**
	 * 设置memberid
	 * 
	 * @param memberid
	 */
	public void setMemberid(int memberid) {
		this.memberid = memberid;
	}

	public ArrayList<Menus2> getMenus() {
		return menus;
	}

	public void setMenus(ArrayList<Menus2> menus) {
		this.menus = menus;
	}

	/**
	 * Static so it can run before any instance state exists; it lowers loader thread priority
	 * below normal, keeps only one size per image in the memory cache, names disk-cache files with
	 * URLFileNameGenerator, and processes queued tasks last-in-first-out so the newest requests
	 * load first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new URLFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
}
