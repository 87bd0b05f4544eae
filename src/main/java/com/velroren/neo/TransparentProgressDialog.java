/*
 * A borderless dialog whose only content is an image, spun by an animation that restarts on every
 * show().
 */
package com.velroren.neo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * A progress dialog with no title and a transparent background: a turning loading image.
 */
public class TransparentProgressDialog extends Dialog {
	private ImageView iv;

	public TransparentProgressDialog(Context context) {
		super(context);
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		iv = new ImageView(context);
		iv.setImageResource(R.anim.loading_animation);
		setContentView(iv);
	}

	@Override
	public void show() {
		super.show();
		// Rotates about the image's centre (pivot 0.5 of its own size) one full turn every 1000
		// ms, without end, at the constant speed the linear interpolator gives.
		RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(1000);
		iv.startAnimation(anim);
	}
}
