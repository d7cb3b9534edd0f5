/*
 * Shows the shared photo and fits the face model to it on a background task while a progress
 * dialog is up. On success it hands the result to RateFaceActivity through AppData.face and closes
 * itself; on failure it shows an alert and closes once that is dismissed. The background task
 * waits until AppData.ready is true, which happens only after the load started by AppData.load
 * completes. An interstitial ad is requested at startup and shown as soon as it arrives.
 */
package de.mivivik.beautycheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import de.mivivik.activeshapemodel.FaceASM;
import de.mivivik.activeshapemodel.FaceDetectorASM;

public class AnalyzeFaceActivity extends Activity implements AdListener {
	public final static String EXTRA_FACE = "de.mivivik.attractivityattack.FACE";
	/**
	 * Created in onCreate and cancelled in onPostExecute, so it stays up for the whole detection.
	 */
	private ProgressDialog dialog;
	private InterstitialAd interstitial;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analyze_face);
		
		// AppData.face_image must already be set, since a null value throws here at isRecycled.
		Bitmap image = AppData.face_image;
		Log.i("analyze_face_face_image_recycled", Boolean.toString(image.isRecycled()));
		ImageView iv = (ImageView) this.findViewById(R.id.face_image_view);
		iv.setImageBitmap(image);
		
		dialog = ProgressDialog.show(AnalyzeFaceActivity.this, "", 
				"Analyzing Face", true);
		
		// fetch face detection in background		
		FetchFaceTask task = new FetchFaceTask();
		task.execute(image);
		
		// Interstitial Ad
		// Create the interstitial.
	    interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");

	    // Create ad request.
	    AdRequest adRequest = new AdRequest();
	    adRequest.addTestDevice("YOUR_TEST_DEVICE_ID");
	    
	    // Begin loading your interstitial.
	    interstitial.loadAd(adRequest);
	    interstitial.setAdListener(this);
	}

	private class FetchFaceTask extends AsyncTask<Bitmap, String, BasicFace> {

		@Override
		protected BasicFace doInBackground(Bitmap... image) {
			Log.i("FetchFaceTask", "started");
			
			// Busy-waits with Thread.yield; AppData.ready is volatile, so the value set on the UI
			// thread by AppData's LoadTask becomes visible here.
			while(!AppData.ready) { // wait until asm etc is loaded
				Thread.yield();
			}

			// detect face
			FaceDetectorASM fd_asm = AppData.detector;
			FaceASM asm_face = fd_asm.detect(AppData.face_detection_image, AppData.face_image);
			// Success is read from the detector's faceFound field after detect, not from the
			// returned object; returning null tells onPostExecute to show the failure alert.
			if (!fd_asm.faceFound) {
				return null;
			}			
			ASMFace face = new ASMFace(asm_face);
			
			Log.i("FetchFaceTask", "finished fetching face");
			
			return face;
		}

		@Override
		protected void onPostExecute(BasicFace face) {
			dialog.cancel();
			
			if (face == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(AnalyzeFaceActivity.this);
				builder.setMessage("Could not detect a face.").setCancelable(false)
		        .setNeutralButton("Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						AnalyzeFaceActivity.this.finish();
					}
					
				});
				AlertDialog a = builder.create();
				a.show();
				// On failure both shared bitmaps are released here, once the screen no longer shows
				// the photo.
				((ImageView) findViewById(R.id.face_image_view)).setImageBitmap(null);
				AppData.face_detection_image.recycle();
				AppData.face_image.recycle();
			}
			else {
				// set gender
				face.setGender(MainActivity.selected_gender);
				
				Intent intent = new Intent(AnalyzeFaceActivity.this, RateFaceActivity.class);
				
				// The face is stored before startActivity so that RateFaceActivity can read it
				// from AppData.
				AppData.face = face;
				startActivity(intent);
				
				// Finishing removes this screen from the back stack, so pressing back on the
				// rating screen does not rerun detection.
				AnalyzeFaceActivity.this.finish();
			}
		}
		
	}

	@Override
	public void onDismissScreen(Ad ad) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		
	}

	@Override
	public void onPresentScreen(Ad ad) {
		
	}

	@Override
	public void onReceiveAd(Ad ad) {
		// Shows the interstitial only when the loaded ad is the one created in onCreate.
		if(ad == interstitial) {
			interstitial.show();
		}
		Log.i("ad", "ad received");		
	}
}
