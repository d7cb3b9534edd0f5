/*
 * A fixed-length float vector of profile samples with normalisation, sum, norm, shifting and a
 * quadratic-form distance. The array constructor keeps the given array instead of copying it,
 * unlike the copy constructor.
 */
package de.mivivik.activeshapemodel;

import android.util.FloatMath;

import java.util.Arrays;

public class Profile {

	protected float[] values;
	
	public Profile(Profile other) {
		this.values = Arrays.copyOf(other.values, other.values.length);
	}

	public Profile(float[] values) {
		this.values = values;
	}
	
	public Profile(int size) {
		values = new float[size];
	}

	public void normalize(){
		float norm = norm();
		for(int i=0; i<values.length; ++i){
			// A zero norm makes every value NaN.
			values[i] /= norm;
		}
	}
	
	public Profile normalized(){
		Profile prof = new Profile(this);
		prof.normalize();
		return prof;
	}
	
	public float sum(){
		float sum = 0.0f;
		for(int i=0; i<values.length; ++i){
			sum += values[i];
		}
		return sum;
	}
	
	public float norm(){
		float norm = 0.0f;
		for(int i=0; i<values.length; ++i){
			float value = values[i];
			norm += value * value;
		}
		return FloatMath.sqrt(norm);
	}
	
	public int size(){
		return values.length;
	}

	// drops the first value, appends the new one and returns the dropped value
	public float shift(float value){
		// For [a, b, c] shifted by d, the array becomes [b, c, d] and a is returned. An empty
		// array fails on values[0].
		float removed_value = values[0];
		int i;
		for(i=0; i<values.length-1; ++i){
			values[i] = values[i+1]; 
		}
		values[i] = value;
		return removed_value;
	}

	public float mahalanobisDistance(Profile other, float[][] cov){
		float[] vec = Util.vecMinusVec(this.values, other.values);
		// Returns sqrt of the dot product of (this - other) with cov times (this - other), using
		// cov exactly as passed.
		float result = FloatMath.sqrt(Util.vecTimesVec(Util.matTimesVec(cov, vec), vec));
		return result;
	}
	
	public float[] getValues() {
		return values;
	}

}
