/*
 * Fits a point-distribution shape model to a face image. setup flattens the model's average shape
 * and places it on the image from an Android FaceDetector result, or from the image center when
 * none is found. It also builds red, green and blue grayscale pyramids. detect then runs refine
 * twelve times on each of pyramid levels 2, 1 and 0: each call moves points along their normals to
 * the best-matching derivative profiles, then refits the transform and clamps the shape to the
 * eigenvector space. shape holds model-frame coordinates and points holds image-frame ones; the
 * two are linked only through the transform matrices and their inverses.
 */
package de.mivivik.activeshapemodel;

import Jama.Matrix;
import Jama.SingularValueDecomposition;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.util.FloatMath;
import android.util.Log;

import java.util.Arrays;

public class FaceDetectorASM {

	static final int MODEL_WIDTH = 640;
	static final int MODEL_HEIGHT = 480;

	@SuppressWarnings("unused")
	static final int PYRAMID_HEIGHT = 8;
	/**
	 * findBetterPoints starts each search this many normal steps behind a point, then tests 12
	 * steps forward.
	 */
	@SuppressWarnings("unused")
	static final int SEARCH_RADIUS = 6;
	static final int DEFAULT_ITERATIONS = 20;

	Bitmap imageASM;
	/**
	 * The pyramid level that the current scaling and translation refer to. setup resets it to 0
	 * because the initial placement is measured on the full image.
	 */
	int lastLevel;

	/**
	 * scaling is a 2x2 diagonal, rotation is 2x2 and translation is a 2x1 column; together they
	 * map model (x,y) to R*S*p + T. The three inverse fields must be rebuilt after any change to
	 * them.
	 */
	Matrix scaling;
	Matrix rotation;
	Matrix translation;
	Matrix scalingInverse;
	Matrix rotationInverse;
	Matrix translationInverse;
	
	

	public ActiveShapeModel model;
	/**
	 * phi keeps only the first numEigVecsNeeded eigenvector columns; phi_t projects shape
	 * deviations onto them to get the parameters b.
	 */
	private float[][] phi;
	private float[][] phi_t;
	float[] b;
	private float[] avgShape;
	/**
	 * shape (model frame) and points (image frame) share one layout, with all x values first and
	 * then all y values, so they index in step.
	 */
	private float[] shape;
	private float[] points;
	GrayscalePyramid redGrayscalePyramid;
	GrayscalePyramid greenGrayscalePyramid;
	GrayscalePyramid blueGrayscalePyramid;
	public boolean faceFound;
	float[][] eigenValues;
	/**
	 * Per-mode variances that bound b in constrain; filled by setup from the first column of the
	 * model eigenvalues divided by 14.
	 */
	float[] usedEigenValues;

	public FaceDetectorASM(ActiveShapeModel model) {

		int numEigVecs = model.numEigVecsNeeded;

		this.model = model;

		// Copies a 2N-by-k slice, with k = numEigVecsNeeded, from the model eigenvectors, so the
		// model must hold at least k columns.
		phi = new float[model.eigenVectors.length][numEigVecs];
		for (int i = 0; i < model.eigenVectors.length; i++) {
			for (int j = 0; j < numEigVecs; j++) {
				phi[i][j] = model.eigenVectors[i][j];
			}
		}

		phi_t = Util.transpose(phi);
		Log.i("phi size", Integer.toString(phi.length) + " "
				+ Integer.toString(phi[0].length));
		Log.i("phi_t size", Integer.toString(phi_t.length) + " "
				+ Integer.toString(phi_t[0].length));

		assert (Arrays.deepEquals(phi, Util.transpose(phi_t)));

		
	}

	/**
	 * Computes R*(S*p) + T; the order matters because S is per-axis and does not commute with a
	 * general rotation.
	 */
	private Matrix transform(Matrix point) {
		Matrix p = point.copy();
		p = rotation.times(scaling.times(p));
		return p.plus(translation);
	}

	/**
	 * Solves q = R*S*p + T for p as S^-1*R^-1*q - S^-1*R^-1*T; the second term is
	 * translationInverse as built by updateInverseTransformation.
	 */
	private Matrix transformInverse(Matrix point) {
		Matrix p = point.copy();
		p = scalingInverse.times(rotationInverse.times(p));
		return p.minus(translationInverse);
	}

	/**
	 * Carries image points back into the model frame; this gives correct results only after the
	 * inverse matrices match the forward ones.
	 */
	private void updateShapeFromPoints() {

		Matrix p;
		for (int j = 0; j < shape.length / 2; j++) {
			float x = points[j];
			float y = points[shape.length / 2 + j];
			p = new Matrix(new double[][] { { x }, { y } });
			Matrix point = transformInverse(p);
			shape[j] = (float) point.get(0, 0);
			shape[shape.length / 2 + j] = (float) point.get(1, 0);
		}

	}

	private void updatePointsFromShape() {
		Matrix p;
		for (int j = 0; j < shape.length / 2; j++) {
			float x = shape[j];
			float y = shape[shape.length / 2 + j];
			p = new Matrix(new double[][] { { x }, { y } });
			Matrix point = transform(p);
			points[j] = (float) point.get(0, 0);
			points[shape.length / 2 + j] = (float) point.get(1, 0);
		}
	}

	/**
	 * setup must run before refine, because it allocates b, shape and points and sets every
	 * transform matrix.
	 */
	public FaceASM setup(Bitmap imageFD, Bitmap imageASM) {
		// Set up the parameter vector
		this.imageASM = imageASM;
		
		int numEigVecs = model.numEigVecsNeeded;
		
		b = new float[numEigVecs];
		eigenValues = model.eigenValues;

		usedEigenValues = new float[numEigVecs];

		for (int i = 0; i < numEigVecs; i++) {
			// constrain later clamps b[i] to 3*sqrt(lambda/14); for lambda = 56, that is +/-6.
			usedEigenValues[i] = eigenValues[i][0] / 14;
		}

		// Load the image and set up the pyramids
		redGrayscalePyramid = new GrayscalePyramid(imageASM,
				model.nLevels, GrayscaleImage.Channel.RED);
		
		greenGrayscalePyramid = new GrayscalePyramid(imageASM,
				model.nLevels, GrayscaleImage.Channel.GREEN);

		blueGrayscalePyramid = new GrayscalePyramid(imageASM,
				model.nLevels, GrayscaleImage.Channel.BLUE);

		// Set to 0 because computeInitialTransformation measures on the full-size detector image,
		// and the first refine(2) then rescales by 2^(0-2) = 1/4.
		lastLevel = 0;

		// Flatten the average shape
		avgShape = new float[model.avgShape.length * model.avgShape[0].length];
		shape = new float[model.avgShape.length * model.avgShape[0].length];
		points = new float[model.avgShape.length * model.avgShape[0].length];

		// Column j of model.avgShape fills one contiguous block of avgShape.length entries, which
		// gives the all-x-then-all-y layout that the rest of the class indexes by halves.
		for (int j = 0; j < model.avgShape[0].length; j++) {
			for (int i = 0; i < model.avgShape.length; i++) {
				avgShape[model.avgShape.length * j + i] = model.avgShape[i][j];
				shape[model.avgShape.length * j + i] = model.avgShape[i][j];
			}
		}
		
		
		// Set up initial transformation
		computeInitialTransformation(imageFD,shape);
		updatePointsFromShape();

		return new FaceASM(points);
	}

	/**
	 * Projects the current shape onto the kept eigenvectors, clamps each parameter and rebuilds
	 * the shape as avg + phi*b, so the result always lies in the model's span.
	 */
	private void calculateShapeParametersAndConstrainShape() {
		b = Util.matTimesVec(phi_t, Util.vecMinusVec(shape, avgShape));
		constrain(b, usedEigenValues);
		shape = Util.vecPlusVec(avgShape, Util.matTimesVec(phi, b));
	}

	private void updateShapeTransformation() {
		updateAffineTransformation(shape, points);
	}


	/**
	 * Callers step level down from coarse to fine. On a change, scaling and translation are
	 * multiplied by 2^(lastLevel - level): going from 2 to 1 doubles them, so the same model shape
	 * lands on the twice-larger image. Rotation is unchanged by uniform scaling.
	 */
	public void refine(int level) {
		
		// Sets point positions based on profile matching for each level
		if (level != lastLevel) {
			
			// Scale the transformation
			float scaleFactor = (float) Math.pow(2, lastLevel - level);

			scaling = scaling.times(scaleFactor);
			translation = translation.times(scaleFactor);

			updateInverseTransformation();
			// Regenerates image points from the model shape under the rescaled transform; the
			// search on the new level starts from these.
			updatePointsFromShape();

			// Match the new level's model
			lastLevel = level;
		}

		// Fit the points
		
		findBetterPoints(level);

		// Each round fits the transform from shape to the searched points, pulls the points into
		// the model frame, clamps them to the model and pushes them back. Repeating lets the
		// transform and the shape settle together.
		for (int i = 0; i < 8; i++) {
			updateShapeTransformation();
			updateShapeFromPoints();
			calculateShapeParametersAndConstrainShape();
			updatePointsFromShape();
		}

	}


	/**
	 * Logs only: a red level-0 profile at a fixed position (scaled by 255) and PCA distances from
	 * a constant profile to three test profiles, using point 0's level-0 eigen data.
	 */
	public void debugProfile() {
		GrayscaleImage image = redGrayscalePyramid.get(0);
		VectorF pos = new VectorF(228.8871f, 307.5743f);
		VectorF normal = new VectorF(-0.9872f, 0.1593f);
		IntensityProfile profile = new IntensityProfile(image, 8, pos, normal);
		Log.i("debug_profile", "------------------");
		float[] values = profile.values;
		int length = values.length;
		for (int i = 0; i < length; i++) {
			float value = values[i];

			Log.i("debug_profile", Float.toString(value * 255));
		}

		float[][] evecs = Util.transpose(model.redIntensityEigenvectorsByLevel[0][0]);
		float[] evalues = model.redIntensityEigenvaluesByLevel[0][0];
		IntensityProfile profileA = new IntensityProfile(new float[] { 0.1f,
				0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f,
				0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f });
		IntensityProfile profileB = new IntensityProfile(new float[] { 0, 0.1f,
				0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f,
				0.1f, 0.1f, 0.1f, 0.1f, 0.1f });
		IntensityProfile profileC = new IntensityProfile(new float[] { 0.1f, 0,
				0.1f, 0, 0.1f, 0, 0.1f, 0, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f,
				0.1f, 0.1f, 0.1f });
		IntensityProfile profileD = new IntensityProfile(new float[] { .9f, 0,
				.8f, 0, 0, .1f, .2f, .4f, .6f, .4f, .2f, .7f, .8f, .9f, .8f,
				.7f, 0 });
		float distAB = profileA.calculatePcaDistance(profileB, evecs, evalues);
		float distAC = profileA.calculatePcaDistance(profileC, evecs, evalues);
		float distAD = profileA.calculatePcaDistance(profileD, evecs, evalues);
		Log.i("debug_profile_distance_ab", Float.toString(distAB));
		Log.i("debug_profile_distance_ac", Float.toString(distAC));
		Log.i("debug_profile_distance_ad", Float.toString(distAD));
	}

	public FaceASM detect(Bitmap imageFD,Bitmap imageASM) {
		setup(imageFD,imageASM);
		// Without a detected face, no refinement runs and the points stay at the center-of-image
		// placement.
		if(faceFound) {	//	IF FACEDETECTOR FOUND FACE DO FIT
			for (int i = 0; i < 12; i++) {
				refine(2);
			}
			for (int i = 0; i < 12; i++) {
				
				refine(1);
			}
			for (int i = 0; i < 12; i++) {
				
				refine(0);
			}
			return getFace();
		}else{	//	IF NOT RETURN FACE TRANSFORMED FROM FACEDETECTOR
			return getFace();
		}
	}
	
	public FaceASM getFace() {
		return new FaceASM(points);
	}
	
	/**
	 * Every coordinate is offset by mid before averaging, so the result is the old mid plus the
	 * shape's mean: for x values {1,3} and mid.x = 10, mid.x becomes (11+13)/2 = 12. It mutates
	 * and returns the given PointF.
	 */
	private PointF updateMid(PointF mid, float[] actualShape) {
		

		float sum_x=0,sum_y=0;
		for(int j=0;j <actualShape.length;j++){
			if(j<actualShape.length/2){
				sum_x += (actualShape[j]+mid.x);
			}else{
				sum_y += (actualShape[j]+mid.y);
			}
		}
		mid.x = sum_x/(actualShape.length/2);
		mid.y = sum_y/(actualShape.length/2);
		
		return mid;
	}
	
	/**
	 * Clamps each b[i] in place to [-3*sqrt(eV[i]), 3*sqrt(eV[i])]; for eV = 4, a value of 7
	 * becomes 6 and -7 becomes -6.
	 */
	private void constrain(float[] b, float[] eV){
		for(int i=0;i<b.length;i++){
			if (b[i] > 3 * FloatMath.sqrt(eV[i])) {
				b[i] =3 * FloatMath.sqrt(eV[i]);
			}
			if (b[i] < -3 * FloatMath.sqrt(eV[i])) {
				b[i] = -3 * FloatMath.sqrt(eV[i]);
			}
		}
	}
	

	/**
	 * For each point, tests 13 positions along its normal at offsets -6 to +6 normal steps and
	 * moves the point to the one with the lowest summed red, green and blue Mahalanobis distance
	 * between the normalized derivative profile and the model profile. Returns the sum of the
	 * per-point minima divided by 3.
	 */
	private float findBetterPoints(int level) {
		// Get the model data for this level
		
		GrayscaleImage redImage = redGrayscalePyramid.get(level);
		GrayscaleImage blueImage = blueGrayscalePyramid.get(level);
		GrayscaleImage greenImage = greenGrayscalePyramid.get(level);
		float[][] redProfiles = model.redProfilesByLevel[level];
		float[][][] redProfilesCovs = model.redCovsByLevel[level];
		float[][] greenProfiles = model.greenProfilesByLevel[level];
		float[][][] greenProfilesCovs = model.greenCovsByLevel[level];
		float[][] blueProfiles = model.blueProfilesByLevel[level];
		float[][][] blueProfilesCovs = model.blueCovsByLevel[level];
		float[][] redIntensityProfiles = model.redIntensityProfilesByLevel[level];
		float[][] greenIntensityProfiles = model.greenIntensityProfilesByLevel[level];
		float[][] blueIntensityProfiles = model.blueIntensityProfilesByLevel[level];
		float[][] redIntensityEigenvalues = model.redIntensityEigenvaluesByLevel[level];
		float[][] greenIntensityEigenvalues = model.greenIntensityEigenvaluesByLevel[level];
		float[][] blueIntensityEigenvalues = model.blueIntensityEigenvaluesByLevel[level];
		float[][][] redIntensityEigenvectors = model.redIntensityEigenvectorsByLevel[level];
		float[][][] greenIntensityEigenvectors = model.greenIntensityEigenvectorsByLevel[level];
		float[][][] blueIntensityEigenvectors = model.blueIntensityEigenvectorsByLevel[level];

		// Find normals for each point
		VectorF[] normals = new VectorF[points.length/2];
		// The model profile length sets the sampling radius: length 17 gives radius 8.
		int profileRadius = (redIntensityProfiles[0].length) / 2;

		for (int index = 0; index < (points.length/2); index++)
			
		{
			// Get the two neighbor points
			
			int index_a = (int) model.neighbors[index][0];
			int index_b = (int) model.neighbors[index][1];

			float[] neighborA = new float[2];
			neighborA[0] = points[index_a];
			neighborA[1] = points[(points.length/2) + index_a];
			float[] neighborB = new float[2];
			neighborB[0] = points[index_b];
			neighborB[1] = points[(points.length/2) + index_b];

			// Calculate the gradient at that point
			float gradX = neighborB[0] - neighborA[0];
			float gradY = neighborB[1] - neighborA[1];

			// Get the normal vector
			VectorF normal = Util.normal(gradX, gradY);
			normals[index] = normal;
			
		}
		

		// Create the intensity profiles
		IntensityProfile redProfile = new IntensityProfile(redImage, profileRadius);
		IntensityProfile greenProfile = new IntensityProfile(greenImage,profileRadius);
		IntensityProfile blueProfile = new IntensityProfile(blueImage,profileRadius);
		ImageProfile redProfileDerivatives = new ImageProfile(redImage, profileRadius);
		ImageProfile greenProfileDerivatives = new ImageProfile(greenImage,profileRadius);
		ImageProfile blueProfileDerivatives = new ImageProfile(blueImage,profileRadius);

		// Search for better point positions for each point
		float totalDistance = 0;
		
		float outputDistance = 0;

		for (int index = 0; index < (points.length/2); index++) {
			
			// Get the model instances
			Profile redModelProfileDerivatives = new Profile(redProfiles[index]);
			Profile greenModelProfileDerivatives = new Profile(greenProfiles[index]);
			Profile blueModelProfileDerivatives = new Profile(blueProfiles[index]);
			
			float[][] redCovarianceMatrix = redProfilesCovs[index];
			float[][] greenCovarianceMatrix = greenProfilesCovs[index];
			float[][] blueCovarianceMatrix = blueProfilesCovs[index];
			
            
			IntensityProfile redModelProfile = new IntensityProfile(
					redIntensityProfiles[index]);
			IntensityProfile greenModelProfile = new IntensityProfile(
					greenIntensityProfiles[index]);
			IntensityProfile blueModelProfile = new IntensityProfile(
					blueIntensityProfiles[index]);
			
			float[] redEigenvalues = redIntensityEigenvalues[index];
			float[] greenEigenvalues = greenIntensityEigenvalues[index];
			float[] blueEigenvalues = blueIntensityEigenvalues[index];

			float[][] redEigenvectors = Util
					.transpose(redIntensityEigenvectors[index]);
			float[][] greenEigenvectors = Util
					.transpose(greenIntensityEigenvectors[index]);
			float[][] blueEigenvectors = Util
					.transpose(blueIntensityEigenvectors[index]);

			// Get the original point's position
			float centerX = points[index];
			float centerY = points[(points.length/2) + index];

			// Get the current point's normal
			VectorF normal = normals[index];

			// Get the intensity level at the start of the search line
			VectorF position = new VectorF(
					centerX - SEARCH_RADIUS * normals[index].x, centerY
							- SEARCH_RADIUS * normals[index].y);
			VectorF minPosition = new VectorF(position.x, position.y);

			// Calculate the new positions
			redProfile.relocate(position, normal);
			greenProfile.relocate(position, normal);
			blueProfile.relocate(position, normal);

			float minDist = redProfile.calculatePcaDistance(redModelProfile,
					redEigenvectors, redEigenvalues);
			minDist = minDist + greenProfile.calculatePcaDistance(
					greenModelProfile,
					greenEigenvectors, greenEigenvalues);
			float combinedDist = minDist + blueProfile.calculatePcaDistance(
					blueModelProfile,
					blueEigenvectors, blueEigenvalues);
			redProfileDerivatives.relocate(position, normal);
			greenProfileDerivatives.relocate(position, normal);
			blueProfileDerivatives.relocate(position, normal);
			Profile redNormalizedProfile =  redProfileDerivatives.normalized();
			Profile greenNormalizedProfile = greenProfileDerivatives.normalized();
			Profile blueNormalizedProfile = blueProfileDerivatives.normalized();
			// The derivative-profile distance at the start position seeds the minimum, so the
			// point keeps its start position unless a later step scores lower.
			minDist = redNormalizedProfile.mahalanobisDistance(redModelProfileDerivatives,redCovarianceMatrix);
			minDist = minDist+greenNormalizedProfile.mahalanobisDistance(greenModelProfileDerivatives,greenCovarianceMatrix);
			minDist = minDist+blueNormalizedProfile.mahalanobisDistance(blueModelProfileDerivatives,blueCovarianceMatrix);

			for (int i = 0; i < 12; i++) {
				// position moves one normal per step alongside slide(), so minPosition records the
				// place of the profile just compared.
				position.translate(normal);
				redProfileDerivatives.slide();
				greenProfileDerivatives.slide();
				blueProfileDerivatives.slide();

				redNormalizedProfile =  redProfileDerivatives.normalized();
				greenNormalizedProfile = greenProfileDerivatives.normalized();
				blueNormalizedProfile = blueProfileDerivatives.normalized();
				float dist = redNormalizedProfile.mahalanobisDistance(redModelProfileDerivatives,redCovarianceMatrix);
				dist = dist+greenNormalizedProfile.mahalanobisDistance(greenModelProfileDerivatives,greenCovarianceMatrix);
				dist = dist+blueNormalizedProfile.mahalanobisDistance(blueModelProfileDerivatives,blueCovarianceMatrix);
				if (dist < minDist) {
					minDist = dist;
					minPosition.x = position.x;
					minPosition.y = position.y;
				}
				// At i = 5 the offset is -6 + 6 = 0, so outputDistance sums the distances at the
				// unmoved points; it is only logged.
				if(i==5){
					outputDistance = outputDistance + dist;
				}
			}

			// Update the point positions to the new calculated locations
			points[index] = minPosition.x;
			points[(points.length/2) + index] = minPosition.y;
			// Dividing by 3 averages the three channels' summed distances.
			totalDistance += minDist/3;

		}
		Log.i("distance",Float.toString(outputDistance) );

		return totalDistance;
	}

	/**
	 * Sets the initial model-to-image transform. Scale is the detected eye distance over the
	 * model's; without a face it is width/6 over the model's, centered on the image. Example: eyes
	 * 120 px apart and model eyeDistance 60 give x scale 2 and y scale 1.5. The translation maps
	 * the model point (centerX, centerY - 0.004) exactly onto mid.
	 */
	private void computeInitialTransformation(Bitmap image, float[] shape) {

		FaceDetector.Face[] face = new FaceDetector.Face[1];
		PointF mid = new PointF();
		FaceDetector fd = new FaceDetector(image.getWidth(), image.getHeight(), 1);
		fd.findFaces(image, face);
		Log.i("image_width",Integer.toString(image.getWidth()));

		float scaleFactor;
		Log.i("found face",Boolean.toString(face[0]!=null));
		
		if (face[0] != null) {
			face[0].getMidPoint(mid);
			scaleFactor = face[0].eyesDistance();
			this.faceFound = true;
		}
		else {
			mid.x = (float) image.getWidth()/2;
			mid.y = (float) image.getHeight()/2;
			scaleFactor = (float) image.getWidth()/6;
			this.faceFound = false;
		}
		Log.i("face mid point:","x: "+Float.toString(mid.x)+" y: "+Float.toString(mid.y));
		scaleFactor = scaleFactor / model.eyeDistance;
		float scaleFactorY = scaleFactor * 0.75f;
		scaling = new Matrix(new double[][] { {scaleFactor, 0d},{0d, scaleFactorY}});
		rotation = Matrix.identity(2, 2);
		Log.i("initial_scale_factor",Float.toString(scaleFactor));
		Log.i("model.centerY",Float.toString(model.centerY));
		translation = new Matrix(new double[][] {
				{ mid.x - (model.centerX * scaleFactor) },
				{ mid.y - (scaleFactorY * ( model.centerY - 0.004)) } });

		updateInverseTransformation();
	}

	/**
	 * Must be called after every change to scaling, rotation or translation, since
	 * transformInverse relies on all three inverses.
	 */
	private void updateInverseTransformation() {
		scalingInverse = scaling.inverse();
		rotationInverse = rotation.inverse();
		translationInverse = scalingInverse.times(rotationInverse).times(
				translation);
	}

	/**
	 * Fits from onto to: per-axis scale, then rotation, then translation. Both arrays must have
	 * the same length, because from's y values are read at the to.length/2 offset. Each axis scale
	 * is the ratio of RMS spreads: a to x spread of 20 against a from x spread of 10 gives 2, so
	 * from needs nonzero spread on both axes.
	 */
	private void updateAffineTransformation(float[] from, float[] to) {

		// Calculate the best transformation from one set of points to another
		// Just use Procrustes Analysis

		// Step 1: Process the two sets of points, O(n)
		float toCenterX = 0;
		float toCenterY = 0;
		float fromCenterX = 0;
		float fromCenterY = 0;
		int i;

		for (i = 0; i < to.length/2; i++) {
			float toX = to[i];
			float toY = to[(to.length/2) + i];
			float fromX = from[i];
			float fromY = from[(from.length/2) + i];
			toCenterX = toCenterX + toX;
			toCenterY = toCenterY + toY;
			fromCenterX = fromCenterX + fromX;
			fromCenterY = fromCenterY + fromY;				
		}

		toCenterX = toCenterX / (to.length/2);
		toCenterY = toCenterY / (to.length/2);
		fromCenterX = fromCenterX / (from.length/2);
		fromCenterY = fromCenterY / (from.length/2);

		// Step 2, calculate covariance matrix, O(n)
		double[][] covarianceMatrix = new double[][] { { 0, 0 }, { 0, 0 } };

		// Sums the cross products of centered from and to coordinates into a 2x2 matrix; its SVD
		// supplies the rotation below.
		for (i = 0; i < to.length/2; i++) {
			float x = to[i] - toCenterX;
			float y = to[(to.length/2) + i] - toCenterY;
			float avgX = from[i] - fromCenterX;
			float avgY = from[(to.length/2) + i] - fromCenterY;

			covarianceMatrix[0][0] = covarianceMatrix[0][0] + (avgX * x);
			covarianceMatrix[0][1] = covarianceMatrix[0][1] + (avgX * y);
			covarianceMatrix[1][0] = covarianceMatrix[1][0] + (avgY * x);
			covarianceMatrix[1][1] = covarianceMatrix[1][1] + (avgY * y);
		}

		// RMS spread of both point sets, used for per-axis scaling
		float rmsDistanceX = 0;
		float rmsDistanceY = 0;
		float fromRmsDistanceX = 0;
		float fromRmsDistanceY = 0;

		for (i = 0; i < to.length/2; i++) {
			float x = to[i] - toCenterX;
			float y = to[(to.length/2) + i] - toCenterY;
			float avgX = from[i] - fromCenterX;
			float avgY = from[(to.length/2) + i] - fromCenterY;

			rmsDistanceX = rmsDistanceX + x * x;
			rmsDistanceY = rmsDistanceY + y * y;
			fromRmsDistanceX = fromRmsDistanceX + avgX * avgX;
			fromRmsDistanceY = fromRmsDistanceY + avgY * avgY;
		}

		rmsDistanceX = rmsDistanceX / (to.length / 2);
		rmsDistanceY = rmsDistanceY / (to.length / 2);
		rmsDistanceX = FloatMath.sqrt(rmsDistanceX);
		rmsDistanceY = FloatMath.sqrt(rmsDistanceY);
		fromRmsDistanceX = fromRmsDistanceX / (to.length / 2);
		fromRmsDistanceY = fromRmsDistanceY / (to.length / 2);
		fromRmsDistanceX = FloatMath.sqrt(fromRmsDistanceX);
		fromRmsDistanceY = FloatMath.sqrt(fromRmsDistanceY);

		// Step 3, Singular value decomposition, O(1)
		scaling = new Matrix(new double[][] { {rmsDistanceX / fromRmsDistanceX, 0},{ 0, rmsDistanceY / fromRmsDistanceY }});

		Matrix covariance = new Matrix(covarianceMatrix);
		SingularValueDecomposition svd = new SingularValueDecomposition(covariance);

		Matrix vT = svd.getV().transpose();
		double detUV = svd.getU().times(vT).det();
		// The det(UV^T) entry is +1 or -1, which makes the result's determinant +1, so a
		// reflection is never returned. The covariance sums from * to^T, so V D U^T turns from onto
		// to.
		double[][] detMatrixArray = { { 1, 0 }, { 0, detUV } };
		Matrix detMatrix = new Matrix(detMatrixArray);

		rotation = svd.getV().times(detMatrix.times(svd.getU().transpose()));

		// The from center, scaled and turned, must land on the to center.
		translation = new Matrix(new double[][] { { toCenterX },{ toCenterY } }).minus(
				rotation.times(scaling.times(new Matrix(new double[][] { { fromCenterX },{ fromCenterY } }))));

		// Keeps the inverse matrices in step with the new fit, which updateShapeFromPoints uses
		// next.
		updateInverseTransformation();
	}
}
