/*
 * Represents a 2D line by two points, a and b, built from two given points, from a start point
 * with an angle and length, or by a least squares fit through a list of points. The direction runs
 * from b to a. The normal is that direction turned a quarter turn and scaled to unit length.
 * Distance and perpendicular lines both build on the normal.
 */
package de.mivivik.beautycheck;

import de.mivivik.activeshapemodel.VectorF;

import java.util.List;

/**
 * Line describes a line in 2D, by two points.
 */
public class Line {
	private VectorF a;
	private VectorF b;

	/**
	 * Fits y = m·x + o and stores its points at x = 0 and x = 1. For example, (0,1) and (2,5) give
	 * mean (1,3), xx = 2, xy = 4, so m = 2 and o = 1, a = (0,1), b = (1,3).
	 */
	public Line(List<VectorF> points) {
		float mean_x = 0, mean_y = 0;
		for (VectorF point : points) {
			mean_x += point.x;
			mean_y += point.y;
		}
		mean_x /= points.size();
		mean_y /= points.size();

		// TODO: make this better!
		float m_part, o_part;
		float xx = 0, yy = 0, xy = 0;

		// least squares fit: sums of squared deviations and cross deviations
		for (VectorF point : points) {
			xx += (point.x - mean_x) * (point.x - mean_x);
			yy += (point.y - mean_y) * (point.y - mean_y);
			xy += (point.x - mean_x) * (point.y - mean_y);
		}
		m_part = xy / xx;
		o_part = mean_y - m_part * mean_x;

		this.a = new VectorF(0, o_part);
		this.b = new VectorF(1, m_part + o_part);
	}

	public Line(VectorF a, VectorF b) {
		this.a = a;
		this.b = b;
	}

	/**
	 * Places b at the given length from a, in the direction of the angle in radians.
	 */
	public Line(VectorF a, double angle, float length) {
		this.a = a;
		this.b = new VectorF(a.x + (float) Math.cos(angle) * length, a.y + (float) Math.sin(angle) * length);
	}

	public float angle(Line line) {
		VectorF direction = this.direction();
		VectorF other_direction = line.direction();
		float inner_prod = direction.x * other_direction.x + direction.y * other_direction.y;
		// Unsigned angle in [0, pi]. Both lines need distinct endpoints. The cosine is kept within
		// [-1, 1], which rounding may leave for parallel lines.
		float angle = (float) Math.acos(Math.max(-1, Math.min(1, inner_prod / (direction.length() * other_direction.length()))));
		return angle;
	}

	public VectorF direction() {
		return new VectorF(this.a.x - this.b.x, this.a.y - this.b.y);
	}

	public VectorF normal() {
		VectorF direction = this.direction();
		VectorF result = new VectorF(-direction.y, direction.x);
		float length = result.length();
		// Unit length makes distance() return true perpendicular distance. If a equals b, the
		// length is zero.
		result.set(result.x / length, result.y / length);
		return result;
	}

	public float distance(VectorF point) {
		VectorF normal = this.normal();
		VectorF point_to_a = new VectorF(point.x - this.a.x, point.y - this.a.y);
		// For the line (0,0)–(1,0), the normal is (0,-1). Point (3,2) then gives -2, and the
		// method returns 2.
		float inner_product = normal.x * point_to_a.x + normal.y * point_to_a.y;

		return Math.abs(inner_product);
	}

	public Line perpendicularLine(VectorF point) {
		VectorF normal = this.normal();
		return new Line(point, new VectorF(point.x + normal.x, point.y + normal.y));
	}

	public VectorF getA() {
		return a;
	}

	public VectorF getB() {
		return b;
	}

}
