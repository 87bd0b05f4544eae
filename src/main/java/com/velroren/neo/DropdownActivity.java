/*
 * Shows the strings passed in the "array" extra as tappable rows and returns the one tapped. Each
 * row is a TextView added to dropdownLL, with a text size picked from the screen size class. A tap
 * puts the string under "result", sets RESULT_OK and finishes, so the caller reads it in
 * onActivityResult.
 */
package com.velroren.neo;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DropdownActivity extends Activity {
	
	/**
	 * Text size in sp; it stays 15 for xlarge or undefined size classes, which the switch default
	 * leaves unchanged.
	 */
	int size = 15;
	LinearLayout dropdownLL;
	
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dropdown);
		dropdownLL = (LinearLayout)findViewById(R.id.dropdownLL);
		Bundle extras = getIntent().getExtras();
		String[] array = extras.getStringArray("array");
		// 20 dp converted to pixels and used as padding on all four sides of every row.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		switch(screenSize) {
		    case Configuration.SCREENLAYOUT_SIZE_LARGE:		        
	    		size = 25; 
		    	break;
		    case Configuration.SCREENLAYOUT_SIZE_NORMAL:		    	
		    	size = 15;
		       break;
		    case Configuration.SCREENLAYOUT_SIZE_SMALL:
		    	size = 10;
		    	break;
			default:
			    break;
		}		
		
		// An empty array gives an empty list; a missing extra leaves array null and the loop
		// throws.
		for(int i = 0; i < array.length; i++){
			ActionBar.LayoutParams textWrapContent = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
			TextView itemTV = new TextView(getApplicationContext());			
			itemTV.setText(array[i]);
			itemTV.setTextColor(Color.rgb(100, 84, 62));
			itemTV.setLayoutParams(textWrapContent);
			itemTV.setPadding(margin, margin, margin, margin);
			itemTV.setGravity(Gravity.CENTER_VERTICAL);
			itemTV.setTextSize(size);
			// Copied to a final local so each row's listener returns its own string.
			final String item = array[i];
			itemTV.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("result",item);
					setResult(RESULT_OK,returnIntent);
					finish();
				}
			});
			dropdownLL.addView(itemTV);
		}
	}
}
