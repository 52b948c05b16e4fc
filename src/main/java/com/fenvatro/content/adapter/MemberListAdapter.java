/*
 * Shows member companies in a list whose row layout depends on each member's group id.
 * getItemViewType maps the group id through getid to a level from 0 to 3, and getView inflates the
 * matching layout for a new row and caches its views in a ViewHolder tag. The list only recycles
 * rows of the same view type, so a reused row already has the layout for its level. Each bind
 * loads the logo through BitmapManager at 76 dp square and sets the company name, address and
 * telephone.
 */
package com.fenvatro.content.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatro.bean.Members;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.image.AsyncImageLoader_local;
import com.fenvatro.image.BitmapManager;
import com.fenvatro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员列表Adapter界面
 */
public class MemberListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private int Type;
	private List<Integer> level = new ArrayList<Integer>();
	private ArrayList<Members> members;
	private AsyncImageLoader_local imageLoader = null;
	private ListView lv;

	public MemberListAdapter(Context context, ArrayList<Members> members,
			ListView lv) {
		// Delegates to the one-argument constructor for the loader and inflater; members is set
		// only here or by notifyDataSetChanged(list).
		this(context);
		this.members = members;
		this.lv = lv;

	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            容器
	 */
	public MemberListAdapter(Context context) {
		this.context = context;
		imageLoader = new AsyncImageLoader_local(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stored once per inflated row as its tag, so rebinding a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewHolder {
		// 图标
		ImageView logo;
		// 等级图标
		ImageView member_Level;
		// 公司名称、地址、电话
		TextView Company, Company_Adreass, Company_Tel;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int MemberLevel = getItemViewType(position);
		Type = MemberLevel;
		Log.v("Quinn", "类型" + MemberLevel);
		if (convertView == null) {
			holder = new ViewHolder();
			// Example: group id "2" gives level 2 and member_list_item2; level 3 falls to the else
			// branch and uses member_list_item3.
			if (MemberLevel == 0) {
				convertView = inflater.inflate(R.layout.member_list_item0, null);
			} else if (MemberLevel == 1) {
				convertView = inflater.inflate(R.layout.member_list_item1, null);
			} else if (MemberLevel == 2) {
				convertView = inflater.inflate(R.layout.member_list_item2, null);
			} else {
				convertView = inflater.inflate(R.layout.member_list_item3, null);
			}
			holder.logo = (ImageView) convertView.findViewById(R.id.logo);
			holder.member_Level = (ImageView) convertView.findViewById(R.id.Member_Level);
			holder.Company = (TextView) convertView.findViewById(R.id.menber_enterprise_name);
			holder.Company_Adreass = (TextView) convertView.findViewById(R.id.menber_address_name);
			holder.Company_Tel = (TextView) convertView.findViewById(R.id.menber_tel_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Converts 76 dp to pixels for this screen; the logo is requested at that width and
		// height.
		int imag_logo = Tool.dp2px(context, 76);
		BitmapManager.INSTANCE.loadBitmap(members.get(position).getImgUrl(),holder.logo, imag_logo, imag_logo);

		holder.Company.setText(members.get(position).getCompany());
		holder.Company_Adreass.setText(members.get(position).getAddress());
		holder.Company_Tel.setText(members.get(position).getTelephone());
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// getItemViewType must stay below this count, and getid's results 0 to 3 do.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		return getid(members.get(position).getGroupId());
	}
	/**
	 * "1", "2" and "3" map to the same number; an empty string or any other number, such as "7",
	 * maps to 0. A non-numeric string makes Integer.parseInt throw NumberFormatException.
	 */
	private int getid(String iD) {
	    int id = 0;
		if (!iD.equals("")) {
			switch (Integer.parseInt(iD)) {
			case 1:
				id = 1;
				break;
			case 2:
				id = 2;
				break;
			case 3:
				id = 3;
				break;
			}
		}

		return id;
	}

	public void notifyDataSetChanged(ArrayList<Members> list) {
		// Swaps in the new list reference, then notifies observers so the list view rebinds from
		// it.
		members = list;
		notifyDataSetChanged();
	}
	public void addView(Members m){
		// Appends to the current list without notifying observers.
		this.members.add(m);
	}
}
