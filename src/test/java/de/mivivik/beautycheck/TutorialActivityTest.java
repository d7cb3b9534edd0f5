/*
 * Robolectric tests that TutorialActivity shows three pager pages, each with its own tutorial
 * text, after plain setup, after a background round trip and after recreation; all three tests
 * share one assertion helper.
 */
package de.mivivik.beautycheck;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

	/**
	 * Fails unless the adapter counts exactly three pages and the view StartApp.page returns for
	 * index i holds its text i.
	 */
	static void assertThreeTutorialPages(TutorialActivity tutorial) {
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		int[] texts = { R.string.tutorial_text_neutral_face, R.string.tutorial_text_dont_smile,
				R.string.tutorial_text_outline };
		for (int page = 0; page < 3; page++) {
			ArrayList<View> found = new ArrayList<View>();
			StartApp.page(tutorial, page).findViewsWithText(found, tutorial.getString(texts[page]), View.FIND_VIEWS_WITH_TEXT);
			// Exactly one match: a missing text or a duplicated one both fail.
			assertEquals(1, found.size());
		}
	}

	@Test
	public void holdsThreePagesWithTheTutorialLayouts() {
		assertThreeTutorialPages(Robolectric.setupActivity(TutorialActivity.class));
	}

	@Test
	public void goesToTheBackgroundAndComesBackWithItsPages() {
		ActivityController<TutorialActivity> controller = Robolectric.buildActivity(TutorialActivity.class).setup();
		// State is saved between pause and stop, as when the activity goes to the background.
		controller.pause().saveInstanceState(new Bundle()).stop();
		controller.restart().resume();
		assertThreeTutorialPages(controller.get());
	}

	@Test
	public void isRecreatedWithItsPages() {
		// recreate rebuilds the activity, so the helper checks the new instance.
		assertThreeTutorialPages(Robolectric.buildActivity(TutorialActivity.class).setup().recreate().get());
	}
}
