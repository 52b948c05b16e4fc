/*
 * Serves as the shared base for the app's screens, built on ActivityGroup. Each instance registers
 * with MyApp in onCreate and leaves in onDestroy. Only the screen whose simple class name equals
 * the MainActivityName string resource loads the ad mode and the update switch into static fields,
 * and every later screen reads them when it builds its options menu. The menu item IDs 0, 3 and 4
 * added in onCreateOptionsMenu are the ones onOptionsItemSelected dispatches on. onKeyDown either
 * closes the screen on back or, when a subclass turns it on through doubleBackToggle, needs two
 * presses within two seconds.
 */
package com.fenvatro.tool;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.updateInterface.UpdateCheck;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 所有Activity的基类，共性部分写在这里<br/>
 * isShowCollect为true表示显示收藏按钮，false表示不显示收藏按钮
 */
public abstract class FenvatroActivity extends ActivityGroup {
	private static String MainActivityName; // 获取正常情况下主Activity名称
	/**
	 * 显示何种广告,调用此常数可以知道后台设置的是显示哪种广告
	 */
	private static int AD_NUM = 0;
	/**
	 * 是否开启更新
	 */
	private static Boolean OPEN_UPDATE;// 获取正常情况下所属用户是否开启更新
	/**
	 * 获取有米广告的AppID
	 */
	private static String YM_AD_APPID; // 获取有米广告的AppID
	/**
	 * 获取有米广告的AppSecret
	 */
	private static String YM_AD_APPSECRET; // 获取有米广告的AppSecret
	/**
	 * 获取点动广告的AppId
	 */
	private static int DJ_AD_APPID; // 获取点动广告的AppId
	/**
	 * 获取点动广告的AppKey
	 */
	private static String DJ_AD_APPKEY; // 获取点动广告的AppKey
	/**
	 * 获取点动广告的AppSec
	 */
	private static String DIANDONG_APPSEC; // 获取点动广告的AppSec
	private static UpdateCheck updateCheck;
	/**
	 * Static, so hiding the collect item in one screen hides it in every screen until something
	 * sets it back to true.
	 */
	public static boolean isShowCollect = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
        MyApp.getInstance().addActivity(this);// 添加所有activity到共享类
        MainActivityName = this.getResources().getString(R.string.MainActivityName);
        //获取正常情况下的主Activity名称
        
        if(this.getClass().getSimpleName().equals(MainActivityName)){//如果是主Activity
        	// Integer.valueOf throws NumberFormatException if the AD_NUM resource is not a decimal
        	// integer; the value selects menu item 1, 2 or none.
        	AD_NUM = Integer.valueOf(this.getResources().getString(R.string.AD_NUM));//如果为主Activity，那么获取后台设置的有米广告或点动广告信息
        	OPEN_UPDATE = Boolean.valueOf(this.getResources().getString(R.string.OPEN_UPDATE));//判断是否开启更新
        	if(OPEN_UPDATE){
        		// The instance is kept in the static field, and the menu handler replaces it with
        		// a new one for each manual check.
        		updateCheck = new UpdateCheck(this);
        		updateCheck.inStart();
        	}
        }
    }

    @Override
    protected void onDestroy() {
        MyApp.getInstance().removeActivity(this);// 销毁的activity移出共享类
        super.onDestroy();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
            // Which items appear depends on the concrete subclass's simple name, so renaming
            // ContentArt_Contents, ContentPicture or the list classes changes this menu.
            String className = this.getClass().getSimpleName();
            if((className.equals("ContentArt_Contents") || className.equals("ContentPicture"))){
            	if(isShowCollect){
            		menu.add(0, 0, 0, "收藏").setIcon(
                            android.R.drawable.ic_menu_add);
            	}
            }
			// AD_NUM 1 and 2 add items with the same title but different IDs;
			// onOptionsItemSelected has no case for either, so selecting one only reaches the
			// superclass handler.
			switch (AD_NUM) {
			case 1:
				menu.add(0, 1, 1, "应用推荐").setIcon(android.R.drawable.ic_menu_share);
				break;
			case 2:
				menu.add(0, 2, 2, "应用推荐").setIcon(android.R.drawable.ic_menu_share);
				break;
			default:
				break;
			}
			if(OPEN_UPDATE){
				menu.add(0, 3, 3, "检测更新").setIcon(android.R.drawable.ic_menu_upload);
			}
			// The exit item is left off the content and list screens named here.
			if(!className.equals("ContentArt_Contents") && 
					!className.equals("h") && 
					!className.equals("ListArt_Contents") && 
					!className.equals("ListPicture") && 
					!className.equals("ListTitle")){
				menu.add(0, 4, 4, "退出").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			}
            return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId())
            {
                    case 0: // 收藏
                    	add();
                    break;
                    case 3://检测更新
                    	updateCheck = new UpdateCheck(this);
                    	updateCheck.inMenu();
                    	break;
                    case 4: // 处理普通的注销按钮
                    	// Exit asks for confirmation first; only the positive button calls
                    	// MyApp.exit, and the negative one just dismisses the dialog.
                    	AlertDialog.Builder builder = new AlertDialog.Builder(FenvatroActivity.this); 
    					builder.setTitle(R.string.fenvatro_dialog_title);
    					builder.setMessage(R.string.fenvatro_exit_messege);
    					builder.setPositiveButton(R.string.fenvatro_yes, new DialogInterface.OnClickListener() {
    						@Override
    						public void onClick(DialogInterface dialog, int which) {
    							MyApp.getInstance().exit();// 关闭应用服务
    						}

    					});
    					builder.setNegativeButton(R.string.fenvatro_cancel, new DialogInterface.OnClickListener() {
    						@Override
    						public void onClick(DialogInterface dialog, int which) {
    							dialog.dismiss();
    						}
    					});
    					builder.show();
                    	break;
            }
            return super.onOptionsItemSelected(item);
    }

    /**
     * 广告位预留方法，当前只创建底部居中的布局参数，不加载任何广告
     * @param context 加载广告的Activity
     * @param l 添加到哪一个容器中
     * @param setGravity 广告的排列方式（当前未使用）
     */
    public void addAdView(Activity context, LinearLayout l, int setGravity){
    	FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * 功能：实现双击退出方法<br/>
     * 双击退出的方法调用，只要父类实现此方法，即可在子类实现定制化的双击退出功能<br/>类初始化的时候，将变量设置为true或false决定是否需要双击退出功能
     */
    boolean isExit = false;
    /**
     * A TimerTask can be scheduled only once, so each first press schedules a new one that runs
     * task. hasTask records that task has run.
     */
    boolean hasTask = false;
    Timer tExit = new Timer();
    /**
     * This one instance is run directly from each scheduled wrapper rather than being scheduled
     * itself, so it can reset the flag any number of times; it runs on the Timer's background
     * thread.
     */
    TimerTask task = new TimerTask() {
		@Override
		public void run() {
			isExit = false;
			hasTask = true;
		}
	};
    
    private boolean toggle;
    /**
     * Subclasses call this to turn on double-press exit; with the default false the back key
     * simply finishes the screen.
     */
    protected boolean doubleBackToggle(boolean b){
    	toggle = b;
    	return toggle;
    }
	/**
	 * Returns true for every key, so no key event is passed on to the superclass handler.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if(toggle){//如果开启了双击功能
    			// Example: the first back press sets isExit and schedules a reset in 2000 ms; a
    			// second press before the reset goes home and ends the process, and a press after
    			// it starts over with the toast.
    			if (!isExit) {
    				isExit = true; // 准备退出
    				Toast.makeText(this, this.getResources().getString(R.string.fenvatro_back_exit), Toast.LENGTH_SHORT).show();
    				tExit.schedule(new TimerTask() {
    					@Override
    					public void run() {
    						task.run();
    					}
    				}, 2000);//两秒后重置退出状态
    			} else {
    				// Brings the launcher to the front first; System.exit(0) then ends the whole
    				// process, not just this screen.
    				Intent intent = new Intent(Intent.ACTION_MAIN);
    				intent.addCategory(Intent.CATEGORY_HOME);
    				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				startActivity(intent);
    				System.exit(0);
    			}
    		} else{
    			//关闭双击功能
    			finish();
    		}
        }
        
        if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();// 打开菜单
		}
        return true;
	}
	/**
	 * 收藏的方法，父类只输出日志，子类需要时重写
	 */
	public void add(){
		Log.v("Terry", "父类的方法");
	}
}
