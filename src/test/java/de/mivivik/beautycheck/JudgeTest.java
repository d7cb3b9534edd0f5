/*
 * Checks Judge's rating against the two prototype faces from res/raw. A face scores best against
 * its own gender's prototype and worse once its mouth moves away from it. A mouth far from the
 * prototype drives both mouth ratios to exactly zero rather than NaN. A missing landmark raises
 * MissingPointsException. Each read returns a new face, so edits in a test never reach the
 * prototypes a Judge compares against.
 */
package de.mivivik.beautycheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import de.mivivik.activeshapemodel.VectorF;

import java.io.ObjectInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JudgeTest {
	static BasicFace read(int raw) throws Exception {
		return (BasicFace) new ObjectInputStream(RuntimeEnvironment.getApplication().getResources().openRawResource(raw))
				.readObject();
	}

	static Judge judge(BasicFace face) throws Exception {
		// Every pixel of the new bitmap is transparent black.
		Bitmap image = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
		// The prototypes are read again for each Judge, so the face under test is a separate
		// object even when it comes from the same resource.
		return new Judge(face, image, new NormalizedFace(read(R.raw.male_prototype)),
				new NormalizedFace(read(R.raw.female_prototype)));
	}

	static double rate(BasicFace face) throws Exception {
		return judge(face).rate();
	}

	@Test
	public void scoreFallsAsTheFaceLeavesItsPrototype() throws Exception {
		BasicFace face = read(R.raw.female_prototype);
		// The face is the female prototype itself, so as FEMALE it meets its own shape and as MALE
		// the other prototype.
		face.setGender(BasicFace.Gender.FEMALE);
		double asPrototype = rate(face);
		face.setGender(BasicFace.Gender.MALE);
		double againstMale = rate(face);
		face.setGender(BasicFace.Gender.FEMALE);
		// Moves the left mouth corner 25 px further left, widening the mouth by 25 px.
		face.setMouthLeft(new VectorF(face.getMouthLeft().x - 25, face.getMouthLeft().y));
		double widerMouth = rate(face);
		assertTrue(asPrototype + " " + againstMale + " " + widerMouth, asPrototype > againstMale && asPrototype > widerMouth);
	}

	@Test
	public void mouthFarFromItsPrototypeScoresZeroNotNaN() throws Exception {
		BasicFace face = read(R.raw.male_prototype);
		face.setGender(BasicFace.Gender.MALE);
		double asPrototype = rate(face);
		float width = face.getMouthRight().x - face.getMouthLeft().x;
		// Each corner moves out by twice the width, so the mouth becomes five times as wide; for
		// example, 80 px becomes 400 px.
		face.setMouthLeft(new VectorF(face.getMouthLeft().x - 2 * width, face.getMouthLeft().y));
		face.setMouthRight(new VectorF(face.getMouthRight().x + 2 * width, face.getMouthRight().y));
		Judge judge = judge(face);
		double score = judge.rate();
		// Both mouth ratios must come out as exactly 0, not NaN.
		assertEquals(0, judge.mouth_width_nose_width_score, 0);
		assertEquals(0, judge.mouth_eye_distance_score, 0);
		assertTrue(score + " " + asPrototype, score < asPrototype);
	}

	@Test(expected = Judge.MissingPointsException.class)
	public void missingLandmarkIsRefused() throws Exception {
		BasicFace face = read(R.raw.male_prototype);
		face.setGender(BasicFace.Gender.MALE);
		face.setNoseTip(null);
		rate(face);
	}
}
