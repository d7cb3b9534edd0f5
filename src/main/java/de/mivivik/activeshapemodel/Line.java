/*
 * Represents a line by two points on it, made from a least-squares fit, from two points, or from a
 * start point with an angle and a length. Direction, unit normal, point distance and perpendicular
 * lines are all derived from those two points.
 */
package de.mivivik.activeshapemodel;

import android.graphics.PointF;

import java.util.List;

public class Line {

	private PointF a, b;

	public Line(List<PointF> points){
		float mean_x = 0.0f;
		float mean_y = 0.0f;
		for(PointF point: points){
			mean_x += point.x;
			mean_y += point.y;
		}
		mean_x = mean_x / points.size();
		mean_y = mean_y / points.size();
		float s_xx = 0.0f;
		float s_yy = 0.0f;
		float s_xy = 0.0f;
		for(PointF point: points){
			s_xx += (point.x - mean_x) * (point.x - mean_x);
			s_yy += (point.y - mean_y) * (point.y - mean_y);
			s_xy += (point.x - mean_x) * (point.y - mean_y);
		}
		// This is the least-squares slope and intercept of y on x. For (0,1), (1,3), (2,5) the
		// means are (1,3), s_xy = 4 and s_xx = 2, so b = 2 and a = 1, and the stored points are
		// (0,1) and (1,3).
		float b = s_xy / s_xx;
		float a = mean_y - b * mean_x;
		this.a = new PointF(0.0f, a);
		this.b = new PointF(1.0f, a + b);
	}

	public Line(PointF a, PointF b) {
		this.a = a;
		this.b = b;
	}
	
	public Line(PointF a, double angle, float length) {
		this.a = a;
		// The angle is in radians from the positive x axis.
		this.b = new PointF(a.x + (float)Math.cos(angle) * length,
							a.y + (float)Math.sin(angle) * length);
	}

	public float angle(Line other){
		PointF dir1 = direction();
		PointF dir2 = other.direction();
		float dot_product = dir1.x * dir2.x + dir1.y * dir2.y;
		// Result lies in [0, pi] and depends on the orientation of both lines. The cosine is kept
		// within [-1, 1], which rounding may leave for parallel lines.
		float angle = (float) Math.acos(Math.max(-1, Math.min(1, dot_product / (dir1.length() * dir2.length()))));
		return angle;
	}

	public PointF direction(){
		// The vector points from b towards a.
		return new PointF(a.x-b.x, a.y-b.y);
	}

	public PointF normal(){
		PointF normal = direction();
		normal = new PointF(-normal.y, normal.x); // perpendicular to the direction
		float length = normal.length();
		normal.set(normal.x/length, normal.y/length);
		return normal;
	}
	
	/*
	 * distance of a point to the line
	 */
	public float distance(PointF p){
		PointF normal = normal();
		PointF r = new PointF(p.x - a.x, p.y - a.y);
		
		// This is the projection of p - a onto the unit normal. For the line (0,0)-(1,0) and p =
		// (3,2), the normal is (0,-1), the dot product is -2 and the method returns 2.
		float distance = normal.x * r.x + normal.y * r.y;
		return Math.abs(distance);
	}
	
	public Line perpendicularLine(PointF start){
		PointF normal = normal();
		return new Line(start, new PointF(start.x + normal.x, start.y + normal.y)); 
	}

	public PointF getA() {
		return a;
	}

	public PointF getB() {
		return b;
	}
}
