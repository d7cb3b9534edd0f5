// Stand-in for the device's camera (android.hardware.Camera) under Robolectric.
package de.mivivik.stubs;

import android.hardware.Camera;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Robolectric's camera, whose takePicture hands the JPEG callback the picture "in front of the
 * camera": the JPEG file named by the system property camera.picture, read when the picture is
 * taken. As on a device, a picture needs a running preview, which taking it stops.
 */
@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {
	@RealObject
	private Camera camera;

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		if (!isPreviewing()) {
			throw new RuntimeException("takePicture failed");
		}
		stopPreview();
		if (shutter != null) {
			shutter.onShutter();
		}
		if (jpeg != null) {
			try {
				jpeg.onPictureTaken(Files.readAllBytes(Paths.get(System.getProperty("camera.picture"))), camera);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
