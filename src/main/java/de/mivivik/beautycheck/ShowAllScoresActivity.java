/*
 * Shows the sub-scores of the Judge left in RateFaceActivity.judge, one progress bar for each of
 * ten features. Each score is multiplied by 100 and cast to int, which cuts off the fraction
 * instead of rounding. For example 0.996 fills a bar to 99, where the overall bar on the rating
 * screen would get 100. The judge is read from the static field without any check.
 */
package de.mivivik.beautycheck;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

public class ShowAllScoresActivity extends Activity {

	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_show_all_scores);
	    
	    // The same Judge object the rating screen built, read here directly.
	    Judge judge = RateFaceActivity.judge;
	    
	    ProgressBar face_width_bar = (ProgressBar) findViewById(R.id.face_width_bar);
	    face_width_bar.setProgress( (int) (judge.face_width_score*100) );
	    
	    ProgressBar taint_bar = (ProgressBar) findViewById(R.id.taint_bar);
	    taint_bar.setProgress( (int) (judge.taint_score*100) );
	    
	    ProgressBar forehead_nose_bar = (ProgressBar) findViewById(R.id.forehead_nose_bar);
	    forehead_nose_bar.setProgress( (int) (judge.forehead_nose_score*100) );
	    
	    ProgressBar eye_distance_bar = (ProgressBar) findViewById(R.id.eye_distance_bar);
	    eye_distance_bar.setProgress( (int) (judge.eye_distance_eye_width_score*100) );
	    
	    ProgressBar face_width_nose_width_bar = (ProgressBar) findViewById(R.id.face_nose_bar);
	    face_width_nose_width_bar.setProgress( (int) (judge.face_width_nose_width_Score*100) );
	    
	    ProgressBar mouth_symmetry_bar = (ProgressBar) findViewById(R.id.mouth_symmetry_bar);
	    mouth_symmetry_bar.setProgress( (int) (judge.mouth_symmetry_score*100) );
	    
	    ProgressBar nose_symmetry_bar = (ProgressBar) findViewById(R.id.nose_symmetry_bar);
	    nose_symmetry_bar.setProgress( (int) (judge.nose_symmetry_score*100) );
	    
	    ProgressBar mouth_eye_bar = (ProgressBar) findViewById(R.id.mouth_eye_bar);
	    mouth_eye_bar.setProgress( (int) (judge.mouth_eye_distance_score*100) );
	    
	    ProgressBar mouth_nose_bar = (ProgressBar) findViewById(R.id.mouth_nose_bar);
	    mouth_nose_bar.setProgress( (int) (judge.mouth_width_nose_width_score*100) );
	    
	    ProgressBar eye_size_bar = (ProgressBar) findViewById(R.id.eye_size_bar);
	    eye_size_bar.setProgress( (int) (judge.eye_size_score*100) );
	    
	  }

}
