/*
 * Reads the single stored photo, cuts out the largest square centred in it, and shows the whole
 * photo with that square outlined in white. Pressing OK replaces the stored photo with the square
 * as a PNG and returns RESULT_OK; leaving any other way leaves the store unchanged.
 */
package com.velroren.neo;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

/**
 * Shows the photo that CameraActivity stored with its crop area, the largest centred square; OK
 * stores the cropped PNG in its place.
 */
public class CropActivity extends Activity {
	DataBaseManager dataBase;
	Bitmap square;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		dataBase = DataBaseManager.instance();

		// Reads only the first row; the OK handler keeps the table at one row.
		Cursor csr = dataBase.selectImage();
		csr.moveToFirst();
		byte[] data = csr.getBlob(0);
		csr.close();
		Bitmap photo = BitmapFactory.decodeByteArray(data, 0, data.length);
		// Worked example: a 1280x960 photo gives side 960, left 160 and top 0, so the square spans
		// x from 160 to 1120.
		int side = Math.min(photo.getWidth(), photo.getHeight());
		int left = (photo.getWidth() - side) / 2;
		int top = (photo.getHeight() - side) / 2;
		square = Bitmap.createBitmap(photo, left, top, side, side);

		// The outline is drawn on a mutable copy, so square, which was cut from the unmarked
		// photo, carries no frame.
		Bitmap shown = photo.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.WHITE);
		new Canvas(shown).drawRect(left, top, left + side, top + side, paint);
		((ImageView) findViewById(R.id.cropIV)).setImageBitmap(shown);

		findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				square.compress(Bitmap.CompressFormat.PNG, 100, stream);
				ContentValues values = new ContentValues();
				values.put("image", stream.toByteArray());
				// Deleting before inserting leaves exactly one row, which is the one the next read
				// of the first row returns.
				dataBase.deleteImage();
				dataBase.insert("image", values);
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
