/*
 * Reads an XML response from a stream and turns each FaceInfo element under a root faces element
 * into a BasicFace, returned in document order. parse sets up an Android pull parser without
 * namespace processing and hands it to readFaceList, which walks the root's children. readFace
 * maps known child elements onto fields through readText, readDouble and readFloat, and skip
 * consumes any element it does not know, nested children included. Every reader returns with the
 * parser on the end tag of the element it started on, and the enclosing loops rely on that to stop
 * at the right end tag. The input stream is closed once parsing finishes or fails.
 */
package de.mivivik.beautycheck;

import android.util.Xml;

import de.mivivik.activeshapemodel.VectorF;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class is supposed to be used with betaface's xml API to obtain information about a face found
 * in an image, e.g. age, gender, ethnicity, beard, mustache, smile and glasses.
 */

public class BetaFaceApiFaceInfoParser
{
    final int BETAFACE_FEATURE_EYE_L = 0x0200;
    final int BETAFACE_FEATURE_EYE_R = 0x0300;

    // corners
    final int BETAFACE_FEATURE_EYE_LCO = 0x0400;
    final int BETAFACE_FEATURE_EYE_RCO = 0x0500;
    final int BETAFACE_FEATURE_EYE_LCI = 0x0600;
    final int BETAFACE_FEATURE_EYE_RCI = 0x0700;

    // corners
    final int BETAFACE_FEATURE_MOUTH_LC = 0x0800;
    final int BETAFACE_FEATURE_MOUTH_RC = 0x0900;


    // pro chin, jaw
    final int BETAFACE_FEATURE_PRO_CHIN_EARCONN_L = 0x10000;
    final int BETAFACE_FEATURE_PRO_CHIN_P1_L = 0x20000;
    final int BETAFACE_FEATURE_PRO_CHIN_P2_L = 0x30000;
    final int BETAFACE_FEATURE_PRO_CHIN_P3_L = 0x40000;
    final int BETAFACE_FEATURE_PRO_CHIN_P4_L = 0x50000;
    final int BETAFACE_FEATURE_PRO_CHIN_P5_L = 0x60000;
    final int BETAFACE_FEATURE_PRO_CHIN_B = 0x70000;
    final int BETAFACE_FEATURE_PRO_CHIN_P5_R = 0x80000;
    final int BETAFACE_FEATURE_PRO_CHIN_P4_R = 0x90000;
    final int BETAFACE_FEATURE_PRO_CHIN_P3_R = 0xA0000;
    final int BETAFACE_FEATURE_PRO_CHIN_P2_R = 0xB0000;
    final int BETAFACE_FEATURE_PRO_CHIN_P1_R = 0xC0000;
    final int BETAFACE_FEATURE_PRO_CHIN_EARCONN_R = 0xD0000;

    final int BETAFACE_FEATURE_PRO_TEMPLE_P4_R = 0xE0000;
    final int BETAFACE_FEATURE_PRO_TEMPLE_P3_R = 0xF0000;
    final int BETAFACE_FEATURE_PRO_TEMPLE_P2_R = 0x100000;
    final int BETAFACE_FEATURE_PRO_TEMPLE_P1_R = 0x110000;
    final int BETAFACE_FEATURE_PRO_TEMPLE_R = 0x120000;
    final int BETAFACE_FEATURE_PRO_FOREHEAD_R = 0x130000;
    final int BETAFACE_FEATURE_PRO_FOREHEAD_P4 = 0x140000;
    final int BETAFACE_FEATURE_PRO_FOREHEAD_P3 = 0x150000;
    final int BETAFACE_FEATURE_PRO_FOREHEAD_M = 0x160000;
    final int BETAFACE_FEATURE_PRO_FOREHEAD_P2 = 0x170000;
    final int BETAFACE_FEATURE_PRO_FOREHEAD_P1 = 0x180000;
    final int BETAFACE_FEATURE_PRO_FOREHEAD_L = 0x190000;
    final int BETAFACE_FEATURE_PRO_TEMPLE_L = 0x1A0000;
    final int BETAFACE_FEATURE_PRO_TEMPLE_P1_L = 0x1B0000;
    final int BETAFACE_FEATURE_PRO_TEMPLE_P2_L = 0x1C0000;
    final int BETAFACE_FEATURE_PRO_TEMPLE_P3_L = 0x1D0000;
    final int BETAFACE_FEATURE_PRO_TEMPLE_P4_L = 0x1E0000;
    final int BETAFACE_FEATURE_PRO_EYE_O_R = 0x1F0000;
    final int BETAFACE_FEATURE_PRO_EYE_BO_R = 0x200000;
    final int BETAFACE_FEATURE_PRO_EYE_B_R = 0x210000;
    final int BETAFACE_FEATURE_PRO_EYE_BI_R = 0x220000;
    final int BETAFACE_FEATURE_PRO_EYE_I_R = 0x230000;
    final int BETAFACE_FEATURE_PRO_EYE_TI_R = 0x240000;
    final int BETAFACE_FEATURE_PRO_EYE_T_R = 0x250000;
    final int BETAFACE_FEATURE_PRO_EYE_TO_R = 0x260000;

    final int BETAFACE_FEATURE_PRO_EYE_O_L = 0x270000;
    final int BETAFACE_FEATURE_PRO_EYE_TO_L = 0x280000;
    final int BETAFACE_FEATURE_PRO_EYE_T_L = 0x290000;
    final int BETAFACE_FEATURE_PRO_EYE_TI_L = 0x2A0000;
    final int BETAFACE_FEATURE_PRO_EYE_I_L = 0x2B0000;
    final int BETAFACE_FEATURE_PRO_EYE_BI_L = 0x2C0000;
    final int BETAFACE_FEATURE_PRO_EYE_B_L = 0x2D0000;
    final int BETAFACE_FEATURE_PRO_EYE_BO_L = 0x2E0000;

    final int BETAFACE_FEATURE_PRO_EYEBROW_I_R = 0x2F0000;
    final int BETAFACE_FEATURE_PRO_EYEBROW_TI_R = 0x300000;
    final int BETAFACE_FEATURE_PRO_EYEBROW_T_R = 0x310000;
    final int BETAFACE_FEATURE_PRO_EYEBROW_TO_R = 0x320000;
    final int BETAFACE_FEATURE_PRO_EYEBROW_O_R = 0x330000;
    final int BETAFACE_FEATURE_PRO_EYEBROW_BO_R = 0x340000;
    final int BETAFACE_FEATURE_PRO_EYEBROW_B_R = 0x350000;
    final int BETAFACE_FEATURE_PRO_EYEBROW_BI_R = 0x360000;

    final int BETAFACE_FEATURE_PRO_EYEBROW_I_L = 0x370000;
    final int BETAFACE_FEATURE_PRO_EYEBROW_TI_L = 0x380000;
    final int BETAFACE_FEATURE_PRO_EYEBROW_T_L = 0x390000;
    final int BETAFACE_FEATURE_PRO_EYEBROW_TO_L = 0x3A0000;
    final int BETAFACE_FEATURE_PRO_EYEBROW_O_L = 0x3B0000;
    final int BETAFACE_FEATURE_PRO_EYEBROW_BO_L = 0x3C0000;
    final int BETAFACE_FEATURE_PRO_EYEBROW_B_L = 0x3D0000;
    final int BETAFACE_FEATURE_PRO_EYEBROW_BI_L = 0x3E0000;

    final int BETAFACE_FEATURE_PRO_MOUTH_L = 0x3F0000;
    final int BETAFACE_FEATURE_PRO_MOUTH_TL = 0x400000;
    final int BETAFACE_FEATURE_PRO_MOUTH_T = 0x410000;
    final int BETAFACE_FEATURE_PRO_MOUTH_TR = 0x420000;
    final int BETAFACE_FEATURE_PRO_MOUTH_R = 0x430000;
    final int BETAFACE_FEATURE_PRO_MOUTH_BR = 0x440000;
    final int BETAFACE_FEATURE_PRO_MOUTH_B = 0x450000;
    final int BETAFACE_FEATURE_PRO_MOUTH_BL = 0x460000;

    final int BETAFACE_FEATURE_PRO_NOSE_T_L = 0x470000;
    final int BETAFACE_FEATURE_PRO_NOSE_TI_NOSTRIL_L = 0x480000;
    final int BETAFACE_FEATURE_PRO_NOSE_TO_NOSTRIL_L = 0x490000;
    final int BETAFACE_FEATURE_PRO_NOSE_BO_NOSTRIL_L = 0x4A0000;
    final int BETAFACE_FEATURE_PRO_NOSE_B_NOSTRIL_L = 0x4B0000;
    final int BETAFACE_FEATURE_PRO_NOSE_B = 0x4C0000;
    final int BETAFACE_FEATURE_PRO_NOSE_B_NOSTRIL_R = 0x4D0000;
    final int BETAFACE_FEATURE_PRO_NOSE_BO_NOSTRIL_R = 0x4E0000;
    final int BETAFACE_FEATURE_PRO_NOSE_TO_NOSTRIL_R = 0x4F0000;
    final int BETAFACE_FEATURE_PRO_NOSE_TI_NOSTRIL_R = 0x500000;
    final int BETAFACE_FEATURE_PRO_NOSE_T_R = 0x510000;
    final int BETAFACE_FEATURE_PRO_EYE_IRIS_R = 0x520000;
    final int BETAFACE_FEATURE_PRO_EYE_IRIS_L = 0x530000;
    final int BETAFACE_FEATURE_PRO_NOSE_TIP = 0x540000;




    final int BETAFACE_FEATURE_PRO_CHEEKBONE_L = 0x550000;
    final int BETAFACE_FEATURE_PRO_CHEEKBONE_R = 0x560000;


    // We don't use namespaces
    private static final String ns = null;

    /**
     * Parses physical information from a face found in an image using betaface's api.
     */
    public List<BasicFace> parse(InputStream in) throws XmlPullParserException, IOException
    {
        // The finally block closes the stream both on success and when any exception is thrown, so
        // the caller cannot read from the stream again after calling parse.
        try
        {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // Passing null as the encoding lets the parser work out the encoding from the document
            // itself.
            parser.setInput(in, null);
            // nextTag moves past the XML declaration and leading whitespace onto the root start
            // tag, which readFaceList requires to be there. It throws if the first content is
            // non-whitespace text.
            parser.nextTag();

            return readFaceList(parser);
        }
        finally
        {
            in.close();
        }
    }

    private List<BasicFace> readFaceList(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        List<BasicFace> faces = new ArrayList<BasicFace>();

        // Throws XmlPullParserException if the root element is not named faces. Because ns is
        // null, the namespace is not checked.
        parser.require(XmlPullParser.START_TAG, ns, "faces");
        // Each child is fully consumed and leaves the parser on its own end tag, so the first
        // END_TAG returned here is the closing faces tag. Text and other events between children
        // are passed over by the check below.
        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;

            // For example, if faces contains FaceInfo, meta and FaceInfo, the list holds two
            // entries, and meta is skipped along with all its descendants.
            String name = parser.getName();
            // Starts by looking for the entry tag
            if (name.equals("FaceInfo"))
                faces.add(readFace(parser));
            else
                skip(parser);
        }
        return faces;
    }

    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Precondition: the parser must be on a start tag, otherwise the depth count below would
        // start off by one.
        if (parser.getEventType() != XmlPullParser.START_TAG)
            throw new IllegalStateException();

        // depth counts the elements still open. Starting on the a tag of <a><b/>text</a>, it goes
        // 1, 2, 1, 0, and the loop stops with the parser on </a>. Text and other events leave the
        // count unchanged.
        int depth = 1;
        while (depth != 0)
        {
            switch (parser.next())
            {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    // Point details are not evaluated; the whole PointInfo element is consumed.
    private void parsePointInfo(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        skip(parser);
    }

    /**
     * Expects the parser on a FaceInfo start tag and returns at its end tag, because every child
     * is consumed by its reader or skipped. Fields with no matching element keep their defaults
     * from BasicFace.
     */
    private BasicFace readFace(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Throws if the current event is not a FaceInfo start tag.
        parser.require(XmlPullParser.START_TAG, ns, "FaceInfo");
        BasicFace face = new BasicFace();
        // center gets a vector up front so the x and y elements can each set one component, in
        // either order. A face that has only x keeps y at 0.
        face.center = new VectorF(0, 0);

        // Same pattern as readFaceList: each branch leaves the parser on the child's end tag, so
        // the first END_TAG seen here closes FaceInfo. For example, a FaceInfo with x 120.5 and
        // score 0.97 yields center (120.5, 0) and detectionConfidence 0.97.
        while(parser.next() != XmlPullParser.END_TAG)
        {
            if(parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();

            if(name.equals("score"))
                face.detectionConfidence = readDouble(parser);
            else if(name.equals("width"))
                face.width = readDouble(parser);
            else if(name.equals("height"))
                face.height = readDouble(parser);
            else if(name.equals("angle"))
                face.angle = readDouble(parser);
            else if(name.equals("beard_confidence"))
                face.beardConfidence = readDouble(parser);
            else if(name.equals("mustache_confidence"))
                face.mustacheConfidence = readDouble(parser);
            else if(name.equals("smile_confidence"))
                face.smileConfidence = readDouble(parser);
            else if(name.equals("glasses_confidence"))
                face.glassesConfidence = readDouble(parser);
            else if(name.equals("ethincity"))
                face.ethnicity = readText(parser);
            else if(name.equals("ethincity_confidence"))
                face.ethnicityConfidence = readDouble(parser);
            else if(name.equals("gender")) {
                // Only the exact uppercase text MALE gives MALE. Any other value, including
                // lowercase male or an empty element, becomes FEMALE.
                if (readText(parser).equals("MALE"))
                    face.gender = BasicFace.Gender.MALE;
                else
                    face.gender = BasicFace.Gender.FEMALE;
            }
            else if(name.equals("gender_confidence"))
                face.genderConfidence = readDouble(parser);
            else if(name.equals("age"))
                face.age = readDouble(parser);
            else if(name.equals("age_confidence"))
                face.ageConfidence = readDouble(parser);
            else if(name.equals("x"))
                face.center.x = readFloat(parser);
            else if(name.equals("y"))
                face.center.y = readFloat(parser);
            else if (name.equals("PointInfo"))
                parsePointInfo(parser);
            else
                skip(parser);
        }
        return face;
    }

    /**
     * Reads the text content of a simple element whose start tag is the current event.
     */
    private String readText(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // For an empty element, next() returns the END_TAG directly. In that case "" is returned
        // and the parser already sits on the end tag, the same state the text branch ends in.
        String result = "";
        if(parser.next() == XmlPullParser.TEXT)
        {
            result = parser.getText();
            // nextTag moves from the text onto the element's end tag, skipping whitespace. The
            // callers above rely on landing on that end tag.
            parser.nextTag();
        }

        return result;
    }

    private float readFloat(XmlPullParser parser) throws NumberFormatException, XmlPullParserException, IOException
    {
        // Float.parseFloat ignores surrounding whitespace. An empty or non-numeric value throws
        // NumberFormatException, which propagates out of parse after the stream has been closed.
        return Float.parseFloat(readText(parser));
    }

    private double readDouble(XmlPullParser parser) throws NumberFormatException, XmlPullParserException, IOException
    {
        // Same as readFloat but at double precision, used for the confidences, sizes, angle and
        // age. For example, the text 0.97 gives 0.97, while an empty score element throws
        // NumberFormatException.
        return Double.parseDouble(readText(parser));
    }
}
