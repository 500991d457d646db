/*
 * Represents a 2×2 matrix of doubles held in four public fields, where e11 and e12 form the first
 * row and e21 and e22 the second. Each operation writes its result into a caller-supplied dest and
 * returns it; the base classes supply the overloads without dest by calling create() or
 * createVector(). Products, transpose and inverse check whether dest is the same object as an
 * operand and buffer values in locals, so passing this or the argument as dest gives the correct
 * result. Flat arrays use row-major order: e11, e12, e21, e22.
 */
package jp.torrerix.math;

public class Matrix2x2 extends SquareMatrix<Matrix2x2, Vector2> {
	public double e11;
	public double e12;
	public double e21;
	public double e22;

	public Matrix2x2() {
	}

	/**
	 * Copies the four fields of the given matrix into this new instance.
	 */
	public Matrix2x2(Matrix2x2 matrix) {
		matrix.copy(this);
	}

	public Matrix2x2(double e11, double e12, double e21, double e22) {
		this.e11 = e11;
		this.e12 = e12;
		this.e21 = e21;
		this.e22 = e22;
	}

	/**
	 * Reads the first four entries in row-major order, so the array needs at least four elements.
	 */
	public Matrix2x2(double[] elements) {
		this.setElements(elements);
	}

	@Override
	protected Matrix2x2 create() {
		return new Matrix2x2();
	}

	@Override
	protected Vector2 createVector() {
		return new Vector2();
	}

	@Override
	public int getNumberOfRows() {
		return Matrix2x2.NUMBER_OF_ROWS;
	}

	@Override
	public int getNumberOfColumns() {
		return Matrix2x2.NUMBER_OF_COLUMNS;
	}

	/**
	 * Row and column are zero-based, so (0, 0) maps to e11 and (1, 0) to e21. Each inner switch
	 * either returns or throws, so control never falls through into the next row's case.
	 */
	@Override
	public double get(int row, int column) throws IndexOutOfBoundsException {
	    switch (row) {
	    case 0: {
			switch (column) {
		        case 0: return this.e11;
		        case 1: return this.e12;
		    	default: throw this.createIndexOutOfBoundsException(row, column);
		    }
	    }
	    case 1: {
			switch (column) {
		        case 0: return this.e21;
		        case 1: return this.e22;
		    	default: throw this.createIndexOutOfBoundsException(row, column);
		    }
	    }
	    default: {
	    	throw this.createIndexOutOfBoundsException(row, column);
	    	}
    }
	}

	@Override
	public void set(int row, int column, double element) throws IndexOutOfBoundsException {
	    switch (row) {
	    case 0: {
			switch (column) {
		        case 0: this.e11 = element; return;
		        case 1: this.e12 = element; return;
		    	default: throw this.createIndexOutOfBoundsException(row, column);
		    }
	    }
	    case 1: {
			switch (column) {
		        case 0: this.e21 = element; return;
		        case 1: this.e22 = element; return;
		    	default: throw this.createIndexOutOfBoundsException(row, column);
		    }
	    }
	    default: {
	    	throw this.createIndexOutOfBoundsException(row, column);
	    	}
    }
	}

	@Override
	public boolean containsNaNElement() {
		return Double.isNaN(this.e11)
				|| Double.isNaN(this.e12)
				|| Double.isNaN(this.e21)
				|| Double.isNaN(this.e22);
	}

	@Override
	public boolean containsInfiniteElement() {
		return Double.isInfinite(this.e11)
				|| Double.isInfinite(this.e12)
				|| Double.isInfinite(this.e21)
				|| Double.isInfinite(this.e22);
	}

	/**
	 * Column 0 yields (e11, e21) and column 1 yields (e12, e22). Any other index throws an
	 * IndexOutOfBoundsException with no message, unlike get and set.
	 */
	@Override
	public Vector2 getColumn(int column, Vector2 dest) {
		switch (column) {
			case 0: {
				dest.x = this.e11;
				dest.y = this.e21;
				break;
			}
			case 1: {
				dest.x = this.e12;
				dest.y = this.e22;
				break;
			}
			default: {
				throw new IndexOutOfBoundsException();
			}
		}
		return dest;
	}

	@Override
	public void setColumn(int column, Vector2 vector) {
		switch (column) {
		    case 0:
		    {
		        this.e11 = vector.x;
		        this.e21 = vector.y;
		        break;
		    }
		    case 1:
		    {
		        this.e12 = vector.x;
		        this.e22 = vector.y;
		        break;
		    }
		    default:
		        throw new IndexOutOfBoundsException ();
		}
	}

	/**
	 * Uses the same row-major order as setElements, so passing the result back restores the
	 * matrix.
	 */
	@Override
	public double[] getElements(double[] dest) {
		dest[0] = this.e11;
		dest[1] = this.e12;
		dest[2] = this.e21;
		dest[3] = this.e22;
		return dest;
	}

	@Override
	public void setElements(double[] elements) {
		this.e11 = elements[0];
		this.e12 = elements[1];
		this.e21 = elements[2];
		this.e22 = elements[3];
	}

	@Override
	public Matrix2x2 add(Matrix2x2 matrix, Matrix2x2 dest) {
		dest.e11 = this.e11 + matrix.e11;
		dest.e12 = this.e12 + matrix.e12;
		dest.e21 = this.e21 + matrix.e21;
		dest.e22 = this.e22 + matrix.e22;
		return dest;
	}

	@Override
	public Matrix2x2 subtract(Matrix2x2 matrix, Matrix2x2 dest) {
		dest.e11 = this.e11 - matrix.e11;
		dest.e12 = this.e12 - matrix.e12;
		dest.e21 = this.e21 - matrix.e21;
		dest.e22 = this.e22 - matrix.e22;
		return dest;
	}

	@Override
	public Matrix2x2 multiply(double k, Matrix2x2 dest) {
		dest.e11 = this.e11 * k;
		dest.e12 = this.e12 * k;
		dest.e21 = this.e21 * k;
		dest.e22 = this.e22 * k;
		return dest;
	}

	/**
	 * Computes this × matrix, with the argument on the right. If dest were this, writing dest.e11
	 * first would corrupt the e11 that d12 still needs, so the aliased branch buffers all four
	 * values before storing them. For example, [[1,2],[3,4]] × [[0,1],[1,0]] gives [[2,1],[4,3]].
	 */
	@Override
	public Matrix2x2 multiply(Matrix2x2 matrix, Matrix2x2 dest) {
		if (matrix == dest || this == dest) {
			double d11 = this.e11 * matrix.e11 + this.e12 * matrix.e21;
			double d12 = this.e11 * matrix.e12 + this.e12 * matrix.e22;
			double d21 = this.e21 * matrix.e11 + this.e22 * matrix.e21;
			double d22 = this.e21 * matrix.e12 + this.e22 * matrix.e22;
			dest.e11 = d11;
			dest.e12 = d12;
			dest.e21 = d21;
			dest.e22 = d22;
		} else {
			dest.e11 = this.e11 * matrix.e11 + this.e12 * matrix.e21;
			dest.e12 = this.e11 * matrix.e12 + this.e12 * matrix.e22;
			dest.e21 = this.e21 * matrix.e11 + this.e22 * matrix.e21;
			dest.e22 = this.e21 * matrix.e12 + this.e22 * matrix.e22;
		}
		return dest;
	}

	@Override
	public Vector2 multiply(Vector2 vector, Vector2 dest) {
		// dest.x is written before dest.y is computed, and dest.y reads vector.x. When vector and
		// dest are the same object, x is saved first so that read still sees the old value. For
		// example, [[0,-1],[1,0]] × (1, 0) gives (0, 1).
		if (vector == dest) {
			double x = this.e11 * vector.x + this.e12 * vector.y;
			double y = this.e21 * vector.x + this.e22 * vector.y;
			dest.x = x;
			dest.y = y;
		} else {
			dest.x = this.e11 * vector.x + this.e12 * vector.y;
			dest.y = this.e21 * vector.x + this.e22 * vector.y;
		}
		return dest;
	}

	@Override
	public Matrix2x2 transpose(Matrix2x2 dest) {
		// In place, storing e21 into e12 first would make the later read of e12 return e21, which
		// loses the swap. Both off-diagonal values are therefore saved before either is written.
		if (this == dest) {
			double d12 = this.e21;
			double d21 = this.e12;
			dest.e11 = this.e11;
			dest.e12 = d12;
			dest.e21 = d21;
			dest.e22 = this.e22;
		} else {
			dest.e11 = this.e11;
			dest.e12 = this.e21;
			dest.e21 = this.e12;
			dest.e22 = this.e22;
		}
		return dest;
	}

	/**
	 * Builds the adjugate [[e22, -e12], [-e21, e11]] and then scales it in place by 1/determinant.
	 * Scaling is element-wise, so using dest as both source and target is correct. For example,
	 * [[4,7],[2,6]] with determinant 10 gives [[0.6,-0.7],[-0.2,0.4]].
	 */
	@Override
	protected Matrix2x2 invertWithDeterminant(double determinant, Matrix2x2 dest) {
		if (this == dest) {
	        double d11 = this.e22;
	        double d22 = this.e11;
		    dest.e11 = d11;
		    dest.e12 = -this.e12;
		    dest.e21 = -this.e21;
		    dest.e22 = d22;
		} else {
	        dest.e11 = this.e22;
	        dest.e12 = -this.e12;
	        dest.e21 = -this.e21;
	        dest.e22 = this.e11;
	    }
	    return dest.multiply(1. / determinant, dest);
	}

	@Override
	public double getDeterminant() {
		// Uses ad − bc; for [[4,7],[2,6]] this gives 24 − 14 = 10.
		return this.e11 * this.e22 - this.e12 * this.e21;
	}

	@Override
	public Matrix2x2 copy(Matrix2x2 dest) {
		dest.e11 = this.e11;
		dest.e12 = this.e12;
		dest.e21 = this.e21;
		dest.e22 = this.e22;
		return dest;
	}

	/**
	 * Another Matrix2x2 is compared field by field with primitive ==, so a NaN element never
	 * matches and 0.0 matches -0.0. Any other SquareMatrix must first report two rows and two
	 * columns before its elements are read through get. Any other object returns false.
	 */
	@Override
	public boolean equals(Object object) {
		boolean equals = true;
		if (object instanceof Matrix2x2) {
			Matrix2x2 matrix = (Matrix2x2)object;
			equals &= this.e11 == matrix.e11;
			equals &= this.e12 == matrix.e12;
			equals &= this.e21 == matrix.e21;
			equals &= this.e22 == matrix.e22;
		} else if (object instanceof SquareMatrix) {
			SquareMatrix<?, ?> matrix = (SquareMatrix<?, ?>)object;
			equals &= this.getNumberOfRows() == matrix.getNumberOfRows(); 
			equals &= this.getNumberOfColumns() == matrix.getNumberOfColumns();
			// compare elements only when the sizes match, so that get() stays in bounds
			if (equals) {
				equals &= this.e11 == matrix.get(0, 0);
				equals &= this.e12 == matrix.get(0, 1);
				equals &= this.e21 == matrix.get(1, 0);
				equals &= this.e22 == matrix.get(1, 1);
			}
		} else
			equals = false;
		return equals;
	}

	@Override
	public int hashCode() {
		// Adds the four element hashes. Addition ignores order, so matrices whose elements are
		// permutations of each other hash to the same value.
		return Utils.hashCode(this.e11)
				+ Utils.hashCode(this.e12)
				+ Utils.hashCode(this.e21)
				+ Utils.hashCode(this.e22);
	}

	@Override
	public boolean nearlyEquals(Matrix2x2 matrix, double tolerance) {
		// All four elements must pass Utils.nearlyEquals with the same tolerance. The && operators
		// stop at the first element that fails.
		return (Utils.nearlyEquals(this.e11, matrix.e11, tolerance)
				&& Utils.nearlyEquals(this.e12, matrix.e12, tolerance)
				&& Utils.nearlyEquals(this.e21, matrix.e21, tolerance)
				&& Utils.nearlyEquals(this.e22, matrix.e22, tolerance));
	}

	@Override
	public String toString() {
		// Prints one bracketed row per line, each value 9 characters wide with 4 decimals.
		return String.format("| %9.4f %9.4f |" + Utils.LINE_SEPARATOR +
				"| %9.4f %9.4f |", this.e11, this.e12, this.e21, this.e22);
	}

	/// <summary> 
	/// get an rotation matrix
	/// </summary> 
	/// <param name="angleInRadian"> the angle to rotate in radian </param> 
	/// <returns> result </returns> 
	public static Matrix2x2 getRotation(double angleInRadian) {
	    return getRotation(angleInRadian, new Matrix2x2());
	}
	
	/// <summary> 
	/// get an rotation matrix
	/// </summary> 
	/// <param name="angleInRadian"> the angle to rotate in radian </param> 
	/// <param name="dest"> the matrix to store the result </param> 
	/// <returns> result </returns> 
	public static Matrix2x2 getRotation(double angleInRadian, Matrix2x2 dest) {
	    // Gives [[cos, -sin], [sin, cos]]. For π/2 this is [[0,-1],[1,0]], which maps (1, 0) to
	    // (0, 1).
	    double cos = Math.cos(angleInRadian);
	    double sin = Math.sin(angleInRadian);
	
	    dest.e11 = cos;
	    dest.e12 = -sin;
	    dest.e21 = sin;
	    dest.e22 = cos;
	
	    return dest;
	}
	
	/// <summary> 
	/// get a scaling matrix
	/// </summary> 
	/// <param name="scale"> the scaling factor for each axis </param> 
	/// <returns> result </returns> 
	public static Matrix2x2 getScaling(Vector2 scale) {
	    return getScaling(scale, new Matrix2x2());
	}
	
	/// <summary> 
	/// get a scaling matrix
	/// </summary> 
	/// <param name="scale"> the scaling factor for each axis </param> 
	/// <param name="dest"> the matrix to store the result </param> 
	/// <returns> result </returns> 
	public static Matrix2x2 getScaling(Vector2 scale, Matrix2x2 dest) {
	
	    // Builds a diagonal matrix, so a scale of (2, 3) maps (1, 1) to (2, 3). Both off-diagonal
	    // fields are reset so that a reused dest holds no leftover values.
	    dest.e11 = scale.x;
	    dest.e12 = 0;
	    dest.e21 = 0;
	    dest.e22 = scale.y;
	
	    return dest;
	}

	/**
	 * getNumberOfRows, getNumberOfColumns and the size check in equals all read these constants.
	 */
	public static final int NUMBER_OF_ROWS = 2;
	public static final int NUMBER_OF_COLUMNS = 2;
}
