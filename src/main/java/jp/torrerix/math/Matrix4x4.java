package jp.torrerix.math;

/**
 * 4x4の行列を表します。
 * <p>
 * <img src="Matrix4x4.svg"><br>
 * <i>図: 4x4の行列。</i>
 * 
 */
public class Matrix4x4 extends SquareMatrix<Matrix4x4, Vector4> {
	public static final int NUMBER_OF_ROWS = 4;
	public static final int NUMBER_OF_COLUMNS = 4;

	public double e11, e12, e13, e14;
	public double e21, e22, e23, e24;
	public double e31, e32, e33, e34;
	public double e41, e42, e43, e44;

	/**
	 * このクラスのインスタンスを生成します。
	 * each element is 0.
	 */
	public Matrix4x4() {
	}

	/**
	 * このクラスのインスタンスを生成します。
	 * <p>
	 * {@code matrix}のコピーを作成します。
	 * 
	 * @param matrix
	 *            元となる行列
	 * @throws NullPointerException
	 *             {@code null}が指定された場合
	 */
	public Matrix4x4(Matrix4x4 matrix) {
		matrix.copy(this);
	}

	/**
	 * このクラスのインスタンスを生成します。
	 * 
	 * @param e11
	 *            要素(1, 1)
	 * @param e12
	 *            要素(1, 2)
	 * @param e13
	 *            要素(1, 3)
	 * @param e14
	 *            要素(1, 4)
	 * @param e21
	 *            要素(2, 1)
	 * @param e22
	 *            要素(2, 2)
	 * @param e23
	 *            要素(2, 3)
	 * @param e24
	 *            要素(2, 4)
	 * @param e31
	 *            要素(3, 1)
	 * @param e32
	 *            要素(3, 2)
	 * @param e33
	 *            要素(3, 3)
	 * @param e34
	 *            要素(3, 4)
	 * @param e41
	 *            要素(4, 1)
	 * @param e42
	 *            要素(4, 2)
	 * @param e43
	 *            要素(4, 3)
	 * @param e44
	 *            要素(4, 4)
	 */
	public Matrix4x4(double e11, double e12, double e13, double e14, double e21, double e22, double e23, double e24,
			double e31, double e32, double e33, double e34, double e41, double e42, double e43, double e44) {
		this.e11 = e11;
		this.e12 = e12;
		this.e13 = e13;
		this.e14 = e14;
		this.e21 = e21;
		this.e22 = e22;
		this.e23 = e23;
		this.e24 = e24;
		this.e31 = e31;
		this.e32 = e32;
		this.e33 = e33;
		this.e34 = e34;
		this.e41 = e41;
		this.e42 = e42;
		this.e43 = e43;
		this.e44 = e44;
	}

	/**
	 * このクラスのインスタンスを生成します。
	 * <p>
	 * 各要素の添字についてdouble[3]は (1, 4)を、double[4]は (2, 1)を表します。
	 * 
	 * @param elements
	 *            4x4の行列の各要素が格納された1次元配列（添字は0から始まる）
	 * @throws NullPointerException
	 *             {@code elements}が{@code null}の場合
	 * @throws ArrayIndexOutOfBoundsException
	 *             {@code elements}の大きさが16未満の場合
	 * @see #setElements(double[])
	 * @see #set(int, int, double)
	 * @see #getElements(double[])
	 * @see #get(int, int)
	 */
	public Matrix4x4(double[] elements) {
		setElements(elements);
	}

	@Override
	protected Matrix4x4 create() {
		return new Matrix4x4();
	}

	@Override
	protected Vector4 createVector() {
		return new Vector4();
	}

	@Override
	public int getNumberOfRows() {
		return NUMBER_OF_ROWS;
	}

	@Override
	public int getNumberOfColumns() {
		return NUMBER_OF_COLUMNS;
	}

	@Override
	public double get(int row, int column) throws IndexOutOfBoundsException {
		switch (row) {
		case 0:
			switch (column) {
			case 0:
				return e11;
			case 1:
				return e12;
			case 2:
				return e13;
			case 3:
				return e14;
			default:
				throw createIndexOutOfBoundsException(row, column);
			}
		case 1:
			switch (column) {
			case 0:
				return e21;
			case 1:
				return e22;
			case 2:
				return e23;
			case 3:
				return e24;
			default:
				throw createIndexOutOfBoundsException(row, column);
			}
		case 2:
			switch (column) {
			case 0:
				return e31;
			case 1:
				return e32;
			case 2:
				return e33;
			case 3:
				return e34;
			default:
				throw createIndexOutOfBoundsException(row, column);
			}
		case 3:
			switch (column) {
			case 0:
				return e41;
			case 1:
				return e42;
			case 2:
				return e43;
			case 3:
				return e44;
			default:
				throw createIndexOutOfBoundsException(row, column);
			}
		}
		throw createIndexOutOfBoundsException(row, column);
	}

	@Override
	public void set(int row, int column, double element) throws IndexOutOfBoundsException {
		switch (row) {
		case 0:
			switch (column) {
			case 0:
				e11 = element;
				return;
			case 1:
				e12 = element;
				return;
			case 2:
				e13 = element;
				return;
			case 3:
				e14 = element;
				return;
			default:
				throw createIndexOutOfBoundsException(row, column);
			}
		case 1:
			switch (column) {
			case 0:
				e21 = element;
				return;
			case 1:
				e22 = element;
				return;
			case 2:
				e23 = element;
				return;
			case 3:
				e24 = element;
				return;
			default:
				throw createIndexOutOfBoundsException(row, column);
			}
		case 2:
			switch (column) {
			case 0:
				e31 = element;
				return;
			case 1:
				e32 = element;
				return;
			case 2:
				e33 = element;
				return;
			case 3:
				e34 = element;
				return;
			default:
				throw createIndexOutOfBoundsException(row, column);
			}
		case 3:
			switch (column) {
			case 0:
				e41 = element;
				return;
			case 1:
				e42 = element;
				return;
			case 2:
				e43 = element;
				return;
			case 3:
				e44 = element;
				return;
			default:
				throw createIndexOutOfBoundsException(row, column);
			}
		}
		throw createIndexOutOfBoundsException(row, column);
	}

	/**
	 * 指定された番号の列ベクトルを取得します。
	 * 
	 * @param column
	 *            取得する列ベクトルの列番号 (0から3まで)
	 * @throws IndexOutOfBoundsException
	 *             指定された列数がこの行列の範囲外の場合
	 */
	@Override
	public Vector4 getColumn(int column, Vector4 dest) {
		switch (column) {
		case 0:
			dest.x = e11;
			dest.y = e21;
			dest.z = e31;
			dest.w = e41;
			break;
		case 1:
			dest.x = e12;
			dest.y = e22;
			dest.z = e32;
			dest.w = e42;
			break;
		case 2:
			dest.x = e13;
			dest.y = e23;
			dest.z = e33;
			dest.w = e43;
			break;
		case 3:
			dest.x = e14;
			dest.y = e24;
			dest.z = e34;
			dest.w = e44;
			break;
		default:
			throw new IndexOutOfBoundsException();
		}
		return dest;
	}

	/**
	 * 指定された列ベクトルを行列の一部または全体とみなし値を設定します。
	 * 
	 * @param column
	 *            設定する列ベクトルの列番号 (0から3まで)
	 * @param vector
	 *            列ベクトルの各要素を持つベクトル
	 * @throws NullPointerException
	 *             {@code vector}が{@code null}の場合
	 * @throws IndexOutOfBoundsException
	 *             指定された行列数がこの行列の範囲外の場合
	 */
	@Override
	public void setColumn(int column, Vector4 vector) {
		switch (column) {
		case 0:
			e11 = vector.x;
			e21 = vector.y;
			e31 = vector.z;
			e41 = vector.w;
			break;
		case 1:
			e12 = vector.x;
			e22 = vector.y;
			e32 = vector.z;
			e42 = vector.w;
			break;
		case 2:
			e13 = vector.x;
			e23 = vector.y;
			e33 = vector.z;
			e43 = vector.w;
			break;
		case 3:
			e14 = vector.x;
			e24 = vector.y;
			e34 = vector.z;
			e44 = vector.w;
			break;
		default:
			throw new IndexOutOfBoundsException();
		}
	}

	/**
	 * どの要素もおかない形で行列の要素を取り出します。
	 * <p>
	 * {@code dest}の各要素の添字についてdouble[3]は (1, 4)を、double[4]は (2, 1)を表します。
	 * <p>
	 * このメソッドは、<code>for</code>文等でこのオブジェクトの要素を順に取得したい場合に利用すると便利です。
	 * 
	 * @param dest
	 *            出力先となる配列
	 * @return {@code dest}
	 * @throws NullPointerException
	 *             {@code dest}が{@code null}の場合
	 * @throws ArrayIndexOutOfBoundsException
	 *             {@code dest}の大きさが16未満の場合
	 * @see #get(int, int)
	 * @see #setElements(double[])
	 * @see #set(int, int, double)
	 */
	@Override
	public double[] getElements(double[] dest) {
		dest[0] = e11;
		dest[1] = e12;
		dest[2] = e13;
		dest[3] = e14;
		dest[4] = e21;
		dest[5] = e22;
		dest[6] = e23;
		dest[7] = e24;
		dest[8] = e31;
		dest[9] = e32;
		dest[10] = e33;
		dest[11] = e34;
		dest[12] = e41;
		dest[13] = e42;
		dest[14] = e43;
		dest[15] = e44;
		return dest;
	}

	/**
	 * どの要素もおかない形で全ての要素の値を設定します。
	 * <p>
	 * {@code elements}の各要素の添字について、double[3]は (1, 4)を、double[4]は (2, 1)を表します。
	 * <p>
	 * このメソッドは、<code>for</code>文等で連続的にこのオブジェクトの要素を順に設定したい場合に利用すると便利です。
	 * 
	 * @param elements
	 *            設定する行列の要素
	 * @throws NullPointerException
	 *             {@code elements}が{@code null}の場合
	 * @throws ArrayIndexOutOfBoundsException
	 *             {@code elements}の大きさが16未満の場合
	 * @see #set(int, int, double)
	 * @see #getElements(double[])
	 * @see #get(int, int)
	 */
	@Override
	public void setElements(double[] elements) {
		e11 = elements[0];
		e12 = elements[1];
		e13 = elements[2];
		e14 = elements[3];
		e21 = elements[4];
		e22 = elements[5];
		e23 = elements[6];
		e24 = elements[7];
		e31 = elements[8];
		e32 = elements[9];
		e33 = elements[10];
		e34 = elements[11];
		e41 = elements[12];
		e42 = elements[13];
		e43 = elements[14];
		e44 = elements[15];
	}

	/**
	 * この行列と他の行列の和を求めます。
	 * 
	 * @param matrix
	 *            もう一方の行列
	 * @return 和の結果の行列
	 * @throws NullPointerException
	 *             {@code matrix}が{@code null}の場合
	 */
	@Override
	public Matrix4x4 add(Matrix4x4 matrix, Matrix4x4 dest) {
		dest.e11 = e11 + matrix.e11;
		dest.e12 = e12 + matrix.e12;
		dest.e13 = e13 + matrix.e13;
		dest.e14 = e14 + matrix.e14;
		dest.e21 = e21 + matrix.e21;
		dest.e22 = e22 + matrix.e22;
		dest.e23 = e23 + matrix.e23;
		dest.e24 = e24 + matrix.e24;
		dest.e31 = e31 + matrix.e31;
		dest.e32 = e32 + matrix.e32;
		dest.e33 = e33 + matrix.e33;
		dest.e34 = e34 + matrix.e34;
		dest.e41 = e41 + matrix.e41;
		dest.e42 = e42 + matrix.e42;
		dest.e43 = e43 + matrix.e43;
		dest.e44 = e44 + matrix.e44;
		return dest;
	}

	/**
	 * この行列と他の行列の差を求めます。
	 */
	@Override
	public Matrix4x4 subtract(Matrix4x4 matrix, Matrix4x4 dest) {
		dest.e11 = e11 - matrix.e11;
		dest.e12 = e12 - matrix.e12;
		dest.e13 = e13 - matrix.e13;
		dest.e14 = e14 - matrix.e14;
		dest.e21 = e21 - matrix.e21;
		dest.e22 = e22 - matrix.e22;
		dest.e23 = e23 - matrix.e23;
		dest.e24 = e24 - matrix.e24;
		dest.e31 = e31 - matrix.e31;
		dest.e32 = e32 - matrix.e32;
		dest.e33 = e33 - matrix.e33;
		dest.e34 = e34 - matrix.e34;
		dest.e41 = e41 - matrix.e41;
		dest.e42 = e42 - matrix.e42;
		dest.e43 = e43 - matrix.e43;
		dest.e44 = e44 - matrix.e44;
		return dest;
	}

	/**
	 * この行列をスカラ倍した行列を返します。
	 */
	@Override
	public Matrix4x4 multiply(double k, Matrix4x4 dest) {
		dest.e11 = e11 * k;
		dest.e12 = e12 * k;
		dest.e13 = e13 * k;
		dest.e14 = e14 * k;
		dest.e21 = e21 * k;
		dest.e22 = e22 * k;
		dest.e23 = e23 * k;
		dest.e24 = e24 * k;
		dest.e31 = e31 * k;
		dest.e32 = e32 * k;
		dest.e33 = e33 * k;
		dest.e34 = e34 * k;
		dest.e41 = e41 * k;
		dest.e42 = e42 * k;
		dest.e43 = e43 * k;
		dest.e44 = e44 * k;
		return dest;
	}

	/**
	 * この行列と他の行列との積を求めます。
	 * <p>
	 * 行列の積は可換ではないため、乗算の順序に注意してください。
	 * 
	 * @param matrix
	 *            もう一方の行列
	 * @return 積の結果の行列 (このオブジェクト自身が返る事もあります)
	 * @throws NullPointerException
	 *             {@code matrix}が{@code null}の場合
	 * @see #multiply(double, Matrix4x4)
	 */
	@Override
	public Matrix4x4 multiply(Matrix4x4 matrix, Matrix4x4 dest) {
		if (dest == this || dest == matrix) {
			double d11 = e11 * matrix.e11 + e12 * matrix.e21 + e13 * matrix.e31 + e14 * matrix.e41;
			double d12 = e11 * matrix.e12 + e12 * matrix.e22 + e13 * matrix.e32 + e14 * matrix.e42;
			double d13 = e11 * matrix.e13 + e12 * matrix.e23 + e13 * matrix.e33 + e14 * matrix.e43;
			double d14 = e11 * matrix.e14 + e12 * matrix.e24 + e13 * matrix.e34 + e14 * matrix.e44;
			double d21 = e21 * matrix.e11 + e22 * matrix.e21 + e23 * matrix.e31 + e24 * matrix.e41;
			double d22 = e21 * matrix.e12 + e22 * matrix.e22 + e23 * matrix.e32 + e24 * matrix.e42;
			double d23 = e21 * matrix.e13 + e22 * matrix.e23 + e23 * matrix.e33 + e24 * matrix.e43;
			double d24 = e21 * matrix.e14 + e22 * matrix.e24 + e23 * matrix.e34 + e24 * matrix.e44;
			double d31 = e31 * matrix.e11 + e32 * matrix.e21 + e33 * matrix.e31 + e34 * matrix.e41;
			double d32 = e31 * matrix.e12 + e32 * matrix.e22 + e33 * matrix.e32 + e34 * matrix.e42;
			double d33 = e31 * matrix.e13 + e32 * matrix.e23 + e33 * matrix.e33 + e34 * matrix.e43;
			double d34 = e31 * matrix.e14 + e32 * matrix.e24 + e33 * matrix.e34 + e34 * matrix.e44;
			double d41 = e41 * matrix.e11 + e42 * matrix.e21 + e43 * matrix.e31 + e44 * matrix.e41;
			double d42 = e41 * matrix.e12 + e42 * matrix.e22 + e43 * matrix.e32 + e44 * matrix.e42;
			double d43 = e41 * matrix.e13 + e42 * matrix.e23 + e43 * matrix.e33 + e44 * matrix.e43;
			double d44 = e41 * matrix.e14 + e42 * matrix.e24 + e43 * matrix.e34 + e44 * matrix.e44;
			dest.e11 = d11;
			dest.e12 = d12;
			dest.e13 = d13;
			dest.e14 = d14;
			dest.e21 = d21;
			dest.e22 = d22;
			dest.e23 = d23;
			dest.e24 = d24;
			dest.e31 = d31;
			dest.e32 = d32;
			dest.e33 = d33;
			dest.e34 = d34;
			dest.e41 = d41;
			dest.e42 = d42;
			dest.e43 = d43;
			dest.e44 = d44;
		} else {
			dest.e11 = e11 * matrix.e11 + e12 * matrix.e21 + e13 * matrix.e31 + e14 * matrix.e41;
			dest.e12 = e11 * matrix.e12 + e12 * matrix.e22 + e13 * matrix.e32 + e14 * matrix.e42;
			dest.e13 = e11 * matrix.e13 + e12 * matrix.e23 + e13 * matrix.e33 + e14 * matrix.e43;
			dest.e14 = e11 * matrix.e14 + e12 * matrix.e24 + e13 * matrix.e34 + e14 * matrix.e44;
			dest.e21 = e21 * matrix.e11 + e22 * matrix.e21 + e23 * matrix.e31 + e24 * matrix.e41;
			dest.e22 = e21 * matrix.e12 + e22 * matrix.e22 + e23 * matrix.e32 + e24 * matrix.e42;
			dest.e23 = e21 * matrix.e13 + e22 * matrix.e23 + e23 * matrix.e33 + e24 * matrix.e43;
			dest.e24 = e21 * matrix.e14 + e22 * matrix.e24 + e23 * matrix.e34 + e24 * matrix.e44;
			dest.e31 = e31 * matrix.e11 + e32 * matrix.e21 + e33 * matrix.e31 + e34 * matrix.e41;
			dest.e32 = e31 * matrix.e12 + e32 * matrix.e22 + e33 * matrix.e32 + e34 * matrix.e42;
			dest.e33 = e31 * matrix.e13 + e32 * matrix.e23 + e33 * matrix.e33 + e34 * matrix.e43;
			dest.e34 = e31 * matrix.e14 + e32 * matrix.e24 + e33 * matrix.e34 + e34 * matrix.e44;
			dest.e41 = e41 * matrix.e11 + e42 * matrix.e21 + e43 * matrix.e31 + e44 * matrix.e41;
			dest.e42 = e41 * matrix.e12 + e42 * matrix.e22 + e43 * matrix.e32 + e44 * matrix.e42;
			dest.e43 = e41 * matrix.e13 + e42 * matrix.e23 + e43 * matrix.e33 + e44 * matrix.e43;
			dest.e44 = e41 * matrix.e14 + e42 * matrix.e24 + e43 * matrix.e34 + e44 * matrix.e44;
		}
		return dest;
	}

	/**
	 * この行列と4次列ベクトルとの積を求めます。
	 * 
	 * @param vector
	 *            もう一方のベクトル
	 * @return 積の結果のベクトル
	 * @throws NullPointerException
	 *             {@code vector}が{@code null}の場合
	 */
	@Override
	public Vector4 multiply(Vector4 vector, Vector4 dest) {
		
		if (dest == vector) {
			double dx = e11 * vector.x + e12 * vector.y + e13 * vector.z + e14 * vector.w;
			double dy = e21 * vector.x + e22 * vector.y + e23 * vector.z + e24 * vector.w;
			double dz = e31 * vector.x + e32 * vector.y + e33 * vector.z + e34 * vector.w;
			double dw = e41 * vector.x + e42 * vector.y + e43 * vector.z + e44 * vector.w;
			dest.x = dx;
			dest.y = dy;
			dest.z = dz;
			dest.w = dw;
		} else {	
			dest.x = e11 * vector.x + e12 * vector.y + e13 * vector.z + e14 * vector.w;
			dest.y = e21 * vector.x + e22 * vector.y + e23 * vector.z + e24 * vector.w;
			dest.z = e31 * vector.x + e32 * vector.y + e33 * vector.z + e34 * vector.w;
			dest.w = e41 * vector.x + e42 * vector.y + e43 * vector.z + e44 * vector.w;
		}
		return dest;
	}

	/**
	 * この行列のコピーを作成します。
	 * 
	 * @return このオブジェクトのコピー
	 */
	@Override
	public Matrix4x4 copy(Matrix4x4 dest) {
		dest.e11 = e11;
		dest.e12 = e12;
		dest.e13 = e13;
		dest.e14 = e14;
		dest.e21 = e21;
		dest.e22 = e22;
		dest.e23 = e23;
		dest.e24 = e24;
		dest.e31 = e31;
		dest.e32 = e32;
		dest.e33 = e33;
		dest.e34 = e34;
		dest.e41 = e41;
		dest.e42 = e42;
		dest.e43 = e43;
		dest.e44 = e44;
		return dest;
	}

	/**
	 * 他のオブジェクトとこのオブジェクトとが等しいかどうかを評価します。
	 * <p>
	 * {@code object}がこのクラス（{@code Matrix4x4}）、もしくは
	 * 列数、行数共に同一の正方行列（{@code SquareMatrix}）であり、全ての要素が等しい場合に、２つのオブジェクトが等しいとみなされます。
	 * 
	 * @param object
	 *            他のオブジェクト
	 * @return 他のオブジェクトとこのオブジェクトとが等しく扱われる場合に{@code true}
	 */
	@Override
	public boolean equals(Object object) {
		if (object instanceof Matrix4x4) {
			Matrix4x4 matrix = (Matrix4x4) object;
			return e11 == matrix.e11 && e12 == matrix.e12 && e13 == matrix.e13 && e14 == matrix.e14
					&& e21 == matrix.e21 && e22 == matrix.e22 && e23 == matrix.e23 && e24 == matrix.e24
					&& e31 == matrix.e31 && e32 == matrix.e32 && e33 == matrix.e33 && e34 == matrix.e34
					&& e41 == matrix.e41 && e42 == matrix.e42 && e43 == matrix.e43 && e44 == matrix.e44;
		} else if (object instanceof SquareMatrix) {
			SquareMatrix<?, ?> matrix = (SquareMatrix<?, ?>) object;
			return getNumberOfRows() == matrix.getNumberOfRows() && getNumberOfColumns() == matrix.getNumberOfColumns()
					&& e11 == matrix.get(0, 0) && e12 == matrix.get(0, 1) && e13 == matrix.get(0, 2)
					&& e14 == matrix.get(0, 3) && e21 == matrix.get(1, 0) && e22 == matrix.get(1, 1)
					&& e23 == matrix.get(1, 2) && e24 == matrix.get(1, 3) && e31 == matrix.get(2, 0)
					&& e32 == matrix.get(2, 1) && e33 == matrix.get(2, 2) && e34 == matrix.get(2, 3)
					&& e41 == matrix.get(3, 0) && e42 == matrix.get(3, 1) && e43 == matrix.get(3, 2)
					&& e44 == matrix.get(3, 3);
		} else {
			return false;
		}
	}

	/**
	 * このオブジェクトのハッシュコードを返します。
	 * 
	 * @return このオブジェクトのハッシュコード
	 */
	@Override
	public int hashCode() {
		return Utils.hashCode(e11) + Utils.hashCode(e12) + Utils.hashCode(e13) + Utils.hashCode(e14)
				+ Utils.hashCode(e21) + Utils.hashCode(e22) + Utils.hashCode(e23) + Utils.hashCode(e24)
				+ Utils.hashCode(e31) + Utils.hashCode(e32) + Utils.hashCode(e33) + Utils.hashCode(e34)
				+ Utils.hashCode(e41) + Utils.hashCode(e42) + Utils.hashCode(e43) + Utils.hashCode(e44);
	}

	/**
	 * 全ての要素がほぼ等しいかどうかを調べます。
	 * <p>
	 * ２つの行列のそれぞれの成分の差が{@code tolerance}以下ならば、それらが等しいとみなします。それ以外の場合等しくないとみなします（つまりNaNやInfinityを比較すると
	 * {@code false}）。
	 * 
	 * @param matrix
	 *            比較対象となる行列
	 * @param tolerance
	 *            比較時の許容範囲
	 * @return すべての成分がほぼ等しい場合 {@code true}、そうでない場合 {@code false}
	 */
	@Override
	public boolean nearlyEquals(Matrix4x4 matrix, double tolerance) {
		return Utils.nearlyEquals(e11, matrix.e11, tolerance) && Utils.nearlyEquals(e12, matrix.e12, tolerance)
				&& Utils.nearlyEquals(e13, matrix.e13, tolerance) && Utils.nearlyEquals(e14, matrix.e14, tolerance)
				&& Utils.nearlyEquals(e21, matrix.e21, tolerance) && Utils.nearlyEquals(e22, matrix.e22, tolerance)
				&& Utils.nearlyEquals(e23, matrix.e23, tolerance) && Utils.nearlyEquals(e24, matrix.e24, tolerance)
				&& Utils.nearlyEquals(e31, matrix.e31, tolerance) && Utils.nearlyEquals(e32, matrix.e32, tolerance)
				&& Utils.nearlyEquals(e33, matrix.e33, tolerance) && Utils.nearlyEquals(e34, matrix.e34, tolerance)
				&& Utils.nearlyEquals(e41, matrix.e41, tolerance) && Utils.nearlyEquals(e42, matrix.e42, tolerance)
				&& Utils.nearlyEquals(e43, matrix.e43, tolerance) && Utils.nearlyEquals(e44, matrix.e44, tolerance);
	}

	/**
	 * 成分がNaNかどうかを調べる
	 * 
	 * @return 成分でNaNのものがひとつでもあれば{@code true}
	 */
	@Override
	public boolean containsNaNElement() {
		return Double.isNaN(e11) || Double.isNaN(e12) || Double.isNaN(e13) || Double.isNaN(e14)
				|| Double.isNaN(e21) || Double.isNaN(e22) || Double.isNaN(e23) || Double.isNaN(e24)
				|| Double.isNaN(e31) || Double.isNaN(e32) || Double.isNaN(e33) || Double.isNaN(e34)
				|| Double.isNaN(e41) || Double.isNaN(e42) || Double.isNaN(e43) || Double.isNaN(e44);
	}

	/**
	 * 成分が無限どうかを調べる {@link Double#isInfinite}に委譲している。
	 * 
	 * @return 成分で無限のものがひとつでのあれば{@code true}
	 */
	@Override
	public boolean containsInfiniteElement() {
		return Double.isInfinite(e11) || Double.isInfinite(e12) || Double.isInfinite(e13) || Double.isInfinite(e14)
				|| Double.isInfinite(e21) || Double.isInfinite(e22) || Double.isInfinite(e23) || Double.isInfinite(e24)
				|| Double.isInfinite(e31) || Double.isInfinite(e32) || Double.isInfinite(e33) || Double.isInfinite(e34)
				|| Double.isInfinite(e41) || Double.isInfinite(e42) || Double.isInfinite(e43) || Double.isInfinite(e44);
	}

	/**
	 * この行列の転置行列を返します。
	 * 
	 * @return 転置行列
	 */
	@Override
	public Matrix4x4 transpose(Matrix4x4 dest) {
		if (dest == this) {
			double d12 = e21;
			double d13 = e31;
			double d14 = e41;
			double d21 = e12;
			double d23 = e32;
			double d24 = e42;
			double d31 = e13;
			double d32 = e23;
			double d34 = e43;
			double d41 = e14;
			double d42 = e24;
			double d43 = e34;

			dest.e12 = d12;
			dest.e13 = d13;
			dest.e14 = d14;
			dest.e21 = d21;
			dest.e23 = d23;
			dest.e24 = d24;
			dest.e31 = d31;
			dest.e32 = d32;
			dest.e34 = d34;
			dest.e41 = d41;
			dest.e42 = d42;
			dest.e43 = d43;
		} else {
			dest.e11 = e11;
			dest.e12 = e21;
			dest.e13 = e31;
			dest.e14 = e41;
			dest.e21 = e12;
			dest.e22 = e22;
			dest.e23 = e32;
			dest.e24 = e42;
			dest.e31 = e13;
			dest.e32 = e23;
			dest.e33 = e33;
			dest.e34 = e43;
			dest.e41 = e14;
			dest.e42 = e24;
			dest.e43 = e34;
			dest.e44 = e44;
		}
		return dest;
	}

	@Override
	protected Matrix4x4 invertWithDeterminant(double determinant, Matrix4x4 dest) {
		if (dest == this) {
			double d11 = e22 * (e33 * e44 - e34 * e43) - e32 * (e23 * e44 - e24 * e43) + e42 * (e23 * e34 - e24 * e33);
			double d12 = -1
					* (e12 * (e33 * e44 - e34 * e43) - e32 * (e13 * e44 - e14 * e43) + e42
							* (e13 * e34 - e14 * e33));
			double d13 = e12 * (e23 * e44 - e24 * e43) - e22 * (e13 * e44 - e14 * e43) + e42
					* (e13 * e24 - e14 * e23);
			double d14 = -1
					* (e12 * (e23 * e34 - e24 * e33) - e22 * (e13 * e34 - e14 * e33) + e32
							* (e13 * e24 - e14 * e23));

			double d21 = -1
					* (e21 * (e33 * e44 - e34 * e43) - e31 * (e23 * e44 - e24 * e43) + e41
							* (e23 * e34 - e24 * e33));
			double d22 = e11 * (e33 * e44 - e34 * e43) - e31 * (e13 * e44 - e14 * e43) + e41
					* (e13 * e34 - e14 * e33);
			double d23 = -1
					* (e11 * (e23 * e44 - e24 * e43) - e21 * (e13 * e44 - e14 * e43) + e41
							* (e13 * e24 - e14 * e23));
			double d24 = e11 * (e23 * e34 - e24 * e33) - e21 * (e13 * e34 - e14 * e33) + e31
					* (e13 * e24 - e14 * e23);

			double d31 = e21 * (e32 * e44 - e34 * e42) - e31 * (e22 * e44 - e24 * e42) + e41
					* (e22 * e34 - e24 * e32);
			double d32 = -1
					* (e11 * (e32 * e44 - e34 * e42) - e31 * (e12 * e44 - e14 * e42) + e41
							* (e12 * e34 - e14 * e32));
			double d33 = e11 * (e22 * e44 - e24 * e42) - e21 * (e12 * e44 - e14 * e42) + e41
					* (e12 * e24 - e14 * e22);
			double d34 = -1
					* (e11 * (e22 * e34 - e24 * e32) - e21 * (e12 * e34 - e14 * e32) + e31
							* (e12 * e24 - e14 * e22));

			double d41 = -1
					* (e21 * (e32 * e43 - e33 * e42) - e31 * (e22 * e43 - e23 * e42) + e41
							* (e22 * e33 - e23 * e32));
			double d42 = e11 * (e32 * e43 - e33 * e42) - e31 * (e12 * e43 - e13 * e42) + e41
					* (e12 * e33 - e13 * e32);
			double d43 = -1
					* (e11 * (e22 * e43 - e23 * e42) - e21 * (e12 * e43 - e13 * e42) + e41
							* (e12 * e23 - e13 * e22));
			double d44 = e11 * (e22 * e33 - e23 * e32) - e21 * (e12 * e33 - e13 * e32) + e31
					* (e12 * e23 - e13 * e22);

			dest.e11 = d11;
			dest.e12 = d12;
			dest.e13 = d13;
			dest.e14 = d14;
			dest.e21 = d21;
			dest.e22 = d22;
			dest.e23 = d23;
			dest.e24 = d24;
			dest.e31 = d31;
			dest.e32 = d32;
			dest.e33 = d33;
			dest.e34 = d34;
			dest.e41 = d41;
			dest.e42 = d42;
			dest.e43 = d43;
			dest.e44 = d44;
		} else {
			dest.e11 = e22 * (e33 * e44 - e34 * e43) - e32 * (e23 * e44 - e24 * e43) + e42 * (e23 * e34 - e24 * e33);
			dest.e12 = -1
					* (e12 * (e33 * e44 - e34 * e43) - e32 * (e13 * e44 - e14 * e43) + e42
							* (e13 * e34 - e14 * e33));
			dest.e13 = e12 * (e23 * e44 - e24 * e43) - e22 * (e13 * e44 - e14 * e43) + e42
					* (e13 * e24 - e14 * e23);
			dest.e14 = -1
					* (e12 * (e23 * e34 - e24 * e33) - e22 * (e13 * e34 - e14 * e33) + e32
							* (e13 * e24 - e14 * e23));

			dest.e21 = -1
					* (e21 * (e33 * e44 - e34 * e43) - e31 * (e23 * e44 - e24 * e43) + e41
							* (e23 * e34 - e24 * e33));
			dest.e22 = e11 * (e33 * e44 - e34 * e43) - e31 * (e13 * e44 - e14 * e43) + e41
					* (e13 * e34 - e14 * e33);
			dest.e23 = -1
					* (e11 * (e23 * e44 - e24 * e43) - e21 * (e13 * e44 - e14 * e43) + e41
							* (e13 * e24 - e14 * e23));
			dest.e24 = e11 * (e23 * e34 - e24 * e33) - e21 * (e13 * e34 - e14 * e33) + e31
					* (e13 * e24 - e14 * e23);

			dest.e31 = e21 * (e32 * e44 - e34 * e42) - e31 * (e22 * e44 - e24 * e42) + e41
					* (e22 * e34 - e24 * e32);
			dest.e32 = -1
					* (e11 * (e32 * e44 - e34 * e42) - e31 * (e12 * e44 - e14 * e42) + e41
							* (e12 * e34 - e14 * e32));
			dest.e33 = e11 * (e22 * e44 - e24 * e42) - e21 * (e12 * e44 - e14 * e42) + e41
					* (e12 * e24 - e14 * e22);
			dest.e34 = -1
					* (e11 * (e22 * e34 - e24 * e32) - e21 * (e12 * e34 - e14 * e32) + e31
							* (e12 * e24 - e14 * e22));

			dest.e41 = -1
					* (e21 * (e32 * e43 - e33 * e42) - e31 * (e22 * e43 - e23 * e42) + e41
							* (e22 * e33 - e23 * e32));
			dest.e42 = e11 * (e32 * e43 - e33 * e42) - e31 * (e12 * e43 - e13 * e42) + e41
					* (e12 * e33 - e13 * e32);
			dest.e43 = -1
					* (e11 * (e22 * e43 - e23 * e42) - e21 * (e12 * e43 - e13 * e42) + e41
							* (e12 * e23 - e13 * e22));
			dest.e44 = e11 * (e22 * e33 - e23 * e32) - e21 * (e12 * e33 - e13 * e32) + e31
					* (e12 * e23 - e13 * e22);
		}

		return dest.multiply(1.0 / determinant, dest);
	}

	/**
	 * 変換行列を逆行列を求めます。平行移動と回転のみからなる3次元の座標変換行列から与えられた座標変換を元に戻す変換行列を算出します。 {@code transformation}は3次元の座標変換行列を表していなくてはなりません。
	 * 逆行列が一般の手法では求められない行列を渡すことは可能ですが結果は保証されません。 3次元の座標変換行列は以下のような構造をしています。
	 * <p>
	 * <img src="Transformation3x3Matrix.svg"><br>
	 * <i>図: 回転及び平行移動の変換を行う行列の構造。</i>
	 * <p>
	 * 変換行列を{@code A}、{@code A}に対応する回転を{@code R}、平行移動を{@code
	 * P}とするとき、その逆行列は回転{@code transpose(R)}、平行移動{@code transpose(R) * -P}からなります。
	 * 
	 * @param transformation
	 *            逆行列とする変換行列
	 * @return 逆行列を表す座標変換を行う変換行列
	 * @throws NullPointerException
	 *             {@code transformation}が{@code null}の場合
	 */
	public static Matrix4x4 invertTransformation3(Matrix4x4 transformation) {
		return invertTransformation3(transformation, new Matrix4x4());
	}

	/**
	 * 変換行列を逆行列を求めます。平行移動と回転のみからなる3次元の座標変換行列から与えられた座標変換を元に戻す変換行列を算出します。<br>
	 * {@code transformation}は3次元の座標変換行列を表していなくてはなりません。<br>
	 * 逆行列が一般の手法では求められない行列を渡すことは可能ですが結果は保証されません。<br>
	 * 3次元の座標変換行列は以下のような構造をしています。
	 * <p>
	 * <img src="Transformation3x3Matrix.svg"><br>
	 * <i>図: 回転及び平行移動の変換を行う行列の構造。</i>
	 * <p>
	 * 変換行列を{@code A}、{@code A}に対応する回転を{@code R}、平行移動を{@code
	 * P}とするとき、その逆行列は回転{@code transpose(R)}、平行移動{@code transpose(R) * -P}からなります。
	 * 
	 * @param transformation
	 *            逆行列とする変換行列
	 * @param dest
	 *            出力先となる行列
	 * @return 逆行列を表す座標変換を行う変換行列
	 * @throws NullPointerException
	 *             {@code transformation}が{@code null}の場合
	 */
	public static Matrix4x4 invertTransformation3(Matrix4x4 transformation, Matrix4x4 dest) {
		Vector3 pos = transformation.getColumn(3).extract3();
		Matrix3x3 rotation = transformation.extract3x3();
		rotation.transpose(rotation);
		rotation.multiply(pos.multiply(-1, pos), pos);
		return getTransformation3(rotation, pos, dest);
	}

	/**
	 * 3次元の回転・平行移動行列を補間します。
	 * <p>
	 * 渡された2つの行列を、比率{@code rate}にあるときの中間的な行列を返します。{@code transformation1}と{@code
	 * transformation2}はそれぞれ3次元の座標変換行列を表していなくてはなりません。その平行移動は線形補間され、 回転成分は球面線形補間によって求められます。
	 * <p>
	 * 以下のように比率0から1の間で補間が行われます。
	 * <table border="border">
	 * <tr>
	 * <th>0</th>
	 * <th>0.5</th>
	 * <th>1</th>
	 * </tr>
	 * <tr>
	 * <td align="center" valign="middle"><img src="Transformation3x3Interpolate1.svg" width="200"></td>
	 * <td align="center" valign="middle"><img src="Transformation3x3Interpolate2.svg" width="200"></td>
	 * <td align="center" valign="middle"><img src="Transformation3x3Interpolate3.svg" width="200"></td>
	 * </tr>
	 * </table>
	 * <i>図: 座標変換行列に対するSLERPによる回転補間及び平行移動の線形補間。比率に対して回転・平行移動とも直線的に変化する。</i>
	 * 
	 * @param transformation1
	 *            補間元の座標変換
	 * @param transformation2
	 *            補間先の座標変換
	 * @param rate
	 *            回転の比率、範囲は0から1
	 * @param tolerance
	 *            回転の補間に用いる許容範囲
	 * @return 比率{@code rate}の場合の補間された座標変換
	 * @throws NullPointerException
	 *             {@code transformation1}もしくは{@code transformation2}が{@code null}の場合
	 */
	public static Matrix4x4 interpolateTransformation3(Matrix4x4 transformation1, Matrix4x4 transformation2, double rate,
			double tolerance) {
		return interpolateTransformation3(transformation1, transformation2, rate, tolerance, new Matrix4x4());
	}

	/**
	 * 3次元の回転・平行移動行列を補間します。
	 * <p>
	 * 渡された2つの行列を、比率{@code rate}にあるときの中間的な行列を返します。{@code transformation1}と{@code
	 * transformation2}はそれぞれ3次元の座標変換行列を表していなくてはなりません。その平行移動は線形補間され、 回転成分は球面線形補間によって求められます。
	 * <p>
	 * 以下のように比率0から1の間で補間が行われます。
	 * <table border="border">
	 * <tr>
	 * <th>0</th>
	 * <th>0.5</th>
	 * <th>1</th>
	 * </tr>
	 * <tr>
	 * <td align="center" valign="middle"><img src="Transformation3x3Interpolate1.svg" width="200"></td>
	 * <td align="center" valign="middle"><img src="Transformation3x3Interpolate2.svg" width="200"></td>
	 * <td align="center" valign="middle"><img src="Transformation3x3Interpolate3.svg" width="200"></td>
	 * </tr>
	 * </table>
	 * <i>図: 座標変換行列に対するSLERPによる回転補間及び平行移動の線形補間。比率に対して回転・平行移動とも直線的に変化する。</i>
	 * 
	 * @param transformation1
	 *            補間元の座標変換
	 * @param transformation2
	 *            補間先の座標変換
	 * @param rate
	 *            回転の比率、範囲は0から1
	 * @param tolerance
	 *            回転の補間に用いる許容範囲
	 * @param dest
	 *            出力先となる行列
	 * @return 比率{@code rate}の場合の補間された座標変換
	 * @throws NullPointerException
	 *             {@code transformation1}もしくは{@code transformation2}が{@code null}の場合
	 */
	public static Matrix4x4 interpolateTransformation3(Matrix4x4 transformation1, Matrix4x4 transformation2,
			double rate, double tolerance, Matrix4x4 dest) {
		Vector3 translation1 = transformation1.getColumn(3).extract3();
		Vector3 translation2 = transformation2.getColumn(3).extract3();
		Vector3 translation = translation1.interpolate(translation2, rate);
		Matrix3x3 rotation1 = transformation1.extract3x3();
		Matrix3x3 rotation2 = transformation2.extract3x3();
		Matrix3x3 rotation = Matrix3x3.interpolateRotationScalings(rotation1, rotation2, rate, tolerance);
		return getTransformation3(rotation, translation, dest);
	}

	/**
	 * 座標変換行列に対して3次元の平行移動変換を適用します。
	 * <p>
	 * 行列同士の積を使用した合成ではありませんが、行列の積で合成した場合と結果は等しくなります。
	 * 
	 * @param trans
	 *            平行移動ベクトル
	 * @return 移動を追加された行列
	 * @throws NullPointerException
	 *             {@code trans}が{@code null}の場合
	 */
	public Matrix4x4 translate3(Vector3 trans) {
		return translate3(trans, new Matrix4x4());
	}

	/**
	 * 座標変換行列に対して3次元の平行移動変換を適用します。
	 * <p>
	 * 行列同士の積を使用した合成ではありませんが、行列の積で合成した場合と結果は等しくなります。
	 * 
	 * @param translation
	 *            平行移動ベクトル
	 * @param dest
	 *            出力先となる行列
	 * @return 移動を追加された行列
	 * @throws NullPointerException
	 *             {@code translation}が{@code null}の場合
	 */
	public Matrix4x4 translate3(Vector3 translation, Matrix4x4 dest) {
		dest.e11 = e11;
		dest.e12 = e12;
		dest.e13 = e13;
		dest.e14 = e14 + translation.x;
		dest.e21 = e21;
		dest.e22 = e22;
		dest.e23 = e23;
		dest.e24 = e24 + translation.y;
		dest.e31 = e31;
		dest.e32 = e32;
		dest.e33 = e33;
		dest.e34 = e34 + translation.z;
		dest.e41 = e41;
		dest.e42 = e42;
		dest.e43 = e43;
		dest.e44 = e44;
		return dest;
	}

	/**
	 * 座標変換に回転を適用します。
	 * <p>
	 * 軸{@code axis}まわりのラジアン値{@code radian}の回転行列を、この座標変換の回転成分に左から掛けます。平行移動成分はそのまま保持されます。
	 * 
	 * @param radian
	 *            回転に対して適用するラジアン角度
	 * @param axis
	 *            回転に用いる回転ベクトル
	 * @return 回転を追加された行列
	 * @throws IllegalDirectionVectorException
	 *             {@code axis}が零ベクトルの場合
	 * @see #translate3(Vector3)
	 */
	public Matrix4x4 rotate3InLocal(double radian, Vector3 axis) throws IllegalDirectionVectorException {
		return rotate3InLocal(radian, axis, new Matrix4x4());
	}

	/**
	 * 座標変換に回転を適用します。
	 * <p>
	 * 軸{@code axis}まわりのラジアン値{@code radian}の回転行列を、この座標変換の回転成分に左から掛けます。平行移動成分はそのまま保持されます。
	 * 
	 * @param radian
	 *            回転に対して適用するラジアン角度
	 * @param axis
	 *            回転に用いる回転ベクトル
	 * @param dest
	 *            出力先となる行列
	 * @return 回転を追加された行列
	 * @throws IllegalDirectionVectorException
	 *             {@code axis}が零ベクトルの場合
	 * @see #translate3(Vector3)
	 */
	public Matrix4x4 rotate3InLocal(double radian, Vector3 axis, Matrix4x4 dest) throws IllegalDirectionVectorException {
		Vector3 pos = getColumn(3).extract3();
		Matrix3x3 thisRot = extract3x3();
		Matrix3x3 rotation;
		try {
			rotation = Matrix3x3.getRotation(radian, axis);
		} catch (IllegalArgumentException e) {
			throw new IllegalDirectionVectorException("'axis' cannot be a zero vector.", e);
		}
		Matrix3x3 destRot = rotation.multiply(thisRot);
		return getTransformation3(destRot, pos, dest);
	}

	/**
	 * この正方行列の行列式を求めます。
	 */
	@Override
	public double getDeterminant() {
		return e11 * (e22 * (e33 * e44 - e34 * e43) - e32 * (e23 * e44 - e24 * e43) + e42
				* (e23 * e34 - e24 * e33))
				- e21 * (e12 * (e33 * e44 - e34 * e43) - e32 * (e13 * e44 - e14 * e43) + e42
						* (e13 * e34 - e14 * e33))
				+ e31 * (e12 * (e23 * e44 - e24 * e43) - e22 * (e13 * e44 - e14 * e43) + e42
						* (e13 * e24 - e14 * e23))
				- e41 * (e12 * (e23 * e34 - e24 * e33) - e22 * (e13 * e34 - e14 * e33) + e32
						* (e13 * e24 - e14 * e23));
	}

	/**
	 * 座標変換を表す行列から左上3x3の回転成分を抽出します。
	 * <p>
	 * この行列が座標変換を表していなくてはなりません。以下のような回転を表す行列の場合に正しい結果を返します。
	 * </p>
	 * <p>
	 * <img src="Transformation3x3Matrix.svg"><br>
	 * <i>図: 回転及び平行移動の変換を行う行列の構造。この行列から回転成分$(-R-)$を抜き出します。</i>
	 * <p>
	 * 行列が回転を提供しなかった場合の動作は未定義です。また、回転を除く成分は無視されます。
	 * 
	 * @return 回転成分を表す3x3の行列
	 */
	public Matrix3x3 extract3x3() {
		return extract3x3(new Matrix3x3());
	}

	/**
	 * 座標変換を表す行列から左上3x3の回転成分を抽出します。
	 * <p>
	 * この行列が座標変換を表していなくてはなりません。以下のような回転を表す行列の場合に正しい結果を返します。
	 * </p>
	 * <p>
	 * <img src="Transformation3x3Matrix.svg"><br>
	 * <i>図: 回転及び平行移動の変換を行う行列の構造。この行列から回転成分$(-R-)$を抜き出します。</i>
	 * <p>
	 * 行列が回転を提供しなかった場合の動作は未定義です。また、回転を除く成分は無視されます。
	 * 
	 * @param dest
	 *            出力先となる行列
	 * @return 回転成分を表す3x3の行列
	 */
	public Matrix3x3 extract3x3(Matrix3x3 dest) {
		dest.e11 = e11;
		dest.e12 = e12;
		dest.e13 = e13;
		dest.e21 = e21;
		dest.e22 = e22;
		dest.e23 = e23;
		dest.e31 = e31;
		dest.e32 = e32;
		dest.e33 = e33;
		return dest;
	}

	/**
	 * 座標変換を表す行列から3次元の平行移動ベクトルを抜き出します。
	 * <p>
	 * 変換行列が3次元の座標変換を表していなくてはなりません。3次元の座標変換行列は以下のような構造をしています。 主に平行移動が必要な場合に使用してください。
	 * <p>
	 * <img src="Transformation3x3Matrix.svg"><br>
	 * <i>図: 回転及び平行移動の変換を行う行列の構造。</i>
	 * <p>
	 * 行列が平行移動を提供しなかった場合の動作は未定義です。また、平行移動を除く成分は無視されます。
	 * 
	 * @see #getTransformation3(Matrix3x3, Vector3)
	 * @see #translate3(Vector3)
	 * @return 平行移動を表す3次元ベクトル
	 */
	public Vector3 extractTranslation3() {
		return extractTranslationIn3D(new Vector3());
	}

	/**
	 * 座標変換を表す行列から3次元の平行移動ベクトルを抜き出します。
	 * <p>
	 * 変換行列が3次元の座標変換を表していなくてはなりません。3次元の座標変換行列は以下のような構造をしています。 主に平行移動が必要な場合に使用してください。
	 * <p>
	 * <img src="Transformation3x3Matrix.svg"><br>
	 * <i>図: 回転及び平行移動の変換を行う行列の構造。</i>
	 * <p>
	 * 行列が平行移動を提供しなかった場合の動作は未定義です。また、平行移動を除く成分は無視されます。
	 * 
	 * @param dest
	 *            出力先となるベクトル
	 * 
	 * @see #getTransformation3(Matrix3x3, Vector3)
	 * @see #translate3(Vector3)
	 * @return 平行移動を表す3次元ベクトル
	 */
	public Vector3 extractTranslationIn3D(Vector3 dest) {
		dest.x = e14;
		dest.y = e24;
		dest.z = e34;
		return dest;
	}

	/**
	 * 単位行列よるよる変換を表す、{@code Matrix4x4}オブジェクトを生成します。
	 * 
	 */
	public static Matrix4x4 getIdentity() {
		return getIdentity(new Matrix4x4());
	}

	/**
	 * 単位行列よるよる変換を表す、{@code Matrix4x4}オブジェクトを生成します。
	 * 
	 */
	public static Matrix4x4 getIdentity(Matrix4x4 dest) {
		dest.e11 = 1;
		dest.e12 = 0;
		dest.e13 = 0;
		dest.e14 = 0;
		dest.e21 = 0;
		dest.e22 = 1;
		dest.e23 = 0;
		dest.e24 = 0;
		dest.e31 = 0;
		dest.e32 = 0;
		dest.e33 = 1;
		dest.e34 = 0;
		dest.e41 = 0;
		dest.e42 = 0;
		dest.e43 = 0;
		dest.e44 = 1;
		return dest;
	}

	/**
	 * 単位行列に対して3次元の並行移動を適用した変換を表す{@code Matrix4x4}オブジェクトを作成します。
	 * <p>
	 * {@code translation}が{@code null}の場合{@code NullPointerException}がスローされます。
	 * 
	 * @param translation
	 *            平行移動の変換を表すベクトル
	 * @return 指定された平行移動のみを表す変換を表す{@code Matrix4x4}
	 * @throws NullPointerException
	 *             {@code translation}が{@code null}の場合
	 */
	public static Matrix4x4 getTranslation3(Vector3 translation) {
		return getTranslation3(translation, new Matrix4x4());
	}

	/**
	 * 単位行列に対して3次元の並行移動を適用した変換を表す{@code Matrix4x4}オブジェクトを作成します。
	 * <p>
	 * {@code translation}が{@code null}の場合{@code NullPointerException}がスローされます。
	 * 
	 * @param translation
	 *            平行移動の変換を表すベクトル
	 * @return 指定された平行移動のみを表す変換を表す{@code Matrix4x4}
	 * @throws NullPointerException
	 *             {@code translation}が{@code null}の場合
	 */
	public static Matrix4x4 getTranslation3(Vector3 translation, Matrix4x4 dest) {
		dest.e11 = 1.0;
		dest.e12 = 0.0;
		dest.e13 = 0.0;
		dest.e14 = translation.x;
		dest.e21 = 0.0;
		dest.e22 = 1.0;
		dest.e23 = 0.0;
		dest.e24 = translation.y;
		dest.e31 = 0.0;
		dest.e32 = 0.0;
		dest.e33 = 1.0;
		dest.e34 = translation.z;
		dest.e41 = 0.0;
		dest.e42 = 0.0;
		dest.e43 = 0.0;
		dest.e44 = 1.0;
		return dest;
	}

	/**
	 * 3次元の回転を表す次数4の行列を生成します。
	 * <p>
	 * 指定された回転ベクトルは正規化されます。{@code axis}が零ベクトルの場合{@code
	 * IllegalDirectionVectorException}がスローされます。
	 * 
	 * @param angleInRadian
	 *            ラジアン角度
	 * @param axis
	 *            回転ベクトル
	 * @return 3次元の回転の変換を行う{@code Matrix4x4}オブジェクト
	 * @throws NullPointerException
	 *             {@code axis}が{@code null}の場合
	 * @throws IllegalDirectionVectorException
	 *             {@code axis}が零ベクトルの場合
	 */
	public static Matrix4x4 getRotation3(double angleInRadian, Vector3 axis) throws IllegalDirectionVectorException {
		return getRotation3(angleInRadian, axis, new Matrix4x4());
	}

	/**
	 * 3次元の回転を表す次数4の行列を生成します。
	 * <p>
	 * 指定された回転ベクトルは正規化されます。{@code axis}が零ベクトルの場合{@code
	 * IllegalDirectionVectorException}がスローされます。
	 * 
	 * @param angleInRadian
	 *            ラジアン角度
	 * @param axis
	 *            回転ベクトル
	 * @return 3次元の回転の変換を行う{@code Matrix4x4}オブジェクト
	 * @throws NullPointerException
	 *             {@code axis}が{@code null}の場合
	 * @throws IllegalDirectionVectorException
	 *             {@code axis}が零ベクトルの場合
	 */

	public static Matrix4x4 getRotation3(double angleInRadian, Vector3 axis, Matrix4x4 dest)
			throws IllegalDirectionVectorException {
		double sin = Math.sin(angleInRadian);
		double cos = Math.cos(angleInRadian);
		double oneMinusCos = 1 - cos;
		Vector3 u;
		try {
			u = axis.normalize();
		} catch (ZeroVectorException e) {
			throw new IllegalDirectionVectorException("'axis' cannot be a zero vector.", e);
		}
		dest.e11 = u.x * u.x * oneMinusCos + cos;
		dest.e12 = u.x * u.y * oneMinusCos - u.z * sin;
		dest.e13 = u.x * u.z * oneMinusCos + u.y * sin;
		dest.e14 = 0.0;
		dest.e21 = u.y * u.x * oneMinusCos + u.z * sin;
		dest.e22 = u.y * u.y * oneMinusCos + cos;
		dest.e23 = u.y * u.z * oneMinusCos - u.x * sin;
		dest.e24 = 0.0;
		dest.e31 = u.z * u.x * oneMinusCos - u.y * sin;
		dest.e32 = u.z * u.y * oneMinusCos + u.x * sin;
		dest.e33 = u.z * u.z * oneMinusCos + cos;
		dest.e34 = 0.0;
		dest.e41 = 0.0;
		dest.e42 = 0.0;
		dest.e43 = 0.0;
		dest.e44 = 1.0;
		return dest;
	}

	/**
	 * 単位行列に対して3次元のスケール変換を適用した変換を表す{@code Matrix4x4}オブジェクトを作成します。
	 * <p>
	 * {@code scale}が{@code null}の場合{@code NullPointerException}がスローされます。
	 * 
	 * @param scale
	 *            スケール変換の変換を表すベクトル
	 * @return 指定されたスケールのみを表す変換を表す{@code Matrix4x4}
	 * @throws NullPointerException
	 *             {@code scale}が{@code null}の場合
	 */
	public static Matrix4x4 getScaling3(Vector3 scale) {
		return getScaling3(scale, new Matrix4x4());
	}

	/**
	 * 単位行列に対して3次元のスケール変換を適用した変換を表す{@code Matrix4x4}オブジェクトを作成します。
	 * <p>
	 * {@code scale}が{@code null}の場合{@code NullPointerException}がスローされます。
	 * 
	 * @param scale
	 *            スケール変換の変換を表すベクトル
	 * @return 指定されたスケールのみを表す変換を表す{@code Matrix4x4}
	 * @throws NullPointerException
	 *             {@code scale}が{@code null}の場合
	 */
	public static Matrix4x4 getScaling3(Vector3 scale, Matrix4x4 dest) {
		dest.e11 = scale.x;
		dest.e12 = 0.0;
		dest.e13 = 0.0;
		dest.e14 = 0.0;
		dest.e21 = 0.0;
		dest.e22 = scale.y;
		dest.e23 = 0.0;
		dest.e24 = 0.0;
		dest.e31 = 0.0;
		dest.e32 = 0.0;
		dest.e33 = scale.z;
		dest.e34 = 0.0;
		dest.e41 = 0.0;
		dest.e42 = 0.0;
		dest.e43 = 0.0;
		dest.e44 = 1.0;
		return dest;
	}

	/**
	 * カメラに対して3次元空間の座標をカメラ座標に変換する変換を作成します。
	 * <p>
	 * {@code from},{@code to},{@code upward}で定義される空間を正規化します。
	 * 
	 * @param from
	 *            視点の基準位置
	 * @param to
	 *            視線の方向を示す点
	 * @param upward
	 *            上方向を示すベクトル
	 * @return 視野変換行列
	 * @throws IllegalArgumentException
	 *             以下のいずれか一つ以上を満たす場合
	 *             <ul>
	 *             <li>{@code from}と{@code to}が等しい</li>
	 *             <li>{@code upward}が零ベクトル</li>
	 *             <li>{@code upward}が{@code from},{@code to}の定義する視線の方向と平行</li>
	 *             </ul>
	 * @throws NullPointerException
	 *             いずれかの引数に{@code null}が指定された場合
	 */
	public static Matrix4x4 getViewingTransformation3(Vector3 from, Vector3 to, Vector3 upward)
			throws IllegalArgumentException {
		return getViewingTransformation3(from, to, upward, new Matrix4x4());
	}

	/**
	 * カメラに対して3次元空間の座標をカメラ座標に変換する変換を作成します。
	 * <p>
	 * {@code from},{@code to},{@code upward}で定義される空間を正規化します。
	 * 
	 * @param from
	 *            視点の基準位置
	 * @param to
	 *            視線の方向を示す点
	 * @param upward
	 *            上方向を示すベクトル
	 * @param dest
	 *            出力先となる行列
	 * @return 視野変換行列
	 * @throws IllegalArgumentException
	 *             以下のいずれか一つ以上を満たす場合
	 *             <ul>
	 *             <li>{@code from}と{@code to}が等しい</li>
	 *             <li>{@code upward}が零ベクトル</li>
	 *             <li>{@code upward}が{@code from},{@code to}の定義する視線の方向と平行</li>
	 *             </ul>
	 * @throws NullPointerException
	 *             いずれかの引数に{@code null}が指定された場合
	 */
	public static Matrix4x4 getViewingTransformation3(Vector3 from, Vector3 to, Vector3 upward, Matrix4x4 dest)
			throws IllegalArgumentException {
		Vector3 eyeToTarget = to.subtract(from);
		Vector3 unitEyeToTarget;
		try {
			unitEyeToTarget = eyeToTarget.normalize();
		} catch (ZeroVectorException e) {
			throw new IllegalArgumentException("'target' and 'eye' must be different.", e);
		}
		Vector3 unitUpper;
		try {
			unitUpper = upward.normalize();
		} catch (ZeroVectorException e) {
			throw new IllegalArgumentException("'upper' cannot be a zero vector.", e);
		}
		Vector3 s;
		try {
			s = (unitEyeToTarget.getCrossProduct(unitUpper).normalize());
		} catch (ZeroVectorException e) {
			throw new IllegalArgumentException(
					"The vectors 'target' - 'eye' and 'upper' must be linearly independent.", e);
		}
		Vector3 u = s.getCrossProduct(unitEyeToTarget);

		dest.e11 = -s.x;
		dest.e12 = -s.y;
		dest.e13 = -s.z;
		dest.e14 = 0.0;
		dest.e21 = -u.x;
		dest.e22 = -u.y;
		dest.e23 = -u.z;
		dest.e24 = 0.0;
		dest.e31 = unitEyeToTarget.x;
		dest.e32 = unitEyeToTarget.y;
		dest.e33 = unitEyeToTarget.z;
		dest.e34 = 0.0;
		dest.e41 = 0.0;
		dest.e42 = 0.0;
		dest.e43 = 0.0;
		dest.e44 = 1.0;
		dest.multiply(getTranslation3(from.multiply(-1)), dest);
		return dest;
	}

	/**
	 * 3次元の座標変換を表す行列を作成します。
	 * <p>
	 * 主にオブジェクトの回転及び移動のための行列作成に用いられます。<br>
	 * 作成される座標変換はまず回転、その後に平行移動に対して適用されます。<br>
	 * <p>
	 * 回転は直交行列である必要があります。<br>
	 * 直交しない行列が指定された場合の動作は未定義です。尚この仕様についてはチェックしません。<br>
	 * </p>
	 * 
	 * @param matrix
	 *            回転に対して適用する回転行列
	 * @param vector
	 *            回転の中心を基準とした移動量を表すベクトル
	 * @throws NullPointerException
	 *             {@code matrix},{@code
	 *             vector}の少なくとも一つが{@code
	 *             null}の場合
	 */
	public static Matrix4x4 getTransformation3(Matrix3x3 matrix, Vector3 vector) {
		return getTransformation3(matrix, vector, new Matrix4x4());
	}

	/**
	 * 3次元の座標変換を表す行列を作成します。
	 * <p>
	 * 主にオブジェクトの回転及び移動のための行列作成に用いられます。<br>
	 * 作成される座標変換はまず回転、その後に平行移動に対して適用されます。<br>
	 * <p>
	 * 回転は直交行列である必要があります。<br>
	 * 直交しない行列が指定された場合の動作は未定義です。尚この仕様についてはチェックしません。<br>
	 * </p>
	 * 
	 * @param matrix
	 *            回転に対して適用する回転行列
	 * @param vevtor
	 *            回転の中心を基準とした移動量を表すベクトル
	 * @param dest
	 *            出力先となる行列
	 * @throws NullPointerException
	 *             {@code matrix},{@code
	 *             vevtor}の少なくとも一つが{@code
	 *             null}の場合
	 */
	public static Matrix4x4 getTransformation3(Matrix3x3 matrix, Vector3 vevtor, Matrix4x4 dest) {
		dest.e11 = matrix.e11;
		dest.e12 = matrix.e12;
		dest.e13 = matrix.e13;
		dest.e14 = vevtor.x;
		dest.e21 = matrix.e21;
		dest.e22 = matrix.e22;
		dest.e23 = matrix.e23;
		dest.e24 = vevtor.y;
		dest.e31 = matrix.e31;
		dest.e32 = matrix.e32;
		dest.e33 = matrix.e33;
		dest.e34 = vevtor.z;
		dest.e41 = 0.0;
		dest.e42 = 0.0;
		dest.e43 = 0.0;
		dest.e44 = 1.0;
		return dest;
	}

	/**
	 * 3次元の回転及び拡大縮小の行列から、4次の座標変換行列を作成します。
	 * <p>
	 * 主にオブジェクトの回転及び拡大縮小のための行列作成に用いられます。
	 * <p>
	 * 回転及び拡大縮小の変換は回転行列による直交行列である必要があります。<br>
	 * 直交しない行列が指定された場合の動作は未定義です。尚この仕様についてはチェックしません。<br>
	 * 
	 * @param matrix
	 *            回転及び拡大縮小に対して適用する直交行列
	 * @return 回転及び拡大縮小の行列に、平行移動成分を0として拡張した行列
	 * @throws NullPointerException
	 *             {@code matrix}が{@code null}の場合
	 */
	public static Matrix4x4 getTransformation3(Matrix3x3 matrix) {
		return getTransformation3(matrix, new Matrix4x4());
	}

	/**
	 * 3次元の回転及び拡大縮小の行列から、4次の座標変換行列を作成します。
	 * <p>
	 * 主にオブジェクトの回転及び拡大縮小のための行列作成に用いられます。
	 * <p>
	 * 回転及び拡大縮小の変換は回転行列による直交行列である必要があります。<br>
	 * 直交しない行列が指定された場合の動作は未定義です。尚この仕様についてはチェックしません。<br>
	 * 
	 * @param matrix
	 *            回転及び拡大縮小に対して適用する直交行列
	 * @param dest
	 *            出力先となる行列
	 * @return 回転及び拡大縮小の行列に、平行移動成分を0として拡張した行列
	 * @throws NullPointerException
	 *             {@code matrix}が{@code null}の場合
	 */
	public static Matrix4x4 getTransformation3(Matrix3x3 matrix, Matrix4x4 dest) {
		dest.e11 = matrix.e11;
		dest.e12 = matrix.e12;
		dest.e13 = matrix.e13;
		dest.e14 = 0.0;
		dest.e21 = matrix.e21;
		dest.e22 = matrix.e22;
		dest.e23 = matrix.e23;
		dest.e24 = 0.0;
		dest.e31 = matrix.e31;
		dest.e32 = matrix.e32;
		dest.e33 = matrix.e33;
		dest.e34 = 0.0;
		dest.e41 = 0.0;
		dest.e42 = 0.0;
		dest.e43 = 0.0;
		dest.e44 = 1.0;
		return dest;
	}

	/**
	 * この4x4行列の文字列表現を返します。
	 * <p>
	 * 成分が整数の場合でも小数点第4位までで出力されます。各行は{@code Utils.LINE_SEPARATOR}で区切られ、
	 * 各セルの値は書式{@code %9.4f}で整形されます。
	 */
	@Override
	public String toString() {
		return String.format("| %9.4f %9.4f %9.4f %9.4f |" + Utils.LINE_SEPARATOR + "| %9.4f %9.4f %9.4f %9.4f |"
				+ Utils.LINE_SEPARATOR + "| %9.4f %9.4f %9.4f %9.4f |" + Utils.LINE_SEPARATOR
				+ "| %9.4f %9.4f %9.4f %9.4f |", e11, e12, e13, e14, e21, e22, e23, e24, e31, e32, e33, e34, e41, e42,
				e43, e44);
	}
}
