/*
 * Holds one detected face as a flat record of named landmark positions (VectorF references), the
 * face's center, angle, width and height, and estimated attributes (age, gender, ethnicity), each
 * paired with a confidence. It also stores confidences for beard, mustache, smile, glasses and the
 * detection itself. Values come in through the setters or through direct writes to the
 * package-private fields, and go out unchanged through the matching getters. No method checks a
 * value or derives one from another, so calls may come in any order, and anything never set keeps
 * its Java default: null for references, 0.0 for doubles.
 */
package de.mivivik.beautycheck;

import de.mivivik.activeshapemodel.VectorF;

import java.io.Serializable;

/**
 * Instances can be written with Java serialization. Because no field is transient, that succeeds
 * only if each non-null VectorF field refers to a serializable object.
 */
public class BasicFace implements Serializable {



    /**
     * Fixed stream version id. Changing it makes instances serialized before the change fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 4370869857823573246L;
    /**
     * Stored exactly as passed to setAngle; this class enforces no unit or range.
     */
    double angle;
    /**
     * The landmark and center fields are package-private, so classes in this package can assign
     * them directly and bypass the setters. A null here means the point was never supplied.
     */
    VectorF center;
    /**
     * Left and right landmarks come in pairs, each side with its own getter and setter. Nothing
     * checks that a left point actually lies to the left of its right partner.
     */
    VectorF templeLeft;
    VectorF templeRight;
    VectorF eyeCenterLeft;
    VectorF eyeCenterRight;
    VectorF eyeOuterLeft;
    VectorF eyeInnerLeft;
    VectorF eyeOuterRight;
    VectorF eyeInnerRight;
    VectorF eyeTopLeft;
    VectorF eyeBottomLeft;
    VectorF eyeTopRight;
    VectorF eyeBottomRight;
    VectorF cheekboneLeft;
    VectorF cheekboneRight;

    VectorF chinBottom;
    VectorF chinP1Left;

    VectorF chinP1Right;
    VectorF chinEarLeft;
    VectorF chinEarRight;

    /**
     * The nose group has ten points, each stored and returned independently of the others.
     */
    VectorF noseTip;
    VectorF noseTipLeft;
    VectorF noseTipRight;
    VectorF noseTipBottom;
    VectorF noseTopLeft;
    VectorF noseTopRight;
    VectorF nostrilLeft;
    VectorF nostrilRight;
    VectorF noseTipTopLeft;
    VectorF noseTipTopRight;

    VectorF mouthLeft;
    VectorF mouthRight;
    VectorF mouthCenter;
    VectorF mouthBottom;
    VectorF mouthTop;
    VectorF mouthTopLeft;
    VectorF mouthTopRight;

    VectorF eyebrowTopLeft;
    VectorF eyebrowInnerLeft;
    VectorF eyebrowBottomLeft;
    VectorF eyebrowOuterLeft;
    VectorF eyebrowTopRight;
    VectorF eyebrowInnerRight;
    VectorF eyebrowBottomRight;
    VectorF eyebrowOuterRight;


    VectorF foreheadMid;



    /**
     * Width and height are plain doubles copied in by their setters; zero or negative values are
     * accepted as is.
     */
    double width;
    double height;
    /**
     * Age and ageConfidence are separate fields, and setting one never changes the other.
     */
    double age;
    /**
     * Stays null until setGender is called, so callers of getGender must handle null.
     */
    Gender gender;
    double ageConfidence;
    double mustacheConfidence;
    double beardConfidence;
    double smileConfidence;
    double glassesConfidence;
    double genderConfidence;

    /**
     * Every confidence is stored raw; this class enforces no range such as 0 to 1.
     */
    double detectionConfidence;

    /**
     * Has only two constants. When no gender is given, the field stays null rather than taking
     * either constant.
     */
    enum Gender {
        MALE, FEMALE
    }




    /**
     * Accepts null, which returns gender to the unset state.
     */
    public void setGender(Gender gender) {
        this.gender = gender;
    }

    //GETTER

    public VectorF getCenter() {
        // Returns the stored reference itself, not a copy, so this face and the caller share one
        // object; every VectorF getter below behaves the same way.
        return center;
    }

    public Gender getGender() {
        return gender;
    }

    public double getAge() {
        return age;
    }

    public double getAngle() {
        return angle;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getBeardConfidence() {
        return beardConfidence;
    }

    public double getAgeConfidence() {
        return ageConfidence;
    }

    /**
     * Returns null if setEthnicity was never called. Any string is accepted, with no validation.
     */
    public String getEthnicity() {
        return ethnicity;
    }

    public double getGlassesConfidence() {
        return glassesConfidence;
    }

    public double getDetectionConfidence() {
        return detectionConfidence;
    }

    public double getMustacheConfidence() {
        return mustacheConfidence;
    }

    public double getSmileConfidence() {
        return smileConfidence;
    }

    public double getGenderConfidence() {
        return genderConfidence;
    }

    public VectorF getEyeCenterLeft() {
        return eyeCenterLeft;
    }

    public VectorF getEyeCenterRight() {
        return eyeCenterRight;
    }

    public VectorF getEyeOuterLeft() {
        return eyeOuterLeft;
    }

    public VectorF getEyeInnerLeft() {
        return eyeInnerLeft;
    }

    public VectorF getEyeOuterRight() {
        return eyeOuterRight;
    }

    public VectorF getEyeInnerRight() {
        return eyeInnerRight;
    }

    public VectorF getEyeTopLeft() {
        return eyeTopLeft;
    }

    public VectorF getEyeBottomLeft() {
        return eyeBottomLeft;
    }

    public VectorF getEyeTopRight() {
        return eyeTopRight;
    }

    public VectorF getEyeBottomRight() {
        return eyeBottomRight;
    }

    public VectorF getCheekboneLeft() {
        return cheekboneLeft;
    }

    public VectorF getCheekboneRight() {
        return cheekboneRight;
    }

    public VectorF getMouthCenter() {
        return mouthCenter;
    }

    public VectorF getMouthLeft() {
        return mouthLeft;
    }

    public VectorF getMouthRight() {
        return mouthRight;
    }

    public VectorF getMouthTop() {
        return mouthTop;
    }

    public VectorF getMouthTopLeft() {
        return mouthTopLeft;
    }

    public VectorF getMouthTopRight() {
        return mouthTopRight;
    }

    public VectorF getMouthBottom() {
        return mouthBottom;
    }

    public VectorF getNoseTip() {
        return noseTip;
    }

    public VectorF getNostrilLeft() {
        return nostrilLeft;
    }

    public VectorF getNostrilRight() {
        return nostrilRight;
    }

    public VectorF getNoseTipLeft() {
        return noseTipLeft;
    }

    public VectorF getNoseTipRight() {
        return noseTipRight;
    }

    public VectorF getNoseTipTopLeft() {
        return noseTipTopLeft;
    }

    public VectorF getNoseTipTopRight() {
        return noseTipTopRight;
    }

    public VectorF getNoseTipBottom() {
        return noseTipBottom;
    }

    public VectorF getNoseTopLeft() {
        return noseTopLeft;
    }

    public VectorF getNoseTopRight() {
        return noseTopRight;
    }

    public VectorF getEyebrowTopRight() {
        return eyebrowTopRight;
    }

    public VectorF getEyebrowInnerRight() {
        return eyebrowInnerRight;
    }

    public VectorF getEyebrowBottomRight() {
        return eyebrowBottomRight;
    }

    public VectorF getEyebrowOuterRight() {
        return eyebrowOuterRight;
    }

    public VectorF getEyebrowTopLeft() {
        return eyebrowTopLeft;
    }

    public VectorF getEyebrowInnerLeft() {
        return eyebrowInnerLeft;
    }

    public VectorF getEyebrowBottomLeft() {
        return eyebrowBottomLeft;
    }

    public VectorF getEyebrowOuterLeft() {
        return eyebrowOuterLeft;
    }

    public VectorF getTempleLeft() {
        return templeLeft;
    }

    public VectorF getTempleRight() {
        return templeRight;
    }

    public VectorF getChinEarLeft() {
        return chinEarLeft;
    }

    public VectorF getChinEarRight() {
        return chinEarRight;
    }

    public VectorF getChinP1Left() {
        return chinP1Left;
    }

    public VectorF getChinP1Right() {
        return chinP1Right;
    }

    public VectorF getForeheadMid() {
        return foreheadMid;
    }

    public VectorF getChinBottom() {
        return chinBottom;
    }


    /**
     * Reads no field of the face. The result is always the fixed 0.5 assigned on the next line, so
     * a face with every landmark set and a face with nothing set both rate 0.5.
     */
    public double rate(){
        double rate = 0.5;


        return rate;
    }
    /**
     * Declared here, apart from the other attribute fields, but handled the same way: null until
     * setEthnicity is called, and paired with ethnicityConfidence, which defaults to 0.0.
     */
    String ethnicity;
    double ethnicityConfidence;

    public double getEthnicityConfidence() {
        return ethnicityConfidence;
    }

    /**
     * Always returns 0 and reads no state.
     */
    public int describeContents() {
        return 0;
    }

    //SETTER
    public void setCenter(VectorF center) {
        // Keeps the caller's reference without copying it, so the caller and this face share one
        // object; each VectorF setter below does the same.
        this.center = center;
    }

    /**
     * Like every setter here, this overwrites without validation; after setAge(-1), getAge returns
     * -1.
     */
    public void setAge(double age) {
        this.age = age;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setBeardConfidence(double beardConfidence) {
        this.beardConfidence = beardConfidence;
    }

    public void setAgeConfidence(double ageConfidence) {
        this.ageConfidence = ageConfidence;
    }

    /**
     * Null is accepted, and getEthnicity then returns null again.
     */
    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public void setEthnicityConfidence(double ethnicityConfidence) {
        this.ethnicityConfidence = ethnicityConfidence;
    }

    public void setGlassesConfidence(double glassesConfidence) {
        this.glassesConfidence = glassesConfidence;
    }

    /**
     * Independent of the attribute confidences; nothing recomputes it when they change.
     */
    public void setDetectionConfidence(double detectionConfidence) {
        this.detectionConfidence = detectionConfidence;
    }

    public void setMustacheConfidence(double mustacheConfidence) {
        this.mustacheConfidence = mustacheConfidence;
    }

    public void setSmileConfidence(double smileConfidence) {
        this.smileConfidence = smileConfidence;
    }

    public void setGenderConfidence(double genderConfidence) {
        this.genderConfidence = genderConfidence;
    }

    /**
     * Each setter writes only its own field. Setting one eye point leaves the other eye points
     * untouched, so a partial update can leave points from different detections mixed in one face.
     */
    public void setEyeCenterLeft(VectorF eyeCenterLeft) {
        this.eyeCenterLeft = eyeCenterLeft;
    }

    public void setEyeCenterRight(VectorF eyeCenterRight) {
        this.eyeCenterRight = eyeCenterRight;
    }

    public void setEyeOuterLeft(VectorF eyeOuterLeft) {
        this.eyeOuterLeft = eyeOuterLeft;
    }

    public void setEyeInnerLeft(VectorF eyeInnerLeft) {
        this.eyeInnerLeft = eyeInnerLeft;
    }

    public void setEyeOuterRight(VectorF eyeOuterRight) {
        this.eyeOuterRight = eyeOuterRight;
    }

    public void setEyeInnerRight(VectorF eyeInnerRight) {
        this.eyeInnerRight = eyeInnerRight;
    }

    public void setEyeTopLeft(VectorF eyeTopLeft) {
        this.eyeTopLeft = eyeTopLeft;
    }

    public void setEyeBottomLeft(VectorF eyeBottomLeft) {
        this.eyeBottomLeft = eyeBottomLeft;
    }

    public void setEyeTopRight(VectorF eyeTopRight) {
        this.eyeTopRight = eyeTopRight;
    }

    public void setEyeBottomRight(VectorF eyeBottomRight) {
        this.eyeBottomRight = eyeBottomRight;
    }

    public void setCheekboneLeft(VectorF cheekboneLeft) {
        this.cheekboneLeft = cheekboneLeft;
    }

    public void setCheekboneRight(VectorF cheekboneRight) {
        this.cheekboneRight = cheekboneRight;
    }

    public void setMouthCenter(VectorF mouthCenter) {
        this.mouthCenter = mouthCenter;
    }

    public void setMouthLeft(VectorF mouthLeft) {
        this.mouthLeft = mouthLeft;
    }

    public void setMouthRight(VectorF mouthRight) {
        this.mouthRight = mouthRight;
    }

    public void setMouthTop(VectorF mouthTop) {
        this.mouthTop = mouthTop;
    }

    public void setMouthTopLeft(VectorF mouthTopLeft) {
        this.mouthTopLeft = mouthTopLeft;
    }

    public void setMouthTopRight(VectorF mouthTopRight) {
        this.mouthTopRight = mouthTopRight;
    }

    public void setMouthBottom(VectorF mouthBottom) {
        this.mouthBottom = mouthBottom;
    }

    public void setNoseTip(VectorF noseTip) {
        this.noseTip = noseTip;
    }

    public void setNoseTipLeft(VectorF noseTipLeft) {
        this.noseTipLeft = noseTipLeft;
    }

    public void setNoseTipRight(VectorF noseTipRight) {
        this.noseTipRight = noseTipRight;
    }

    public void setNoseTipTopLeft(VectorF noseTipTopLeft) {
        this.noseTipTopLeft = noseTipTopLeft;
    }

    public void setNoseTipTopRight(VectorF noseTipTopRight) {
        this.noseTipTopRight = noseTipTopRight;
    }

    public void setNoseTipBottom(VectorF noseTipBottom) {
        this.noseTipBottom = noseTipBottom;
    }

    public void setNostrilLeft(VectorF nostrilLeft) {
        this.nostrilLeft = nostrilLeft;
    }

    public void setNostrilRight(VectorF nostrilRight) {
        this.nostrilRight = nostrilRight;
    }

    public void setNoseTopLeft(VectorF noseTopLeft) {
        this.noseTopLeft = noseTopLeft;
    }

    public void setNoseTopRight(VectorF noseTopRight) {
        this.noseTopRight = noseTopRight;
    }

    public void setEyebrowTopRight(VectorF eyebrowTopRight) {
        this.eyebrowTopRight = eyebrowTopRight;
    }

    public void setEyebrowInnerRight(VectorF eyebrowInnerRight) {
        this.eyebrowInnerRight = eyebrowInnerRight;
    }

    public void setEyebrowBottomRight(VectorF eyebrowBottomRight) {
        this.eyebrowBottomRight = eyebrowBottomRight;
    }

    public void setEyebrowOuterRight(VectorF eyebrowOuterRight) {
        this.eyebrowOuterRight = eyebrowOuterRight;
    }

    public void setEyebrowTopLeft(VectorF eyebrowTopLeft) {
        this.eyebrowTopLeft = eyebrowTopLeft;
    }

    public void setEyebrowInnerLeft(VectorF eyebrowInnerLeft) {
        this.eyebrowInnerLeft = eyebrowInnerLeft;
    }

    public void setEyebrowBottomLeft(VectorF eyebrowBottomLeft) {
        this.eyebrowBottomLeft = eyebrowBottomLeft;
    }

    public void setEyebrowOuterLeft(VectorF eyebrowOuterLeft) {
        this.eyebrowOuterLeft = eyebrowOuterLeft;
    }

    public void setTempleLeft(VectorF templeLeft) {
        this.templeLeft = templeLeft;
    }

    public void setTempleRight(VectorF templeRight) {
        this.templeRight = templeRight;
    }

    public void setChinEarLeft(VectorF chinEarLeft) {
        this.chinEarLeft = chinEarLeft;
    }

    public void setChinEarRight(VectorF chinEarRight) {
        this.chinEarRight = chinEarRight;
    }

    /**
     * The chinP1 pair is set and read like the other landmarks; nothing links it to chinBottom or
     * the chinEar points.
     */
    public void setChinP1Left(VectorF chinP1Left) {
        this.chinP1Left = chinP1Left;
    }

    public void setChinP1Right(VectorF chinP1Right) {
        this.chinP1Right = chinP1Right;
    }

    public void setChinBottom(VectorF chinBottom) {
        this.chinBottom = chinBottom;
    }

    /**
     * Like every landmark, foreheadMid may stay null if the caller never supplies it, so readers
     * of getForeheadMid must allow for null.
     */
    public void setForeheadMid(VectorF foreheadMid) {
        this.foreheadMid = foreheadMid;
    }



}
