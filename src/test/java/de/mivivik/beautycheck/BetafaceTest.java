/*
 * Checks the two readers of face-detection XML. BetaFaceApiFaceInfoParser parses a <faces> stream
 * into a list of BasicFace. BetafaceApiFace reads one face from a DOM Document. The tests cover
 * the root-element check, gender in either letter case, scalar fields, and landmarks chosen by
 * each PointInfo's type code, including a mouth centre derived from two points.
 */
package de.mivivik.beautycheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class BetafaceTest {

	private static InputStream xml(String text) {
		// Uses the platform's default charset; the test XML is plain ASCII, so the choice does not
		// change the bytes.
		return new ByteArrayInputStream(text.getBytes());
	}

	@Test
	public void parserReadsEveryFaceOfTheList() throws Exception {
		// Both faces share these points and uid; only the fields around them differ.
		String points = "<PointInfo><type>512</type><x>1</x><y>2</y></PointInfo>"
				+ "<PointInfo><type>768</type><x>3</x><y>4</y></PointInfo><uid>a1</uid>";
		// Gender appears once as "MALE" and once as "female", and both must map to the enum.
		List<BasicFace> faces = new BetaFaceApiFaceInfoParser().parse(xml("<?xml version=\"1.0\"?><faces>"
				+ "<FaceInfo><gender>MALE</gender><age>31</age>" + points
				+ "<score>0.9</score><width>60</width><x>120.5</x><y>80</y></FaceInfo>"
				+ "<FaceInfo><gender>female</gender><age>25</age>" + points
				+ "<score>0.4</score><width>70</width><x>300</x><y>90.25</y></FaceInfo>"
				+ "</faces>"));
		assertEquals(2, faces.size());
		assertEquals(0.9, faces.get(0).getDetectionConfidence(), 1e-9);
		assertEquals(60, faces.get(0).getWidth(), 1e-9);
		assertEquals(0.4, faces.get(1).getDetectionConfidence(), 1e-9);
		assertEquals(70, faces.get(1).getWidth(), 1e-9);
		assertEquals(BasicFace.Gender.MALE, faces.get(0).getGender());
		assertEquals(31, faces.get(0).getAge(), 1e-9);
		// The list parser keeps the fraction of x, whereas BetafaceApiFace below truncates 64.7 to
		// 64.
		assertEquals(120.5f, faces.get(0).getCenter().x, 1e-6);
		assertEquals(BasicFace.Gender.FEMALE, faces.get(1).getGender());
		assertEquals(25, faces.get(1).getAge(), 1e-9);
		assertEquals(90.25f, faces.get(1).getCenter().y, 1e-6);
	}

	@Test(expected = XmlPullParserException.class)
	public void parserRefusesAnotherRoot() throws Exception {
		// A root other than <faces> must be refused with XmlPullParserException.
		new BetaFaceApiFaceInfoParser().parse(xml("<face><FaceInfo/></face>"));
	}

	@Test
	public void faceReadsScalarsAndLandmarksByCode() throws Exception {
		// Nine scalar tags, each with the value 0.5, so that every field the face reads is
		// present.
		String scalars = "";
		for (String tag : new String[] { "width", "height", "beard_confidence", "mustache_confidence",
				"smile_confidence", "glasses_confidence", "ethincity_confidence", "gender_confidence",
				"age_confidence" })
			scalars += "<" + tag + ">0.5</" + tag + ">";
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml("<faces><FaceInfo>"
				+ "<score>0.8</score><angle>90</angle><ethincity>white</ethincity><gender>male</gender><age>40</age>"
				+ scalars + "<points>"
				+ "<PointInfo><type>512</type><x>10.5</x><y>20</y></PointInfo>"
				+ "<PointInfo><type>458752</type><x>50</x><y>200.5</y></PointInfo>"
				+ "<PointInfo><type>5505024</type><x>52</x><y>120</y></PointInfo>"
				+ "<PointInfo><type>2048</type><x>40</x><y>150</y></PointInfo>"
				+ "<PointInfo><type>2304</type><x>60</x><y>154</y></PointInfo>"
				+ "</points><x>64.7</x><y>99.2</y></FaceInfo></faces>"));
		BetafaceApiFace face = new BetafaceApiFace(doc);
		// The XML angle 90 comes back in radians as π/2.
		assertEquals(Math.PI / 2, face.getAngle(), 1e-9);
		assertEquals(BasicFace.Gender.MALE, face.getGender());
		assertEquals(40, face.getAge(), 1e-9);
		assertEquals("white", face.getEthnicity());
		assertEquals(64f, face.getCenter().x, 0);
		assertEquals(99f, face.getCenter().y, 0);
		assertEquals(10.5f, face.getEyeCenterLeft().x, 0);
		// 200.5 is taken from the point itself, so landmarks keep their fraction while the centre
		// does not.
		assertEquals(200.5f, face.getChinBottom().y, 0);
		assertEquals(52f, face.getNoseTip().x, 0);
		assertEquals(50f, face.getMouthCenter().x, 0); // between the mouth's corners
		// 152 is the mean of the two points' y values, 150 and 154, just as 50 is the mean of
		// their x values, 40 and 60.
		assertEquals(152f, face.getMouthCenter().y, 0);
		// No point in the XML carries that landmark's type, so it stays null.
		assertNull(face.getEyeCenterRight());
	}
}
