/*
 * Exercises MainActivity in Robolectric through three behaviours: the loading of the detector and
 * both prototypes into AppData, and the tutorial dialog that shows once and opens TutorialActivity
 * from its positive button. It also covers the gender buttons, which set
 * MainActivity.selected_gender, disable the chosen button and switch the background to a
 * TransitionDrawable.
 */
package de.mivivik.beautycheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.TransitionDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startLoadsTheModelAndThePrototypes() throws Exception {
		MainActivity main = StartApp.start();
		assertTrue(main.findViewById(R.id.main_layout).isShown());
		// Idles the main looper so posted work runs, and polls AppData.ready every 20 ms. It gives
		// up after 60 s, and the assertions below then decide.
		for (long end = System.currentTimeMillis() + 60000; !AppData.ready && System.currentTimeMillis() < end;) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertNotNull(AppData.detector);
		assertNotNull(AppData.male_sexy_prototype.getChinBottom());
		assertNotNull(AppData.female_sexy_prototype.getChinBottom());
	}

	@Test
	public void tutorialDialogShowsOnceAndOpensTheTutorial() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Please read the tutorial", shadowOf(dialog).getTitle().toString());
		// The flag is already stored while the dialog is showing, before any button is pressed.
		assertTrue(main.getSharedPreferences("beauty_check", Context.MODE_PRIVATE)
				.getBoolean("viewed_tutorial_dialog", false));

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(TutorialActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// A second start must show no new dialog, so the latest dialog is still the first one.
		Robolectric.setupActivity(MainActivity.class);
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void genderButtonsSwapAndFadeTheBackground() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Female is selected before any button is pressed.
		assertEquals(BasicFace.Gender.FEMALE, MainActivity.selected_gender);

		main.findViewById(R.id.bMale).performClick();
		assertEquals(BasicFace.Gender.MALE, MainActivity.selected_gender);
		assertFalse(main.findViewById(R.id.bMale).isEnabled());
		assertTrue(main.findViewById(R.id.bFemale).isEnabled());
		// Switching gender puts a TransitionDrawable behind the layout; that drawable carries the
		// background's fade.
		assertTrue(main.findViewById(R.id.main_layout).getBackground() instanceof TransitionDrawable);

		main.findViewById(R.id.bFemale).performClick();
		assertEquals(BasicFace.Gender.FEMALE, MainActivity.selected_gender);
		assertFalse(main.findViewById(R.id.bFemale).isEnabled());
		assertTrue(main.findViewById(R.id.bMale).isEnabled());
	}
}
