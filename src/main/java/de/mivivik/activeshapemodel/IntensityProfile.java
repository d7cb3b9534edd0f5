/*
 * Holds 2*radius+1 raw intensities sampled along a normal and centred on a position, and keeps
 * norm2 equal to their sum of squares. relocate resamples all values. slide moves one step and
 * updates norm2 using only the dropped and the added value. calculatePcaDistance compares the
 * profile with a mean after scaling both to unit length.
 */
package de.mivivik.activeshapemodel;

import android.util.FloatMath;

public class IntensityProfile extends Profile{
	
	private GrayscaleImage image;
	private VectorF position, normal, nextPosition;
	private int radius;

	private float norm2; 
	public IntensityProfile(float[] values) {
		super(values);
		norm2 = 0.0F;
		radius = values.length;
		for(float value: values){
			norm2 += value * value;
		}
		position = new VectorF(0, 0);
		normal = new VectorF(0, 0);
	}

	public IntensityProfile(GrayscaleImage image, int radius, VectorF position, VectorF normal) {
		this(image, radius);
		relocate(position, normal);
	}

	public IntensityProfile(GrayscaleImage source_image, int radius){
		super(2*radius+1);
		this.image = source_image;
		this.radius = radius;
		this.position = new VectorF(0, 0);
		this.normal = new VectorF(0, 0);
	}

	public void relocate(VectorF position, VectorF normal){
		this.normal.set(normal.x, normal.y);
		this.position.set(position.x, position.y);
		norm2 = 0.0f;
		// The first sample lies radius steps behind the position. After the loop, current is
		// radius+1 steps ahead, which is the point slide reads next.
		float current_x = position.x - radius*normal.x;
		float current_y = position.y - radius*normal.y;
		for(int i=-radius; i<=radius; ++i){
			float intensity = image.get(current_x, current_y);
			values[radius+i] = intensity;
			norm2 += intensity*intensity;
			current_x += normal.x;
			current_y += normal.y;
		}
		nextPosition = new VectorF(current_x, current_y);
	}

	public void slide(){
		position.translate(normal);
		float value = image.get(nextPosition.x, nextPosition.y);
		float removed_value = this.shift(value);
		// Removing the dropped square and adding the new one keeps norm2 matching the current
		// values without summing them all again.
		norm2 -= removed_value * removed_value;
		norm2 += value * value;
		nextPosition.translate(normal);

	}

	/**
	 * Projects the difference of the two unit-length profiles onto each row of phi and sums each
	 * projection squared divided by its eigenvalue. eig_values needs at least as many entries as
	 * phi has rows.
	 */
	public float calculatePcaDistance(IntensityProfile mean, float[][] phi, float[] eig_values){
		float norm = FloatMath.sqrt(this.norm2);
		float mean_norm = FloatMath.sqrt(mean.norm2);
		float[] diffs = new float[this.values.length];
		
		for(int i = 0; i< this.values.length; ++i){
			float current_value = this.values[i]/norm;
			float mean_value    = mean.values[i]/mean_norm;
			diffs[i] = current_value - mean_value;
		}
		float[] f_sharp = Util.matTimesVec(phi, diffs);
		
		float[] f_sharp_bar = new float[f_sharp.length];
		for(int i=0; i<f_sharp.length; ++i){
			f_sharp_bar[i] = f_sharp[i] / FloatMath.sqrt(eig_values[i]);
		}
		return Util.vecTimesVec(f_sharp_bar, f_sharp_bar);
	}

}
