/*
 * Builds a multi-level, three-channel model from a line-oriented text reader and moves it between
 * Android components as a Parcel. Each header line is matched by substring and handed to one of
 * three private parsers, which read the numeric block that follows straight from the same reader.
 * Parsing therefore depends only on the reader position and on the nPoints and nLevels values
 * already set. Per-point blocks are sized by nPoints and per-level slots come from the arrays the
 * nLevs line creates, so those scalar lines must come first. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package de.mivivik.activeshapemodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;

public class ActiveShapeModel implements Parcelable, Serializable {
	/**
	 * nPoints sets how many per-point blocks parseMatrix2 and parseMatrix3 read, and nLevels sets
	 * the length of every ByLevel array; both stay 0 until their header line is read.
	 */
	int nPoints, nLevels, levelRatio, numEigVecsNeeded;
	float centerX, centerY, eyeDistance;
	/**
	 * Covariances per channel, indexed as [level][point][row][column], as filled by parseMatrix3.
	 */
	float[][][][] redCovsByLevel, greenCovsByLevel, blueCovsByLevel;
	/**
	 * Profiles per channel, indexed as [level][point][value], as filled by parseMatrix2.
	 */
	float[][][] greenProfilesByLevel, blueProfilesByLevel, redProfilesByLevel;
	/**
	 * Fixed identifier for Java serialization; changing it makes streams written with the old
	 * value fail to deserialize.
	 */
	static final long serialVersionUID = 105668756211718258L;
	/**
	 * Single matrices filled by parseMatrix, each sized by the rows and columns named in its own
	 * block header.
	 */
	float[][] eigenValues, eigenVectors, avgShape, vjAv, profSpecLvL0,
			profSpecLvL1, profSpecLvL2, profSpecLvL3, profSpecLvL4, phi,
			neighbors;
	/**
	 * The intensity arrays use the same shapes: profiles and eigenvalues as [level][point][value],
	 * and eigenvectors as [level][point][row][column].
	 */
	float[][][] redIntensityProfilesByLevel;
	float[][][][] redIntensityEigenvectorsByLevel;
	float[][][] redIntensityEigenvaluesByLevel;
	float[][][] greenIntensityProfilesByLevel;
	float[][][][] greenIntensityEigenvectorsByLevel;
	float[][][] greenIntensityEigenvaluesByLevel;
	float[][][] blueIntensityProfilesByLevel;
	float[][][][] blueIntensityEigenvectorsByLevel;
	float[][][] blueIntensityEigenvaluesByLevel;

	/**
	 * Every key test below runs on every line, because they form no else-if chain. Keys match by
	 * substring, so a line containing two keys triggers both reads. The parse helpers consume a
	 * block's lines, so those lines never reach the key tests. An IOException reaches the caller in
	 * a RuntimeException. Number format errors and null lines are thrown to the caller.
	 */
	public ActiveShapeModel(BufferedReader brModelFile) {
		try {
			// A matched block is read by its helper within the same iteration, so the next
			// readLine returns the line after that block.
			for (String line; (line = brModelFile.readLine()) != null;) {
				Log.i("line", line);

				if (line.contains("neighbors")) {
					neighbors = parseMatrix(brModelFile);
				}
				// Scalar keys take the second space-separated token, so "centerX 12.5" gives 12.5.
				// Two spaces between key and value leave an empty token, and Float.parseFloat
				// throws on it.
				if (line.contains("centerX")) {
					centerX = Float.parseFloat(line.split(" ")[1]);
				}
				if (line.contains("centerY")) {
					centerY = Float.parseFloat(line.split(" ")[1]);
				}

				if (line.contains("eyeDistance")) {
					eyeDistance = Float.parseFloat(line.split(" ")[1]);
				}

				// nPoints must be read before any parseMatrix2 or parseMatrix3 block. With 0,
				// those helpers read nothing and return empty arrays, and the block lines then
				// pass through the key tests as ordinary lines.
				if (line.contains("nPoints")) {
					nPoints = Integer.parseInt(line.split(" ")[1]);
				}
				if (line.contains("numEVNeeded")) {
					numEigVecsNeeded = Integer.parseInt(line.split(" ")[1]);
				}
				if (line.contains("nLevs")) {
					// The fifteen ByLevel arrays are created here, so every per-level key below
					// needs an earlier nLevs line or its store hits a null array. A later nLevs
					// line replaces all the arrays and drops the levels already read.
					nLevels = Integer.parseInt(line.split(" ")[1]);
					redProfilesByLevel = new float[nLevels][][];
					redCovsByLevel = new float[nLevels][][][];
					greenProfilesByLevel = new float[nLevels][][];
					greenCovsByLevel = new float[nLevels][][][];
					blueProfilesByLevel = new float[nLevels][][];
					blueCovsByLevel = new float[nLevels][][][];
					redIntensityProfilesByLevel = new float[nLevels][][];
					redIntensityEigenvectorsByLevel = new float[nLevels][][][];
					redIntensityEigenvaluesByLevel = new float[nLevels][][];
					greenIntensityProfilesByLevel = new float[nLevels][][];
					greenIntensityEigenvectorsByLevel = new float[nLevels][][][];
					greenIntensityEigenvaluesByLevel = new float[nLevels][][];
					blueIntensityProfilesByLevel = new float[nLevels][][];
					blueIntensityEigenvectorsByLevel = new float[nLevels][][][];
					blueIntensityEigenvaluesByLevel = new float[nLevels][][];

				}
				if (line.contains("PyramidRatio")) {
					levelRatio = Integer.parseInt(line.split(" ")[1]);
				}
				// EigVals, phi, EigVecs, AvShape, VjAv and neighbors use parseMatrix, which takes
				// its dimensions from the block header rather than from nPoints.
				if (line.contains("EigVals")) {
					eigenValues = parseMatrix(brModelFile);
				}
				if (line.contains("phi")) {
					phi = parseMatrix(brModelFile);
				}
				if (line.contains("EigVecs")) {
					eigenVectors = parseMatrix(brModelFile);
				}
				if (line.contains("AvShape")) {
					avgShape = parseMatrix(brModelFile);
				}

				if (line.contains("VjAv")) {
					vjAv = parseMatrix(brModelFile);
				}
				// The ProfSpecs levels are separate fields rather than slots of an array, so they
				// do not need the nLevs line.
				if (line.contains("ProfSpecs Lev 4")) {
					profSpecLvL4 = parseMatrix(brModelFile);
				}
				if (line.contains("ProfSpecs Lev 3")) {
					profSpecLvL3 = parseMatrix(brModelFile);
				}
				if (line.contains("ProfSpecs Lev 2")) {
					profSpecLvL2 = parseMatrix(brModelFile);
				}
				if (line.contains("ProfSpecs Lev 1")) {
					profSpecLvL1 = parseMatrix(brModelFile);
				}
				if (line.contains("ProfSpecs Lev 0")) {
					profSpecLvL0 = parseMatrix(brModelFile);
				}
				// Level index 4 is written directly, so these stores need nLevels of at least 5;
				// with fewer, the array store throws ArrayIndexOutOfBoundsException.
				if (line.contains("intensityEVec Lev 4 Point 0 Channel 0")) {
					redIntensityEigenvectorsByLevel[4] = parseMatrix3(brModelFile);
				}
				if (line.contains("intensityEVec Lev 4 Point 0 Channel 1")) {
					greenIntensityEigenvectorsByLevel[4] = parseMatrix3(brModelFile);
				}
				if (line.contains("intensityEVec Lev 4 Point 0 Channel 2")) {
					blueIntensityEigenvectorsByLevel[4] = parseMatrix3(brModelFile);
				}
				if (line.contains("intensityEVec Lev 3 Point 0 Channel 0")) {
					redIntensityEigenvectorsByLevel[3] = parseMatrix3(brModelFile);
				}
				if (line.contains("intensityEVec Lev 3 Point 0 Channel 1")) {
					greenIntensityEigenvectorsByLevel[3] = parseMatrix3(brModelFile);
				}
				if (line.contains("intensityEVec Lev 3 Point 0 Channel 2")) {
					blueIntensityEigenvectorsByLevel[3] = parseMatrix3(brModelFile);
				}
				if (line.contains("intensityEVec Lev 2 Point 0 Channel 0")) {
					redIntensityEigenvectorsByLevel[2] = parseMatrix3(brModelFile);
				}
				if (line.contains("intensityEVec Lev 2 Point 0 Channel 1")) {
					greenIntensityEigenvectorsByLevel[2] = parseMatrix3(brModelFile);
				}
				if (line.contains("intensityEVec Lev 2 Point 0 Channel 2")) {
					blueIntensityEigenvectorsByLevel[2] = parseMatrix3(brModelFile);
				}
				if (line.contains("intensityEVec Lev 1 Point 0 Channel 0")) {
					redIntensityEigenvectorsByLevel[1] = parseMatrix3(brModelFile);
				}
				if (line.contains("intensityEVec Lev 1 Point 0 Channel 1")) {
					greenIntensityEigenvectorsByLevel[1] = parseMatrix3(brModelFile);
				}
				if (line.contains("intensityEVec Lev 1 Point 0 Channel 2")) {
					blueIntensityEigenvectorsByLevel[1] = parseMatrix3(brModelFile);
				}
				if (line.contains("intensityEVec Lev 0 Point 0 Channel 0")) {
					redIntensityEigenvectorsByLevel[0] = parseMatrix3(brModelFile);
				}
				if (line.contains("intensityEVec Lev 0 Point 0 Channel 1")) {
					greenIntensityEigenvectorsByLevel[0] = parseMatrix3(brModelFile);
				}
				if (line.contains("intensityEVec Lev 0 Point 0 Channel 2")) {
					blueIntensityEigenvectorsByLevel[0] = parseMatrix3(brModelFile);
				}
				if (line.contains("intensityEVal Lev 4 Point 0 Channel 0")) {
					redIntensityEigenvaluesByLevel[4] = parseMatrix2(brModelFile);
				}
				if (line.contains("intensityEVal Lev 4 Point 0 Channel 1")) {
					greenIntensityEigenvaluesByLevel[4] = parseMatrix2(brModelFile);
				}
				if (line.contains("intensityEVal Lev 4 Point 0 Channel 2")) {
					blueIntensityEigenvaluesByLevel[4] = parseMatrix2(brModelFile);
				}
				if (line.contains("intensityEVal Lev 3 Point 0 Channel 0")) {
					redIntensityEigenvaluesByLevel[3] = parseMatrix2(brModelFile);
				}
				if (line.contains("intensityEVal Lev 3 Point 0 Channel 1")) {
					greenIntensityEigenvaluesByLevel[3] = parseMatrix2(brModelFile);
				}
				if (line.contains("intensityEVal Lev 3 Point 0 Channel 2")) {
					blueIntensityEigenvaluesByLevel[3] = parseMatrix2(brModelFile);
				}
				if (line.contains("intensityEVal Lev 2 Point 0 Channel 0")) {
					redIntensityEigenvaluesByLevel[2] = parseMatrix2(brModelFile);
				}
				if (line.contains("intensityEVal Lev 2 Point 0 Channel 1")) {
					greenIntensityEigenvaluesByLevel[2] = parseMatrix2(brModelFile);
				}
				if (line.contains("intensityEVal Lev 2 Point 0 Channel 2")) {
					blueIntensityEigenvaluesByLevel[2] = parseMatrix2(brModelFile);
				}
				if (line.contains("intensityEVal Lev 1 Point 0 Channel 0")) {
					redIntensityEigenvaluesByLevel[1] = parseMatrix2(brModelFile);
				}
				if (line.contains("intensityEVal Lev 1 Point 0 Channel 1")) {
					greenIntensityEigenvaluesByLevel[1] = parseMatrix2(brModelFile);
				}
				if (line.contains("intensityEVal Lev 1 Point 0 Channel 2")) {
					blueIntensityEigenvaluesByLevel[1] = parseMatrix2(brModelFile);
				}
				if (line.contains("intensityEVal Lev 0 Point 0 Channel 0")) {
					redIntensityEigenvaluesByLevel[0] = parseMatrix2(brModelFile);
				}
				if (line.contains("intensityEVal Lev 0 Point 0 Channel 1")) {
					greenIntensityEigenvaluesByLevel[0] = parseMatrix2(brModelFile);
				}
				if (line.contains("intensityEVal Lev 0 Point 0 Channel 2")) {
					blueIntensityEigenvaluesByLevel[0] = parseMatrix2(brModelFile);
				}
				// A key like "Lev 4 intensityProf 0 Channel 0" does not contain "Lev 4 Prof 0
				// Channel 0", so these lines never also trigger the plain profile reads below.
				if (line.contains("Lev 4 intensityProf 0 Channel 0")) {
					redIntensityProfilesByLevel[4] = parseMatrix2(brModelFile);
				}
				if (line.contains("Lev 4 intensityProf 0 Channel 1")) {
					greenIntensityProfilesByLevel[4] = parseMatrix2(brModelFile);
				}
				if (line.contains("Lev 4 intensityProf 0 Channel 2")) {
					blueIntensityProfilesByLevel[4] = parseMatrix2(brModelFile);
				}
				if (line.contains("Lev 3 intensityProf 0 Channel 0")) {
					redIntensityProfilesByLevel[3] = parseMatrix2(brModelFile);
				}
				if (line.contains("Lev 3 intensityProf 0 Channel 1")) {
					greenIntensityProfilesByLevel[3] = parseMatrix2(brModelFile);
				}
				if (line.contains("Lev 3 intensityProf 0 Channel 2")) {
					blueIntensityProfilesByLevel[3] = parseMatrix2(brModelFile);
				}
				if (line.contains("Lev 2 intensityProf 0 Channel 0")) {
					redIntensityProfilesByLevel[2] = parseMatrix2(brModelFile);
				}
				if (line.contains("Lev 2 intensityProf 0 Channel 1")) {
					greenIntensityProfilesByLevel[2] = parseMatrix2(brModelFile);
				}
				if (line.contains("Lev 2 intensityProf 0 Channel 2")) {
					blueIntensityProfilesByLevel[2] = parseMatrix2(brModelFile);
				}
				if (line.contains("Lev 1 intensityProf 0 Channel 0")) {
					redIntensityProfilesByLevel[1] = parseMatrix2(brModelFile);
				}
				if (line.contains("Lev 1 intensityProf 0 Channel 1")) {
					greenIntensityProfilesByLevel[1] = parseMatrix2(brModelFile);
				}
				if (line.contains("Lev 1 intensityProf 0 Channel 2")) {
					blueIntensityProfilesByLevel[1] = parseMatrix2(brModelFile);
				}
				if (line.contains("Lev 0 intensityProf 0 Channel 0")) {
					redIntensityProfilesByLevel[0] = parseMatrix2(brModelFile);
				}
				if (line.contains("Lev 0 intensityProf 0 Channel 1")) {
					greenIntensityProfilesByLevel[0] = parseMatrix2(brModelFile);
				}
				if (line.contains("Lev 0 intensityProf 0 Channel 2")) {
					blueIntensityProfilesByLevel[0] = parseMatrix2(brModelFile);
				}
				// Channel 0 keys fill the red arrays, and Channel 1 and 2 keys fill green and blue
				// below.
				if (line.contains("Covar Lev 4 Point 0 Channel 0")) {
					redCovsByLevel[4] = parseMatrix3(brModelFile);
				}
				if (line.contains("Covar Lev 3 Point 0 Channel 0")) {
					redCovsByLevel[3] = parseMatrix3(brModelFile);
				}
				if (line.contains("Covar Lev 2 Point 0 Channel 0")) {
					redCovsByLevel[2] = parseMatrix3(brModelFile);
				}
				if (line.contains("Covar Lev 1 Point 0 Channel 0")) {
					redCovsByLevel[1] = parseMatrix3(brModelFile);
				}
				if (line.contains("Covar Lev 0 Point 0 Channel 0")) {
					redCovsByLevel[0] = parseMatrix3(brModelFile);
				}
				if (line.contains("Lev 4 Prof 0 Channel 0")) {
					redProfilesByLevel[4] = parseMatrix2(brModelFile);
				}
				if (line.contains("Lev 3 Prof 0 Channel 0")) {
					redProfilesByLevel[3] = parseMatrix2(brModelFile);
				}
				if (line.contains("Lev 2 Prof 0 Channel 0")) {
					redProfilesByLevel[2] = parseMatrix2(brModelFile);
				}
				if (line.contains("Lev 1 Prof 0 Channel 0")) {
					redProfilesByLevel[1] = parseMatrix2(brModelFile);
				}
				if (line.contains("Lev 0 Prof 0 Channel 0")) {
					redProfilesByLevel[0] = parseMatrix2(brModelFile);
				}

				if (line.contains("Covar Lev 4 Point 0 Channel 1")) {
					greenCovsByLevel[4] = parseMatrix3(brModelFile);
				}
				if (line.contains("Covar Lev 3 Point 0 Channel 1")) {
					greenCovsByLevel[3] = parseMatrix3(brModelFile);
				}
				if (line.contains("Covar Lev 2 Point 0 Channel 1")) {
					greenCovsByLevel[2] = parseMatrix3(brModelFile);
				}
				if (line.contains("Covar Lev 1 Point 0 Channel 1")) {
					greenCovsByLevel[1] = parseMatrix3(brModelFile);
				}
				if (line.contains("Covar Lev 0 Point 0 Channel 1")) {
					greenCovsByLevel[0] = parseMatrix3(brModelFile);
				}
				if (line.contains("Lev 4 Prof 0 Channel 1")) {
					greenProfilesByLevel[4] = parseMatrix2(brModelFile);
				}
				if (line.contains("Lev 3 Prof 0 Channel 1")) {
					greenProfilesByLevel[3] = parseMatrix2(brModelFile);
				}
				if (line.contains("Lev 2 Prof 0 Channel 1")) {
					greenProfilesByLevel[2] = parseMatrix2(brModelFile);
				}
				if (line.contains("Lev 1 Prof 0 Channel 1")) {
					greenProfilesByLevel[1] = parseMatrix2(brModelFile);
				}
				if (line.contains("Lev 0 Prof 0 Channel 1")) {
					greenProfilesByLevel[0] = parseMatrix2(brModelFile);
				}

				if (line.contains("Covar Lev 4 Point 0 Channel 2")) {
					blueCovsByLevel[4] = parseMatrix3(brModelFile);
				}
				if (line.contains("Covar Lev 3 Point 0 Channel 2")) {
					blueCovsByLevel[3] = parseMatrix3(brModelFile);
				}
				if (line.contains("Covar Lev 2 Point 0 Channel 2")) {
					blueCovsByLevel[2] = parseMatrix3(brModelFile);
				}
				if (line.contains("Covar Lev 1 Point 0 Channel 2")) {
					blueCovsByLevel[1] = parseMatrix3(brModelFile);
				}
				if (line.contains("Covar Lev 0 Point 0 Channel 2")) {
					blueCovsByLevel[0] = parseMatrix3(brModelFile);
				}
				if (line.contains("Lev 4 Prof 0 Channel 2")) {
					blueProfilesByLevel[4] = parseMatrix2(brModelFile);
				}
				if (line.contains("Lev 3 Prof 0 Channel 2")) {
					blueProfilesByLevel[3] = parseMatrix2(brModelFile);
				}
				if (line.contains("Lev 2 Prof 0 Channel 2")) {
					blueProfilesByLevel[2] = parseMatrix2(brModelFile);
				}
				if (line.contains("Lev 1 Prof 0 Channel 2")) {
					blueProfilesByLevel[1] = parseMatrix2(brModelFile);
				}
				if (line.contains("Lev 0 Prof 0 Channel 2")) {
					blueProfilesByLevel[0] = parseMatrix2(brModelFile);
				}

			}
		} catch (IOException e) {
			// Wrapping the IOException keeps the constructor free of a checked throws clause.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads values in exactly the order writeToParcel writes them; reordering either side
	 * misassigns or miscasts every later field.
	 */
	public ActiveShapeModel(Parcel in) {

		nPoints = in.readInt();
		nLevels = in.readInt();
		levelRatio = in.readInt();
		numEigVecsNeeded = in.readInt();
		centerX = in.readFloat();
		centerY = in.readFloat();
		eyeDistance = in.readFloat();

		// readSerializable returns Object, so each value is cast to the array type written at the
		// same position.
		redCovsByLevel = (float[][][][]) in.readSerializable();
		redProfilesByLevel = (float[][][]) in.readSerializable();
		greenCovsByLevel = (float[][][][]) in.readSerializable();
		greenProfilesByLevel = (float[][][]) in.readSerializable();
		blueCovsByLevel = (float[][][][]) in.readSerializable();
		blueProfilesByLevel = (float[][][]) in.readSerializable();

		eigenValues = (float[][]) in.readSerializable();
		eigenVectors = (float[][]) in.readSerializable();
		avgShape = (float[][]) in.readSerializable();

		vjAv = (float[][]) in.readSerializable();
		profSpecLvL0 = (float[][]) in.readSerializable();
		profSpecLvL1 = (float[][]) in.readSerializable();
		profSpecLvL2 = (float[][]) in.readSerializable();
		profSpecLvL3 = (float[][]) in.readSerializable();
		profSpecLvL4 = (float[][]) in.readSerializable();
		phi = (float[][]) in.readSerializable();

		neighbors = (float[][]) in.readSerializable();

	}

	// Reads one block per point: a header whose third token is the row length,
	// value lines up to "}", then one trailing line.
	private float[][] parseMatrix2(BufferedReader brModelFile) {
		try {
			String line;

			// Builds one row per point, and each point's header sets that row's length: header "p
			// 0 3" gives a float[3].
			float[][] matrix = new float[nPoints][];
			for (int k = 0; k < nPoints; k++) {

				matrix[k] = new float[Integer.parseInt(brModelFile.readLine()
						.split(" ")[2])];

				line = brModelFile.readLine();
				// Every value line is written from column 0 of the same row, so "a b c" fills
				// indices 0 to 2. More tokens than the row length throw
				// ArrayIndexOutOfBoundsException, and reaching end of input makes contains throw
				// NullPointerException.
				while (!(line.contains("}"))) {
					String[] values = line.split(" ");
					for (int j = 0; j < values.length; j++) {
						matrix[k][j] = Float.parseFloat(values[j]);

					}
					line = brModelFile.readLine();

				}

				// Consumes the line after "}" so that the next iteration reads the next point's
				// header.
				line = brModelFile.readLine();
			}
			return matrix;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	// Reads one matrix per point: a header with rows and columns in the second
	// and third tokens, rows up to "}", then one trailing line.
	private float[][][] parseMatrix3(BufferedReader brModelFile) {
		try {
			String line;

			float[][][] matrix = new float[nPoints][][];
			for (int k = 0; k < nPoints; k++) {
				int[] dimensions = new int[2];
				line = brModelFile.readLine();
				Log.i("line", line);

				String[] values = line.split(" ");
				// Header "x 2 3" gives a 2×3 matrix for this point; i counts value lines as rows.
				dimensions[0] = Integer.parseInt(values[1]);

				dimensions[1] = Integer.parseInt(values[2]);

				matrix[k] = new float[dimensions[0]][dimensions[1]];

				line = brModelFile.readLine();
				int i = 0;
				// Unlike parseMatrix, lines are split on single spaces without trimming, so
				// leading or doubled spaces give empty tokens that Float.parseFloat rejects.
				while (!(line.contains("}"))) {
					values = line.split(" ");
					for (int j = 0; j < values.length; j++) {
						matrix[k][i][j] = Float.parseFloat(values[j]);

					}
					line = brModelFile.readLine();
					i++;
				}

				// The line after "}" is consumed and logged, so the next point starts at its
				// header.
				line = brModelFile.readLine();
				Log.i("line", line);
			}
			return matrix;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	// Reads a header with rows and columns in the second and third tokens,
	// followed by whitespace-separated rows up to "}".
	private float[][] parseMatrix(BufferedReader brModelFile) {
		try {
			int[] dimensions = new int[2];
			// The first token is skipped; the second and third tokens give rows and columns.
			String[] values = brModelFile.readLine().split(" ");
			dimensions[0] = Integer.parseInt(values[1]);

			dimensions[1] = Integer.parseInt(values[2]);

			float[][] matrix = new float[dimensions[0]][dimensions[1]];

			String line = brModelFile.readLine();
			int i = 0;
			// Unlike parseMatrix2 and parseMatrix3, no line after "}" is consumed here, so the
			// caller's next readLine returns the line that follows it.
			while (!(line.contains("}"))) {
				// Collapsing whitespace runs and then trimming lets rows use tabs or aligned
				// columns: "  1.0\t 2.0" becomes " 1.0 2.0" and then "1.0 2.0".
				line = line.replaceAll("\\s+", " ");
				line = line.trim();
				String[] rowValues = line.split(" ");
				for (int j = 0; j < rowValues.length; j++) {
					// More rows or columns than the header declares throw
					// ArrayIndexOutOfBoundsException; fewer leave the remaining entries at zero.
					matrix[i][j] = Float.parseFloat(rowValues[j]);
				}

				line = brModelFile.readLine();
				i++;
			}
			return matrix;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the format that ActiveShapeModel(Parcel) reads back, with the four
		// ints and three floats first as primitives.
		dest.writeInt(nPoints);
		dest.writeInt(nLevels);
		dest.writeInt(levelRatio);
		dest.writeInt(numEigVecsNeeded);
		dest.writeFloat(centerX);
		dest.writeFloat(centerY);
		dest.writeFloat(eyeDistance);

		// Arrays go through Java serialization, which works because float arrays of any depth are
		// Serializable.
		dest.writeSerializable(redCovsByLevel);
		dest.writeSerializable(redProfilesByLevel);
		dest.writeSerializable(greenCovsByLevel);
		dest.writeSerializable(greenProfilesByLevel);
		dest.writeSerializable(blueCovsByLevel);
		dest.writeSerializable(blueProfilesByLevel);

		dest.writeSerializable(eigenValues);
		dest.writeSerializable(eigenVectors);
		dest.writeSerializable(avgShape);

		dest.writeSerializable(vjAv);
		dest.writeSerializable(profSpecLvL0);
		dest.writeSerializable(profSpecLvL1);
		dest.writeSerializable(profSpecLvL2);
		dest.writeSerializable(profSpecLvL3);
		dest.writeSerializable(profSpecLvL4);
		dest.writeSerializable(phi);
		dest.writeSerializable(neighbors);

	}
	/**
	 * Android looks up this static CREATOR by name to rebuild instances from a Parcel; newArray
	 * only allocates the array.
	 */
	public static final Parcelable.Creator<ActiveShapeModel> CREATOR = new Parcelable.Creator<ActiveShapeModel>() {
		public ActiveShapeModel createFromParcel(Parcel in) {
			return new ActiveShapeModel(in);
		}

		public ActiveShapeModel[] newArray(int size) {
			return new ActiveShapeModel[size];
		}
	};

}
