/*
 * Takes a JSON array string from the fragment arguments and parses it into four parallel lists of
 * id, name, icon url and icon hash. It then shows the entries in a divider-less ListView through
 * ListAdapter. Tapping a row pulses its scale and opens DetailActivity with that row's four
 * values. A list index always matches the adapter position, because the lists are filled together
 * in one loop.
 */
package com.velroren.neo;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that handles the events of a card view item list
 */
public class CardFragment extends Fragment {
    private static final String ARG_POSITION = "position";
    private static final String ARG_TITLE = "title";
    private static final String ARG_ITEM = "item";
    
    private int position;
    private String title;
    private String item;
    
    /**
     * Array List declaration
     */
    List<String> idList = new ArrayList<String>();
    List<String> nameList = new ArrayList<String>();
    List<String> urlList = new ArrayList<String>();
    List<String> hashList = new ArrayList<String>();
    
    /**
     * A tap shrinks the row to 80% and back within 300 ms.
     */
    final int duration = 300;
    float size = 0.8f;

    /**
     * onCreate reads these arguments back, so creating the fragment any other way leaves
     * getArguments() null.
     */
    public static CardFragment newInstance(int position, String title, String item) {
    	CardFragment f = new CardFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString(ARG_TITLE, title);
        b.putString(ARG_ITEM, item);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);
        title = getArguments().getString(ARG_TITLE);
        item = getArguments().getString(ARG_ITEM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
       FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
       FrameLayout fl = new FrameLayout(getActivity());
       final ListView listView = new ListView(getActivity());
       fl.setLayoutParams(params);
       try {
		// onCreateView can run again for the same instance while the fields persist; clearing the
		// lists first keeps entries from doubling.
		idList.clear();
		nameList.clear();
		urlList.clear();
		hashList.clear();
		// Each element needs id, name, urlIcon and hashIcon, for example
		// {"id":"7","name":"Chat","urlIcon":"…","hashIcon":"…"}. A missing key throws, which stops
		// the loop, but the entries already added are kept.
		JSONArray itemArray = new JSONArray(item);
		for (int i = 0; i < itemArray.length(); i++) {

			JSONObject obj = itemArray.getJSONObject(i);
			
			String id = obj.getString("id");
			String name = obj.getString("name");
			String urlIcon = obj.getString("urlIcon");
			String hashIcon = obj.getString("hashIcon");
			idList.add(id);
			nameList.add(name);
			urlList.add(urlIcon);
			hashList.add(hashIcon);
		}
		
	} catch (JSONException e) {
		// On malformed JSON, the list shows whatever was parsed before the error, which may be
		// nothing.
		e.printStackTrace();
	}
       listView.setAdapter(new ListAdapter(getActivity(), nameList, urlList, hashList));
       listView.setDivider(null);
       listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		@SuppressLint("NewApi")
		public void onItemClick(AdapterView<?> parent, View v, int loc,
				long id) {
			
			// Both scale pulses run at the same time as the DetailActivity launch below.
			ObjectAnimator.ofFloat(v, "scaleX", 1.0f, size, 1.0f).setDuration(duration).start();
     		ObjectAnimator.ofFloat(v, "scaleY", 1.0f, size, 1.0f).setDuration(duration).start();
     		
     		Intent intent = new Intent(getActivity(), DetailActivity.class);
     		intent.putExtra("id",idList.get(loc));
     		intent.putExtra("name",nameList.get(loc));
     		intent.putExtra("url",urlList.get(loc));
     		intent.putExtra("hash",hashList.get(loc));
     		startActivity(intent);
			
		}

    	   
       });
       fl.addView(listView);
      
        return fl;
    }
}
