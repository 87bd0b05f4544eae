/*
 * Builds the home screen from JSON arrays that the starting Intent passes as strings in its extras
 * "ads", "category" and "apps". Each category object and app object is split field by field into
 * parallel lists, so index i of every list describes the same entry; the adapters and the tile
 * click rely on this alignment. Choosing a tile hides the home layout and puts a CardFragment on
 * the back stack, and onBackPressed shows the layout again.
 */
package com.velroren.neo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen: the first ad as a banner, the category tiles, the user's apps and share.
 * A tile shows its category's items; Back returns to the tiles.
 */
public class MainActivity extends FragmentActivity {
	LinearLayout homeLL;

	/**
	 * Parallel lists: the first seven belong to categories and the rest to apps. Each list must
	 * get one value per JSON object, or lookups by position reach the wrong entry.
	 */
	List<String>
	title = new ArrayList<String>(),
	logo = new ArrayList<String>(),
	hash = new ArrayList<String>(),
	red = new ArrayList<String>(),
	green = new ArrayList<String>(),
	blue = new ArrayList<String>(),
	item = new ArrayList<String>(),
	appName = new ArrayList<String>(),
	appUrl = new ArrayList<String>(),
	appHash = new ArrayList<String>(),
	packageName = new ArrayList<String>(),
	activityName = new ArrayList<String>(),
	appId = new ArrayList<String>(),
	productName = new ArrayList<String>(),
	urlIcon = new ArrayList<String>(),
	hashIcon = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		final Bundle extras = getIntent().getExtras();
		homeLL = (LinearLayout) findViewById(R.id.homeLL);
		ImageView adsIV = (ImageView) findViewById(R.id.adsIV);
		GridView categoryGV = (GridView) findViewById(R.id.categoryGV);
		GridView appsGV = (GridView) findViewById(R.id.appsGV);
		// The screen width in pixels. On a 1080-pixel screen, the ad gets 360 and 1080, and each
		// category tile gets 540.
		int width = getResources().getDisplayMetrics().widthPixels;

		try {
			JSONArray ads = new JSONArray(extras.getString("ads"));
			// Only the first ad is shown; an empty array leaves the banner unloaded.
			if (ads.length() > 0) {
				new ImageManager(this).getAds(adsIV, ads.getJSONObject(0).getString("url"), ads.getJSONObject(0).getString("hash"), width / 3, width);
			}
			JSONArray category = new JSONArray(extras.getString("category"));
			for (int i = 0; i < category.length(); i++) {
				JSONObject obj = category.getJSONObject(i);
				title.add(obj.getString("title"));
				logo.add(obj.getString("logo"));
				hash.add(obj.getString("hash"));
				red.add(obj.getString("red"));
				green.add(obj.getString("green"));
				blue.add(obj.getString("blue"));
				item.add(obj.getString("item"));
			}
			JSONArray apps = new JSONArray(extras.getString("apps"));
			for (int i = 0; i < apps.length(); i++) {
				JSONObject obj = apps.getJSONObject(i);
				appName.add(obj.getString("name"));
				appUrl.add(obj.getString("url"));
				appHash.add(obj.getString("hash"));
				packageName.add(obj.getString("packageName"));
				activityName.add(obj.getString("activityName"));
				appId.add(obj.getString("id"));
				productName.add(obj.getString("productName"));
				urlIcon.add(obj.getString("urlIcon"));
				hashIcon.add(obj.getString("hashIcon"));
			}
		} catch (JSONException e) {
			// A JSONException, such as one from a missing key, stops parsing at that point.
			// Entries added before it stay, and the grids below are still built from them.
			e.printStackTrace();
		}

		categoryGV.setAdapter(new HomescreenAdapter(this, this, logo, title, red, green, blue, hash, width / 2));
		categoryGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				homeLL.setVisibility(View.GONE);
				// replace swaps the card into cardFL, and addToBackStack lets Back remove the card
				// before it leaves the activity.
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.cardFL, CardFragment.newInstance(position, title.get(position), item.get(position)))
						.addToBackStack(null).commit();
			}
		});
		appsGV.setAdapter(new AppsAdapter(this, appName, appUrl, appHash, packageName, activityName, appId, productName, urlIcon, hashIcon));

		findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				// The share texts come from the same extras; an absent key leaves the extra null.
				share.putExtra(Intent.EXTRA_SUBJECT, extras.getString("shareSubject"));
				share.putExtra(Intent.EXTRA_TEXT, extras.getString("shareMessage"));
				startActivity(Intent.createChooser(share, getString(R.string.bagikan)));
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Runs after super, so the home layout shows again once the card has been removed; when
		// the back stack is empty, super finishes the activity instead.
		super.onBackPressed();
		homeLL.setVisibility(View.VISIBLE);
	}
}
