/*
 * Runs a full-screen camera that lets the user pick the back or front camera, cycle the flash, tap
 * the preview to focus, capture and then retake or use the shot. onResume opens the camera and
 * adds a Preview, and onPause releases both. The accelerometer keeps degrees current, and a
 * capture copies it into OrientationTemp. The JPEG from takePicture is decoded, rotated according
 * to that value and the camera facing, and encoded as PNG into datatemp. Use stores datatemp in
 * the image table and starts CropActivity, and that activity's result becomes this activity's
 * result before it finishes.
 */
package com.velroren.neo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

public class CameraActivity extends Activity implements SensorEventListener{
	private Camera mCamera;
    private Preview mPreview;
    FrameLayout preview;
    private ImageView Flash;
    private Button ibCapture,ibUse,ibRetake;
    LinearLayout ib,flBtnContainer; 
    /**
     * Holds Auto, On or Off; focus, capture and createCamera each read it when they set the flash
     * mode.
     */
    String flashStr = "Auto";
    byte[] datatemp;
    DataBaseManager dataBase;
    ImageView rotateIV;
    Parcel parcel;
    float myWidth,myHeight;
    int currentCameraId,OrientationTemp;
    LayoutInflater controlInflater = null;
    SensorManager sensorManager = null;
    /**
     * Stays -1 until the first accelerometer reading, then holds 90, 180, 270 or 360.
     */
    private int degrees = -1; 
    int orientation;
    Uri sendURI;
    int itemInt = -1;
    int CameraWidth = 640;
    int CameraHeight = 480;
    int deviceHeight,deviceWidth;
    int imagequality = 100;
    /**
     * Counts flash taps; its value mod 3 picks the mode the next tap shows.
     */
    int flashCounter = 0;
    /**
     * Gates tap-to-focus: it is set by createCamera and Retake, and cleared by Capture and by a
     * failed camera open.
     */
    boolean isCameraActive = true;
    boolean isCapture = false;
    boolean isHaveFlash = false;
    Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {
		
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// Re-enables capture once focusing ends, whether or not focus succeeded.
			ibCapture.setEnabled(true);
		}
	};
    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
 	
        dataBase = DataBaseManager.instance();
        // Runs once per creation, before any capture is inserted by the Use button.
        dataBase.deleteImage();
        
        //check if device has flash
        isHaveFlash = getPackageManager()
        	      .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        
        rotateIV = (ImageView)findViewById(R.id.rotateIV);
        controlInflater = LayoutInflater.from(getBaseContext());
        ibRetake = (Button)findViewById(R.id.ibRetake);
        Flash = (ImageView)findViewById(R.id.flash);
        ibUse = (Button)findViewById(R.id.ibUse);
        ib = (LinearLayout)findViewById(R.id.ib);
        // Only chosen here; the camera itself is opened in onResume.
        currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        ibCapture = (Button)findViewById(R.id.ibCapture);
        flBtnContainer = (LinearLayout)findViewById(R.id.flBtnContainer);
        
        // Acquire display size and sensor manager.
        WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();
        deviceWidth = display.getWidth();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        deviceHeight = display.getHeight();
        
        // Without flash hardware, isHaveFlash stays false, so no flash mode is ever set, whatever
        // flashStr holds.
        if(!isHaveFlash)
        	Flash.setVisibility(View.GONE);
        
        Flash.setImageResource(R.drawable.flash_auto);
        //check if the device has front and back camera.switch the camera on button click
        if(Camera.getNumberOfCameras()>=2){
			rotateIV.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					//1 is for front camera
						if (currentCameraId==Camera.CameraInfo.CAMERA_FACING_BACK) {
							currentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
						} else {
							//0 is for back camera
							currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
						}
						// The old camera is released, and its preview removed, before another is opened.
						releaseCamera();
						FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
				        preview.removeView(mPreview);				    
				        // createCamera opens the newly chosen camera and inserts a fresh Preview
				        // at index 0.
				        createCamera();
				        
					
				}
			});
		}else{
			rotateIV.setVisibility(View.GONE);
		}
        //container holding the camera preview
        preview = (FrameLayout) findViewById(R.id.camera_preview);
        
        Flash.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
				// The counter starts at 0 while the Auto icon is already shown, so the first tap
				// keeps Auto; later taps go On, Off, Auto and so on.
				if(flashCounter%3==0){		
					Flash.setImageResource(R.drawable.flash_auto);
					flashStr = "Auto";
					
				}else if(flashCounter%3==1){
					Flash.setImageResource(R.drawable.flash_on);
					flashStr = "On";
				}else if(flashCounter%3==2){
					Flash.setImageResource(R.drawable.flash_off);
					flashStr = "Off";
				}
				flashCounter++;
				}catch(Exception ex){}
			}
		});
        //shutter call back for capture
        final Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		    @Override
		    public void onShutter() {
		    	
		    }
		  };
		  //on capture button click
        ibCapture.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
				// Stops tap-to-focus while the shot is taken and reviewed.
				isCameraActive = false;
				 // Snapshot taken at press time, so the rotation uses the orientation at the press
				 // and not at the later callback.
				 OrientationTemp = degrees;
				 
				 Camera.Parameters params = mCamera.getParameters();
				 
				 if(isHaveFlash){
	
					 if(flashStr.equals("On")){
							// Torch keeps the light on through focusing and exposure;
							// onPictureTaken turns it off again.
							params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					}else if(flashStr.equals("Off")){
						params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					}else{
						 params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
					}
				 }
				 
				 
                // The smallest supported size keeps decoding, rotation and the PNG small; the
                // preview uses the same dimensions where the camera supports them as a preview size.
                Size smallestSize = getSmallestPictureSize(params);
                params.setPictureSize(smallestSize.width, smallestSize.height);
                if(params.getSupportedPreviewSizes().contains(smallestSize))
                params.setPreviewSize(smallestSize.width, smallestSize.height);
				 mCamera.setParameters(params);
					// The picture is taken only after autofocus reports back, whether focus
					// succeeded or not.
					mCamera.autoFocus(new Camera.AutoFocusCallback() {
						
						@Override
						public void onAutoFocus(boolean success, Camera camera) {
							mCamera.takePicture(shutterCallback, null, mPicture);
						}	
					});
				}catch(Exception e){}	
				
            }
        });
        
        
        ibRetake.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					ib.setVisibility(View.GONE);
					flBtnContainer.setVisibility(View.VISIBLE);
					isCameraActive = true;
					// Restarts the preview that onPictureTaken stopped.
					mCamera.startPreview();
					
				}catch(Exception ex){
				
				}
			}
		});
        
        ibUse.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
				ib.setVisibility(View.GONE);
				
				ContentValues values = new ContentValues();
				// datatemp holds the PNG bytes from the last capture.
				values.put("image", datatemp);
				dataBase.insert("image", values);
				
				Intent intent = new Intent(getApplicationContext(), CropActivity.class);
    	    	// onActivityResult ends this activity whatever CropActivity returns.
    	    	startActivityForResult(intent, 1);
				}catch(Exception ex){
					
				}
			}
		});
        //setting the listener to focus 
        //if the layout is clicked
        preview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 if( isCameraActive){
				// Capture stays disabled until this focus run reports back.
				ibCapture.setEnabled(false);
            	Camera.Parameters params = mCamera.getParameters();
            	if(isHaveFlash){
				 if(flashStr.equals("On")){
						params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				}else if(flashStr.equals("Off")){
					params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}else{
					 params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				}
            	}
				 Size smallestSize = getSmallestPictureSize(params);
                 params.setPictureSize(smallestSize.width, smallestSize.height);
                 if(params.getSupportedPreviewSizes().contains(smallestSize))
                 params.setPreviewSize(smallestSize.width, smallestSize.height);
				 mCamera.setParameters(params);
					mCamera.autoFocus(new Camera.AutoFocusCallback() {
						
						@Override
						public void onAutoFocus(boolean success, Camera camera) {
							ibCapture.setEnabled(true);
							
						}
					});
			}	
			}
		});
        
    }
    //setting front and back camera
    @SuppressLint("NewApi")
	private void createCamera(){
    	try{
    	isCameraActive = true;
    	// Returns null when the camera cannot be opened, so the next line throws and the catch
    	// below handles it.
    	mCamera = getCameraInstance(currentCameraId);
        
        
        Parameters params = mCamera.getParameters();
        Size smallestSize = getSmallestPictureSize(params);
        params.setPictureSize(smallestSize.width, smallestSize.height);
        if(params.getSupportedPreviewSizes().contains(smallestSize))
        params.setPreviewSize(smallestSize.width, smallestSize.height);
        if(isHaveFlash){
        if(flashStr.equals("On")){
			// At creation On maps to FLASH_MODE_ON; the torch is used only during focus and
			// capture.
			params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
	}else if(flashStr.equals("Off")){
		params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}else{
		 params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
	}
		}
			
        mCamera.setParameters(params);
        // Turns the preview 90 degrees for portrait display.
        mCamera.setDisplayOrientation(90);
        mPreview = new Preview(this, mCamera);
		 // Index 0 keeps the preview under the controls; onPause and the camera switch remove it.
		 preview.addView(mPreview,0);
		 }catch(Exception e){
			 // Without a camera, tap-to-focus stays off and the user is told.
			 isCameraActive = false;
			 Toast.makeText(this, "Kamera tidak dapat dibuka.", Toast.LENGTH_LONG).show();
		 }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so sensor updates follow the camera's open
        // and close.
        sensorManager.registerListener(CameraActivity.this,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        	
        createCamera();
        
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    }
    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
        // Releasing in onPause frees the camera for other apps; removing the Preview keeps the one
        // added by the next onResume from stacking on this one.
        releaseCamera();              
        FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
        preview.removeView(mPreview);
       
    }

    private void releaseCamera(){
        if (mCamera != null){
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }
    
    @SuppressLint("NewApi")
	public static Camera getCameraInstance(int cam){
        Camera c = null;     
        try {
           c = Camera.open(cam);
        }
        catch (Exception e){
        }
        return c; // returns null if camera is unavailable
    }
    
    private PictureCallback mPicture = new PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
        	try{
               // The preview stays frozen while the user reviews the shot, until Retake restarts
               // it.
               mCamera.stopPreview();
               Camera.Parameters parameters = mCamera.getParameters();
               if(flashStr.equals("On"))
            	    	parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
               Size smallestSize = getSmallestPictureSize(parameters);
                parameters.setPictureSize(smallestSize.width, smallestSize.height);
                if(parameters.getSupportedPreviewSizes().contains(smallestSize))
                parameters.setPreviewSize(smallestSize.width, smallestSize.height);
                mCamera.setParameters(parameters);
                // data is the JPEG from the third takePicture callback slot.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                
                myWidth = bitmap.getHeight();
                myHeight = bitmap.getWidth();
                
                Matrix matrix = new Matrix();
                
                //Rotate the image according to the current camera orientation and front or back camera.
                if((OrientationTemp==90)||(OrientationTemp==270)){
                	//1 is for front camera
                	if(currentCameraId==Camera.CameraInfo.CAMERA_FACING_FRONT){
                		matrix.postRotate(OrientationTemp+90);
                	}else{
                		matrix.postRotate(OrientationTemp+270);
                	}
                	
                }else{
                	if(currentCameraId==Camera.CameraInfo.CAMERA_FACING_FRONT){
                		matrix.postRotate(OrientationTemp+270);
                	}else{
                		matrix.postRotate(OrientationTemp+90);
                	}
                
                }
                
            	// Applies the matrix with filtering into a new bitmap sized to the rotated image.
            	Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            	
                ByteArrayOutputStream stream = new ByteArrayOutputStream() ;
                // PNG is lossless, so imagequality does not change the output.
                rotated.compress(Bitmap.CompressFormat.PNG, imagequality, stream) ;
                datatemp = stream.toByteArray() ;
                
        		 // Switches from the capture controls to the Retake and Use buttons.
        		 flBtnContainer.setVisibility(View.GONE);
				  ib.setVisibility(View.VISIBLE);
        }catch(Exception e){}
        }
    };
    //get current orientation
    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (this) {
            if (event.sensor.getType()==Sensor.TYPE_ACCELEROMETER) {
                // A small x means gravity lies along y, so the device is upright or upside down.
                // For example, (0, 9.8, z) is upright, giving degrees 360. When both x and y are 4
                // or more in size, nothing changes. The orientation checks let each state apply
                // only once until it changes.
                if (event.values[0] < 4 && event.values[0] > -4) {
                    if (event.values[1] > 0 && orientation != ExifInterface.ORIENTATION_ROTATE_90) {
                        // UP
                        orientation = ExifInterface.ORIENTATION_ROTATE_90;
                        // Called before degrees is updated, because the animation starts from the
                        // old value.
                        getRotateAnimation(360);
                        degrees = 360;
                        
                    } else if (event.values[1] < 0 && orientation != ExifInterface.ORIENTATION_ROTATE_270) {
                        // UP SIDE DOWN
                        orientation = ExifInterface.ORIENTATION_ROTATE_270;
                        getRotateAnimation(180);
                        degrees = 180;
                        
                    }
                } else if (event.values[1] < 4 && event.values[1] > -4) {
                    if (event.values[0] > 0 && orientation != ExifInterface.ORIENTATION_NORMAL) {
                        // NORMAL
                        orientation = ExifInterface.ORIENTATION_NORMAL;
                        getRotateAnimation(90);
                        degrees = 90;
                        
                        
                    } else if (event.values[0] < 0 && orientation != ExifInterface.ORIENTATION_ROTATE_180) {
                        // RIGHT SIDE UP
                        orientation = ExifInterface.ORIENTATION_ROTATE_180;
                        getRotateAnimation(270);
                        degrees = 270;
                        
                        
                    }
                }
            }
        }
        
    }
    
    /**
     * When the turn from degrees to toDegrees exceeds 180, 360 is taken off the target: 90 to 360
     * gives a difference of 270, so it animates from 90 to 0.
     */
    private RotateAnimation getRotateAnimation(float toDegrees) {
        float compensation = 0;

        if (Math.abs(degrees - toDegrees) > 180) {
            compensation = 360;
        }

        // action must be reversed, if we are going to 0
        if (toDegrees == 0)
            compensation = -compensation;

        RotateAnimation animation = new RotateAnimation(degrees, toDegrees
                - compensation, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        animation.setDuration(250);

        // Keeps the final angle once the 250 ms run ends.
        animation.setFillAfter(true);

        return animation;

    }
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	//get smallest picture size
	private Size getSmallestPictureSize(Camera.Parameters parameters) {
        // Picks the size with the least area, and the first listed wins a tie: with 640x480
        // (307200) and 320x240 (76800), it picks 320x240. It returns null if no sizes are listed.
        Size result = null;

        for (Size size : parameters.getSupportedPictureSizes()) {
            if (result == null) {
                result = size;
            } else {
                int resultArea = result.width * result.height;
                int newArea = size.width * size.height;

                if (newArea < resultArea)
                    result = size;
            }
        }

        return result;
    }
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; any result other than OK, including back, is returned
		// as canceled, and both paths finish.
		if (resultCode == RESULT_OK) {
			Intent returnIntent = new Intent();
			setResult(RESULT_OK,returnIntent); 
			finish();
		}else{
			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED,returnIntent); 
			finish();
		}
	}
}
