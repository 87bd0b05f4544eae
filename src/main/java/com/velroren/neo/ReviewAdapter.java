/*
 * Builds review rows from parallel lists: reviewer name, avatar URL, time and review text, indexed
 * by position, with the name list setting the count. Each row sets the three texts in the shared
 * font. It loads the avatar straight through Picasso, passed through RoundedTransformation(110,
 * 2), with the category default drawable as a placeholder.
 */
package com.velroren.neo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ReviewAdapter extends BaseAdapter {
	private Context mContext;
	List<String> nama;
	List<String> url;
	List<String> hash;
	List<String> time;
	List<String> review;
	ImageManager imageManager;
	Typeface font;

	public ReviewAdapter(Context c,List<String> nama,List<String> url,List<String> hash,List<String> time,List<String> review) {
		mContext = c;
		this.nama = nama;
		this.url = url;
		this.hash = hash;
		this.time = time;
		this.review = review;
		imageManager = new ImageManager(c);
		
		font = Typeface.createFromAsset(mContext.getAssets(),"fonts/fonts.ttf");
	}

	public int getCount() {
		// url, time and review must be at least as long as nama, since getView reads them at the
		// same position.
		return nama.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// inflate a new review row for each item referenced by the Adapter
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// convertView is ignored, so every row is inflated anew.
		View gridView = inflater.inflate(R.layout.review_model, null);

		ImageView avatarIV = (ImageView) gridView.findViewById(R.id.avatarIV);
		
		TextView namaTV = (TextView) gridView.findViewById(R.id.namaTV);
		namaTV.setTypeface(font);
		namaTV.setText(nama.get(position));
		
		TextView reviewTV = (TextView) gridView.findViewById(R.id.reviewTV);
		reviewTV.setTypeface(font);
		reviewTV.setText(review.get(position));
		
		TextView timeTV = (TextView) gridView.findViewById(R.id.timeTV);
		timeTV.setTypeface(font);
		timeTV.setText(time.get(position));

		try {
			// The placeholder is set before the request starts; the catch handles only exceptions
			// thrown while building or starting it, not a failed download.
			avatarIV.setImageResource(R.drawable.category_default);
			// skipMemoryCache makes every row fetch its avatar again instead of reusing Picasso's
			// in-memory copy.
			Picasso.with(mContext).load(url.get(position)).skipMemoryCache().transform(new RoundedTransformation(110, 2)).into(avatarIV);
		} catch (Exception e) {
			avatarIV.setImageResource(R.drawable.avatar);
		}
		
		return gridView;
	}
	

}
