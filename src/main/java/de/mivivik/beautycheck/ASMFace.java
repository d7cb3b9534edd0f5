package de.mivivik.beautycheck;

import android.util.Log;

import de.mivivik.activeshapemodel.FaceASM;
import de.mivivik.activeshapemodel.VectorF;

/**
 * Builds a BasicFace from a fitted FaceASM by picking fixed landmark indices. The landmark list
 * must hold at least 62 entries, since index 61 is read, and every entry read must be a VectorF,
 * or the cast fails.
 */
public class ASMFace extends BasicFace {

	public ASMFace(FaceASM face) {
		super();
		chinEarLeft = (VectorF) face.getLandmarks().get(0);
		chinP1Left = (VectorF) face.getLandmarks().get(2);
		chinBottom = (VectorF) face.getLandmarks().get(6);
		chinP1Right = (VectorF) face.getLandmarks().get(10);
		chinEarRight = (VectorF) face.getLandmarks().get(12);
		eyeOuterRight = (VectorF) face.getLandmarks().get(13);
		eyeTopRight = (VectorF) face.getLandmarks().get(15);
		eyeInnerRight = (VectorF) face.getLandmarks().get(17);
		eyeBottomRight = (VectorF) face.getLandmarks().get(19);
		eyeOuterLeft = (VectorF) face.getLandmarks().get(21);
		eyeTopLeft = (VectorF) face.getLandmarks().get(23);
		eyeInnerLeft = (VectorF) face.getLandmarks().get(25);
		eyeBottomLeft = (VectorF) face.getLandmarks().get(27);
		eyebrowInnerRight = (VectorF) face.getLandmarks().get(29);
		eyebrowTopRight = (VectorF) face.getLandmarks().get(32);
		eyebrowOuterRight = (VectorF) face.getLandmarks().get(33);
		eyebrowInnerLeft = (VectorF) face.getLandmarks().get(34);
		eyebrowTopLeft = (VectorF) face.getLandmarks().get(36);
		eyebrowOuterLeft = (VectorF) face.getLandmarks().get(38);
		mouthLeft = (VectorF) face.getLandmarks().get(39);
		mouthTopLeft = (VectorF) face.getLandmarks().get(40);
		mouthTopRight = (VectorF) face.getLandmarks().get(42);
		mouthRight = (VectorF) face.getLandmarks().get(43);
		mouthTop = (VectorF) face.getLandmarks().get(41);
		mouthBottom = (VectorF) face.getLandmarks().get(45);
		nostrilLeft = (VectorF) face.getLandmarks().get(51);
		nostrilRight = (VectorF) face.getLandmarks().get(53);
		noseTipTopLeft = (VectorF) face.getLandmarks().get(48);
		noseTipTopRight = (VectorF) face.getLandmarks().get(56);
		noseTipLeft = (VectorF) face.getLandmarks().get(50);
		noseTipRight = (VectorF) face.getLandmarks().get(54);
		noseTipBottom = (VectorF) face.getLandmarks().get(52);
		noseTopLeft = (VectorF) face.getLandmarks().get(47);
		noseTopRight = (VectorF) face.getLandmarks().get(57);
		center = (VectorF) face.getLandmarks().get(58);
		noseTip = (VectorF) face.getLandmarks().get(59);
		eyeCenterLeft = (VectorF) face.getLandmarks().get(60);
		eyeCenterRight = (VectorF) face.getLandmarks().get(61);
		
		Log.i("face center", center.x + " / " + center.y);
		
		// Width is the horizontal distance from landmark 0 to landmark 12, and height is set equal
		// to it. For example, x values of 40 and 200 give a width and height of 160.
		width = chinEarRight.x - chinEarLeft.x;
		height = width;
	}
	
}
