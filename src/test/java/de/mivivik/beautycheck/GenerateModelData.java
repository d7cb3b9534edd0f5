package de.mivivik.beautycheck;

import de.mivivik.activeshapemodel.ActiveShapeModel;
import de.mivivik.activeshapemodel.FaceASM;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Writes res/raw's model and prototype faces. No trained model can be had, so this is the plainest
 * working one: a mean face, each coordinate free within a few percent of the eye distance, and an
 * edge (a unit peak of the gradient profile) at every landmark. Run on demand:
 * mvn -q test -Dtest=GenerateModelData
 */
@RunWith(RobolectricTestRunner.class)
public class GenerateModelData {
	static final int POINTS = 58, LEVELS = 3, RADIUS = 3;
	/** Model units per eye distance; y is stored divided by 0.75, as the detector scales y by 0.75. */
	static final float EYE_DISTANCE = 100, FREEDOM = 0.08f;

	/** The mean face in real proportions, in eye distances from the eyes' midpoint, x to the image's right. */
	static float[][] meanFace() {
		float[][] p = new float[POINTS][];
		for (int k = 0; k <= 12; k++) { // jaw from the image-left ear through the chin (6)
			double t = Math.PI - k * Math.PI / 12;
			p[k] = new float[] { (float) Math.cos(t), 0.1f + 1.45f * (float) Math.sin(t) };
		}
		float[][] eye = { { 0.71f, 0 }, { 0.61f, -0.06f }, { 0.5f, -0.08f }, { 0.39f, -0.06f }, { 0.29f, 0 },
				{ 0.39f, 0.05f }, { 0.5f, 0.06f }, { 0.61f, 0.05f } }; // outer, top, inner, bottom
		float[][] brow = { { 0.2f, -0.28f }, { 0.35f, -0.34f }, { 0.5f, -0.36f }, { 0.65f, -0.34f },
				{ 0.8f, -0.27f } }; // inner to outer
		for (int i = 0; i < 8; i++) {
			p[13 + i] = eye[i];
			p[21 + i] = new float[] { -eye[i][0], eye[i][1] };
		}
		for (int i = 0; i < 5; i++) {
			p[29 + i] = brow[i];
			p[34 + i] = new float[] { -brow[i][0], brow[i][1] };
		}
		float[][] mouthAndNose = { { -0.4f, 1 }, { -0.2f, 0.95f }, { 0, 0.97f }, { 0.2f, 0.95f }, { 0.4f, 1 },
				{ 0.2f, 1.08f }, { 0, 1.12f }, { -0.2f, 1.08f }, // mouth ring from its image-left corner
				{ -0.13f, 0.05f }, { -0.14f, 0.4f }, { -0.2f, 0.55f }, { -0.22f, 0.62f }, { -0.12f, 0.68f },
				{ 0, 0.7f }, { 0.12f, 0.68f }, { 0.22f, 0.62f }, { 0.2f, 0.55f }, { 0.14f, 0.4f }, { 0.13f, 0.05f } };
		for (int i = 0; i < mouthAndNose.length; i++)
			p[39 + i] = mouthAndNose[i];
		return p;
	}

	static int[] neighbors(int k) {
		int[][] rings = { { 13, 20 }, { 21, 28 }, { 39, 46 } };
		for (int[] r : rings)
			if (k >= r[0] && k <= r[1])
				return new int[] { k == r[0] ? r[1] : k - 1, k == r[1] ? r[0] : k + 1 };
		int[][] chains = { { 0, 12 }, { 29, 33 }, { 34, 38 }, { 47, 57 } };
		for (int[] c : chains)
			if (k >= c[0] && k <= c[1])
				return new int[] { Math.max(k - 1, c[0]), Math.min(k + 1, c[1]) }; // an end is its own neighbour
		throw new IllegalArgumentException();
	}

	static String block(String key, int rows, int cols, String row) {
		StringBuilder b = new StringBuilder(key + "\n{ " + rows + " " + cols + "\n");
		for (int i = 0; i < rows; i++)
			b.append(row.replace("#", Integer.toString(i))).append('\n');
		return b.append("}\n").toString();
	}

	/** One block per point: header, rows, "}" and the line the parser skips (the next point's label). */
	static String perPoint(String key, int rows, int cols, String values) {
		StringBuilder b = new StringBuilder(key.replace("@", "0") + "\n");
		for (int k = 0; k < POINTS; k++)
			b.append("{ " + rows + " " + cols + "\n" + values + "}\n" + (k + 1 < POINTS ? key.replace("@", "" + (k + 1)) : "") + "\n");
		return b.toString();
	}

	static String modelText() {
		float[][] face = meanFace();
		float cx = 0, cy = 0;
		for (float[] q : face) {
			cx += q[0] / POINTS;
			cy += q[1] / POINTS;
		}
		StringBuilder t = new StringBuilder("nPoints " + POINTS + "\nnLevs " + LEVELS + "\nnumEVNeeded " + 2 * POINTS
				+ "\ncenterX " + (-cx * EYE_DISTANCE) + "\ncenterY " + (-cy * EYE_DISTANCE / 0.75f) + "\neyeDistance "
				+ EYE_DISTANCE + "\nAvShape\n{ " + POINTS + " 2\n");
		for (float[] q : face)
			t.append((q[0] - cx) * EYE_DISTANCE + " " + (q[1] - cy) * EYE_DISTANCE / 0.75f + "\n");
		t.append("}\nneighbors\n{ " + POINTS + " 2\n");
		for (int k = 0; k < POINTS; k++)
			t.append(neighbors(k)[0] + " " + neighbors(k)[1] + "\n");
		t.append("}\n");
		// 3 * sqrt(lambda / 14), the detector's limit, is FREEDOM eye distances
		float lambda = 14 * (float) Math.pow(FREEDOM * EYE_DISTANCE / 3, 2);
		t.append(block("EigVals", 2 * POINTS, 1, Float.toString(lambda)));
		StringBuilder identity = new StringBuilder();
		for (int i = 0; i < 2 * POINTS; i++) {
			for (int j = 0; j < 2 * POINTS; j++)
				identity.append(j > 0 ? " " : "").append(i == j ? "1" : "0");
			identity.append('\n');
		}
		t.append("EigVecs\n{ " + 2 * POINTS + " " + 2 * POINTS + "\n" + identity + "}\n");
		String peak = "", unit = "", column = "";
		for (int i = 0; i <= 2 * RADIUS; i++) {
			peak += (i > 0 ? " " : "") + (i == RADIUS ? "1" : "0");
			String row = "";
			for (int j = 0; j <= 2 * RADIUS; j++)
				row += (j > 0 ? " " : "") + (i == j ? "1" : "0");
			unit += row + "\n";
			column += (i == RADIUS ? "1" : "0") + "\n";
		}
		int n = 2 * RADIUS + 1;
		for (int lev = 0; lev < LEVELS; lev++)
			for (int ch = 0; ch < 3; ch++) {
				String c = " Channel " + ch;
				t.append(perPoint("Lev " + lev + " Prof @" + c, 1, n, peak + "\n"));
				t.append(perPoint("Covar Lev " + lev + " Point @" + c, n, n, unit));
				t.append(perPoint("Lev " + lev + " intensityProf @" + c, 1, n, peak + "\n"));
				t.append(perPoint("intensityEVal Lev " + lev + " Point @" + c, 1, 1, "1\n"));
				t.append(perPoint("intensityEVec Lev " + lev + " Point @" + c, n, 1, column));
			}
		return t.toString();
	}

	/** A prototype face in image pixels, 100 per eye distance; jawWidth widens the jaw. */
	static ASMFace prototype(float jawWidth) {
		float[][] face = meanFace();
		float[] shape = new float[2 * POINTS];
		for (int k = 0; k < POINTS; k++) {
			shape[k] = 240 + 100 * face[k][0] * (k <= 12 ? jawWidth : 1);
			shape[POINTS + k] = 200 + 100 * face[k][1];
		}
		return new ASMFace(new FaceASM(shape));
	}

	static void write(Object object, String name) throws Exception {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("src/main/res/raw/" + name));
		out.writeObject(object);
		out.close();
	}

	@Test
	public void generate() throws Exception {
		write(new ActiveShapeModel(new BufferedReader(new StringReader(modelText()))),
				"active_shape_model_multilevel_multichannel_v2_1");
		write(prototype(1.06f), "male_prototype");
		write(prototype(1), "female_prototype");
	}
}
