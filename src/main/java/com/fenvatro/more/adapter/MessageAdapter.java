/*
 * Feeds a ListView of feedback entries. Each row shows title, user, time and content. A reply
 * block (reply time, reply text and a divider) appears only when the entry has a reply. The
 * adapter keeps the caller's list object rather than a copy, so both addFeedBack and outside
 * changes alter what it shows.
 */
package com.fenvatro.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatro.bean.FeedBack;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.more.Messages;

import java.util.ArrayList;

/**
 *	反馈列表的适配器
 */
public class MessageAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	ArrayList<FeedBack> aFBList = new ArrayList<FeedBack>();
	
	//适配器的构造函数，把上下文、数据传递进来
	public MessageAdapter(Context context, ArrayList<FeedBack> aFBList) {
		mInflater = LayoutInflater.from(context);
		this.aFBList = aFBList;
	}
	
	@Override
	public int getCount() {
		return aFBList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the FeedBack, so callers needing the entry must
		// index the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	//关键是这个方法，初始化各个控件的显示
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Row views are inflated only when the ListView has none to recycle. The looked-up
		// children are cached in the tag so reused rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.more_message_bloc, null);

			holder.Title = (TextView) convertView.findViewById(R.id.title);
			holder.Time=(TextView) convertView.findViewById(R.id.time);
			holder.User=(TextView) convertView.findViewById(R.id.usrname);
			holder.Content=(TextView) convertView.findViewById(R.id.content);
			holder.ReTime=(TextView) convertView.findViewById(R.id.retime);
			holder.ReContent=(TextView) convertView.findViewById(R.id.recontent);
			holder.fengexian=(ImageView) convertView.findViewById(R.id.fengexian);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.Title.setText(aFBList.get(position).getTitle());
		holder.User.setText(aFBList.get(position).getUserName());
		holder.Time.setText(Messages.ChuliData(aFBList.get(position).getAddTime()));
		holder.Content.setText(aFBList.get(position).getContent());
		// Visibility is set in both branches because a recycled row may still show a previous
		// entry's reply. Null or empty reply text hides the whole block, and a present reply is
		// shown after a leading newline.
		if(aFBList.get(position).getReContent()!=null&&!aFBList.get(position).getReContent().equals("")){
			holder.ReTime.setVisibility(View.VISIBLE);
			holder.ReContent.setVisibility(View.VISIBLE);
			holder.fengexian.setVisibility(View.VISIBLE);
			holder.ReContent.setText("\n"+aFBList.get(position).getReContent());
			holder.ReTime.setText(Messages.ChuliData(aFBList.get(position).getReTime()));
		} else {
			holder.ReTime.setVisibility(View.GONE);
			holder.ReContent.setVisibility(View.GONE);
			holder.fengexian.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	
	/**
	 * Appends to the shared list. Nothing here calls notifyDataSetChanged, so the adapter does not
	 * signal the change itself.
	 */
	public void addFeedBack(FeedBack fb) {
		this.aFBList.add(fb);
	}

	/**
	 * 存放控件 
	 */
	private class ViewHolder {
		TextView Title;
		TextView User;
		TextView Time;
		TextView Content;
		TextView ReTime;
		TextView ReContent;
		ImageView fengexian;
		
	}

}
