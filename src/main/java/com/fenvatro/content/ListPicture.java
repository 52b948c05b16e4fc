/*
 * Shows one category's picture sets, loaded 12 per page, and lets the user flip between a list and
 * a grid with a 3D rotation. refreshThread loads the first page through getData, which falls back
 * to a local database when the network call fails, and posts messages to loadHandler. loadHandler
 * switches the visibility of the spinner, error text and views on the main thread and builds each
 * adapter the first time it is needed. Further pages come from two paths that share the count
 * field: the list's "more" footer (moreRunable) and the grid's pull-up footer (onFooterRefresh).
 * The right button flips the view by the parity of viewNum and then posts 2 or 3 to fill the view
 * being shown.
 */
package com.fenvatro.content;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.ImgTitleInformation;
import com.fenvatro.content.adapter.ListPicture_Grid_Adapter;
import com.fenvatro.content.adapter.ListPicture_List_Adapter;
import com.fenvatro.db.DBManager;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.GetList;
import com.fenvatro.tool.FenvatroActivity;
import com.fenvatro.tool.GotoUtility;
import com.fenvatro.tool.PullToRefreshView;
import com.fenvatro.tool.Rotate3dAnimation;
import com.fenvatro.tool.Tool;

import java.util.ArrayList;

public class ListPicture extends FenvatroActivity implements PullToRefreshView.OnFooterRefreshListener{

	private GridView gridview;
	private ListView listview;
	private TextView mTextView;
	private ProgressBar mProgressBar;

	private TextView loadError;
	private ProgressBar loading;
	private RelativeLayout mLayout;
	
	private ViewGroup mContainer; 
	
	/**
	 * urlCount is the address getData queries for the total page count.
	 */
	private String url, urlCount,title;
	/**
	 * Starts at 1 and is overwritten by every getData call, either from the server or from the
	 * cached total.
	 */
	private int pageTotal=1;
	private int Id;
	private ArrayList<ImgTitleInformation> ImgTitleInformationList = new ArrayList<ImgTitleInformation>();
	private ListPicture_Grid_Adapter myGridAdapter;
	private ListPicture_List_Adapter myListAdapter;
	private MyApp myApp;
	/**
	 * Current page, starting at 1. The list footer and the grid pull share it. pageTotal holds the
	 * total page count.
	 */
	private int count=1;
	/**
	 * Passed to the list adapter as its row layout; defaults to 1 when the intent has no value.
	 */
	private int XML_Num;
	/**
	 * Number of toggle taps: an odd value shows the grid, an even value shows the list.
	 */
	private int viewNum=0;
	private Button rightButton;
	private View MoreView;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * The list and grid adapters are each built once; after that, messages 2 and 3 only notify
	 * them.
	 */
	private Boolean isFirstOpenList=true,isFirstOpenGrid=true,AdBottom;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_list);
		
		myApp = (MyApp) getApplicationContext();

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		urlCount = intent.getStringExtra("urlCount");
		XML_Num = intent.getIntExtra("XML_NUM", 1);
		Id=intent.getIntExtra("id", 0);
		title=intent.getStringExtra("title");
		AdBottom=intent.getExtras().getBoolean("AdBottom");
		
		Button backButton=(Button)findViewById(R.id.button_back);
		TextView titleView=(TextView)findViewById(R.id.top_title);
		rightButton=(Button)findViewById(R.id.button_right);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.pic_liebiao_h);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // First tap: viewNum 1, flag 1, the container rotates to the grid and message 3
			    // fills it; second tap: viewNum 2, flag 0, back to the list with message 2.
			    viewNum=viewNum+1;
			    int flag=viewNum%2;				
				switch (flag) {
				case 0:
					applyRotation(0, 0, 90);
					rightButton.setBackgroundResource(R.drawable.pic_liebiao_h);
					loadHandler.sendEmptyMessage(2);
					break;
				case 1:
					applyRotation(1, 0, 90);
					rightButton.setBackgroundResource(R.drawable.pic_liebiao);
					loadHandler.sendEmptyMessage(3);
					break;
				default:
					break;
				}
			}
		});
		titleView.setText(title);
		mContainer = (ViewGroup) findViewById(R.id.container);        
		// Keeps the drawing cache during animations so the container does not rebuild it on every
		// frame of the flip.
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		listview = (ListView) findViewById(R.id.listview);
		gridview = (GridView) findViewById(R.id.gridview);
		loading = (ProgressBar) findViewById(R.id.loading);
		loadError = (TextView) findViewById(R.id.loadError);
		// Tapping the error text repeats the whole load for the current count, so the same page is
		// requested again.
		loadError.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new refreshThread().start();
			}
		});
		mPullToRefreshView = (PullToRefreshView) this.findViewById(R.id.main_pull_refresh_view); 
		mPullToRefreshView.setOnFooterRefreshListener(this); 
		// Without AdBottom the screen gets an ad bar and a visible back button; with it, only
		// doubleBackToggle(true) is called.
		if (!AdBottom) {
			addAdView(this, (LinearLayout) findViewById(R.id.ll_bottom), getResources().getColor(R.color.adcolor));
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			backButton.setVisibility(View.VISIBLE);
			doubleBackToggle(false);
		} else {
			doubleBackToggle(true);
		}
		// First load; the list shows first because isFirstOpenList is true and viewNum is 0.
		new refreshThread().start();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gotoPictures(position);
			}
		});
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				gotoPictures(position);
			}
		});
	}
	/**
	 * Shared by the list and the grid; position is used as an index into ImgTitleInformationList.
	 */
	private void gotoPictures(int position){
		Intent intent = new Intent();
		intent=new GotoUtility(this, myApp.getAppId(),
				myApp.getServerUrl()).gotoPictures(ImgTitleInformationList.get(position).getId()+"", ImgTitleInformationList.get(position).getTitle(), false);
		intent.putExtra("time", ImgTitleInformationList.get(position).getAddTime());
		intent.putExtra("price", ImgTitleInformationList.get(position).getPrice());
		intent.putExtra("id", ImgTitleInformationList.get(position).getId());
		startActivity(intent);
	}
	/**
	 * Fetches page count of 12 items for the category id and caches the page in DBManager under
	 * (id, count). When the fetch throws or returns nothing, it reads that cached page instead.
	 * The page total is stored when the network is available and read back otherwise, so pageTotal
	 * always reflects the last source used.
	 */
	public ArrayList<ImgTitleInformation> getData(int count,
			int id) {
		ArrayList<ImgTitleInformation> itfList = new ArrayList<ImgTitleInformation>();
		try {
			itfList = GetList.GetPictureList(MyApp.getInstance().getServerUrl(), count, 12,
					id, "TD",MyApp.getInstance().getAppId());
			pageTotal= GetList.GetPictureListPages(urlCount);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Runs even when the fetch threw; in that case itfList is still the empty list it
			// started as, so the cached page is read.
			if (itfList != null&&itfList.size()!=0) {
				DBManager.insertPicList(itfList, id,count);
			}else{
				itfList=DBManager.getPicList(id, count);
			}
			// If the network is up but GetPictureListPages threw, pageTotal keeps its earlier
			// value and that value is what gets stored.
			if(Tool.isNetworkAvailable(getApplicationContext())){
				DBManager.insertTatalCount(id, pageTotal);
			}else {
				pageTotal=DBManager.getTatalCount(id);
			}
		}
		return itfList;
	}

	/**
	 * Adds the "load more" footer to the list.
	 */
	private void GetMore() {
		// Called once, when the list is first built and more than one page exists.
		MoreView = LayoutInflater.from(this).inflate(R.layout.pic_list_more,
				null);
		mLayout = (RelativeLayout) MoreView.findViewById(R.id.more_layout);
		mProgressBar = (ProgressBar) MoreView.findViewById(R.id.more_progress);
		mTextView = (TextView) MoreView.findViewById(R.id.more_textview);
		mProgressBar.setEnabled(false);
		mTextView.setEnabled(false);
		mLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mProgressBar.setVisibility(View.VISIBLE);
				mTextView.setText(R.string.art_loadmsg_loading);
				// The footer stays disabled until message 4 re-enables it, so repeated taps cannot
				// start overlapping loads.
				mLayout.setEnabled(false);
				// Incremented before the thread starts so getData asks for the next page.
				count = count + 1;
				Thread t = new Thread(new moreRunable());
				t.start();
			}
		});
		listview.addFooterView(MoreView);
	}

	/**
	 * Appends the next page to the list adapter off the main thread. Message 4 re-enables the
	 * footer while pages remain. Message 5 removes it. With count 3 and pageTotal 3 the footer goes
	 * away.
	 */
	private class moreRunable implements Runnable {
		public void run() {
			try {
				ArrayList<ImgTitleInformation> itfList = getData(
						count, Id);
				if (itfList != null && itfList.size() != 0) {
					for (int i = 0; i < itfList.size(); i++) {
						myListAdapter.addView(itfList.get(i));
					}
					if (count < pageTotal) {
						loadHandler.sendEmptyMessage(4);
					} else {
						loadHandler.sendEmptyMessage(5);
					}
				} else {
					loadHandler.sendEmptyMessage(5);
				}
			} catch (Exception e) {
				e.printStackTrace();
				loadHandler.sendEmptyMessage(5);
			}
		}
	}

	
	class refreshThread extends Thread {
		@Override
		public void run() {
			// Prepare, then quit before loop(), so loop() returns at once and the thread ends
			// after one load.
			Looper.prepare();
			try {
				// 1 shows the spinner; 2 shows the result once it has loaded; an exception that
				// escapes getData sends 0 to show the error text instead.
				loadHandler.sendEmptyMessage(1);
				ImgTitleInformationList = getData(count, Id);
				loadHandler.sendEmptyMessage(2);
			} catch (Exception e) {
				loadHandler.sendEmptyMessage(0);
				e.printStackTrace();
			}
			// Quit first, so loop() returns at once and this thread ends after the load.
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	private Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			{
				switch (msg.what) {
				// Error state: every content view is hidden and the tappable error text is shown.
				case 0:
					listview.setVisibility(View.GONE);
					mPullToRefreshView.setVisibility(View.GONE);
					gridview.setVisibility(View.GONE);
					loading.setVisibility(View.GONE);
					loadError.setVisibility(View.VISIBLE);
					break;
				case 1:
					listview.setVisibility(View.GONE);
					mPullToRefreshView.setVisibility(View.GONE);
					gridview.setVisibility(View.GONE);
					loading.setVisibility(View.VISIBLE);
					loadError.setVisibility(View.GONE);
					break;
				// Also posted by the toggle when it returns to the list. An empty result turns
				// into 0. On first use the footer is added before setAdapter, as older Android
				// versions require.
				case 2:
					if (ImgTitleInformationList == null||ImgTitleInformationList.size()==0) {
						loadHandler.sendEmptyMessage(0);
					}else {
						if(isFirstOpenList){
							int[] r2 = { R.id.title,R.id.price };
							myListAdapter = new ListPicture_List_Adapter(
									ListPicture.this, XML_Num, ImgTitleInformationList,
									R.id.tubiao, r2, listview);
							if (count < pageTotal) {
								GetMore();
							}
							listview.setAdapter(myListAdapter);
							listview.setVisibility(View.VISIBLE);
							loading.setVisibility(View.GONE);
							isFirstOpenList=false;
						}else{
							myListAdapter.notifyDataSetChanged();
						}
					}
					break;
				// Only fills the grid; SwapViews decides whether the grid is visible.
				case 3:
					if (ImgTitleInformationList == null||ImgTitleInformationList.size()==0) {
						loadHandler.sendEmptyMessage(0);
					}else {
						if(isFirstOpenGrid){
							myGridAdapter = new ListPicture_Grid_Adapter(ListPicture.this,
									gridview,ImgTitleInformationList,1);
							gridview.setAdapter(myGridAdapter);
							isFirstOpenGrid=false;
						}else{
							myGridAdapter.notifyDataSetChanged();
						}
					}
					break;
				// More pages remain: restore the footer text and accept taps again.
				case 4:
					mProgressBar.setVisibility(View.GONE);
					mTextView.setText(R.string.fenvatro_loadContent_more);
					mLayout.setEnabled(true);
					break;
				// No more pages, an empty page or a failure: the footer is removed for good.
				case 5:
					listview.removeFooterView(MoreView);
					break;
				}
			}
		}
	};

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// count is shared with the list footer and is incremented before the check. With pageTotal 3
		// and count already 3, this gives 4 and reports the end.
		count++;
		if(pageTotal>=count){
			// Loads off the main thread, then adds the page to the grid on the main thread through
			// View.post.
			new Thread() {
				public void run() {
					ArrayList<ImgTitleInformation> itfList = new ArrayList<ImgTitleInformation>();
					try {
						// getData runs on this worker thread; the grid is filled on the main thread.
						itfList=getData(count, Id);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A final copy is needed so the posted Runnable can read the page.
					final ArrayList<ImgTitleInformation> page = itfList;
					mPullToRefreshView.post(new Runnable() {
						public void run() {
							for (int i = 0; i < page.size(); i++) {
								myGridAdapter.addView(page.get(i));
							}
							myGridAdapter.notifyDataSetChanged();
							// The pull footer is released one second after the items are added.
							mPullToRefreshView.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									mPullToRefreshView.onFooterRefreshComplete();
								}
							}, 1000);
						}
					});
				}
			}.start();
		}else{
			Toast.makeText(getApplication(), getResources().getString(R.string.fenvatro_loadmore_over), 500).show();
			mPullToRefreshView.onFooterRefreshComplete();
			// Locks the pull view so that no later pulls start another load.
			mPullToRefreshView.lock();
		}
	};
	
	/**
	 * Setup a new 3D rotation on the container view.
	 *
	 * @param position 1 to show the grid, 0 to show the list
	 * @param start the start angle at which the rotation must begin
	 * @param end the end angle of the rotation
	 */
	private void applyRotation(int position, float start, float end) {  
	    // Find the center of the container
	    final float centerX = mContainer.getWidth() / 2.0f;
	    // The rotation pivots on the container's centre, worked out from its current size.
	    final float centerY = mContainer.getHeight() / 2.0f;

	    // Create a new 3D rotation with the supplied parameter
	    // The animation listener is used to trigger the next animation
	    final Rotate3dAnimation rotation =
	            new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
	    rotation.setDuration(500);
	    rotation.setFillAfter(true);
	    rotation.setInterpolator(new AccelerateInterpolator());
	    // The first half turns from start to end (0 to 90); when it finishes, DisplayNextView
	    // swaps the views.
	    rotation.setAnimationListener(new DisplayNextView(position));

	    mContainer.startAnimation(rotation);
	}

	/**
	 * This class listens for the end of the first half of the animation.
	 * It then posts a new action that effectively swaps the views when the container
	 * is rotated 90 degrees and thus invisible.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
	    private final int mPosition;

	    private DisplayNextView(int position) {
	        mPosition = position;
	    }

	    public void onAnimationStart(Animation animation) {
	    }

	    public void onAnimationEnd(Animation animation) {
	        // Posted rather than run directly, so the swap happens after the animation callback
	        // has returned.
	        mContainer.post(new SwapViews(mPosition));
	    }

	    public void onAnimationRepeat(Animation animation) {
	    }
	}

	/**
	 * This class is responsible for swapping the views and start the second
	 * half of the animation.
	 */
	private final class SwapViews implements Runnable {
	    private final int mPosition;

	    public SwapViews(int position) {
	        mPosition = position;
	    }

	    public void run() {
	        final float centerX = mContainer.getWidth() / 2.0f;
	        final float centerY = mContainer.getHeight() / 2.0f;
	        Rotate3dAnimation rotation;

	        // A positive position shows the grid together with its pull view; zero shows the list.
	        // Both second halves turn from -90 back to 0.
	        if (mPosition > 0) {
	            listview.setVisibility(View.GONE);
	            gridview.setVisibility(View.VISIBLE);
	            mPullToRefreshView.setVisibility(View.VISIBLE);
	            rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
	        } else {
	        	gridview.setVisibility(View.GONE);
	        	listview.setVisibility(View.VISIBLE);
	        	mPullToRefreshView.setVisibility(View.GONE);
	            rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
	        }

	        rotation.setDuration(500);
	        rotation.setFillAfter(true);
	        // Decelerates in the second half to match the accelerating first half, so the flip
	        // reads as one motion.
	        rotation.setInterpolator(new DecelerateInterpolator());

	        mContainer.startAnimation(rotation);
	    }
	}

}
