package de.mivivik.beautycheck;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import de.mivivik.activeshapemodel.VectorF;

/**
 * Scores a face by comparing landmark ratios with a male or female archetype. rate() must run
 * first, because it builds the lines that the symmetry, angle and cheekbone raters read.
 */
public class Judge {

	/**
	 * Thrown by rate() when a landmark that pointsMissing checks is null.
	 */
	class MissingPointsException extends Exception {
	}

	BasicFace face;
	Bitmap source_image;

	private Line horizontalCentralLine;
	private Line verticalCentralLine;
	private Line eyeLine;

	final int sexyColor = 0xD28D64;
	final float sexyTaint = 0.00000001f;
	private final float goldenRatio = (float) (1.0 + Math.sqrt(5.0)) / 2.0F;

	/**
	 * These are static, so each new Judge replaces the archetypes for every other Judge.
	 */
	static NormalizedFace sexyMale;
	static NormalizedFace sexyFemale;

	NormalizedFace normalizedFace;

	double eye_distance_eye_width_score;
	double eye_size_score;
	double face_width_nose_width_Score;
	double face_width_score;
	double forehead_nose_score;
	double mouth_eye_distance_score;
	double mouth_symmetry_score;
	double mouth_width_nose_width_score;
	double nose_symmetry_score;
	double overall_score;
	double skin_color_score;
	double taint_score;

	/**
	 * Judge constructor
	 * 
	 * @param _face
	 *            the face to be judged
	 * @param _source_image
	 *            the image from which the face is taken
	 * @param _sexyMale
	 *            the archetype of a male face
	 * @param _sexyFemale
	 *            the archetype of a female face
	 */
	public Judge(BasicFace _face, Bitmap _source_image, NormalizedFace _sexyMale, NormalizedFace _sexyFemale) {
		face = _face;
		// Most raters read this normalized copy. The pixel-based raters read the raw face, because
		// they need image coordinates.
		normalizedFace = new NormalizedFace(_face);
		source_image = _source_image;
		sexyMale = _sexyMale;
		sexyFemale = _sexyFemale;
		// The gender must be non-null, or toString throws a NullPointerException.
		Log.i("judge_gender", _face.gender.toString());
	}

	/**
	 * Computes the weighted overall score of the face.
	 * 
	 * @return the overall score
	 * @throws MissingPointsException
	 *             if required face points are missing
	 */
	public double rate() throws MissingPointsException {
		if (pointsMissing(face)) {
			throw new MissingPointsException();
		}
		verticalCentralLine = new Line(normalizedFace.getCenter(), normalizedFace.getChinBottom());
		eyeLine = new Line(normalizedFace.getEyeCenterLeft(), normalizedFace.getEyeCenterRight());
		// This is the same object as eyeLine, not a copy.
		horizontalCentralLine = eyeLine;

		// calculate scores for all features
		float score = 0.f;
		// The weights add up to 10 (2.5 + 1 + 0.5 + 1 + 1 + 1 + 0.5 + 1 + 0.5 + 1). If every
		// sub-score is 1, the result is 10 / 10 = 1. Each sub-score is also kept in its field.
		score += (face_width_score = rateFaceWidth()) * 2.5;
		score += forehead_nose_score = rateRatioForeheadNoseLowerface();
		score += (eye_distance_eye_width_score = rateRatioEyeDistanceToEyeWidth()) * 0.5;
		score += face_width_nose_width_Score = rateRatioFaceWidthNoseWidth();
		score += mouth_symmetry_score = rateSymmetrieMouth();
		score += nose_symmetry_score = rateSymmetrieNose();
		score += (mouth_eye_distance_score = rateGoldenRatioMouthWidthToEyeDistance()) * 0.5;
		score += mouth_width_nose_width_score = rateGoldenRatioMouthWidthToNoseWidth();
		score += (eye_size_score = rateEyeSize()) * 0.5;
		score += taint_score = rateTaint();

		return score / 10.f;

	}

	public float rateTaint() {
		float meanTaint = meanTaint(face);
		Log.i("meanTaint", meanTaint + "");
		// A face at or below the reference taint gives a ratio of at least 1, which the clamp
		// turns into 1. A mean of 0 gives infinity, which also ends as 1. Example: a mean of 4e-8
		// gives a ratio of 0.25, and its square root is 0.5.
		float ratio = sexyTaint / meanTaint;
		float result = (float) Math.pow(ratio, 0.5);
		if (result < 0) {
			result = 0;
		}
		if (result > 1) {
			result = 1;
		}
		Log.i("TaintScore", result + "");
		return result;
	}

	/**
	 * calculates relative taint of a face, mean over the 6 beams used for rating the taint of skin
	 */
	public float meanTaint(BasicFace face) {
		// Uses raw image coordinates because pixels are sampled. If the nose top sits at y=100 and
		// the tip at y=140, then dist=40 and the rows are y0=140, y1=130 and y2=120.
		float dist = face.getNoseTipTopLeft().y - face.getNoseTopLeft().y;
		int y0 = (int) face.getNoseTipTopLeft().y;
		int y1 = (int) (face.getNoseTipTopLeft().y - 0.25 * dist);
		int y2 = (int) (face.getNoseTipTopLeft().y - 0.5 * dist);
		int x_ol = (int) face.getEyebrowOuterLeft().x;
		int x_or = (int) face.getEyebrowOuterRight().x;
		int x_il = (int) face.getEyeCenterLeft().x;
		int x_ir = (int) face.getEyeCenterRight().x;
		int x0_l, x0_r, x1_l, x1_r, x2_l, x2_r;
		x0_l = x1_l = x2_l = x_il;
		x0_r = x1_r = x2_r = x_ir;
		// mean of the six gradient beams
		float mean0 = (getGradientBeamMean(x_ol, x0_l, y0) + getGradientBeamMean(x_ol, x1_l, y1) + getGradientBeamMean(
				x_ol, x2_l, y2) + getGradientBeamMean(x0_r, x_or, y0) + getGradientBeamMean(x1_r, x_or, y1) + getGradientBeamMean(
				x2_r, x_or, y2)) / 6.0f;
		return mean0;
	}

	/**
	 * Root of the mean tenth power of the luminance second difference along row y. Pixels from
	 * start-1 to end+1 must lie inside the bitmap, or getPixel throws. When end equals start, the
	 * result is 0/0, which is NaN.
	 */
	public float getGradientBeamMean(int start, int end, int y) {
		// length of the beam
		int l = end - start;
		// values of the convolution
		float tm1 = 0;
		float t0 = 0;
		float tp1 = 0;
		// result of the beam
		float result = 0f;
		// flag to indicate first iteration
		boolean firstIteration = true;
		int r, g, b, i, color;
		Bitmap i_src = source_image;

		for (i = 0; i < l; i++) {
			// do we have to initialize the first values?
			if (firstIteration) {
				color = i_src.getPixel(start + (i - 1), y);
				r = Color.red(color);
				g = Color.green(color);
				b = Color.blue(color);
				// Rec. 601 luma weights, scaled to the range 0..1.
				tm1 = (float) (0.2989 * r + 0.5870 * g + 0.1140 * b) / 255;
				color = i_src.getPixel(start + (i), y);
				r = Color.red(color);
				g = Color.green(color);
				b = Color.blue(color);
				t0 = (float) (0.2989 * r + 0.5870 * g + 0.1140 * b) / 255;
				color = i_src.getPixel(start + (i + 1), y);
				r = Color.red(color);
				g = Color.green(color);
				b = Color.blue(color);
				tp1 = (float) (0.2989 * r + 0.5870 * g + 0.1140 * b) / 255;
				firstIteration = false;
			}
			// compute convolution result
			result += Math.pow(tm1 + tp1 - 2 * t0, 10);
			tm1 = t0;
			t0 = tp1;
			// update tp1 to current pixel
			color = i_src.getPixel(start + (i + 2), y);
			r = Color.red(color);
			g = Color.green(color);
			b = Color.blue(color);
			tp1 = (float) (0.2989 * r + 0.5870 * g + 0.1140 * b) / 255;
		}
		result /= l;
		result = (float) Math.sqrt(result);

		return result;
	}

	/**
	 * rates difference from brightness (skin color)
	 * 
	 * @return the skin color score
	 */
	public float rateSkinColor() {
		// Averages the luma, in the range 0..255, at the face center and at two cheek points. The
		// cheek points take the eye-center x and the nose-tip y.
		int color = source_image.getPixel((int) face.getCenter().x, (int) face.getCenter().y);
		int r0, g0, b0;
		r0 = Color.red(color);
		g0 = Color.green(color);
		b0 = Color.blue(color);
		float brightness0 = (float) (0.2989 * r0 + 0.5870 * g0 + 0.1140 * b0);
		Log.i("face color", "" + color);
		Log.i("brightness 1", "" + brightness0);
		Log.i("sexy face color", "" + sexyColor);
		color = source_image.getPixel((int) face.getEyeCenterLeft().x, (int) face.getNoseTip().y);
		r0 = Color.red(color);
		g0 = Color.green(color);
		b0 = Color.blue(color);
		float brightness1 = (float) (0.2989 * r0 + 0.5870 * g0 + 0.1140 * b0);
		color = source_image.getPixel((int) face.getEyeCenterRight().x, (int) face.getNoseTip().y);
		r0 = Color.red(color);
		g0 = Color.green(color);
		b0 = Color.blue(color);
		float brightness2 = (float) (0.2989 * r0 + 0.5870 * g0 + 0.1140 * b0);
		brightness0 = (brightness0 + brightness1 + brightness2) / 3;
		float brightnessSexy = (float) (0.2989 * Color.red(sexyColor) + 0.5870 * Color.green(sexyColor) + 0.1140 * Color
				.blue(sexyColor));
		Log.i("brightness Sexy", "" + brightnessSexy);
		// Equal brightness gives sigmoid(3), about 0.95. A face 63.75 darker than the reference
		// gives sigmoid(0) = 0.5, and brighter faces approach 1. rate() never calls this method.
		skin_color_score = sigmoid((brightness0 - brightnessSexy) / 255.f * 2 * 6 + 3);
		return (float) skin_color_score;
	}

	// double function
	private static double sigmoid(double x) {
		// Logistic function, with output in (0, 1).
		return 1. / (Math.pow(Math.E, -1 * x) + 1);
	}

	/**
	 * rate_eye_size computes a score for the eye size.
	 * 
	 * @return the score for eye size.
	 */
	public float rateEyeSize() {
		NormalizedFace sexyFace = getSexyFaceOfSameGender(face);

		float leftEyeSize = distance(normalizedFace.getEyeBottomLeft(), normalizedFace.getEyeTopLeft());
		float rightEyeSize = distance(normalizedFace.getEyeBottomRight(), normalizedFace.getEyeTopRight());
		float avgEyeSize = (leftEyeSize + rightEyeSize) / 2;

		float leftEyeSizeSexy = distance(sexyFace.getEyeBottomLeft(), sexyFace.getEyeTopLeft());
		float rightEyeSizeSexy = distance(sexyFace.getEyeBottomRight(), sexyFace.getEyeTopRight());
		float avgEyeSizeSexy = (leftEyeSizeSexy + rightEyeSizeSexy) / 2;

		// The score is symmetric, so larger and smaller eyes lose equally. Equal sizes give
		// phi(0), about 0.997. A gap of 1/60 gives phi(1), about 0.605.
		float eyeSizeScore = phi(60 * (avgEyeSize - avgEyeSizeSexy));
		Log.i("eyeSizeScore", Float.toString(eyeSizeScore));
		return eyeSizeScore;
	}

	/**
	 * rate_mouth_size computes a score for the size of the mouth.
	 * 
	 * @return the score for mouth size.
	 */
	public float rateMouthSize() {
		NormalizedFace sexyFace = getSexyFaceOfSameGender(face);

		float mouthSize = distance(normalizedFace.getMouthTop(), normalizedFace.getMouthBottom());
		float mouthSizeSexy = distance(sexyFace.getMouthTop(), sexyFace.getMouthBottom());

		// Larger mouths score higher. Equal sizes give sigmoid(3), about 0.95.
		float mouthSizeScore = (float) sigmoid(100 * (mouthSize - mouthSizeSexy) + 3);
		Log.i("mouthSizeScore", Float.toString(mouthSizeScore));
		return mouthSizeScore;
	}

	/**
	 * Rates the golden ratio of the mouth width to the nose width.
	 * 
	 * @return the score for this ratio.
	 */
	public float rateGoldenRatioMouthWidthToNoseWidth() {
		NormalizedFace sexy_face = getSexyFaceOfSameGender(face);
		float ratio = mouthToNoseRatio(normalizedFace);
		float sexy_ratio = mouthToNoseRatio(sexy_face);
		// A ratio gap of 0.2 gives 0.8^1.9, about 0.654. A gap of 1 or more gives 0: the base is
		// clamped at 0, as Math.pow would return NaN for a negative base.
		float result = (float) Math.pow(Math.max(0.f, 1.f - Math.abs(sexy_ratio - ratio)), 1.9);
		Log.i("RatioMouthWidthToNoseWidth", Float.toString(result));
		return result;
	}

	/*
	 * Computes the golden ratio of the mouth to nose width
	 */
	public float mouthToNoseRatio(NormalizedFace face) {
		float mouth_width = distance(face.getMouthLeft(), face.getMouthRight());
		float nose_width = distance(face.getNoseTipLeft(), face.getNoseTipRight());
		// A nose width of zero yields infinity or NaN.
		return mouth_width / nose_width;
	}

	public float mouthToEyeDistanceRatio(NormalizedFace face) {
		float mouth_width = distance(face.getMouthLeft(), face.getMouthRight());
		float eye_distance = distance(face.getEyeInnerLeft(), face.getEyeInnerRight());
		return mouth_width / eye_distance;
	}

	public float rateGoldenRatioMouthWidthToEyeDistance() {
		NormalizedFace sexy_face = getSexyFaceOfSameGender(face);
		float ratio = mouthToEyeDistanceRatio(normalizedFace);
		float sexy_ratio = mouthToEyeDistanceRatio(sexy_face);
		// Same shape as the mouth-to-nose rating, with exponent 1.8: a gap of 1 or more gives 0.
		float result = Math.max(0.f, 1.f - Math.abs(sexy_ratio - ratio));
		result = (float) Math.pow(result, 1.8);
		Log.i("RatioMouthWidthToEyeDistance", Float.toString(result));
		return result;
	}

	public float rateSymmetrieMouth() {
		float distance_mouth_left = verticalCentralLine.distance(normalizedFace.getMouthTopLeft());
		float distance_mouth_right = verticalCentralLine.distance(normalizedFace.getMouthTopRight());

		// Line.distance is absolute, so the ratio is non-negative. A ratio of 1.25 mirrors to
		// 0.75, and a ratio above 2 goes negative and is clamped to 0.
		float ratio = distance_mouth_left / distance_mouth_right;
		// Our ratio will be between 0 and 2, where 0 and 2 are both score 0 points, 1 is 1 point
		if (ratio > 1) {
			// therefore, all rations > 1 will be mirrored at 1, and then we have the values between 0 and 1 again
			ratio = 1 - (ratio - 1);
		}

		float score = (float) Math.pow(ratio, 1);
		// clamp the score to [0, 1]
		if (score < 0) {
			score = 0.f;
		}
		if (score > 1) {
			score = 1.f;
		}
		Log.i("SymmetrieMouthScore", Float.toString(score));
		return score;
	}

	public float rateSymmetrieNose() {
		float distance = 20.f * verticalCentralLine.distance(normalizedFace.getNoseTip());
		// A nose tip on the central line scores 1. A tip 0.05 away gives d=1, so the score is
		// 0.5^1.5, about 0.354.
		float score = (float) Math.pow(1.f / (1.f + distance), 1.5);
		// the following cases should not be able to occur
		if (score < 0) {
			score = 0.f;
		}
		if (score > 1) {
			score = 1.f;
		}
		Log.i("SymmetrieNoseScore", Float.toString(score));
		return score;
	}

	/**
	 * rate_face_width_nose_width_ratio computes a score for the face width to nose width ratio.
	 * 
	 * @return the score for the ratio of nose width to face width.
	 */
	public float rateRatioFaceWidthNoseWidth() {
		float noseWidth = distance(normalizedFace.getNoseTipLeft(), normalizedFace.getNoseTipRight());
		float faceWidth = distance(normalizedFace.getChinEarLeft(), normalizedFace.getChinEarRight());

		// Zero when the nose is a quarter of the face width. This rating does not use the
		// archetype.
		float ratio = 1 - (4 * noseWidth / faceWidth);
		// The twelfth power sharpens the peak. At 0 the score is about 0.997^12, roughly 0.965. At
		// 0.5 it is 0.880^12, about 0.216.
		float score = (float) Math.pow(phi(ratio), 12);
		Log.i("FaceWidthNoseWidthRatioScore", Float.toString(score));
		return score;
	}

	/*
	 * Computes the golden ratio of eye width to eye distance
	 */
	public float eyeWidthToEyeDistanceRatio(NormalizedFace face) {
		float eye_distance = distance(face.getEyeCenterLeft(), face.getEyeCenterRight());
		float eye_width_left = distance(face.getEyeInnerLeft(), face.getEyeOuterLeft());
		float eye_width_right = distance(face.getEyeInnerRight(), face.getEyeOuterRight());
		// The eye widths left and right should be similar.
		float eye_width_avg = (eye_width_left + eye_width_right) / 2;
		return eye_width_avg / eye_distance;
	}

	/**
	 * rate_eye_distance_to_eye_width computes the score for the ratio of eye-width and eye-distance.
	 * 
	 * @return the score for this ratio.
	 */
	public float rateRatioEyeDistanceToEyeWidth() {
		NormalizedFace sexy_face = getSexyFaceOfSameGender(normalizedFace);
		float ratio = eyeWidthToEyeDistanceRatio(normalizedFace);
		float sexy_ratio = eyeWidthToEyeDistanceRatio(sexy_face);
		// With a gap of 0.1 the result is 0.81. Because the exponent is even, the result never
		// goes negative.
		float result = (float) Math.pow(1 - Math.abs(ratio - sexy_ratio), 2);
		Log.i("EyeDistanceToEyeWidthRatioScore", Float.toString(result));
		return result;
	}

	/**
	 * Computes the golden ratio of forehead to nose width
	 */
	private float foreheadToNoseRatio(NormalizedFace face) {
		Line nose_top_line = new Line(normalizedFace.getEyebrowInnerLeft(), normalizedFace.getEyebrowInnerRight());
		float nose_width = nose_top_line.distance(normalizedFace.getNoseTip());
		float forehead_width = nose_width;
		float ratio = nose_width / forehead_width;
		return ratio;
	}

	/**
	 * rate_forehead_nose_lowerface_ratio computes the score for the rule of thirds (drittelregel).
	 * 
	 * @return the score for this ratio.
	 */
	public float rateRatioForeheadNoseLowerface() {
		NormalizedFace sexy_face = getSexyFaceOfSameGender(face);
		float ratio = noseToLowerFaceRatio(normalizedFace);
		float sexy_ratio = noseToLowerFaceRatio(sexy_face);
		// The exponent 6 makes this steep: a gap of 0.1 already gives 0.9^6, about 0.531.
		float result = (float) Math.pow(1 - Math.abs(ratio - sexy_ratio), 6);
		Log.i("ForeheadNose_LowerfaceRatioScore", Float.toString(result));
		return result;
	}

	private float noseToLowerFaceRatio(NormalizedFace normalizedFace) {
		Line nose_top_line = new Line(normalizedFace.getNoseTopLeft(), normalizedFace.getNoseTopRight());
		// This value is the perpendicular distance from the nose-top line to the bottom of the
		// nose tip.
		float nose_width = nose_top_line.distance(normalizedFace.getNoseTipBottom());
		float lowerface_length = distance(normalizedFace.getChinBottom(), normalizedFace.getNoseTipBottom());
		float ratio = nose_width / lowerface_length;
		return ratio;
	}

	public float rateNoseWidth() {
		NormalizedFace sexyFace = getSexyFaceOfSameGender(face);
		float nose_width = distance(normalizedFace.getNostrilLeft(), normalizedFace.getNostrilRight());
		float sexy_nose_width = distance(sexyFace.getNostrilLeft(), sexyFace.getNostrilRight());
		float ratio = nose_width / sexy_nose_width; // one is ideal
		// The thirteenth power punishes wide noses far more than narrow ones. A ratio of 1.1
		// scores about 0.049, while 0.9 scores about 0.755.
		float score = phi(1 - (float) Math.pow(ratio, 13));
		Log.i("nose_width_score", Float.toString(score));
		return score;
	}

	public float rateNoseLength() {
		Line nose_top_line = new Line(normalizedFace.getNoseTopLeft(), normalizedFace.getNoseTopRight());
		NormalizedFace sexyFace = getSexyFaceOfSameGender(normalizedFace);
		float nose_eye_line_distance = nose_top_line.distance(normalizedFace.getNoseTip());
		// Each nose tip is measured against its own face's nose-top line.
		float sexy_nose_eye_line_distance = new Line(sexyFace.getNoseTopLeft(), sexyFace.getNoseTopRight())
				.distance(sexyFace.getNoseTip());
		float nose_length = sexy_nose_eye_line_distance - nose_eye_line_distance;
		float score = phi(40 * nose_length);
		Log.i("Nose_lenght_score", Float.toString(score));
		return score;
	}

	public NormalizedFace getSexyFaceOfSameGender(BasicFace face) {
		// Any gender other than MALE, null included, selects the female archetype.
		if (face.getGender() == BasicFace.Gender.MALE) {
			return sexyMale;
		} else {
			return sexyFemale;
		}
	}

	public float rateFaceWidth() {
		NormalizedFace sexyFace = getSexyFaceOfSameGender(normalizedFace);

		float faceWidth = (float) normalizedFace.getWidth();
		float faceWidthSexy = (float) sexyFace.getWidth();
		float faceHeight = distance(normalizedFace.getCenter(), normalizedFace.getChinBottom());
		float faceHeightSexy = distance(sexyFace.getCenter(), sexyFace.getChinBottom());

		float faceWidthHeightRatio = faceWidth / faceHeight;
		float faceWidthHeightRatioSexy = faceWidthSexy / faceHeightSexy;

		// Example with a ratio gap of 0.1: a narrower face gives (1/1.4)^1.5, about 0.603, while a
		// wider face gives (1/1.8)^1.5, about 0.414.
		float faceWidthScore = Math.abs(faceWidthHeightRatio - faceWidthHeightRatioSexy);
		// faces wider than the archetype are penalized more strongly
		if (faceWidthHeightRatio > faceWidthHeightRatioSexy) {
			faceWidthScore *= 8;
		} else {
			faceWidthScore *= 4;
		}
		faceWidthScore = 1.f / (1.f + faceWidthScore);
		faceWidthScore = (float) Math.pow(faceWidthScore, 3. / 2.);
		if (faceWidthScore > 1) {
			faceWidthScore = 1;
		}
		if (faceWidthScore < 0) {
			faceWidthScore = 0;
		}
		Log.i("face_width_score", Float.toString(faceWidthScore));
		return faceWidthScore;
	}

	public float rateEyebrowWidth() {
		if (face.getGender() == BasicFace.Gender.FEMALE) {

		}
		return 0.f;
	}

	/**
	 * Rates features by computing the difference of the prototype
	 * 
	 * @return the score for the prototype difference metric.
	 */
	public float rateByPrototypes() {
		NormalizedFace sexy;
		if (normalizedFace.getGender() == BasicFace.Gender.MALE) {
			sexy = sexyMale;
		} else {
			sexy = sexyFemale;
		}
		// Sum of squared landmark offsets from the archetype, times 500. Zero means an identical
		// face. The value has no upper bound, and lower is better.
		float sexy_dist = 0f;
		sexy_dist += distance2(normalizedFace.getNoseTip(), sexy.getNoseTip());
		sexy_dist += distance2(normalizedFace.getCheekboneLeft(), sexy.getCheekboneLeft());
		sexy_dist += distance2(normalizedFace.getCheekboneRight(), sexy.getCheekboneRight());
		sexy_dist += distance2(normalizedFace.getEyeCenterLeft(), sexy.getEyeCenterLeft());
		sexy_dist += distance2(normalizedFace.getEyeCenterRight(), sexy.getEyeCenterRight());
		sexy_dist += distance2(normalizedFace.getChinEarLeft(), sexy.getChinEarLeft());
		sexy_dist += distance2(normalizedFace.getChinEarRight(), sexy.getChinEarRight());
		sexy_dist += distance2(normalizedFace.getMouthLeft(), sexy.getMouthLeft());
		sexy_dist += distance2(normalizedFace.getMouthRight(), sexy.getMouthRight());
		sexy_dist += distance2(normalizedFace.getNostrilLeft(), sexy.getNostrilLeft());
		sexy_dist += distance2(normalizedFace.getNostrilRight(), sexy.getNostrilRight());
		sexy_dist *= 500;
		Log.i("gender", normalizedFace.getGender().toString());
		Log.i("sexy_dist", Float.toString(sexy_dist));
		return sexy_dist;
	}

	/**
	 * rate_cheekbone_angle rates the angle of the two cheekbones.
	 * 
	 * @return the score for the cheekbone angle.
	 */
	public float rate_cheekbone_angle(BasicFace face) {
		Log.i("cbl_x", Float.toString(face.getCheekboneLeft().x));
		Log.i("cbl_y", Float.toString(face.getCheekboneLeft().y));
		Log.i("cbr_x", Float.toString(face.getCheekboneRight().x));
		Log.i("cbr_y", Float.toString(face.getCheekboneRight().y));
		Line cheekboneLine = new Line(face.getCheekboneLeft(), face.getCheekboneRight());
		// horizontalCentralLine is null until rate() has run.
		return rate_angle(cheekboneLine, horizontalCentralLine);
	}

	/**
	 * rate_eye_angle returns a score for the eye angle.
	 * 
	 * @return the result of rate_angle applied to eye.
	 */
	public float rate_eye_angle(BasicFace face) {
		// The given face's eye line against the horizontal central line that rate() sets.
		return rate_angle(new Line(face.getEyeCenterLeft(), face.getEyeCenterRight()), horizontalCentralLine);
	}

	/**
	 * rate_mouth_angle rates the mouth angle.
	 * 
	 * @return the result.
	 */
	public float rate_mouth_angle() {
		Line mouthLine = new Line(normalizedFace.getMouthLeft(), normalizedFace.getMouthRight());
		// A 10 degree tilt gives cos^4, about 0.941.
		float result = (float) Math.pow(rate_angle(mouthLine, horizontalCentralLine), 4.0);
		Log.i("mouthAngleScore", Float.toString(result));
		return result;
	}

	/**
	 * rate_cheekbone_height computes a score for the height of the central cheekbone points
	 * 
	 * @return the score.
	 */
	public float rate_cheekbone_height(BasicFace face) {
		float left_dist = horizontalCentralLine.distance(face.getCheekboneLeft());
		float right_dist = horizontalCentralLine.distance(face.getCheekboneRight());
		float avg_dist = 0.5f * left_dist + 0.5f * right_dist;
		// Equals 1 when both cheekbones lie on the eye line, and falls linearly as they move away
		// from it. Needs rate() to have run.
		float score = ((float) face.getHeight() - avg_dist) / (float) face.getHeight();
		return score;
	}

	/**
	 * distance returns the distance between the two given points.
	 * 
	 * @return the distance between the two points.
	 */
	public float distance(VectorF point, VectorF other_point) {
		double dist_x = point.x - other_point.x;
		double dist_y = point.y - other_point.y;
		double distance = Math.sqrt(dist_x * dist_x + dist_y * dist_y);
		return (float) distance;
	}

	/**
	 * Squared distance, with no square root. rateByPrototypes sums these values.
	 */
	public double distance2(VectorF point, VectorF other_point) {
		double dist_x = point.x - other_point.x;
		double dist_y = point.y - other_point.y;
		double distance = dist_x * dist_x + dist_y * dist_y;
		return distance;
	}

	/**
	 * rate_angle computes a score for the angle between two given lines.
	 * 
	 * @return the absolute cosine of the angle.
	 */
	public float rate_angle(Line line, Line other_line) {
		float angle = line.angle(other_line);
		// The absolute cosine makes the direction irrelevant. Parallel lines score 1, and
		// perpendicular lines score 0.
		float score = (float) Math.abs(Math.cos(angle));
		return score;
	}

	// The normal distribution density function, scaled by 1 / 0.4
	public static float phi(float z) {
		// 1/sqrt(2*pi) is about 0.3989, so the peak at z=0 is about 0.997, just below 1.
		return (float) (Math.exp(-(z * z) / 2) / Math.sqrt(2 * Math.PI)) / 0.4f;
	}

	private boolean pointsMissing(BasicFace face) {
		// Any null in this list makes rate() throw before a line is built.
		return face.getCenter() == null || face.getChinP1Left() == null || face.getChinP1Right() == null
				|| face.getEyeCenterLeft() == null || face.getEyeCenterRight() == null
				|| face.getEyebrowInnerLeft() == null || face.getEyebrowInnerRight() == null
				|| face.getEyebrowTopLeft() == null || face.getEyebrowTopRight() == null || face.getMouthLeft() == null
				|| face.getMouthRight() == null || face.getMouthTopLeft() == null || face.getMouthTopRight() == null
				|| face.getNostrilLeft() == null || face.getNostrilRight() == null || face.getNoseTip() == null;
	}

}
