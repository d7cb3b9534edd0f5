/*
 * Fits the model from res/raw to a test photo, then checks that the detector reports a face and
 * that every landmark lies inside the photo's bounds. One test tilts the photo. The other moves
 * the model's mean shape and centre by the same amount, so only the origin of the model's frame
 * changes.
 */
package de.mivivik.activeshapemodel;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import de.mivivik.beautycheck.R;

import java.io.ObjectInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectorASMTest {

	/**
	 * Deserialization builds new objects on each call, so the second test can edit its copy
	 * without touching the other.
	 */
	static ActiveShapeModel model() throws Exception {
		return (ActiveShapeModel) new ObjectInputStream(RuntimeEnvironment.getApplication().getResources()
				.openRawResource(R.raw.active_shape_model_multilevel_multichannel_v2_1)).readObject();
	}

	/** Fits the model to the test photo, turned by that many degrees and 480 px high. */
	static void assertFitStaysInThePhoto(ActiveShapeModel model, float degrees) {
		Bitmap face = BitmapFactory.decodeFile("src/test/resources/face.jpg");
		Matrix tilt = new Matrix();
		tilt.postRotate(degrees);
		tilt.postScale(480f / face.getHeight(), 480f / face.getHeight());
		Bitmap photo = Bitmap.createBitmap(face, 0, 0, face.getWidth(), face.getHeight(), tilt, true);

		FaceDetectorASM detector = new FaceDetectorASM(model);
		FaceASM fit = detector.detect(photo.copy(Bitmap.Config.RGB_565, false), photo);
		assertTrue(detector.faceFound);
		// The message names the point that fell outside, as x,y.
		for (VectorF point : fit.getLandmarks())
			assertTrue(point.x + "," + point.y,
					point.x >= 0 && point.y >= 0 && point.x < photo.getWidth() && point.y < photo.getHeight());
	}

	@Test
	public void fitOfATiltedFaceStaysInThePhoto() throws Exception {
		assertFitStaysInThePhoto(model(), -10); // the eye line rises 10 degrees to the right
	}

	@Test
	public void fitStaysInThePhotoWhereverTheModelFrameIsCentred() throws Exception {
		ActiveShapeModel shifted = model();
		// Moves every mean-shape point 40 units right and down; the centre is moved by the same 40
		// below.
		for (float[] point : shifted.avgShape) {
			point[0] += 40;
			point[1] += 40;
		}
		shifted.centerX += 40; // the face is placed as before
		shifted.centerY += 40;
		assertFitStaysInThePhoto(shifted, 0);
	}
}
