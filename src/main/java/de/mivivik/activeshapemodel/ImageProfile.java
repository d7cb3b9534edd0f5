/*
 * Samples 2*radius+1 intensity gradients along a normal through a point, each half the difference
 * between the samples one step before and one step after. relocate fills the whole profile and
 * keeps the last two samples and the next position. slide then moves one step along the normal,
 * computes just one new difference and shifts it in.
 */
package de.mivivik.activeshapemodel;

public class ImageProfile extends Profile{
	
	private GrayscaleImage image;
	private VectorF position, normal, nextPosition;
	private int radius;
	private float lastValue, currentValue;

	public ImageProfile(GrayscaleImage source_image, int radius, VectorF position, VectorF normal) {
		this(source_image, radius);
		relocate(position, normal);
	}
	
	public ImageProfile(GrayscaleImage source_image, int radius){
		super(2*radius+1);
		this.image = source_image;
		this.radius = radius;
		this.position = new VectorF(0, 0);
		this.normal = new VectorF(0, 0);
	}

	public void relocate(VectorF position, VectorF normal) {
		this.normal.set(normal.x, normal.y);
		this.position.set(position.x, position.y);

		// Sampling starts one step before the first profile point, because that point's difference
		// needs the value behind it. With radius 1, samples at p-2n, p-n, p, p+n and p+2n give
		// differences centred at p-n, p and p+n.
		float start_x = position.x - (radius + 1) * normal.x;
		float start_y = position.y - (radius + 1) * normal.y;
		float current_x = start_x + normal.x;
		float current_y = start_y + normal.y;
		float next_x = current_x + normal.x;
		float next_y = current_y + normal.y;
		float oldValue = image.get(start_x, start_y);
		float currentValue = image.get(current_x, current_y);
		float nextValue;

		for (int i = -radius; i <= radius; ++i) {
			nextValue = image.get(next_x, next_y);
			float gradient = (nextValue - oldValue) / 2.0f;
			this.values[radius + i] = gradient;
			
			oldValue = currentValue;
			currentValue = nextValue;

			next_x += normal.x;
			next_y += normal.y;
			
		}
		// These hold the two samples past the last profile point and the position after them,
		// which slide needs for its next difference.
		this.currentValue = currentValue;
		this.lastValue = oldValue;
		this.nextPosition = new VectorF(next_x, next_y);
	}

	
	public void slide(){
		position.translate(normal);
		float nextValue = image.get(nextPosition.x, nextPosition.y);
		float gradient = (nextValue - lastValue) / 2.0f;
		this.shift(gradient);
		this.lastValue = currentValue;
		this.currentValue = nextValue;
		this.nextPosition.translate(normal);
	}
	
}
