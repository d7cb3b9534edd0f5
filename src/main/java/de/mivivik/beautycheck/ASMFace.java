/*
 * Copies selected points of a fitted FaceASM's landmark list into the named feature fields of
 * BasicFace. It then sizes the face from the horizontal span between the two jaw-ear points.
 */
package de.mivivik.beautycheck;

import android.util.Log;

import de.mivivik.activeshapemodel.FaceASM;
import de.mivivik.activeshapemodel.VectorF;

/**
 * Builds a BasicFace from a fitted FaceASM by picking fixed landmark indices. The landmark list
 * must hold at least 62 entries, since index 61 is read.
 */
public class ASMFace extends BasicFace {

	/**
	 * Each index is tied to the point order of the landmark list the shape model produces, so a
	 * model with a different point layout needs every index here revised.
	 */
	public ASMFace(FaceASM face) {
		super();
		chinEarLeft = face.getLandmarks().get(0);
		chinP1Left = face.getLandmarks().get(2);
		chinBottom = face.getLandmarks().get(6);
		chinP1Right = face.getLandmarks().get(10);
		chinEarRight = face.getLandmarks().get(12);
		eyeOuterRight = face.getLandmarks().get(13);
		eyeTopRight = face.getLandmarks().get(15);
		eyeInnerRight = face.getLandmarks().get(17);
		eyeBottomRight = face.getLandmarks().get(19);
		eyeOuterLeft = face.getLandmarks().get(21);
		eyeTopLeft = face.getLandmarks().get(23);
		eyeInnerLeft = face.getLandmarks().get(25);
		eyeBottomLeft = face.getLandmarks().get(27);
		eyebrowInnerRight = face.getLandmarks().get(29);
		eyebrowTopRight = face.getLandmarks().get(32);
		eyebrowOuterRight = face.getLandmarks().get(33);
		eyebrowInnerLeft = face.getLandmarks().get(34);
		eyebrowTopLeft = face.getLandmarks().get(36);
		eyebrowOuterLeft = face.getLandmarks().get(38);
		mouthLeft = face.getLandmarks().get(39);
		mouthTopLeft = face.getLandmarks().get(40);
		mouthTopRight = face.getLandmarks().get(42);
		mouthRight = face.getLandmarks().get(43);
		mouthTop = face.getLandmarks().get(41);
		mouthBottom = face.getLandmarks().get(45);
		nostrilLeft = face.getLandmarks().get(51);
		nostrilRight = face.getLandmarks().get(53);
		noseTipTopLeft = face.getLandmarks().get(48);
		noseTipTopRight = face.getLandmarks().get(56);
		noseTipLeft = face.getLandmarks().get(50);
		noseTipRight = face.getLandmarks().get(54);
		noseTipBottom = face.getLandmarks().get(52);
		noseTopLeft = face.getLandmarks().get(47);
		noseTopRight = face.getLandmarks().get(57);
		center = face.getLandmarks().get(58);
		noseTip = face.getLandmarks().get(59);
		eyeCenterLeft = face.getLandmarks().get(60);
		eyeCenterRight = face.getLandmarks().get(61);
		
		Log.i("face center", center.x + " / " + center.y);
		
		// Width is the x distance between the right and left jaw-ear points: left x=120 and right
		// x=320 give 200, and the result is negative if the fitted right point lies left of the
		// left one.
		width = chinEarRight.x - chinEarLeft.x;
		// Height is not measured separately but copies width, making the face box square, so a
		// width of 200 gives a height of 200.
		height = width;
	}
	
}
