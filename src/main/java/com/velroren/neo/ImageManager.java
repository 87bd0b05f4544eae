/*
 * Loads remote images into views with Picasso, each method picking its own error drawable and
 * memory-cache use. getImage also keeps an offline copy by starting two loads of the same URL. The
 * first goes into the view; the second goes into a Target that writes the bitmap to a file named
 * by the hash on external storage. When a later load into the view fails, its error callback
 * decodes that file. The two paths meet only through the hash, so callers must pass the same hash
 * for the same image.
 */
package com.velroren.neo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageManager {
	
	Context context;
	
	public ImageManager(Context context){
		this.context = context;
	}
	
	public void getImage(final ImageView imageview,String URL,final String hash){
		Picasso.with(context).load(URL).error(R.drawable.noicon).into(imageview,new Callback() {
		        @Override public void onSuccess() {}
		        @Override public void onError() {
		        	  // Built the same way as the path in target(), so the fallback reads the file
		        	  // that an earlier successful load of this hash wrote.
		        	  File imgFile = new  File(Environment.getExternalStorageDirectory().getPath()+"/NeoAppsWorld/"+hash+".neo");
        	          if(imgFile.exists()){
        	              Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        	              // The fallback is set as the background, while Picasso's error drawable
        	              // stays as the image in front of it.
        	              imageview.setBackgroundDrawable(new BitmapDrawable(myBitmap));
        	          }else{
        	        	  imageview.setBackgroundResource(R.drawable.sorry);
        	          }
                }
		});
		// The second load has no error drawable; its target only saves the bitmap and never
		// touches the view.
		Picasso.with(context).load(URL).into(target(hash));  
	}
	
	public void getAvatar(Context ctx,ImageView imageview,String URL){
		// skipMemoryCache makes each call fetch again instead of reusing a bitmap held in
		// Picasso's memory cache.
		Picasso.with(ctx).load(URL).error(R.drawable.avatar).skipMemoryCache().into(imageview); 
	}
	
	public void getAds(ImageView imageview,String URL,String hash,int height,int width){
		// Picasso's resize takes width then height, the reverse of this method's parameter order.
		Picasso.with(context).load(URL).error(R.drawable.noads).resize(width, height).skipMemoryCache().into(imageview);
	}
	
	public void getImageIcon(ImageView imageview,String URL,String hash){
		// There is no offline fallback here: on failure the view shows only the noicon error
		// drawable.
		Picasso.with(context).load(URL).error(R.drawable.noicon).skipMemoryCache().into(imageview);
	}
	
	// Picasso holds a target only weakly, so each load's target is kept here until the load ends
	private final List<Target> targets = new ArrayList<Target>();

	// caches each loaded bitmap on external storage, under its own load's hash, so it can be shown
	// when a later load fails; each load has its own target, as Picasso cancels a target's earlier load
	private Target target(final String hash) {
	Target target = new Target() {
	    @Override
	    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
	        // The target leaves the list on success and on failure alike, so the list holds only
	        // loads still in flight.
	        targets.remove(this);
	        // The file write runs on a new thread so PNG encoding and disk I/O stay off the thread
	        // delivering the callback.
	        new Thread(new Runnable() {
	            @Override
	            public void run() {
	        		File myDir=new File(Environment.getExternalStorageDirectory().getPath()+"/NeoAppsWorld");
	        		if(!myDir.exists()){
	        		     // mkdir creates only this last directory, so the external storage root
	        		     // must already exist.
	        		     myDir.mkdir();
	        		 }
	                File file = new  File(Environment.getExternalStorageDirectory().getPath()+"/NeoAppsWorld/"+hash+".neo");
	                try {
	                  file.createNewFile();
	                  try (FileOutputStream ostream = new FileOutputStream(file)) {
	                    // PNG is lossless, so the quality argument 75 has no effect on the output.
	                    bitmap.compress(Bitmap.CompressFormat.PNG, 75, ostream);
	                  }
	                } catch (Exception e) {
	                  // A failed write is only printed; a later fallback then finds no file, or
	                  // whatever was written before the failure.
	                  e.printStackTrace();
	                }
	            }
	        }).start();
	    }

	    @Override
	    public void onBitmapFailed(Drawable errorDrawable) { 
	        targets.remove(this);
	    }

	    @Override
	    public void onPrepareLoad(Drawable placeHolderDrawable) { 
	    }
	};
	targets.add(target);
	return target;
	}
	
}
