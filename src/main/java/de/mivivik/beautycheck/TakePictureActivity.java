/*
 * Shows a live camera preview and saves one still picture. onCreate opens the camera and registers
 * the activity for surface events and shutter clicks. surfaceCreated attaches and starts the
 * preview, and surfaceDestroyed stops it. A click requests a JPEG, which arrives in
 * onPictureTaken, is written to the shared image path, and ends the activity. onDestroy releases
 * the camera that onCreate opened.
 */
package de.mivivik.beautycheck;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the camera preview under the face outline. The shutter writes the JPEG to
 * MainActivity.getImageUri()'s file and returns RESULT_OK; MainActivity reads the photo from there.
 */
public class TakePictureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PictureCallback, View.OnClickListener {
	/**
	 * Opened in onCreate and released only in onDestroy, so the camera stays held for the whole
	 * life of the screen, including while it is paused.
	 */
	private Camera camera;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_picture);

		camera = Camera.open();
		SurfaceView preview = (SurfaceView) findViewById(R.id.cameraPreview);
		preview.getHolder().addCallback(this);
		findViewById(R.id.imageButton1).setOnClickListener(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The preview can only be attached once the surface exists, so it starts here rather
			// than in onCreate.
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		camera.stopPreview();
	}

	@Override
	public void onClick(View v) {
		// Passing null for the shutter and raw callbacks requests only the JPEG, which is
		// delivered to onPictureTaken.
		camera.takePicture(null, null, this);
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// Without RESULT_OK, MainActivity ignores the result.
		File file = new File(MainActivity.getImageUri().getPath());
		// Creates the target's folder if it is missing, because FileOutputStream cannot create
		// directories.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			Log.i("take_picture", "saved " + data.length + " bytes");
			setResult(RESULT_OK);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs whether or not the write succeeded. After an IOException no result is set, so the
		// caller gets the default cancelled code.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Frees the camera taken in onCreate.
		camera.release();
		super.onDestroy();
	}
}
