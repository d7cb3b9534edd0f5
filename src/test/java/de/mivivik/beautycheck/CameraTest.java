/*
 * Feeds the camera path a photo stored turned a quarter to the left, with an EXIF tag asking for a
 * 90-degree rotation. The shutter must put a file of the same size at MainActivity's image path.
 * The loaded face image must be upright, 480 px wide and taller than that, and the analysis must
 * still give a score.
 */
package de.mivivik.beautycheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

	@Test
	public void pictureTurnedByExifIsSavedUprightAndRated() throws Exception {
		// the camera holds the face turned a quarter to the left and says "rotate 90" in its EXIF
		Bitmap upright = BitmapFactory.decodeFile("src/test/resources/face.jpg");
		Matrix left = new Matrix();
		left.postRotate(-90);
		Bitmap turned = Bitmap.createBitmap(upright, 0, 0, upright.getWidth(), upright.getHeight(), left, true);
		File picture = File.createTempFile("camera", ".jpg");
		FileOutputStream out = new FileOutputStream(picture);
		turned.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		ExifInterface exif = new ExifInterface(picture.getPath());
		// The tag is set on the already saved JPEG and written into it by saveAttributes.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		MainActivity main = StartApp.start();
		StartApp.takePicture(main, picture);
		// Equal sizes show the file reached the image path as taken, so the turn is applied when
		// loading rather than by rewriting the file.
		assertEquals(picture.length(), new File(MainActivity.getImageUri().getPath()).length());
		// A width of 480 with a greater height means the loaded image is portrait, so the EXIF
		// rotation was applied.
		assertEquals(480, AppData.face_image.getWidth());
		assertTrue(AppData.face_image.getHeight() > 480);

		TextView score = (TextView) StartApp.analyze(main).findViewById(R.id.score_text);
		assertTrue(score.getText().toString(), score.getText().toString().matches("\\d+ / 100"));
	}
}
