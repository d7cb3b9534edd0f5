/*
 * Runs the analysis through the real activities with StartApp's helpers. A face photo from the
 * gallery must give a score text of the form "N / 100", with matching bars for the total and for
 * each sub-score. The same text must appear after the rating screen is recreated. A plain sky
 * picture must instead end in the no-face dialog, with AnalyzeFaceActivity finishing.
 */
package de.mivivik.beautycheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {

	@Test
	public void photoFromFileIsRatedWithAllSubScores() throws Exception {
		MainActivity main = StartApp.start();
		StartApp.pickFile(main, new File("src/test/resources/face.jpg"));
		Activity rate = StartApp.analyze(main);
		String score = ((TextView) rate.findViewById(R.id.score_text)).getText().toString();
		// The text must be a whole number followed by " / 100"; the bar's progress is then checked
		// against that number.
		assertTrue(score, score.matches("\\d+ / 100"));
		assertEquals(Integer.parseInt(score.split(" ")[0]), ((ProgressBar) rate.findViewById(R.id.score_bar)).getProgress());

		Activity all = StartApp.showAllScores(rate);
		// The sub-scores are read from the Judge that RateFaceActivity keeps in a static field.
		Judge judge = RateFaceActivity.judge;
		// bars and scores are parallel arrays: the bar at index i must show the score at index i.
		int[] bars = { R.id.face_width_bar, R.id.taint_bar, R.id.forehead_nose_bar, R.id.eye_distance_bar,
				R.id.face_nose_bar, R.id.mouth_symmetry_bar, R.id.nose_symmetry_bar, R.id.mouth_eye_bar,
				R.id.mouth_nose_bar, R.id.eye_size_bar };
		double[] scores = { judge.face_width_score, judge.taint_score, judge.forehead_nose_score,
				judge.eye_distance_eye_width_score, judge.face_width_nose_width_Score, judge.mouth_symmetry_score,
				judge.nose_symmetry_score, judge.mouth_eye_distance_score, judge.mouth_width_nose_width_score,
				judge.eye_size_score };
		for (int i = 0; i < bars.length; i++)
			assertEquals((int) (scores[i] * 100), ((ProgressBar) all.findViewById(bars[i])).getProgress());
	}

	@Test
	public void ratingScreenIsRecreatedWithItsScore() throws Exception {
		MainActivity main = StartApp.start();
		StartApp.pickFile(main, new File("src/test/resources/face.jpg"));
		Activity rate = StartApp.analyze(main);
		// A second rating activity is built from the first one's intent and then recreated, so its
		// score is rebuilt without the first instance's views.
		ActivityController<RateFaceActivity> again = Robolectric.buildActivity(RateFaceActivity.class, rate.getIntent())
				.setup().recreate(); // as for a change of configuration
		assertEquals(((TextView) rate.findViewById(R.id.score_text)).getText(),
				((TextView) again.get().findViewById(R.id.score_text)).getText());
	}

	@Test
	public void pictureWithoutFaceEndsInTheDialog() throws Exception {
		// A single flat colour, so the analysis finds no face in it.
		Bitmap sky = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		sky.eraseColor(Color.rgb(90, 140, 220));
		File file = File.createTempFile("sky", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		sky.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		MainActivity main = StartApp.start();
		StartApp.pickFile(main, file);
		Activity analyze = StartApp.analyze(main);
		assertTrue(analyze instanceof AnalyzeFaceActivity);
		assertEquals("Could not detect a face.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// StartApp.analyze has pressed the dialog's button by now, and the analysis screen must be
		// closing.
		assertTrue(analyze.isFinishing());
		// the screen behind the dialog draws again
		StartApp.screen(analyze.getWindow().getDecorView(), "behind-no-face");
	}
}
