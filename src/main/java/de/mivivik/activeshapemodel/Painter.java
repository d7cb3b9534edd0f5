/*
 * A view that draws a bitmap stretched over its whole area and marks stored points on it. Points
 * are in bitmap coordinates and are scaled on each draw by the view-to-bitmap size ratio. The
 * other methods only change stored state, and onDraw does the drawing.
 */
package de.mivivik.activeshapemodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;

public class Painter extends View{
	final float point_size = 3; 
	final int   point_color = 0xFF33B5E5; 
	private Paint point_paint;
	private Bitmap source_image;
	private ArrayList<PointF> points;

	public Painter(Context c, Bitmap image) {
		super(c);
		point_paint = new Paint();
		point_paint.setColor(point_color);
		point_paint.setStrokeWidth(1);
		point_paint.setFilterBitmap(false);
		point_paint.setAntiAlias(true);
		source_image = image;
		points = new ArrayList<PointF>();
	}
	
	@Override 
	public void onDraw(Canvas canvas) {
		canvas.drawBitmap(source_image, null, new Rect(0, 0, getWidth(), getHeight()), point_paint);
		// For a 200x100 bitmap in a 400x400 view, the ratios are 2 and 4, so point (50, 25) is
		// drawn at (100, 100).
		float ratioX = ((float) getWidth()) / source_image.getWidth();
		float ratioY = ((float) getHeight()) / source_image.getHeight();
		for(PointF point: points){		  
			canvas.drawCircle(point.x * ratioX, point.y * ratioY, point_size, point_paint);
		}
	}

	public void setImage(Bitmap image){	
		source_image = image;		
	}
	
	public void add_point(PointF point){
		points.add(point);
	}
	
	public void add_points(ArrayList<PointF> landmarks){
		points.addAll(landmarks);
	}
	
	public void add_points(ArrayList<PointF> landmarks, PointF offset){
		// The offset is added to the passed point objects themselves, so the caller's list also
		// sees the moved points.
		for (PointF landmark: landmarks){
			landmark.x += offset.x;
			landmark.y += offset.y;
			points.add(landmark);
		}
	}
	
	public void clear(){
		points.clear();
	}
}
