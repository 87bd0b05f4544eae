/*
 * Shows one grid cell per entry of the name list, with its label in a font loaded from assets and
 * its image requested through ImageManager from the matching url. Tapping a cell first tries to
 * start another app's launcher activity, built from that position's package and activity names. If
 * starting it throws, the cell opens DetailActivity with that position's id, product name, icon
 * url and icon hash. Every list is read at the same position, so entry i of each list describes
 * the same item.
 */
package com.velroren.neo;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class AppsAdapter extends BaseAdapter{
	private Context mContext;
	ImageManager imageManager;
	/**
	 * getCount uses only nama, so every other list must hold at least as many entries as nama.
	 */
	List<String> nama,url,hash,packageName,activityName,productName,urlIcon,hashIcon,id;
	Typeface font;
	
	/**
	 * Class Constructor
	 */
	public AppsAdapter(Context c,List<String> _name, List<String> _url, List<String> _hash,List<String> _packageName, List<String> _activityName,List<String> _id,List<String> _productName, List<String> _urlIcon, List<String> _hashIcon) {
		mContext = c;
		nama = _name;
		url = _url;
		hash = _hash;
		packageName = _packageName;
		activityName = _activityName;
		productName = _productName;
		urlIcon = _urlIcon;
		hashIcon = _hashIcon;
		id = _id;
		imageManager = new ImageManager(c);
		// Loaded once here and shared by every cell that getView builds.
		font = Typeface.createFromAsset(mContext.getAssets(), "fonts/fonts.ttf");
	}

	@Override
	public int getCount() {
		return nama.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {			
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gridView = inflater.inflate(R.layout.apps_model, null);
				
		LinearLayout appsLL = (LinearLayout)gridView.findViewById(R.id.appsLL);
		ImageView pictIV = (ImageView)gridView.findViewById(R.id.pictIV);
		TextView nameTV = (TextView)gridView.findViewById(R.id.nameTV);
		nameTV.setTypeface(font);
		
		
		nameTV.setText(nama.get(position));
		try {
			// The default drawable goes on first and stays unless getAvatar replaces it; if
			// getAvatar throws, the avatar drawable is shown instead.
			pictIV.setImageResource(R.drawable.category_default);
			imageManager.getAvatar(mContext, pictIV, url.get(position));
		} catch (Exception e) {
			pictIV.setImageResource(R.drawable.avatar);
		}
		
		appsLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					
					String packName= packageName.get(position);
		            String activityNameStr= activityName.get(position);
		        	Intent intent = new Intent(Intent.ACTION_MAIN);
		        	
		        	// The activity name is relative to the package: package com.example.app with
		        	// activity MainActivity gives com.example.app/com.example.app.MainActivity.
		        	intent.setComponent(ComponentName.unflattenFromString(packName+"/"+packName+"."+activityNameStr));
		        	intent.addCategory(Intent.CATEGORY_LAUNCHER);
		        	// NEW_TASK is needed because mContext need not be an Activity.
		        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            // If no such activity exists, startActivity throws and the catch below opens
		            // the detail screen instead.
		            mContext.startActivity(intent);
				}catch(Exception e){
					
					Intent intent = new Intent(mContext, DetailActivity.class);
					intent.putExtra("id",id.get(position));
					intent.putExtra("name",productName.get(position));
					intent.putExtra("url",urlIcon.get(position));
					intent.putExtra("hash",hashIcon.get(position));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
		});
		
		return  gridView;
	}
	
	

}
