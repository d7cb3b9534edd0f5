/*
 * Builds an image pyramid with size levels, each kept both as a bitmap and as a GrayscaleImage for
 * the chosen channel. Level 0 is the given bitmap itself, and each later level is scaled down with
 * filtering from the level before it.
 */
package de.mivivik.activeshapemodel;

import android.graphics.Bitmap;
import android.util.FloatMath;

public class GrayscalePyramid {

	private GrayscaleImage[] images;
	private Bitmap[] bitmaps;
	public GrayscalePyramid(Bitmap image, int size, GrayscaleImage.Channel channel) {
		images = new GrayscaleImage[size];
		images[0] = new GrayscaleImage(image, channel);
		bitmaps = new Bitmap[size];
		bitmaps[0] = image;
		Bitmap bm, old_bm = image;
		int width, height;
		for(int i=1; i<size; ++i){
			// Halving rounds up, so a 101x50 bitmap gives 51x25 and then 26x13.
			width = (int) FloatMath.ceil(old_bm.getWidth() / 2.0f);
			height = (int) FloatMath.ceil(old_bm.getHeight() / 2.0f);
			bm = Bitmap.createScaledBitmap(old_bm, width, height, true);
			old_bm = bm;
			bitmaps[i] = bm;
			images[i] = new GrayscaleImage(bm, channel);
		}
	}
	
	public GrayscaleImage get(int i){
		return images[i];
	}
	
	public Bitmap getBitmap(int i){
		return bitmaps[i];
	}
	
	public int size(){
		return images.length;
	}
	
}
