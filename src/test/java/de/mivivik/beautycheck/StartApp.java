/*
 * Drives the app end to end in Robolectric like a user, and also serves the other tests as a
 * library of steps. run walks the main screen, the tutorial dialog if it shows, and the gender
 * choice. When -Dsource is set, it goes on to a gallery pick or a camera shot, the analysis and
 * the score screens. Screenshots are numbered by the static counter screens. started consumes the
 * application's queue of started activities in order, so the steps must run in the order the app
 * starts screens.
 */
package de.mivivik.beautycheck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The start command: runs the app from its manifest in Robolectric and plays the person, printing
 * what each screen shows and saving it as target/screens/NN-name.png.
 * mvn -q test -Dtest=StartApp -Dgender=female|male [-Dsource=file|camera -Dimage=photo.jpg]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	/**
	 * All captures go into this folder, which is created on the first capture.
	 */
	static final File SCREENS = new File("target/screens");
	/**
	 * Incremented before each write, so the first file is 01. It is static and never reset by run.
	 */
	static int screens = 0;

	@Test
	public void run() throws Exception {
		MainActivity main = start();
		screen(main.getWindow().getDecorView(), "main");
		// The tutorial dialog appears only on a first start, so on later starts
		// getLatestAlertDialog may return null.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			say("dialog: " + shadowOf(dialog).getTitle() + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
					+ "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
			screen(dialog.getWindow().getDecorView(), "dialog");
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			// The positive button starts TutorialActivity; its intent is taken from the queue and
			// every page is shown.
			tutorial(started(TutorialActivity.class));
		}
		// Male is always pressed first; for female a second press switches back, so either way at
		// least one switch and its fade happen.
		main.findViewById(R.id.bMale).performClick();
		sayGender(main);
		if (System.getProperty("gender", "female").equals("female")) {
			main.findViewById(R.id.bFemale).performClick();
			sayGender(main);
		}
		screen(main.getWindow().getDecorView(), "gender-fading"); // the background's fade starts here
		// Advances the main looper's clock by one second so the fade has finished before the next
		// capture.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		screen(main.getWindow().getDecorView(), "gender");

		String source = System.getProperty("source", "");
		// Without -Dsource the run ends after the gender screen.
		if (source.isEmpty())
			return;
		File image = new File(System.getProperty("image", "src/test/resources/face.jpg"));
		if (source.equals("file"))
			pickFile(main, image);
		else
			takePicture(main, image);
		Activity shown = analyze(main);
		// When no rating screen opened, analyze has already shown and dismissed the no-face
		// dialog, so the run ends.
		if (!(shown instanceof RateFaceActivity))
			return;
		say("score: " + ((TextView) shown.findViewById(R.id.score_text)).getText());
		screen(shown.getWindow().getDecorView(), "rating");
		Activity all = showAllScores(shown);
		ViewGroup bars = (ViewGroup) ((ViewGroup) all.findViewById(R.id.scrollView1)).getChildAt(0);
		// The scroll view's content alternates a label and its bar, so i steps by two and pairs
		// child i with child i + 1.
		for (int i = 0; i < bars.getChildCount(); i += 2)
			say("  " + ((TextView) bars.getChildAt(i)).getText() + ": "
					+ ((ProgressBar) bars.getChildAt(i + 1)).getProgress() + " / 100");
		screen(all.getWindow().getDecorView(), "all-scores");
	}

	/** Starts MainActivity afresh; the app's statics live on from test to test in one sandbox. */
	static MainActivity start() {
		// Both flags are static and survive earlier tests in the sandbox; clearing them makes the
		// new activity see loading as not begun.
		AppData.ready = AppData.loading = false;
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void tutorial(Intent intent) {
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.viewPager);
		// Each adapter item is selected in turn, then its text is printed and the screen captured.
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			say("tutorial page " + page + ": " + texts(page(tutorial, page)));
			screen(tutorial.getWindow().getDecorView(), "tutorial-" + page);
		}
		tutorial.finish();
	}

	/** Pages the tutorial to that page and returns the page's view. */
	static View page(TutorialActivity tutorial, int page) {
		((ViewPager) tutorial.findViewById(R.id.viewPager)).setCurrentItem(page, false);
		// Lets the pager attach the selected page's fragment before it is looked up.
		ShadowLooper.idleMainLooper();
		// ViewPager's fragment adapters tag each page "android:switcher:<pager id>:<position>",
		// which is how the page's fragment is found here.
		return tutorial.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page)
				.getView();
	}

	static void sayGender(MainActivity main) {
		say("gender " + MainActivity.selected_gender + ": female button "
				+ (main.findViewById(R.id.bFemale).isEnabled() ? "enabled" : "disabled") + ", male button "
				+ (main.findViewById(R.id.bMale).isEnabled() ? "enabled" : "disabled"));
	}

	/** The gallery: a content Uri whose stream is the photo and whose orientation query answers 0. */
	static void pickFile(MainActivity main, final File image) {
		// A fixed media Uri; the shadow resolver answers both the stream and the query for it.
		Uri photo = Uri.parse("content://media/external/images/media/1");
		// Each open of the Uri gets a new stream on the file. The checked exception is wrapped
		// because the supplier lambda cannot throw it.
		shadowOf(main.getContentResolver()).registerInputStreamSupplier(photo, () -> {
			try {
				return new FileInputStream(image);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// getInt returns 0 for any column, moveToFirst always succeeds, and close does nothing.
		shadowOf(main.getContentResolver()).setCursor(photo, new BaseCursor() {
			@Override
			public int getCount() {
				return 1;
			}

			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getInt(int column) {
				return 0;
			}

			@Override
			public void close() {
			}
		});
		main.findViewById(R.id.use_file).performClick();
		// The request MainActivity sent; the reply below is matched to this same intent.
		Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
		say("gallery: " + picker.getAction() + " " + picker.getType() + " -> " + image);
		// Delivers the gallery's answer as RESULT_OK with the photo's Uri as data.
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
	}

	/** The camera: the photo is put in front of it, the preview starts and the shutter is pressed. */
	static void takePicture(MainActivity main, File image) {
		// The photo's path goes into the system property that the camera takes its picture from in
		// this setup.
		System.setProperty("camera.picture", image.getPath());
		main.findViewById(R.id.use_camera).performClick();
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		TakePictureActivity camera = Robolectric.buildActivity(TakePictureActivity.class, intent).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(
				(SurfaceView) camera.findViewById(R.id.cameraPreview)).getFakeSurfaceHolder();
		// Calls surfaceCreated on each registered callback, which is how TakePictureActivity
		// attaches and starts its preview.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		screen(camera.getWindow().getDecorView(), "camera");
		camera.findViewById(R.id.imageButton1).performClick();
		// isFinishing becomes true once onPictureTaken has run, even if writing failed; the result
		// code passed on below tells which.
		say("camera: " + (camera.isFinishing() ? "picture taken -> " : "no picture -> ") + MainActivity.getImageUri());
		// Hands the camera activity's result code and intent back to MainActivity as its reply.
		shadowOf(main).receiveResult(intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
	}

	/**
	 * Runs AnalyzeFaceActivity until it opens the next screen or shows a dialog; returns the
	 * RateFaceActivity it opened, or else itself.
	 */
	static Activity analyze(MainActivity main) throws InterruptedException {
		AnalyzeFaceActivity analyze = Robolectric
				.buildActivity(AnalyzeFaceActivity.class, started(AnalyzeFaceActivity.class)).setup().get();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		say("analyze: " + shadowOf(progress).getMessage());
		screen(analyze.getWindow().getDecorView(), "analyze");
		Intent next = null;
		// Polls every 20 ms and stops when RateFaceActivity has been started or the progress
		// dialog is gone. After 300000 ms, that is 5 minutes, the test fails.
		for (long end = System.currentTimeMillis() + 300000; next == null && progress.isShowing();) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the analysis did not end");
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
			next = started(RateFaceActivity.class);
		}
		// No rating screen was started, so the latest dialog is now the one shown in place of the
		// progress dialog.
		if (next == null) {
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			say("dialog: " + shadowOf(alert).getMessage());
			screen(alert.getWindow().getDecorView(), "no-face");
			// Pressing the neutral button closes the message; AnalysisTest then expects the
			// analysis activity to be finishing.
			alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			ShadowLooper.idleMainLooper();
			return analyze;
		}
		return Robolectric.buildActivity(RateFaceActivity.class, next).setup().get();
	}

	/** Presses the rating screen's "Show all scores" and opens the screen it starts. */
	static Activity showAllScores(Activity rate) {
		rate.findViewById(R.id.show_all_scores_button).performClick();
		// Builds the screen from the intent the button started.
		return Robolectric.buildActivity(ShowAllScoresActivity.class, started(ShowAllScoresActivity.class)).setup().get();
	}

	/** The next activity started of that class; the others started before it are passed over. */
	static Intent started(Class<? extends Activity> activity) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Intents of other classes are taken off the queue and dropped, so a later call cannot
		// find them.
		while (intent != null && !new ComponentName(RuntimeEnvironment.getApplication(), activity).equals(intent.getComponent()))
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// null once the queue holds no intent for that class.
		return intent;
	}

	/**
	 * Depth first: a TextView gives its text, a group the joined text of its children, and any
	 * other view an empty string.
	 */
	static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		String all = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			all += texts(((ViewGroup) view).getChildAt(i));
		return all;
	}

	static void say(String line) {
		System.out.println(line);
	}

	static void screen(View view, String name) {
		try {
			// Draws the view at its laid-out size. A zero width or height makes createBitmap
			// throw, and that failure is rethrown below.
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			SCREENS.mkdirs();
			// %02d zero-pads the counter, so the third capture named "main" is saved as
			// 03-main.png.
			FileOutputStream out = new FileOutputStream(new File(SCREENS, String.format("%02d-%s.png", ++screens, name)));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			// Wraps any failure unchecked, so callers need not declare it and the test fails.
			throw new RuntimeException(e);
		}
	}
}
