/*
 * Checks that ActiveShapeModel reads its text format into per-level and per-point arrays. It also
 * checks that a parsed model survives both Android's Parcel and Java serialization unchanged. Each
 * test parses the small two-point, one-level model in TEXT afresh through parse().
 */
package de.mivivik.activeshapemodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActiveShapeModelTest {
	/**
	 * Header values, the average shape and the neighbours come first, then blocks keyed by level,
	 * point and channel. Channels 0, 1 and 2 fill the red, green and blue arrays the assertions
	 * read. After each block the parser skips one line, whether it is a label or blank.
	 */
	static final String TEXT = "nPoints 2\nnLevs 1\ncenterX 1.5\neyeDistance 2\n"
			+ "AvShape\n{ 2 2\n-1  0\n\t1 0.5\n}\nneighbors\n{ 2 2\n1 1\n0 0\n}\n"
			+ "Lev 0 Prof 0 Channel 0\n{ 1 3\n0 1 0\n}\nLev 0 Prof 1 Channel 0\n{ 1 3\n0 2 0\n}\n\n"
			+ "Covar Lev 0 Point 0 Channel 1\n{ 2 2\n1 0\n0 1\n}\nCovar Lev 0 Point 1 Channel 1\n{ 2 2\n2 0\n0 2\n}\n\n"
			+ "intensityEVal Lev 0 Point 0 Channel 2\n{ 1 1\n4\n}\n\n{ 1 1\n5\n}\n\n";

	static ActiveShapeModel parse() {
		return new ActiveShapeModel(new BufferedReader(new StringReader(TEXT)));
	}

	@Test
	public void textModelParsesIntoItsArrays() {
		ActiveShapeModel model = parse();
		assertEquals(2, model.nPoints);
		assertEquals(1.5f, model.centerX, 0);
		// Row 1 of AvShape is written after a tab, and the row above it has a double space, so
		// both kinds of whitespace must split numbers.
		assertArrayEquals(new float[] { 1, 0.5f }, model.avgShape[1], 0);
		assertArrayEquals(new float[] { 0, 0 }, model.neighbors[1], 0);
		assertArrayEquals(new float[] { 0, 2, 0 }, model.redProfilesByLevel[0][1], 0);
		assertArrayEquals(new float[] { 0, 2 }, model.greenCovsByLevel[0][1][1], 0);
		// The value 5 is point 1's block, which follows a blank line rather than a label, so the
		// skipped line's text does not matter.
		assertArrayEquals(new float[] { 5 }, model.blueIntensityEigenvaluesByLevel[0][1], 0);
	}

	@Test
	public void modelTravelsThroughParcelAndSerialization() throws Exception {
		ActiveShapeModel model = parse();
		Parcel parcel = Parcel.obtain();
		model.writeToParcel(parcel, 0);
		// Rewinds the parcel so reading starts at the first written value; without this,
		// createFromParcel would read from the end.
		parcel.setDataPosition(0);
		ActiveShapeModel parceled = ActiveShapeModel.CREATOR.createFromParcel(parcel);
		assertEquals(1.5f, parceled.centerX, 0);
		// assertArrayEquals on object arrays compares the nested float arrays element by element.
		assertArrayEquals(model.avgShape, parceled.avgShape);
		assertArrayEquals(model.greenCovsByLevel, parceled.greenCovsByLevel);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(model);
		ActiveShapeModel read = (ActiveShapeModel) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))
				.readObject();
		assertEquals(2f, read.eyeDistance, 0);
		assertArrayEquals(model.redProfilesByLevel, read.redProfilesByLevel);
		assertArrayEquals(model.blueIntensityEigenvaluesByLevel, read.blueIntensityEigenvaluesByLevel);
	}
}
