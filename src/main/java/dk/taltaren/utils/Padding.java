package dk.taltaren.utils;

/**
 * The four paddings of a view. Note the constructor order: top, bottom, left, right.
 */
public class Padding {
	private int top, bottom, left, right;

	public Padding(int top, int bottom, int left, int right) {
		this.top = top;
		this.bottom = bottom;
		this.left = left;
		this.right = right;
	}

	public int getTop() {
		return top;
	}

	public int getBottom() {
		return bottom;
	}

	public int getLeft() {
		return left;
	}

	public int getRight() {
		return right;
	}
}
