/*
 * Builds one face record from a parsed XML response document, filling fields inherited from
 * BasicFace. The constructor first reads scalar values (score, size, angle, attribute confidences,
 * ethnicity, gender, age) through the parseTag helpers. Each helper takes the first element of
 * that name anywhere in the document, so one document is expected to describe one face. It then
 * reads the face center from the first FaceInfo element and walks every PointInfo element, routing
 * each landmark coordinate to a field through a switch over the integer code constants. All work
 * happens once, in the constructor, and the helpers keep no state.
 */
package de.mivivik.beautycheck;

import de.mivivik.activeshapemodel.VectorF;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * None of the fields assigned below are declared here; they belong to BasicFace. Landmark fields
 * whose code never appears in the document keep whatever value BasicFace gives them.
 */
public class BetafaceApiFace extends BasicFace {

    /**
     * These are final instance fields initialised with constant expressions, which makes them
     * compile-time constants. That is what lets them serve as case labels in the constructor's
     * switch; removing final would break compilation of the switch.
     */
    final int BETAFACE_FEATURE_EYE_L = 512;
    final int BETAFACE_FEATURE_EYE_R = 768;
    final int BETAFACE_FEATURE_EYE_LCO = 1024;
    final int BETAFACE_FEATURE_EYE_RCO = 1280;
    final int BETAFACE_FEATURE_EYE_LCI = 1536;
    final int BETAFACE_FEATURE_EYE_RCI = 1792;
    final int BETAFACE_FEATURE_MOUTH_LC = 2048;
    final int BETAFACE_FEATURE_MOUTH_RC = 2304;

    /**
     * Only some codes in this second group have a case in the switch. Points whose code matches
     * none of the cases are read and parsed, then dropped.
     */
    final int BETAFACE_FEATURE_PRO_CHIN_EARCONN_L = 65536;
    final int BETAFACE_FEATURE_PRO_CHIN_P1_L = 131072;
    final int BETAFACE_FEATURE_PRO_CHIN_P2_L = 196608;
    final int BETAFACE_FEATURE_PRO_CHIN_P3_L = 262144;
    final int BETAFACE_FEATURE_PRO_CHIN_P4_L = 327680;
    final int BETAFACE_FEATURE_PRO_CHIN_P5_L = 393216;
    final int BETAFACE_FEATURE_PRO_CHIN_B = 458752;
    final int BETAFACE_FEATURE_PRO_CHIN_P5_R = 524288;
    final int BETAFACE_FEATURE_PRO_CHIN_P4_R = 589824;
    final int BETAFACE_FEATURE_PRO_CHIN_P3_R = 655360;
    final int BETAFACE_FEATURE_PRO_CHIN_P2_R = 720896;
    final int BETAFACE_FEATURE_PRO_CHIN_P1_R = 786432;
    final int BETAFACE_FEATURE_PRO_CHIN_EARCONN_R = 851968;
    final int BETAFACE_FEATURE_PRO_TEMPLE_P4_R = 917504;
    final int BETAFACE_FEATURE_PRO_TEMPLE_P3_R = 983040;
    final int BETAFACE_FEATURE_PRO_TEMPLE_P2_R = 1048576;
    final int BETAFACE_FEATURE_PRO_TEMPLE_P1_R = 1114112;
    final int BETAFACE_FEATURE_PRO_TEMPLE_R = 1179648;
    final int BETAFACE_FEATURE_PRO_FOREHEAD_R = 1245184;
    final int BETAFACE_FEATURE_PRO_FOREHEAD_P4 = 1310720;
    final int BETAFACE_FEATURE_PRO_FOREHEAD_P3 = 1376256;
    final int BETAFACE_FEATURE_PRO_FOREHEAD_M = 1441792;
    final int BETAFACE_FEATURE_PRO_FOREHEAD_P2 = 1507328;
    final int BETAFACE_FEATURE_PRO_FOREHEAD_P1 = 1572864;
    final int BETAFACE_FEATURE_PRO_FOREHEAD_L = 1638400;
    final int BETAFACE_FEATURE_PRO_TEMPLE_L = 1703936;
    final int BETAFACE_FEATURE_PRO_TEMPLE_P1_L = 1769472;
    final int BETAFACE_FEATURE_PRO_TEMPLE_P2_L = 1835008;
    final int BETAFACE_FEATURE_PRO_TEMPLE_P3_L = 1900544;
    final int BETAFACE_FEATURE_PRO_TEMPLE_P4_L = 1966080;
    final int BETAFACE_FEATURE_PRO_EYE_O_R = 2031616;
    final int BETAFACE_FEATURE_PRO_EYE_BO_R = 2097152;
    final int BETAFACE_FEATURE_PRO_EYE_B_R = 2162688;
    final int BETAFACE_FEATURE_PRO_EYE_BI_R = 2228224;
    final int BETAFACE_FEATURE_PRO_EYE_I_R = 2293760;
    final int BETAFACE_FEATURE_PRO_EYE_TI_R = 2359296;
    final int BETAFACE_FEATURE_PRO_EYE_T_R = 2424832;
    final int BETAFACE_FEATURE_PRO_EYE_TO_R = 2490368;
    final int BETAFACE_FEATURE_PRO_EYE_O_L = 2555904;
    final int BETAFACE_FEATURE_PRO_EYE_TO_L = 2621440;
    final int BETAFACE_FEATURE_PRO_EYE_T_L = 2686976;
    final int BETAFACE_FEATURE_PRO_EYE_TI_L = 2752512;
    final int BETAFACE_FEATURE_PRO_EYE_I_L = 2818048;
    final int BETAFACE_FEATURE_PRO_EYE_BI_L = 2883584;
    final int BETAFACE_FEATURE_PRO_EYE_B_L = 2949120;
    final int BETAFACE_FEATURE_PRO_EYE_BO_L = 3014656;
    final int BETAFACE_FEATURE_PRO_EYEBROW_I_R = 3080192;
    final int BETAFACE_FEATURE_PRO_EYEBROW_TI_R = 3145728;
    final int BETAFACE_FEATURE_PRO_EYEBROW_T_R = 3211264;
    final int BETAFACE_FEATURE_PRO_EYEBROW_TO_R = 3276800;
    final int BETAFACE_FEATURE_PRO_EYEBROW_O_R = 3342336;
    final int BETAFACE_FEATURE_PRO_EYEBROW_BO_R = 3407872;
    final int BETAFACE_FEATURE_PRO_EYEBROW_B_R = 3473408;
    final int BETAFACE_FEATURE_PRO_EYEBROW_BI_R = 3538944;
    final int BETAFACE_FEATURE_PRO_EYEBROW_I_L = 3604480;
    final int BETAFACE_FEATURE_PRO_EYEBROW_TI_L = 3670016;
    final int BETAFACE_FEATURE_PRO_EYEBROW_T_L = 3735552;
    final int BETAFACE_FEATURE_PRO_EYEBROW_TO_L = 3801088;
    final int BETAFACE_FEATURE_PRO_EYEBROW_O_L = 3866624;
    final int BETAFACE_FEATURE_PRO_EYEBROW_BO_L = 3932160;
    final int BETAFACE_FEATURE_PRO_EYEBROW_B_L = 3997696;
    final int BETAFACE_FEATURE_PRO_EYEBROW_BI_L = 4063232;
    final int BETAFACE_FEATURE_PRO_MOUTH_L = 4128768;
    final int BETAFACE_FEATURE_PRO_MOUTH_TL = 4194304;
    final int BETAFACE_FEATURE_PRO_MOUTH_T = 4259840;
    final int BETAFACE_FEATURE_PRO_MOUTH_TR = 4325376;
    final int BETAFACE_FEATURE_PRO_MOUTH_R = 4390912;
    final int BETAFACE_FEATURE_PRO_MOUTH_BR = 4456448;
    final int BETAFACE_FEATURE_PRO_MOUTH_B = 4521984;
    final int BETAFACE_FEATURE_PRO_MOUTH_BL = 4587520;
    final int BETAFACE_FEATURE_PRO_NOSE_T_L = 4653056;
    final int BETAFACE_FEATURE_PRO_NOSE_TI_NOSTRIL_L = 4718592;
    final int BETAFACE_FEATURE_PRO_NOSE_TO_NOSTRIL_L = 4784128;
    final int BETAFACE_FEATURE_PRO_NOSE_BO_NOSTRIL_L = 4849664;
    final int BETAFACE_FEATURE_PRO_NOSE_B_NOSTRIL_L = 4915200;
    final int BETAFACE_FEATURE_PRO_NOSE_B = 4980736;
    final int BETAFACE_FEATURE_PRO_NOSE_B_NOSTRIL_R = 5046272;
    final int BETAFACE_FEATURE_PRO_NOSE_BO_NOSTRIL_R = 5111808;
    final int BETAFACE_FEATURE_PRO_NOSE_TO_NOSTRIL_R = 5177344;
    final int BETAFACE_FEATURE_PRO_NOSE_TI_NOSTRIL_R = 5242880;
    final int BETAFACE_FEATURE_PRO_NOSE_T_R = 5308416;
    final int BETAFACE_FEATURE_PRO_EYE_IRIS_R = 5373952;
    final int BETAFACE_FEATURE_PRO_EYE_IRIS_L = 5439488;
    final int BETAFACE_FEATURE_PRO_NOSE_TIP = 5505024;
    final int BETAFACE_FEATURE_PRO_CHEEKBONE_L = 5570560;
    final int BETAFACE_FEATURE_PRO_CHEEKBONE_R = 5636096;

    /**
     * Any missing tag, or a numeric tag whose text does not parse, makes the constructor throw
     * (NullPointerException or NumberFormatException), leaving no partially built object for the
     * caller.
     */
    public BetafaceApiFace(Document doc) {
        detectionConfidence = parseTagDouble(doc, "score");

        width = parseTagDouble(doc, "width");
        height = parseTagDouble(doc, "height");
        // The document gives the angle in degrees and it is stored in radians, so for example 90
        // becomes about 1.5708.
        angle = Math.toRadians(parseTagDouble(doc, "angle"));

        beardConfidence = parseTagDouble(doc, "beard_confidence");
        mustacheConfidence = parseTagDouble(doc, "mustache_confidence");
        smileConfidence = parseTagDouble(doc, "smile_confidence");
        glassesConfidence = parseTagDouble(doc, "glasses_confidence");

        // The tag names "ethincity" and "ethincity_confidence" must match the document's element
        // names exactly, since getElementsByTagName compares names literally.
        ethnicity = parseTag(doc, "ethincity");
        ethnicityConfidence = parseTagDouble(doc, "ethincity_confidence");


        // Only the exact, case-sensitive text "male" yields MALE. Any other value, including
        // "Male" or an empty string, falls to FEMALE.
        if (parseTag(doc, "gender").equals("male"))
            gender = Gender.MALE;
        else
            gender = Gender.FEMALE;
        genderConfidence = parseTagDouble(doc, "gender_confidence");


        age = parseTagDouble(doc, "age");
        ageConfidence = parseTagDouble(doc, "age_confidence");

        // the face center is stored in the last two children of FaceInfo
        Node faceInfo = doc.getElementsByTagName("FaceInfo").item(0);
        NodeList faceInfos = faceInfo.getChildNodes();
        // Casting to int truncates toward zero, so a center of 123.7 / 45.2 is stored as (123,
        // 45). getChildNodes counts text nodes too, so the last two child nodes must be the
        // coordinate elements themselves, with no whitespace text after them.
        int x = (int) Double.parseDouble(faceInfos.item(faceInfos.getLength() - 2).getTextContent());
        int y = (int) Double.parseDouble(faceInfos.item(faceInfos.getLength() - 1).getTextContent());
        center = new VectorF(x, y);

        // getElementsByTagName searches the whole document in document order. Point order
        // therefore decides which value wins for repeated codes and how mouth corners are
        // averaged.
        NodeList pointInfos = doc.getElementsByTagName("PointInfo");
        for (int i = 0; i < pointInfos.getLength(); ++i)
        {
            Node actualNode = pointInfos.item(i);
            NodeList childNodes = actualNode.getChildNodes();
            // Each PointInfo must have its type code, x and y as its first three child nodes, in
            // that order, with no whitespace text nodes before them. The code must be an integer
            // literal: text such as "512.0" throws NumberFormatException.
            int actualType = Integer.parseInt(childNodes.item(0).getTextContent());
            float actualX = Float.parseFloat(childNodes.item(1).getTextContent());
            float actualY = Float.parseFloat(childNodes.item(2).getTextContent());
            // Codes without a case are skipped, and those fields are not assigned here. If a code
            // other than a mouth corner appears twice, the later point overwrites the earlier one.
            switch (actualType)
            {
                case BETAFACE_FEATURE_EYE_L : eyeCenterLeft = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_EYE_R : eyeCenterRight = new VectorF(actualX,actualY);
                    break;
                // mouthCenter is the midpoint of the two mouth corners, or the one corner given.
                case BETAFACE_FEATURE_MOUTH_LC :
                // With corners at (100, 200) and (140, 210), the first sets mouthCenter to (100,
                // 200) and the second yields (120, 205). A third corner would average with that
                // midpoint and weigh twice as much as each earlier corner. The null test relies on
                // mouthCenter being null when the first corner is reached.
                case BETAFACE_FEATURE_MOUTH_RC : mouthCenter = mouthCenter == null ? new VectorF(actualX,actualY)
                        : new VectorF((mouthCenter.x + actualX) / 2, (mouthCenter.y + actualY) / 2);
                    break;
                case BETAFACE_FEATURE_PRO_CHIN_EARCONN_L : chinEarLeft = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_CHIN_P1_L : chinP1Left = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_CHIN_B : chinBottom = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_CHIN_P1_R : chinP1Right = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_CHIN_EARCONN_R : chinEarRight = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_TEMPLE_R : templeRight = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_FOREHEAD_M : foreheadMid = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_TEMPLE_L : templeLeft = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_EYE_O_R : eyeOuterRight = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_EYE_B_R : eyeBottomRight = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_EYE_I_R : eyeInnerRight = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_EYE_T_R : eyeTopRight = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_EYE_O_L : eyeOuterLeft = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_EYE_T_L : eyeTopLeft = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_EYE_I_L : eyeInnerLeft = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_EYE_B_L : eyeBottomLeft = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_EYEBROW_I_R : eyebrowInnerRight = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_EYEBROW_T_R : eyebrowTopRight = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_EYEBROW_O_R : eyebrowOuterRight = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_EYEBROW_B_R : eyebrowBottomRight = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_EYEBROW_I_L : eyebrowInnerLeft = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_EYEBROW_T_L : eyebrowTopLeft = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_EYEBROW_O_L : eyebrowOuterLeft = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_EYEBROW_B_L : eyebrowBottomLeft = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_MOUTH_L : mouthLeft = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_MOUTH_TL : mouthTopLeft = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_MOUTH_T : mouthTop = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_MOUTH_TR : mouthTopRight = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_MOUTH_R : mouthRight = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_MOUTH_B : mouthBottom = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_NOSE_BO_NOSTRIL_L : nostrilLeft = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_NOSE_BO_NOSTRIL_R : nostrilRight = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_NOSE_TIP : noseTip = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_CHEEKBONE_L : cheekboneLeft = new VectorF(actualX,actualY);
                    break;
                case BETAFACE_FEATURE_PRO_CHEEKBONE_R : cheekboneRight = new VectorF(actualX,actualY);
                    break;
            }
        }

    }

    /**
     * Returns the text of the first element with this tag name, including the text of any nested
     * elements. If no such element exists, item(0) returns null and the call throws
     * NullPointerException.
     */
    public String parseTag(Document doc, String tag) {
        return doc.getElementsByTagName(tag).item(0).getTextContent();
    }

    /**
     * Same lookup as parseTag, then Double.parseDouble on the text. Surrounding whitespace is
     * tolerated by parseDouble, but empty or non-numeric text throws NumberFormatException.
     */
    public double parseTagDouble(Document doc, String tag) {
        return Double.parseDouble(doc.getElementsByTagName(tag).item(0).getTextContent());
    }

    /**
     * Same lookup as parseTag, parsed with Integer.parseInt. Unlike parseTagDouble, this rejects
     * decimal points and surrounding whitespace with NumberFormatException.
     */
    public int parseTagInt(Document doc, String tag) {
        return Integer.parseInt(doc.getElementsByTagName(tag).item(0).getTextContent());
    }
}
