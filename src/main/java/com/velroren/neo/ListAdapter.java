/*
 * Fills a list of rows from parallel name, url and hash lists indexed by position, with the name
 * list setting the count. Each row shows its name in the shared font and an icon loaded through
 * ImageManager.getImageIcon. Row backgrounds cycle through eight drawables by position.
 */
package com.velroren.neo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class ListAdapter extends BaseAdapter {
	private Context mContext;
	ProgressDialog dialog;
	List<String> name;
	List<String> url;
	List<String> hash;
	/**
	 * Eight row backgrounds, picked in order by position modulo eight, so rows 0 and 8 share box1.
	 */
	int[] color = {R.drawable.box1,R.drawable.box2,R.drawable.box3,R.drawable.box4,R.drawable.box5,R.drawable.box6,R.drawable.box7,R.drawable.box8};
	ImageManager imageManager;
	Typeface font;

	public ListAdapter(Context c,List<String> name,List<String> url,List<String> hash) {
		mContext = c;
		this.name = name;
		this.url = url;
		this.hash = hash;
		imageManager = new ImageManager(c);
		
		font = Typeface.createFromAsset(mContext.getAssets(),"fonts/fonts.ttf");
	}

	public int getCount() {
		// url and hash must be at least as long as name, because getView reads all three at the
		// same position.
		return name.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// inflate a new list row for each item referenced by the Adapter
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// convertView is ignored, so each row is inflated anew on every call.
		View gridView = inflater.inflate(R.layout.list_model, null);
		
		RelativeLayout itemRL = (RelativeLayout) gridView.findViewById(R.id.itemRL);
		// For example, position 10 gives 10 % 8 = 2, which selects box3.
		int colorIndex = position % color.length;
		itemRL.setBackgroundResource(color[colorIndex]);

		ImageView itemLogoIV = (ImageView) gridView.findViewById(R.id.itemLogoIV);
		
		TextView itemNameTV = (TextView) gridView.findViewById(R.id.itemNameTV);
		itemNameTV.setTypeface(font);
		itemNameTV.setText(name.get(position));

		try {
			// The catch covers only exceptions thrown while starting the load; a failed download
			// shows Picasso's noicon error drawable instead.
			imageManager.getImageIcon(itemLogoIV, url.get(position), hash.get(position));
		} catch (Exception e) {
			// Set as background, so it sits behind any image the view shows.
			itemLogoIV.setBackgroundResource(R.drawable.category_default);
		}
		return gridView;
	}

}
