/*
 * Title screen that lets the user choose a gender and then get a photo, either from
 * TakePictureActivity or from a system content picker. onActivityResult turns that photo into two
 * bitmaps of the same size, ARGB_8888 for display and RGB_565 for face detection. Both are stored
 * in the static AppData fields before AnalyzeFaceActivity is started. Camera results are read from
 * the fixed file at getImageUri and rotated by their EXIF tag. Gallery results go through
 * getCorrectlyOrientedImage, which reads the MediaStore orientation column. The gender choice sits
 * in a static field that onCreate resets to FEMALE.
 */
package de.mivivik.beautycheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.TransitionDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity implements View.OnClickListener {	
	TextView t1;
	/**
	 * Static, so the value outlives this instance. onCreate sets it back to FEMALE, which matches
	 * the female button starting out disabled.
	 */
	static BasicFace.Gender selected_gender = BasicFace.Gender.FEMALE;	
	/**
	 * File name that getImageUri places in the public Pictures directory; retreiveCameraImage
	 * decodes the camera result from that path.
	 */
	static String CAPTURE_TITLE = "beautyCheck.jpg";
	ImageButton use_cam, use_file;
	RadioGroup radio_group_gender;
	String face_result;

	/**
	 * Set in onCreate from the display height in pixels; getCorrectlyOrientedImage subsamples
	 * gallery images whose width or height (after any rotation) exceeds it.
	 */
	private int MAX_IMAGE_DIMENSION;
	/**
	 * Target height in pixels for both bitmaps before analysis; widths follow the aspect ratio and
	 * are rounded up to an even number.
	 */
	private int IMAGE_HEIGHT =  480;
	
	// image capture constants
	public static final int USE_CAM_REQUEST = 1;
	/**
	 * Request codes passed to startActivityForResult in onClick and matched again in
	 * onActivityResult.
	 */
	public static final int LOAD_FILE_REQUEST = 2;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attractivity_attack);
		
		// get maximum image size
    	DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // imprecise decision of max image size
        MAX_IMAGE_DIMENSION = dm.heightPixels; 
		
		// default
		selected_gender = BasicFace.Gender.FEMALE;

		// configure buttons
		use_cam = (ImageButton) findViewById(R.id.use_camera);
		use_file = (ImageButton) findViewById(R.id.use_file);
		ImageButton bSelectFemale = (ImageButton) findViewById(R.id.bFemale);
		// FEMALE is the default, so its button starts disabled; selectMale and selectFemale swap
		// which button is enabled.
		bSelectFemale.setEnabled(false);
		
		// define onClick for buttons
		use_cam.setOnClickListener(this);
		use_file.setOnClickListener(this);

		// load shared app data
	    AppData.load(this);
	    showTutorialDialogOnceAfterInstall();
	}

	/**
	 * Shows the tutorial prompt only while the preferences lack the "viewed_tutorial_dialog" key;
	 * only the key's presence is checked, not its value.
	 */
	public void showTutorialDialogOnceAfterInstall() {
	    	
	    	SharedPreferences settings = getSharedPreferences("beauty_check", MODE_PRIVATE);
	    	// display tutorial dialog only once after install
	    	if(!settings.contains("viewed_tutorial_dialog")) {
	    		AlertDialog.Builder alertDialog = new AlertDialog.Builder( this);

	    		// Setting Dialog Title
	    		alertDialog.setTitle("Please read the tutorial");

	    		// bring up tutorial view
	    		alertDialog.setPositiveButton("show tutorial", new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				Intent intent = new Intent(MainActivity.this, TutorialActivity.class);
	    				startActivity(intent);
	    			}
	    		});

	    		// cancel
	    		alertDialog.setNegativeButton("skip tutorial", new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				dialog.dismiss();
	    			}
	    		});

	    		// Showing Alert Message
	    		alertDialog.show();

	    		// The flag is written right after show(), not in a button handler, so the prompt
	    		// counts as seen however it is closed.
	    		SharedPreferences.Editor editor = settings.edit();
	            editor.putBoolean("viewed_tutorial_dialog", true);
	            editor.commit();
	    	}
	    }

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.attractivity_attack);
	}

	@Override
	public void onClick(View v) {  
		// Compared by identity against the buttons found in onCreate; clicks from any other view
		// do nothing.
		if (v == use_cam) {
			Intent intent = new Intent(this, TakePictureActivity.class);
			startActivityForResult(intent, USE_CAM_REQUEST);
		}
		else if (v == use_file) {
			Intent intent = new Intent();
	        intent.setType("image/*");
	        intent.setAction(Intent.ACTION_GET_CONTENT);
	        intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(intent, LOAD_FILE_REQUEST);
		}
	}
	
	public void showTutorial(View v){
		Intent intent = new Intent(this, TutorialActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Does nothing if MALE is already selected; otherwise it disables the clicked view, re-enables
	 * the female button and fades the background over 1000 ms.
	 */
	public void selectMale(View v) {
		if(selected_gender != BasicFace.Gender.MALE){
			selected_gender = BasicFace.Gender.MALE;
	
			// gray out the button
			v.setEnabled(false);
			// enable other button
			View bFemale = findViewById(R.id.bFemale);
			bFemale.setEnabled(true);

			// change background image
			View view = findViewById(R.id.main_layout);
			// startTransition fades from the first layer of the TransitionDrawable to the second
			// over the given milliseconds.
			TransitionDrawable tran = (TransitionDrawable) getResources().getDrawable(R.drawable.title_screen_transition_male);
			tran.startTransition(1000);
			view.setBackgroundDrawable(tran);
	
			Log.i("select_gender", "male");
		}
	}
	
	/**
	 * Mirror of selectMale for FEMALE, using the female transition drawable and re-enabling the
	 * male button.
	 */
	public void selectFemale(View v) {
		if(selected_gender != BasicFace.Gender.FEMALE){
			selected_gender = BasicFace.Gender.FEMALE;

			// gray out the button
			v.setEnabled(false);
			// enable other button
			View bMale = findViewById(R.id.bMale);
			bMale.setEnabled(true);

			// change background image
			View view = findViewById(R.id.main_layout);
			TransitionDrawable tran = (TransitionDrawable) getResources().getDrawable(R.drawable.title_screen_transition_female);
			tran.startTransition(1000);
			view.setBackgroundDrawable(tran);
	
			Log.i("select_gender", "female");
		}
	}
		
	/**
	 * Fixed location of the camera capture; retreiveCameraImage reads from this same path, so
	 * whatever writes the capture must use it too.
	 */
	public static Uri getImageUri() {
        File file = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), CAPTURE_TITLE);
        Uri imgUri = Uri.fromFile(file.getAbsoluteFile());
        return imgUri;
    }
		
	// resize and rotate image
	private void retreiveCameraImage(Uri image_uri) throws IOException{
		/////////////////////////////////////////////////////////////
		// get bitmap width and height in pixels
		///////////////////////////////////////////////////////////
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
	    // Bounds-only decode: no pixels are allocated, only outWidth and outHeight are filled in.
	    bmOptions.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(image_uri.getPath(), bmOptions);
	    int width = bmOptions.outWidth;
	    int height = bmOptions.outHeight;		    
		    
	    Log.i("cam_out_width", Integer.toString(width));
	    Log.i("cam_out_height", Integer.toString(height));
		
	    /////////////////////////////////////////////
	    // decode and rescale image
	    ///////////////////////////////////////////  
	    float scaleFactor = (float)IMAGE_HEIGHT/height;
	    
	    // decode image
		bmOptions.inJustDecodeBounds = false;    
		// Integer subsampling toward IMAGE_HEIGHT. Example: a 2560x1920 photo gives scaleFactor
		// 0.25, inSampleSize 4 and a decode of about 640x480.
		bmOptions.inSampleSize = Math.round(1f / scaleFactor);		    
		bmOptions.inPurgeable = true;    
		// this configuration conserves colors
		bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
	    Bitmap face_image = BitmapFactory.decodeFile(image_uri.getPath(), bmOptions);
		
	    // The factor is recomputed from the height actually decoded, because subsampling only
	    // reaches IMAGE_HEIGHT roughly. In the 640x480 example it becomes 1 and new_width stays
	    // 640.
	    scaleFactor = (float)IMAGE_HEIGHT/face_image.getHeight();
	    int new_width = (int)(face_image.getWidth()*scaleFactor);
	    int new_height = IMAGE_HEIGHT;
	  	    
	    // bitmap width must be even (important for face detection)
	    if(new_width%2 != 0)
	    	new_width++;

		// rescale image
		face_image = Bitmap.createScaledBitmap(face_image, new_width, new_height, true);
		
		// decode face detection image
		bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
	    // Second decode of the same file with the same sample size but RGB_565. It is scaled to
	    // the same new_width and new_height, so both bitmaps match in size.
	    Bitmap face_detection_image = BitmapFactory.decodeFile(image_uri.getPath(), bmOptions);
	    
	    // rescale image
		face_detection_image = Bitmap.createScaledBitmap(face_detection_image, new_width, new_height, true);
	    
		/////////////////////////////////////////////
		// detect orientation
		///////////////////////////////////////////  
		ExifInterface exif = new ExifInterface(image_uri.getPath());
		String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
		// A missing orientation tag is treated as normal, so the image is not rotated.
		int orientation = orientString != null ? Integer.parseInt(orientString) :  ExifInterface.ORIENTATION_NORMAL;
		
		/////////////////////////////////////////////
		// rotate image in right orientation
		///////////////////////////////////////////  
		int rotationAngle = 0;
		// Only the three pure rotations set an angle; any other orientation value leaves
		// rotationAngle at 0.
		switch(orientation) {
			case ExifInterface.ORIENTATION_NORMAL:          
		    	break;
		    case ExifInterface.ORIENTATION_ROTATE_180:      
		    	rotationAngle = 180;
		        break;
		    case ExifInterface.ORIENTATION_ROTATE_90:       
		    	rotationAngle = 90;
		        break;
		    case ExifInterface.ORIENTATION_ROTATE_270:       
		    	rotationAngle = 270;
		        break;
	    }
		
		if(rotationAngle != 0) {
			Matrix matrix = new Matrix();
	        matrix.postRotate(rotationAngle);
	        // Rotation happens after scaling, so a 90 or 270 turn swaps the sides: the width
	        // becomes IMAGE_HEIGHT and the height becomes the former width.
	        face_image = Bitmap.createBitmap(face_image, 0, 0, face_image.getWidth(), face_image.getHeight(), matrix, true);
	        face_detection_image = Bitmap.createBitmap(face_detection_image, 0, 0, face_detection_image.getWidth(), face_detection_image.getHeight(), matrix, true);
		}
		
		/////////////////////////////////////////////
		// update shared data
		///////////////////////////////////////////
		AppData.face_image = face_image;
		AppData.face_detection_image = face_detection_image;
		
		Log.i("cam_bitmap_width", Integer.toString(face_image.getWidth()));
		Log.i("cam_bitmap_height", Integer.toString(face_image.getHeight()));
		Log.i("face_image_config", (face_image.getConfig()).toString());
		Log.i("face_detection_image_config", face_detection_image.getConfig().toString());
	}
	
	// load gallery image in both configurations, rotated and rescaled
	private void retreiveGalleryImage(Uri image_uri) throws IOException{	
		// The image is decoded twice, once per config, so the display and detection bitmaps come
		// out of the same rotate-and-scale steps.
		AppData.face_image = getCorrectlyOrientedImage(this, image_uri, Bitmap.Config.ARGB_8888);
		AppData.face_detection_image = getCorrectlyOrientedImage(this, image_uri, Bitmap.Config.RGB_565);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results do nothing; an IOException is printed and starts no analysis.
		if (resultCode == RESULT_OK) {	    	
	    	try {
	    		// get image from gallery
	    		if(requestCode == LOAD_FILE_REQUEST)
	    			retreiveGalleryImage(data.getData());
	    		// get image from camera
	    		if(requestCode == USE_CAM_REQUEST)
	    			retreiveCameraImage(getImageUri());
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
	    	
	    	 Intent intent = new Intent(this, AnalyzeFaceActivity.class);
	 		 startActivity(intent);
	    }
	    // The IOException branch returns before this call, so super is skipped on that path.
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	///////////////////////////////////////////
	// help functions to load bitmap with correct orientation
	// and scaled down in size
	// //////////////////////////////////////////
	public int getOrientation(Context context, Uri photoUri) {
		Cursor cursor = context.getContentResolver().query(photoUri,
				new String[] { MediaStore.Images.ImageColumns.ORIENTATION },
				null, null, null);

		if (cursor.getCount() != 1) {
			cursor.close();
			return -1;
		}

		cursor.moveToFirst();
		int orientation = cursor.getInt(0);
		cursor.close();
		return orientation;
	}
	
	/**
	 * Reads the stream twice, first for bounds and then for pixels, with a fresh stream each time.
	 * If the rotated size exceeds MAX_IMAGE_DIMENSION it subsamples by the rounded larger ratio,
	 * then rotates by the MediaStore angle and scales to IMAGE_HEIGHT with an even width.
	 */
	public Bitmap getCorrectlyOrientedImage(Context context, Uri photoUri, Bitmap.Config pref_config) throws IOException {
		InputStream is = context.getContentResolver().openInputStream(photoUri);
		BitmapFactory.Options dbo = new BitmapFactory.Options();
		dbo.inPreferredConfig = pref_config;
		dbo.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, dbo);
		is.close();
		int rotatedWidth, rotatedHeight;

		// For 90 or 270 degrees the stored width and height are swapped, so the size check applies
		// to the image as it will be displayed.
		int orientation = getOrientation(context, photoUri);
		if (orientation == 90 || orientation == 270) {
			rotatedWidth = dbo.outHeight;
			rotatedHeight = dbo.outWidth;
		} else {
			rotatedWidth = dbo.outWidth;
			rotatedHeight = dbo.outHeight;
		}

		Bitmap srcBitmap;
		is = context.getContentResolver().openInputStream(photoUri);
		if (rotatedWidth > MAX_IMAGE_DIMENSION || rotatedHeight > MAX_IMAGE_DIMENSION) {
			float widthRatio = ((float) rotatedWidth) / ((float) MAX_IMAGE_DIMENSION);
			float heightRatio = ((float) rotatedHeight) / ((float) MAX_IMAGE_DIMENSION);
			float maxRatio = Math.max(widthRatio, heightRatio);

			// Create the bitmap from file
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Example: rotated size 3000x4000 with MAX_IMAGE_DIMENSION 1920 gives ratios 1.56 and
			// 2.08; the larger rounds to 2, which halves both sides.
			options.inSampleSize = Math.round(maxRatio);
			options.inPreferredConfig = pref_config;
			options.inScaled = false;
			srcBitmap = BitmapFactory.decodeStream(is, null, options);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inSampleSize = 1;
			options.inPreferredConfig = pref_config;
			options.inScaled = false;

			srcBitmap = BitmapFactory.decodeStream(is, null, options);
		}
		is.close();

		 /*
		 * if the orientation is not 0 (or -1, which means we don't know), we
		 * have to do a rotation.
		 */
		if (orientation > 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(orientation);

			srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
					srcBitmap.getHeight(), matrix, true);
		}
		
		// rescale image
		int new_width = srcBitmap.getWidth()*IMAGE_HEIGHT/srcBitmap.getHeight();
		// bitmap width must be even (important for face detection)
	    if(new_width%2 != 0)
	    	new_width++;
		srcBitmap = Bitmap.createScaledBitmap(srcBitmap, new_width, IMAGE_HEIGHT, true);

		Log.i("bitmap_config", srcBitmap.getConfig().toString());
		Log.i("bitmap_width", Integer.toString(srcBitmap.getWidth()));
		Log.i("bitmap_height", Integer.toString(srcBitmap.getHeight()));

		return srcBitmap;
	}
}
