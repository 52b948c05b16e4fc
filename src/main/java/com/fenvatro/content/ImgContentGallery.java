/*
 * Full-screen album viewer opened from ContentPicture's gallery: it takes the album list and the
 * tapped position from the intent, shows the images in a gallery starting at that position, and
 * keeps a row of indicator dots, one per image, with the dot of the selected image checked.
 */
package com.fenvatro.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvatro.bean.PicturesAlbums;
import com.fenvatro.content.adapter.FenvatroGalleryAdapter;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.tool.FenvatroActivity;
import com.fenvatro.widgetInit.FocusGallery;

import java.util.ArrayList;

public class ImgContentGallery  extends FenvatroActivity{
	private ArrayList<PicturesAlbums> aPAList = new ArrayList<PicturesAlbums>();
	private Gallery gallery;
	private RadioGroup gallery_points;
	private RadioButton[] gallery_point;
	private LayoutInflater inflater;
	private LinearLayout layout;
	private int num;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_content_gallery);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		Button leftButton = (Button)findViewById(R.id.button_back);
		Button rightButton = (Button) findViewById(R.id.button_right);
		TextView tv_title = (TextView)findViewById(R.id.top_title);
		tv_title.setText(title);
		leftButton.setVisibility(View.INVISIBLE);
		rightButton.setVisibility(View.INVISIBLE);
		// ContentPicture always passes false here, which makes the back button visible.
		Boolean AdBottom = intent.getBooleanExtra("AdBottom", false);
		if(!AdBottom){
			leftButton.setVisibility(View.VISIBLE);
			doubleBackToggle(false);
		}else{
			doubleBackToggle(true);
		}
		inflater = LayoutInflater.from(getApplicationContext());
		// The list comes back from the Serializable extra that ContentPicture put and is cast
		// unchecked.
		aPAList=(ArrayList<PicturesAlbums>)intent.getExtras().get("aPAList");
		// Index of the tapped image; getInt gives 0 when the extra is absent.
		num=intent.getExtras().getInt("num");
		gallery = (FocusGallery) findViewById(R.id.img_gallery);
		gallery.setAdapter(new FenvatroGalleryAdapter(this, R.layout.image_list,
				aPAList, R.id.imageList_img, 1, gallery, 300, 300));
		
		gallery.setSelection(num);
		gallery_points = (RadioGroup) findViewById(R.id.radio_group); // 点点的layout
		// One dot per image, so dot i matches gallery position i.
		gallery_point = new RadioButton[aPAList.size()];
		for (int i = 0; i < gallery_point.length; i++) {

			// Each dot is inflated inside a wrapper layout and must be detached from it before
			// addView, since a view that already has a parent cannot be added to another.
			layout = (LinearLayout) inflater.inflate(
						R.layout.gallery_icon, null);
			gallery_point[i] = (RadioButton) layout
					.findViewById(R.id.gallery_radiobutton); // 获取点点

			// 把id给到这个点，让后面点击gallery的时候要用
			gallery_point[i].setId(i);

			// Each dot is 10 by 10 pixels.
			RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(10, 10);

			// 留给点点的设置离左右的距离
			param.setMargins(5, 0, 5, 0);
			// 把设置的layoutParams放入
			gallery_point[i].setLayoutParams(param);

			gallery_point[i].setClickable(false); // 点点不可以点击

			// 把点点从它所在的layout里移除掉
			layout.removeView(gallery_point[i]);
			// 把里面的点点给到gallery_points里。
			gallery_points.addView(gallery_point[i]);

			// 同步点点
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView,
						View view, int position, long l) {
					// Every pass of the loop sets an equivalent listener, and the one set last is
					// in effect. Dot ids equal their array indexes, so position 2 checks
					// gallery_point[2].
					gallery_points.check(gallery_point[position].getId());
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {

				}
			});
		}
		
	}
	/**
	 * Closes the viewer and returns to the previous screen.
	 */
	public void back(View v)
	{
		finish();
	}
}
