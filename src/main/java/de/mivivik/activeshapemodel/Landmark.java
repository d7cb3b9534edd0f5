/*
 * A point that also links to the landmarks before and after it, forming a chain whose links are
 * set only at construction and may be null.
 */
package de.mivivik.activeshapemodel;

public class Landmark extends VectorF{
	
	private Landmark next;
	private Landmark previous;

	public Landmark(float x, float y, Landmark previous, Landmark next) {
		super(x, y);
		this.previous = previous;
		this.next = next;
	}


	public Landmark next() {
		return next;
	}

	public Landmark previous() {
		return previous;
	}
	
}
