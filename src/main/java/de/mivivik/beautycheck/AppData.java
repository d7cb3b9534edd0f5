/*
 * Holds app-wide static state shared between activities: the two bitmaps of the photo being
 * analysed, the fitted face, and the prototype faces, active shape model and detector that are
 * loaded once in the background. load starts a LoadTask, which reads both prototypes and the
 * Java-serialized shape model from raw resources off the UI thread. The task then publishes them
 * on the UI thread and sets ready last. Readers such as AnalyzeFaceActivity wait on ready before
 * they use detector. Serialization errors are printed and leave the affected value null rather
 * than stopping the load.
 */
package de.mivivik.beautycheck;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import de.mivivik.activeshapemodel.ActiveShapeModel;
import de.mivivik.activeshapemodel.FaceDetectorASM;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AppData {
	public static ActiveShapeModel active_shape_model = null;
	/**
	 * Both photo bitmaps are passed together to FaceDetectorASM.detect, with this one first;
	 * AnalyzeFaceActivity recycles both when no face is found.
	 */
	public static Bitmap face_detection_image = null;
	public static Bitmap face_image = null;
	/**
	 * Result of the last analysis, set by AnalyzeFaceActivity just before it starts
	 * RateFaceActivity.
	 */
	public static BasicFace face = null;
	public static NormalizedFace male_sexy_prototype = null;
	public static NormalizedFace female_sexy_prototype = null;
	/**
	 * Volatile because it is written on the UI thread and polled by a background thread; it is set
	 * only after all loaded fields, so a reader that sees true also sees them.
	 */
	public static volatile boolean ready = false;
	public static FaceDetectorASM detector = null;
	/**
	 * Held only while loading, for the raw resource reads in LoadTask, and cleared when the task
	 * finishes.
	 */
	private static Context context = null;
	/**
	 * Set on the first load call and not reset in this class, so together with ready it makes
	 * every later call a no-op.
	 */
	public static boolean loading = false;
	
	public static void load(Context c) {
		if (!loading && !ready) {
			Log.i("data_load", "started");
			// The context must be stored before execute, because doInBackground reads it on the
			// worker thread.
			context = c;
			loading = true;
			ready = false;
			LoadTask task = new LoadTask();
			task.execute();
		}
	}
	
	private static NormalizedFace loadNormalizedFaceFromResource(int id) {
		InputStream in = context.getResources().openRawResource(id);
		return new NormalizedFace(readBasicFace(in));
	}
	
	private static ActiveShapeModel createASMFromPDM(InputStream in) {
		InputStreamReader reader = new InputStreamReader(in);
		BufferedReader bufferedReader = new BufferedReader(reader);
		return new ActiveShapeModel(bufferedReader);
	}
	
	private static void writeASM(ActiveShapeModel asm, String filename){
		
		try {
			OutputStream out = new FileOutputStream(new File(filename));
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(asm);
			oos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	private static ActiveShapeModel readASM(InputStream in) {
		ActiveShapeModel asm = null;		
		ObjectInputStream ois;
		try {
			ois = new ObjectInputStream(in);
			asm = (ActiveShapeModel) ois.readObject();
			ois.close();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {		
			e.printStackTrace();
		} 		
		return asm;
	}
	
	private static void writeBasicFace(BasicFace face, String filename) {
		try {
			OutputStream out = new FileOutputStream(new File(filename));
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(face);
			oos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads a single Java-serialized object; stream, I/O or missing-class errors are printed and
	 * yield null, while an object of another type throws ClassCastException to the caller.
	 */
	private static BasicFace readBasicFace(InputStream in) {
		BasicFace face = null;
		ObjectInputStream ois;
		try {
			ois = new ObjectInputStream(in);
			face = (BasicFace) ois.readObject();
			ois.close();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		return face;
	}
	
	private static void dumpPrototypes() {
	}
	
	private static void dumpPrototype(int resource, String filename) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inPreferredConfig = Bitmap.Config.RGB_565;
		op.inScaled = false;
		
		BitmapFactory.Options op2 = new BitmapFactory.Options();
		op2.inPreferredConfig = Bitmap.Config.ARGB_8888;
		op2.inScaled = false;
		
		Bitmap png_fd = BitmapFactory.decodeResource(context.getResources(), resource, op);
		Bitmap png_asm = BitmapFactory.decodeResource(context.getResources(), resource, op2);
		
		float verticalScale = 480.0f / png_asm.getHeight();
		int targetHeight = 480;
		int targetWidth = (int) (png_asm.getWidth() * verticalScale);
		Bitmap scaled_png_fd = Bitmap.createScaledBitmap(png_fd, targetWidth, targetHeight, true);
		Bitmap scaled_png_asm = Bitmap.createScaledBitmap(png_asm, targetWidth, targetHeight, true);
		
		FaceDetectorASM detector = new FaceDetectorASM(active_shape_model);
		ASMFace face = new ASMFace(detector.detect(scaled_png_fd, scaled_png_asm));
		
		writeBasicFace(face, filename);
	}
	
	private static Document XMLfromString(String xml){

	    Document doc = null;
	    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    dbf.setExpandEntityReferences(false);
	    try {

	        DocumentBuilder db = dbf.newDocumentBuilder();
	        InputSource is = new InputSource();
	            is.setCharacterStream(new StringReader(xml));
	            doc = db.parse(is); 

	    } catch (ParserConfigurationException e) {
	        e.printStackTrace();
	    } catch (SAXException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    // return DOM
	    return doc;
	}
	
	/**
	 * Keeps its results in its own fields during the background work and copies them into the
	 * statics only in onPostExecute, on the UI thread.
	 */
	private static class LoadTask extends AsyncTask<Void, Void, Void> {
		private NormalizedFace male_prototype;
		private NormalizedFace female_prototype;
		private ActiveShapeModel asm;
		private FaceDetectorASM detector;

		@Override
		protected Void doInBackground(Void... params) {
			male_prototype = loadNormalizedFaceFromResource(R.raw.male_prototype);
			female_prototype = loadNormalizedFaceFromResource(R.raw.female_prototype);

			// Read ASM
			InputStream in = context.getResources().openRawResource(R.raw.active_shape_model_multilevel_multichannel_v2_1);
			
			ObjectInputStream ois;
			try {
				ois = new ObjectInputStream(in);
				asm = (ActiveShapeModel) ois.readObject();
				ois.close();
				// The detector is built only when the model deserialized; on any caught error asm
				// and detector stay null, and onPostExecute still publishes them with ready set to
				// true.
				detector = new FaceDetectorASM(asm);
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} 
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v) {
			male_sexy_prototype = male_prototype;
			female_sexy_prototype = female_prototype;
			active_shape_model = asm;
			// All values are assigned before the volatile write of ready below, which orders them
			// ahead of it for any thread that reads ready as true.
			AppData.detector = detector;
			
			// drop the static Context reference so the Activity it came from is not kept alive
			context = null; 
			ready = true;
		}
		
	}

}
