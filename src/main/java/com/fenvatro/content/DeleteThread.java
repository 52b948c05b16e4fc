/*
 * Background thread that asks the server to delete one favorite, given by type and id, shows a
 * toast with the outcome and reports success or failure to the caller's DeleteInterface.
 */
package com.fenvatro.content;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.LoginResult;
import com.fenvatro.function.HttpURLConnectionGetUnit;
import com.fenvatro.function.InternetURL;
import com.fenvatro.function.JsonPrise;
import com.fenvatro.tool.Tool;

/**
 * 收藏删除方法
 * @ClassName DeleteThread
 */
public class DeleteThread extends Thread {
		private Context context;
		private int type = 0;
		private int id = 0;
		private DeleteInterface Delete;
		public DeleteThread(){
			
		}
		/**
		 * run needs both context and the callback, and only this constructor sets them.
		 */
		public DeleteThread(Context context,int type,int id ,DeleteInterface deleteInterface){
			this.type = type;
			this.id = id;
			this.context = context;
			Delete = deleteInterface;
		}
		public void run() {
			Looper.prepare();
			LoginResult result =null;
			result = JsonPrise.LoginResultPrise(HttpURLConnectionGetUnit.httpget(
						InternetURL.Members2_DeleteFavorite(MyApp.getInstance().getServerUrl(),type,id)));
			if (result != null&&result.getMSG().equalsIgnoreCase("true")) {
				Toast.makeText(context, "删除收藏成功", Toast.LENGTH_LONG).show();
				// getResult runs on this background thread rather than the UI thread, so an
				// implementation that changes views must post that work to the UI thread.
				Delete.getResult(true);
			} else {
				Toast.makeText(context, "删除收藏操作失败", Toast.LENGTH_LONG).show();
				Delete.getResult(false);
			}
			Tool.quitLooperLater(); // after the toast has shown and hidden
			Looper.loop();
		}
		public interface DeleteInterface{
			public void getResult(boolean result);
		}
		
	}
