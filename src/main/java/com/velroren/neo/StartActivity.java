/*
 * Shows either a two-page intro pager with a circle indicator or, when the database's active flag
 * reads "1", starts NeoService and hands off to SplashActivity. Each intro page is a StartFragment
 * built from its position.
 */
package com.velroren.neo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

public class StartActivity extends FragmentActivity {
	private MyPagerAdapter adapter;
	private ViewPager pager;
	CirclePageIndicator mIndicator;
	private final Handler handler = new Handler();
	DataBaseManager dataBase;	
	int mAppWidgetId = 0;
		
    /**
     * Lets an animated drawable redraw itself as the action bar background and schedule its frames
     * on this activity's handler.
     */
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
		@SuppressLint("NewApi")
		@Override
		public void invalidateDrawable(Drawable who) {
			getActionBar().setBackgroundDrawable(who);
		}
		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			handler.postAtTime(what, when);
		}
		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        
        dataBase = DataBaseManager.instance();
        
        // Only the first column of the first row is read; an empty result or any value other than
        // "1" shows the intro pages.
        Cursor activeCsr = dataBase.selectActive();
		if(activeCsr.getCount()>0) {
			activeCsr.moveToFirst();
			
			if(activeCsr.getString(0).equals("1")) {
				startService(new Intent(StartActivity.this, NeoService.class));
				Intent i =  new Intent(getApplicationContext(), SplashActivity.class);
				startActivity(i);
				finish();
			} else
				initLayout();
		} else
			initLayout();
		// The cursor is closed on both paths, after finish() too, because finish only schedules
		// the activity's teardown.
		activeCsr.close();
    }
    
    @SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void initLayout() {
    	pager = (ViewPager)findViewById(R.id.pagerStart);
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		mIndicator = (CirclePageIndicator)findViewById(R.id.indicatorstart);
		mIndicator.setViewPager(pager);
		mIndicator.setFillColor(Color.rgb(221, 85, 79));
		mIndicator.setStrokeColor(Color.rgb(221, 85, 79));
		mIndicator.setCurrentItem(0);
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Always two pages; each position goes to StartFragment.newInstance, and every page has the
	 * same fixed title.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return "Title";
		}
		
		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			
			return StartFragment.newInstance(position);
		}
	}
}
