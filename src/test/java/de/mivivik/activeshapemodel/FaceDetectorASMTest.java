package de.mivivik.activeshapemodel;

import static org.junit.Assert.assertEquals;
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

	@Test
	public void fitFollowsATiltedFaceAndStaysInThePhoto() throws Exception {
		ActiveShapeModel model = (ActiveShapeModel) new ObjectInputStream(RuntimeEnvironment.getApplication()
				.getResources().openRawResource(R.raw.active_shape_model_multilevel_multichannel_v2_1)).readObject();
		Bitmap face = BitmapFactory.decodeFile("src/test/resources/face.jpg");
		Matrix tilt = new Matrix();
		tilt.postRotate(-10); // the eye line rises 10 degrees to the right
		tilt.postScale(480f / face.getHeight(), 480f / face.getHeight());
		Bitmap photo = Bitmap.createBitmap(face, 0, 0, face.getWidth(), face.getHeight(), tilt, true);

		FaceDetectorASM detector = new FaceDetectorASM(model);
		FaceASM fit = detector.detect(photo.copy(Bitmap.Config.RGB_565, false), photo);
		assertTrue(detector.faceFound);
		for (VectorF point : fit.getLandmarks())
			assertTrue(point.x >= 0 && point.y >= 0 && point.x < photo.getWidth() && point.y < photo.getHeight());
		VectorF left = fit.getLandmarks().get(60), right = fit.getLandmarks().get(61);
		assertEquals(-10, Math.toDegrees(Math.atan2(right.y - left.y, right.x - left.x)), 5);
	}
}
