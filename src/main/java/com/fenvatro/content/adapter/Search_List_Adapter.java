/*
 * Shows either search results or store places in one row layout, chosen by the temp flag given at
 * construction. With 0, each Search's title and remark fill the two text views; with 1, each
 * StorePlace's name and address fill them. The raw ArrayList is assigned to whichever typed field
 * matches temp, so its elements must be of that type. For search results the count follows the
 * list's current size; for stores it is the size captured at construction.
 */
package com.fenvatro.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvatro.bean.Search;
import com.fenvatro.bean.StorePlace;
import com.fenvatro.e13111310462240.R;

import java.util.ArrayList;

/**
 * 搜索内容列表适配器
 */
public class Search_List_Adapter extends BaseAdapter {

    /**
     * Size snapshot taken in the constructor and used as the count whenever temp is not 0.
     */
    private int num;
    /**
     * Start as empty lists so the field not chosen by temp is never null.
     */
    private ArrayList<Search> searchs = new ArrayList<Search>();
    private ArrayList<StorePlace> storePlace = new ArrayList<StorePlace>();
    private LayoutInflater inflater;
    // 设置适配器的类型
    private int temp;

    public Search_List_Adapter(Context context, ArrayList searchs, int temp) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.temp = temp;
        // The raw list is assigned unchecked; a wrong element type shows up only as a
        // ClassCastException when getView reads an item.
        switch (temp) {
            case 0:
                this.searchs = searchs;
                // getCount follows this list, so search pages added to it later show.
                num = this.searchs.size();
                break;
            case 1:
                this.storePlace = searchs;
                num = this.storePlace.size();
                break;
            // Any other temp leaves both lists empty and num at 0, so getCount returns 0 and no
            // rows are drawn.
            default:
                break;
        }


    }

    public int getCount()

    {
        // Example: temp 1 with three stores gives 3 even if the store list grows later.
        return temp == 0 ? searchs.size() : num;
    }

    public Object getItem(int position)

    {
        // Every temp other than 0 reads storePlace.
        return temp == 0 ? searchs.get(position) : storePlace.get(position);
    }

    public long getItemId(int position)

    {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.search_list_item, null); // 载入xml文件
            holder.textview = (TextView) convertView.findViewById(R.id.title); // 标题
            holder.zhaiyao = (TextView) convertView.findViewById(R.id.zhaiyao); // 摘要
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (temp == 0) {
            holder.textview.setText(searchs.get(position).getTitle()); // 标题
            holder.zhaiyao.setText(searchs.get(position).getRemark()); // 摘要
        } else if (temp == 1) {
            holder.textview.setText(storePlace.get(position).getName()); // 门店名称
            holder.zhaiyao.setText(storePlace.get(position).getAddress()); // 门店地址
        }
        return convertView;
    }

    private class ViewHolder {
        TextView textview, zhaiyao;


    }

}
