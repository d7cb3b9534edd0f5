/*
 * Shows one overall score for the face held in AppData. It draws the face over its image and
 * builds a Judge from the face, the image and the two sexy prototypes, then writes the rating
 * times 100 into a text view and a progress bar. The Judge is kept in a static field so that the
 * detail screen opened by showAllScores can read its per-feature scores. If rate throws
 * MissingPointsException, a dialog offers one button back to MainActivity instead.
 */
package de.mivivik.beautycheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;

public class RateFaceActivity extends Activity {
		
	/**
	 * ShowAllScoresActivity reads its score fields from here, so it depends on this screen's
	 * onCreate having run first.
	 */
	public static Judge judge;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_rate_face);

		BasicFace face = AppData.face;
		Bitmap face_image = AppData.face_image;

		// onDestroy recycles AppData.face_image when the screen finishes, so this logs whether an
		// already recycled bitmap reached this screen.
		Log.i("rate_face_face_image_recycled",
				Boolean.toString(face_image.isRecycled()));

		LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayout1);

		DrawView view = new DrawView(this, face_image, face);
		
		// Index 0 places the drawing before the children the layout already holds.
		layout.addView(view, 0);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		 // Weight 1 lets the drawing take whatever height the score views leave free.
		 layoutParams.weight = 1.0f;
		 view.setLayoutParams(layoutParams);
		
		judge = new Judge( face, face_image,
				AppData.male_sexy_prototype,
				AppData.female_sexy_prototype );
		
	    double score;
	    try {
	      score = judge.rate();
	      score = score * 100;
	    } catch (Judge.MissingPointsException e1) {
	    	e1.printStackTrace();

			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Could not find all necessary Points in the image.")
			       .setCancelable(false)
			       .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only starts MainActivity; this screen is not finished here.
						Intent tutorialIntent = new Intent(RateFaceActivity.this, MainActivity.class);
						startActivity(tutorialIntent);
					}
				});
			final AlertDialog alert = builder.create();
			alert.show();
			// Returning early leaves the score text and bar at their layout defaults.
			return;
	    }
	  
	    TextView textView = (TextView) findViewById(R.id.score_text);
	    ProgressBar progress_bar = (ProgressBar) findViewById(R.id.score_bar);
	    // "###" prints no decimals and rounds half to even, while the bar uses Math.round. So 72.5
	    // shows "72 / 100" but fills the bar to 73.
	    DecimalFormat df = new DecimalFormat("###");
	    textView.setText(df.format(score) + " / 100");
	    progress_bar.setProgress( (int) Math.round(score));
	    
	}
	
	@Override
	protected void onDestroy() {		
		// Only a screen that is done releases both shared bitmaps; one recreated, after a change of
		// configuration, draws them again.
		if (isFinishing()) {
			AppData.face_detection_image.recycle();
			AppData.face_image.recycle();
		}
		super.onDestroy();
	}

	/**
	 * Opens the per-feature breakdown, which reads the static judge set in onCreate.
	 */
	public void showAllScores(View view) {		
		Intent intent = new Intent(this, ShowAllScoresActivity.class);
		startActivity(intent);
	}

}
