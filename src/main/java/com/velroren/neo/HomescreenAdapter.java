/*
 * Builds the home screen's grid of category tiles from parallel lists that the constructor stores,
 * all indexed by the same position, with the title list setting the count. Each getView call
 * inflates a fresh tile and makes it a square of gridSize pixels. It fills in the title with the
 * shared font and a background colour built from three decimal strings. The logo comes from the
 * ImageManager made from the same context, with the default drawable shown first.
 */
package com.velroren.neo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class HomescreenAdapter extends BaseAdapter {
	private Context mContext;
	ProgressDialog dialog;
	List<String> title;
	List<String> logo;
	List<String> red;
	List<String> green;
	List<String> blue;
	List<String> hash;
	/**
	 * Edge length in pixels, applied as both width and height of every tile.
	 */
	int gridSize;
	Activity activity;
	ImageManager imageManager;
	Typeface font;

	public HomescreenAdapter(Activity activity, Context c,List<String> logo,List<String> title,List<String> red,List<String> green,List<String> blue,List<String> hash,int gridSize) {
		mContext = c;
		this.logo = logo;
		this.title = title;
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.hash = hash;
		this.gridSize = gridSize;
		imageManager = new ImageManager(c);
		
		// Read from the assets once here and reused for every tile, rather than loaded on each
		// getView call.
		font = Typeface.createFromAsset(mContext.getAssets(),"fonts/fonts.ttf");
	}

	public int getCount() {
		// The logo, colour and hash lists must be at least this long, since getView indexes them
		// all by the same position.
		return title.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// inflate a new category tile for each item referenced by the Adapter
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// convertView is never reused, so every call inflates and looks up a whole new tile.
		View gridView = inflater.inflate(R.layout.homescreen_grid, null);

		ImageView categoryLogoIV = (ImageView) gridView
				.findViewById(R.id.categoryLogoIV);

		RelativeLayout categoryRL = (RelativeLayout) gridView
				.findViewById(R.id.categoryRL);
		
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(gridSize,gridSize);
		categoryRL.setLayoutParams(params);

		TextView categoryNameTV = (TextView) gridView
				.findViewById(R.id.categoryNameTV);
		categoryNameTV.setTypeface(font);
		categoryNameTV.setText(title.get(position));

		// Each entry must parse as a decimal int, or getView throws NumberFormatException; for
		// example "255", "128" and "0" give an opaque orange background.
		int redValue = Integer.parseInt(red.get(position));
		int greenValue = Integer.parseInt(green.get(position));
		int blueValue = Integer.parseInt(blue.get(position));

		categoryRL.setBackgroundColor(Color.rgb(redValue, greenValue, blueValue));

		try {
			// The default logo is set first so the tile shows something while the asynchronous
			// load runs; the catch sets it again only if starting the load throws.
			categoryLogoIV.setImageResource(R.drawable.category_default);
			imageManager.getImage(categoryLogoIV, logo.get(position), hash.get(position));
		} catch (Exception e) {
			categoryLogoIV.setImageResource(R.drawable.category_default);
		}
		return gridView;
	}

}
