/*
 * A mutable, serializable 2D float vector whose in-place set, translate and toUnitVec let profiles
 * step a position along a normal.
 */
package de.mivivik.activeshapemodel;

import android.util.FloatMath;

import java.io.Serializable;

public class VectorF implements Serializable{
    private static final long serialVersionUID = -932076871648128822L;
	public float x, y;
    
    public VectorF(float x, float y) {
        this.x = x;
        this.y = y;
    }
    
    public float dot(VectorF other){
		return x*other.x + y*other.y;
	}
	
	public float stasmGradLength(){
		// Returns the sum of the components, not a Euclidean length.
		return x + y;
	}
	
	public float length2(){
		return dot(this);
	}
	
	public float length(){
		return FloatMath.sqrt(dot(this));
	}
	
	public void toUnitVec(){
		// A zero vector gives NaN components.
		float length = getLength();
		this.x /= length;
		this.y /= length;
	}

	public float getLength() {
		return FloatMath.sqrt(x*x + y*y);
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void translate(VectorF other) {
		this.x += other.x;
		this.y += other.y;
	}
}
