/*
 * Converts an Android bitmap into a row-major float array of intensities in [0, 1], taken from one
 * colour channel or from a weighted sum of all three. The constructor fills it pixel by pixel
 * through set. The integer get wraps coordinates around the borders, and the float get
 * interpolates bilinearly on top of it, so samples near an edge blend in pixels from the opposite
 * side.
 */
package de.mivivik.activeshapemodel;

import android.graphics.Bitmap;
import android.graphics.Color;

public class GrayscaleImage{
	/**
	 * Pixel (x, y) is stored at index width*y + x.
	 */
	float[] data;
	Channel channel;
	enum Channel{
		RED, BLUE, GREEN, ALL
	};
	private int width, height;
	
	int getHeight(){
		return this.height;
	}
	
	int getWidth(){
		return this.width;
	}
	
	public GrayscaleImage(Bitmap image, Channel channel){
		width = image.getWidth();
		height = image.getHeight();
		data = new float[width*height];
		this.channel = channel;
		switch(channel){
		case RED:
			for(int j=0; j<height; ++j){
				for(int i=0; i<width; ++i){
					int rgb = image.getPixel(i, j);
					float intensity = Color.red(rgb)/255.0f;
					set(i, j, intensity);
				}
			}
			break;
		case BLUE:
			for(int j=0; j<height; ++j){
				for(int i=0; i<width; ++i){
					int rgb = image.getPixel(i, j);
					float intensity = Color.blue(rgb)/255.0f;
					set(i, j, intensity);
				}
			}
			break;
		case GREEN:
			for(int j=0; j<height; ++j){
				for(int i=0; i<width; ++i){
					int rgb = image.getPixel(i, j);
					float intensity = Color.green(rgb)/255.0f;
					set(i, j, intensity);
				}
			}
			break;
		case ALL:
			for(int j=0; j<height; ++j){
				for(int i=0; i<width; ++i){
					int rgb = image.getPixel(i, j);
					// The weights sum to 0.9999 and the sum is rounded to a level 0..255, so white
					// (255,255,255) gives round(254.97) = 255, which becomes 1.0.
					float intensity = Math.round(0.2989*Color.red(rgb) + 0.5870 * Color.green(rgb) + 0.1140* Color.blue(rgb)) / 255.0f;
					set(i, j, intensity);
				}
			}
			break;
		}
	}
	
	// coordinates wrap around the image borders
	public float get(int x, int y){
		// Java's % keeps the sign, so with width 10, x = -3 stays -3 and then becomes 7, while x =
		// 12 gives 2.
		x = x % width;
		y = y % height;
		if(x<0) x += width;
		if(y<0) y += height;
		return data[width*y + x];
	}
	
	public void set(int x, int y, float value){
		data[width*y + x] = value;		
	}
	
	// bilinear interpolation between the four neighbouring pixels
	public float get(float x, float y){
		// The cast truncates toward zero, so it is the floor only for non-negative coordinates.
		// For (2.25, 3.5) it samples (2,3), (3,3), (2,4) and (3,4), with weights 0.25 across and
		// then 0.5 down.
		int x_int = (int)x;
		int x_int_plus_one = x_int + 1;
		int y_int = (int)y;
		int y_int_plus_one = y_int + 1;
		float x_weight = x - x_int;
		float y_weight = y - y_int;
		float pixel1 = get(x_int, y_int);
		float pixel2 = get(x_int_plus_one, y_int);
		float pixel3 = get(x_int, y_int_plus_one);
		float pixel4 = get(x_int_plus_one, y_int_plus_one);
		float pixel13 = Util.lerp(pixel1, pixel2, x_weight);
		float pixel24 = Util.lerp(pixel3, pixel4, x_weight);
		return Util.lerp(pixel13, pixel24, y_weight);
	}
	
	
}
