/*
 * Static helpers for float arrays and 2D points: element-wise sum and difference, dot product,
 * matrix-vector product, transpose, interpolation, distance and a rotated unit normal.
 */
package de.mivivik.activeshapemodel;

import android.graphics.PointF;
import android.util.FloatMath;

public class Util {

	public static VectorF normal(float x, float y){
		// Rotates (x, y) a quarter turn, so (1, 0) becomes (0, 1) before scaling to unit length.
		VectorF normal = new VectorF(-y, x);
		normal.toUnitVec();
		return normal;
	}


	public static float[] vecMinusVec(float[] vec1, float[] vec2){
		// The result length follows vec1, so vec2 needs at least as many entries.
		int N = vec1.length;
		float[] result = new float[N];
		for(int i=0; i<N; ++i){
			result[i] = vec1[i] - vec2[i];
		}
		return result;
	}

	public static float vecTimesVec(float[] vec1, float[] vec2){
		float result = 0.0f;
		for(int i=0; i<vec1.length; ++i){
			result += vec1[i]*vec2[i];
		}
		return result;
	}

	public static float[] matTimesVec(float[][] mat, float[] vec){
		int N = mat.length;
		float[] result = new float[N];
		float[] vector;
		for(int i=0; i<N; ++i){
			result[i] = 0.0f;
			vector = mat[i];
			// Rows may differ in length, but none may be longer than vec.
			for(int j=0; j<vector.length; ++j){
				result[i] += vector[j]*vec[j];
			}
		}
		return result;
	}

	public static float pointDistance(PointF point1, PointF point2){
		float dx = point1.x - point2.x;
		float dy = point1.y - point2.y;
		float result= FloatMath.sqrt(dx*dx + dy*dy);
		return result;
	}

	public static float lerp(float value1, float value2, float alpha){
		// Alpha 0 returns value1, alpha 1 returns value2, and alpha 0.25 lies a quarter of the way
		// between them.
		return (1.0f - alpha) * value1 + alpha * value2;
	}


	public static float[] vecPlusVec(float[] vec1, float[] vec2){
		int n = vec1.length;
		float[] result = new float[n];
		for(int i=0; i<n; ++i){
			result[i] = vec1[i] + vec2[i];
		}
		return result;
	}


	public static float[][] transpose(float[][] matrix) {
		// The shape comes from the first row, so a 2x3 matrix becomes 3x2.
		float[][] result = new float[matrix[0].length][matrix.length];
		for (int row = 0; row < matrix.length; ++row) {
			for (int col = 0; col < matrix[0].length; ++col) {
				result[col][row] = matrix[row][col];
			}
		}
		return result;
	}

}
