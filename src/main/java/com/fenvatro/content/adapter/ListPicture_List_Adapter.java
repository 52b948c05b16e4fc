/*
 * Binds a list of image-and-title items to rows inflated from a caller-given layout, and can load
 * each row's picture asynchronously. getView reuses or inflates a row and tags its image view with
 * the item's URL. The load callback then finds, through the ListView, whichever row still shows
 * that URL. It fills each configured text view: the title id gets the item title and any other
 * non-zero id gets the price. The image path runs only when an image id came through the second
 * constructor, which also supplies the ListView the callback searches.
 */
package com.fenvatro.content.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatro.bean.ImgTitleInformation;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.image.AsyncImageLoader;

import java.util.ArrayList;

/**
 * 图文适配器
 */
public class ListPicture_List_Adapter extends BaseAdapter {
    private AsyncImageLoader imageLoader;
    // Inflates layout xml file into the list views
    private LayoutInflater mInflater;
    /**
     * Held by reference, so items added through addView or by the caller are the same ones
     * getCount and getView read.
     */
    private ArrayList<ImgTitleInformation> arrayList;
    private int layoutID;
    /**
     * Zero means no image view. The text-only constructor leaves it at zero, so getView skips
     * image loading entirely.
     */
    private int imageID = 0;
    /**
     * Ids of the text views to fill, in array order; a zero entry is skipped.
     */
    private int[] textViewsID;
    /**
     * Recreated on every getView call, so it only ever holds the views of the last row bound.
     */
    private TextView[] textViews;
    private ImageView imageView;
    /**
     * Set only by the image constructor; the load callback searches it for the row tagged with a
     * finished URL.
     */
    private ListView listView;

    // 无图片
    public ListPicture_List_Adapter(Context context, int layoutID, ArrayList<ImgTitleInformation> arrayList, int textViewsResourceId[]) {
        imageLoader = new AsyncImageLoader();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutID = layoutID;
        this.arrayList = arrayList;
        textViewsID = textViewsResourceId;
    }

    //有图片
    public ListPicture_List_Adapter(Context context, int layoutResourceId, ArrayList<ImgTitleInformation> arrayList, int imgResourceID, int textViewsResourceId[], ListView listView) {
        imageLoader = new AsyncImageLoader();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutID = layoutResourceId;
        this.arrayList = arrayList;
        this.listView = listView;
        imageID = imgResourceID;
        textViewsID = textViewsResourceId;
    }

    public int getCount() {
        return arrayList.size();
    }

    public Object getItem(int position) {
        return arrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // The list passes back rows it recycles, so every view below is set for each item rather
        // than only when data is present.
        if (convertView == null) {
            convertView = mInflater.inflate(layoutID, null);
        }
        if (imageID != 0) {
            imageView = (ImageView) convertView.findViewById(imageID);
            // 获取图片
            String uri = arrayList.get(position).getImgUrl();
            // The tag records which URL the row now shows. If the row is reused before the load
            // ends, its tag changes and the old URL no longer matches it.
            imageView.setTag(uri);
            // A non-null return is shown at once. On null, the image of the row's earlier item is
            // cleared, the placeholder background is set and the callback applies the image later.
            Drawable cachedImage = imageLoader.loadDrawable(uri, new AsyncImageLoader.ImageCallback() {
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    // Looks up by tag rather than using imageView, because by completion the field
                    // and the row may belong to another item. It returns null when no visible row
                    // holds this URL, and nothing is drawn.
                    ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
                    if (imageViewByTag != null) {
                        imageViewByTag.setImageDrawable(imageDrawable);
                    }
                }
            });
            if (cachedImage != null) {
                imageView.setImageDrawable(cachedImage);
            } else {
                imageView.setImageDrawable(null);
                imageView.setBackgroundResource(R.drawable.fenvatro_img);
            }
        }
        if (textViewsID != null) {
            // One slot per configured id, so the loop below runs over exactly the ids passed in.
            textViews = new TextView[textViewsID.length];
        }
        for (int i = 0; i < textViews.length; i++) {
            if (textViewsID[i] != 0) {
                textViews[i] = (TextView) convertView.findViewById(textViewsID[i]);
                // 标题
                if (textViewsID[i] == R.id.title) {
                    // Matched by the id R.id.title; every other non-zero id in the array is
                    // treated as the price view.
                    textViews[i].setText(arrayList.get(position).getTitle().toString());
                } else {
                    // The price view is made visible and filled only when the price is positive;
                    // otherwise it is hidden, as in a new row.
                    if (arrayList.get(position).getPrice() > 0) {
                        textViews[i].setVisibility(View.VISIBLE);
                        // The price is appended after the yuan sign as Java string concatenation
                        // formats it.
                        textViews[i].setText("￥" + arrayList.get(position).getPrice());
                    } else {
                        textViews[i].setVisibility(View.GONE);
                    }
                }

            }
        }
        return convertView;
    }

    /**
     * Appends to the shared list without notifying observers, so the list view picks up the item
     * only after notifyDataSetChanged.
     */
    public void addView(ImgTitleInformation imgTitleInformation){
        this.arrayList.add(imgTitleInformation);
    }
}
