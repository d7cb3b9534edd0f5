/*
 * Holds a similarity transform and applies it to points: first it translates, then it rotates by
 * theta radians about the origin, then it scales. Sine and cosine are computed once in the
 * constructor and reused for each point.
 */
package de.mivivik.beautycheck;

import android.util.FloatMath;

import de.mivivik.activeshapemodel.VectorF;

public class Transformation {
  private VectorF translation;
  private float cos;
  private float sin;
  private float scale;

  public Transformation(VectorF translation, float theta, float scale) {
    this.translation = translation;
    sin = FloatMath.sin(theta);

    cos = FloatMath.cos(theta);
    this.scale = scale;
  }
  
  // Translates, rotates and scales a copy of P; P itself is left unchanged.
  public VectorF transform( VectorF P ) {
    if ( P == null ) return null;
    float x = P.x + translation.x;
    float y = P.y + translation.y;
    // The rotated x goes into a temporary because the new y still needs the old x. With no
    // translation, theta of pi/2 and scale 2, the point (1, 0) becomes (0, 1) and then (0, 2).
    float rotatedX = cos*x - sin*y;
    y = sin*x   + cos*y;
    x = rotatedX;
    x *= scale;
    y *= scale;
    return new VectorF(x, y);
  }

}
