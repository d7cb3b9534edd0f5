// Stand-in for Android's android.media.FaceDetector, whose native library Robolectric lacks.
package de.mivivik.stubs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Finds at most one face from the bitmap's skin-toned pixels (the usual YCbCr skin range, reddish): their
 * mean and spread give the face's centre and width, and the usual face proportions give the mid
 * point between the eyes and the eye distance. Fewer skin pixels than MIN_SKIN of the picture: no
 * face.
 */
@Implements(FaceDetector.class)
public class ShadowFaceDetector {
	static final double MIN_SKIN = 0.03;

	@RealObject
	private FaceDetector detector;

	@Implementation
	protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
		double n = 0, sumX = 0, sumY = 0, sumXX = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				int c = bitmap.getPixel(x, y);
				int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
				double cb = 128 - 0.1687 * r - 0.3313 * g + 0.5 * b;
				double cr = 128 + 0.5 * r - 0.4187 * g - 0.0813 * b;
				if (cb >= 77 && cb <= 125 && cr >= 138 && cr <= 173 && r > 95 && g > 40 && b > 20 && r - b > 30) {
					n++;
					sumX += x;
					sumY += y;
					sumXX += x * x;
				}
			}
		}
		if (faces.length == 0 || n < MIN_SKIN * bitmap.getWidth() * bitmap.getHeight()) {
			return 0;
		}
		double meanX = sumX / n, meanY = sumY / n;
		double sdX = Math.sqrt(sumXX / n - meanX * meanX);
		// An elliptic face is four standard deviations wide, about 2.1 eye distances, and its eyes
		// sit near its centre; fair hair widens the spread, so the factor is taken lower.
		FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
				ClassParameter.from(FaceDetector.class, detector));
		ReflectionHelpers.setField(face, "mMidPointX", (float) meanX);
		ReflectionHelpers.setField(face, "mMidPointY", (float) meanY);
		ReflectionHelpers.setField(face, "mEyesDist", (float) (1.6 * sdX));
		faces[0] = face;
		return 1;
	}
}
