/*
 * Turns a flat coordinate array into a list of 2D landmarks, then appends four derived points: the
 * mean of points from index 13 on, and the midpoints of pairs 55/49, 27/23 and 19/15.
 */
package de.mivivik.activeshapemodel;

import java.util.ArrayList;

public class FaceASM {
	private ArrayList<VectorF> landmarks = new ArrayList<VectorF>();
	
	

	public ArrayList<VectorF> getLandmarks() {
		return landmarks;
	}



	public void setLandmarks(ArrayList<VectorF> landmarks) {
		this.landmarks = landmarks;
	}



	public FaceASM(float[] actualShape) {
		
		
		// The input holds all x values, then all y values: for length 6, the points are
		// (a[0],a[3]), (a[1],a[4]) and (a[2],a[5]).
		for (int i = 0; i < actualShape.length/2; i++) {
			landmarks.add(new VectorF(actualShape[i], actualShape[i+actualShape.length/2]));
		}

		// MAKE MID POINT 
		float mid_x = 0;
		float mid_y = 0;

		for (int i = 13; i < landmarks.size(); i++) {
			mid_x += landmarks.get(i).x;
			mid_y += landmarks.get(i).y;
		}
		// The divisor is taken before the mean point is appended, so it counts exactly the summed
		// points.
		mid_x = mid_x /(landmarks.size()-13);
		mid_y = mid_y/(landmarks.size()-13);
		landmarks.add(new VectorF(mid_x,mid_y));

		// MAKE NOSE CENTER POINT
		mid_x = (landmarks.get(55).x+landmarks.get(49).x)/2;
		mid_y = (landmarks.get(55).y+landmarks.get(49).y)/2;
		landmarks.add(new VectorF(mid_x,mid_y));

		// MAKE LEFT EYE CENTER POINT
		mid_x = (landmarks.get(27).x+landmarks.get(23).x)/2;
		mid_y = (landmarks.get(27).y+landmarks.get(23).y)/2;
		landmarks.add(new VectorF(mid_x,mid_y));

		// MAKE RIGHT EYE CENTER POINT
		mid_x = (landmarks.get(19).x+landmarks.get(15).x)/2;
		mid_y = (landmarks.get(19).y+landmarks.get(15).y)/2;
		landmarks.add(new VectorF(mid_x,mid_y));
	}

	
}
