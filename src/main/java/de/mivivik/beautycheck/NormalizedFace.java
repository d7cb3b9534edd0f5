/*
 * Builds a copy of a BasicFace in a frame tied to that face. Its scalar attributes and confidences
 * are copied unchanged. Every landmark goes through one Transformation built from the negated face
 * center, the face angle and 1/height. The new face records center (0,0), angle 0, height 1 and a
 * width equal to the source's width divided by its height.
 */
package de.mivivik.beautycheck;

import de.mivivik.activeshapemodel.VectorF;

public class NormalizedFace extends BasicFace {
	
	public NormalizedFace(BasicFace face){		
		// the normalized face has angle 0, center (0.0, 0.0), height 1
		// and width = width/height of the given face
		
		detectionConfidence = face.getDetectionConfidence();   
		gender = face.getGender();
		genderConfidence = face.getGenderConfidence();
		age = face.getAge();
		ageConfidence = face.getAgeConfidence();
		beardConfidence = face.getBeardConfidence();
		mustacheConfidence = face.getMustacheConfidence();
		glassesConfidence = face.getGlassesConfidence();
		ethnicity = face.getEthnicity();
		ethnicityConfidence = face.getEthnicityConfidence();
		smileConfidence = face.getSmileConfidence();		
		
		// The width keeps the source's aspect ratio, because height is fixed at 1 in this frame.
		width = face.getWidth()/face.getHeight();
		height = 1.0;
		center = new VectorF(0.0f, 0.0f);
		angle = 0.0;
				
		// Negating the center is meant to move the face center to the origin, and the factor
		// 1/height to bring the face height to 1. The angle is passed as the face reports it, and
		// its direction is left to Transformation.
		VectorF translation = new VectorF(-face.getCenter().x, -face.getCenter().y);
		float rotation_angle = (float)face.getAngle();
		Transformation t = new Transformation(translation, rotation_angle, 1.0f/(float)face.getHeight());
		
		// Each landmark below goes through the same t, so all of them share the frame whose
		// center, angle and height were set above.
		eyeCenterLeft = t.transform(face.getEyeCenterLeft());
		eyeCenterRight = t.transform(face.getEyeCenterRight());

	    eyeOuterLeft = t.transform(face.getEyeOuterLeft());
	    eyeInnerLeft = t.transform(face.getEyeInnerLeft()); 
	    eyeOuterRight = t.transform(face.getEyeOuterRight());  
	    eyeInnerRight = t.transform(face.getEyeInnerRight());  

	    eyeTopLeft = t.transform(face.getEyeTopLeft());  
	    eyeBottomLeft = t.transform(face.getEyeBottomLeft()); 
	    eyeTopRight = t.transform(face.getEyeTopRight());   
	    eyeBottomRight = t.transform(face.getEyeBottomRight());   

	    cheekboneLeft = t.transform(face.getCheekboneLeft());   
	    cheekboneRight = t.transform(face.getCheekboneRight());  

	    mouthCenter = t.transform(face.getMouthCenter());

	    mouthLeft = t.transform(face.getMouthLeft());   
	    mouthRight = t.transform(face.getMouthRight());  
	    mouthTop = t.transform(face.getMouthTop());   
	    mouthTopLeft = t.transform(face.getMouthTopLeft());  
	    mouthTopRight = t.transform(face.getMouthTopRight());   
	    mouthBottom = t.transform(face.getMouthBottom());

	    noseTip = t.transform(face.getNoseTip());    

	    noseTipLeft = t.transform(face.getNoseTipLeft());  
	    noseTipRight = t.transform(face.getNoseTipRight());   
	    noseTipTopLeft = t.transform(face.getNoseTipTopLeft());   
	    noseTipTopRight = t.transform(face.getNoseTipTopRight());   
	    noseTipBottom = t.transform(face.getNoseTipBottom()); 

	    noseTopLeft = t.transform(face.getNoseTopLeft());
	    noseTopRight = t.transform(face.getNoseTopRight());
	    nostrilLeft = t.transform(face.getNostrilLeft());  
	    nostrilRight = t.transform(face.getNostrilRight());

	    eyebrowTopRight = t.transform(face.getEyebrowTopRight());
	    eyebrowInnerRight = t.transform(face.getEyebrowInnerRight());  
	    eyebrowBottomRight = t.transform(face.getEyebrowBottomRight());  
	    eyebrowOuterRight = t.transform(face.getEyebrowOuterRight());
	
	    eyebrowTopLeft = t.transform(face.getEyebrowTopLeft());
	    eyebrowInnerLeft = t.transform(face.getEyebrowInnerLeft());  
	    eyebrowBottomLeft = t.transform(face.getEyebrowBottomLeft());  
	    eyebrowOuterLeft = t.transform(face.getEyebrowOuterLeft());   
	   
	    templeLeft = t.transform(face.getTempleLeft());  
	    templeRight = t.transform(face.getTempleRight());    

	    chinEarLeft = t.transform(face.getChinEarLeft());  
	    chinEarRight = t.transform(face.getChinEarRight());  

	    chinP1Left = t.transform(face.getChinP1Left());  
	    chinP1Right = t.transform(face.getChinP1Right()); 

	    chinBottom = t.transform(face.getChinBottom()); 

	    // foreheadMid is the last landmark; any landmark not listed here is not set by this
	    // constructor.
	    foreheadMid = t.transform(face.getForeheadMid());
	}	
}
