package jp.torrerix.math;

/**
 <b>M</b> は自分自身のクラスを示します。例えば、 <b>Matrix2x2</b> クラスなら
 <code>public class Matrix2x2 extends SquareMatrix&lt;Matrix2x2, Vector2&gt;</code>
 とします。

 <b>MC</b> は列数と等しい行数と列数を持つ正方行列を示し、 {@link #multiply(SquareMatrix)} で右から乗算されます。

 <b>VR</b> は行数と等しい数の要素を持つ {@link Vector} を示します。
 列の取得や {@link Vector} との乗算の結果に使われます。

 <b>VC</b> は列数と等しい数の要素を持つ {@link Vector} を示し、 {@link #multiply(Vector)} で右から乗算されます。
 **/
public abstract class Matrix<M extends Matrix<M, MC, VR, VC>,
		MC extends SquareMatrix<MC, VC>,
		VR extends Vector<VR>,
		VC extends Vector<VC>> {
	/**
	 行数を取得します。

	 @return 行数
	 **/
	public abstract int getNumberOfRows();

	/**
	 列数を取得します。

	 @return 列数
	 **/
	public abstract int getNumberOfColumns();

	/**
	 指定した行と列の要素を取得します。

	 @param row 行番号
	 @param column 列番号
	 @return 指定した行と列の要素
	 @exception IndexOutOfBoundsException row と column で指定された要素が存在しない場合
	 **/
	public abstract double get(int row, int column) throws IndexOutOfBoundsException;

	/**
	 指定した行と列の要素を設定します。

	 @param row 行番号
	 @param column 列番号
	 @param element 要素に設定する数値
	 @exception IndexOutOfBoundsException row と column で指定された要素が存在しない場合
	 **/
	public abstract void set(int row, int column, double element) throws IndexOutOfBoundsException;

	/**
	 指定した列の要素を {@link Vector} クラスとしてコピーします。

	 @param column 列番号
	 @param dest コピー先
	 @return column と等しい列の要素が入った {@link Vector} インスタンス
	 **/
	public abstract VR getColumn(int column, VR dest);

	/**
	 指定した列の要素を {@link Vector} クラスとして取得します。

	 @param column 列番号
	 @return column と等しい列の要素が入った {@link Vector} インスタンス
	 **/
	public VR getColumn(int column) {
		return this.getColumn(column, this.createVector());
	}

	/**
	 指定した列の要素を設定します。

	 @param column 列番号
	 @param vector 列に設定する {@link Vector} インスタンス
	 **/
	public abstract void setColumn(int column, VR vector);

	/**
	 行列の要素を <b>double</b> の1次元配列としてコピーします。
	 各要素が格納される順番は 0 行目の 0 列目からとし、その後右の列から下の行へと続きます。
	 例として、行数 2, 列数 3 の行列なら次の順番で格納されます。
	 <i>{@code [0, 0], [0, 1], [0, 2], [1, 0], [1, 1], [1, 2]}</i>

	 @param dest コピー先
	 @return dest と等しい要素配列インスタンス
	 **/
	public abstract double[] getElements(double[] dest);

	/**
	 行列の要素を <b>double</b> の1次元配列として取得します。

	 @return 行列の各要素が <b>double</b> の1次元配列として格納されている配列インスタンス
	 **/
	public double[] getElements() {
		return this.getElements(new double[this.getNumberOfRows() * this.getNumberOfColumns()]);
	}

	/**
	 行列の要素を <b>double</b> の1次元配列から設定します。
	 各要素が格納される順番は 0 行目の 0 列目からとし、その後右の列から下の行へと続きます。
	 例として、行数 2, 列数 3 の行列なら次の順番で格納されます。
	 これは {@link #getElements(double[])} メソッドと矛盾しない順番となっています。
	 <i>{@code [0, 0], [0, 1], [0, 2], [1, 0], [1, 1], [1, 2]}</i>

	 @param elements 行列を設定するためのデータを順番に並べたもの
	 **/
	public abstract void setElements(double[] elements);

	/**
	 この行列が有限の数値要素だけで構成されているか否かを取得します。

	 @return 非数と無限大の要素をもたない場合 <b>true</b>
	 **/
	public boolean isFinite() {
		return !this.containsNaNElement() && !this.containsInfiniteElement();
	}

	/**
	 無限大の要素をもつか否かを取得します。

	 @return 無限大の要素をもつ場合 <b>true</b>
	 **/
	public abstract boolean containsInfiniteElement();

	/**
	 非数の要素をもつか否かを取得します。

	 @return 非数の要素をもつ場合 <b>true</b>
	 **/
	public abstract boolean containsNaNElement();

	/**
	 行列同士の加算を行います。

	 @param matrix 加算される行列
	 @param dest 結果を代入したい行列
	 @return dest と等しいインスタンス
	 **/
	public abstract M add(M matrix, M dest);

	/**
	 新しく計算結果のインスタンスを生成した上で行列同士の加算を行います。

	 @see #add(Matrix,Matrix)
	 @param matrix 加算される行列
	 @return 計算結果
	 **/
	public M add(M matrix) {
		return this.add(matrix, this.create());
	}

	/**
	 行列同士の減算を行います。

	 @param matrix 減算される行列
	 @param dest 計算結果を代入する行列
	 @return dest と等しいインスタンス
	 **/
	public abstract M subtract(M matrix, M dest);

	/**
	 新しく計算結果のインスタンスを生成した上で行列同士の減算を行います。

	 @see #subtract(Matrix,Matrix)
	 @param matrix 減算される行列
	 @return 計算結果
	 **/
	public M subtract(M matrix) {
		return this.subtract(matrix, this.create());
	}

	/**
	 スカラ値との乗算を行います。

	 @param scalar スカラ値
	 @param dest 結果を代入したい行列
	 @return dest と等しいインスタンス
	 **/
	public abstract M multiply(double scalar, M dest);

	/**
	 新しく計算結果のインスタンスを生成した上でスカラ値との乗算を行います。

	 @see #multiply(double,Matrix)
	 @param scalar スカラ値
	 @return 計算結果
	 **/
	public M multiply(double scalar) {
		return this.multiply(scalar, this.create());
	}

	/**
	 正方行列との乗算を行います。

	 @param matrix 正方行列
	 @param dest 計算結果を代入する自分自身と同じ行と列数の行列
	 @return dest と等しいインスタンス
	 **/
	public abstract M multiply(MC matrix, M dest);

	/**
	 正方行列との乗算を行います。

	 @see #multiply(SquareMatrix,Matrix)
	 @param matrix 正方行列
	 @return 計算結果
	 **/
	public M multiply(MC matrix) {
		return this.multiply(matrix, this.create());
	}

	/**
	 {@link Vector} との乗算を行います。

	 @param vector {@link Vector}
	 @param dest 計算結果を代入する、行数と等しい数の要素を持つ {@link Vector}
	 @return dest と等しいインスタンス
	 **/
	public abstract VR multiply(VC vector, VR dest);

	/**
	 {@link Vector} との乗算を行います。

	 @see #multiply(Vector,Vector)
	 @param vector {@link Vector}
	 @return 計算結果
	 **/
	public VR multiply(VC vector) {
		return this.multiply(vector, this.createVector());
	}

	/**
	 この行列のコピーを <b>dest</b> に作成します。

	 @param dest コピー先
	 @return dest と等しいインスタンス
	 **/
	public abstract M copy(M dest);

	/**
	 この行列のコピーを作成します。

	 @return コピーインスタンス
	 @see #copy(Matrix)
	 **/
	@Override
	public M clone() {
		return this.copy(this.create());
	}

	/**
	 この行列と渡された <b>object</b> のインスタンス及びこれに格納されている要素すべてが等しいか否かを判断します。

	 @param object 比較する対象のインスタンス
	 @return object がこのクラスではない場合やインスタンス内の要素が等しくない場合は <b>false</b>
	 **/
	@Override
	public abstract boolean equals(Object object);

	/**
	 この行列の各要素について、渡された行列の各要素と <b>tolerance</b> よりも小さい誤差である場合 <b>true</b>
	 を返します。
	 @param matrix 比較する行列
	 @param tolerance 許容可能な誤差
	 @return 各要素の誤差が <b>tolerance</b> よりも小さい誤差である場合 <b>true</b>
	 @see Utils#nearlyEquals(double, double, double)
	 @see #equals(Object)
	 **/
	public abstract boolean nearlyEquals(M matrix, double tolerance);

	/**
	 この行列のハッシュ値を取得します。

	 @return ハッシュ値
	 **/
	@Override
	public abstract int hashCode();

	/**
	 新しいインスタンスを作成します。

	 {@link Matrix#add(Matrix)} 等のメソッドの計算結果を元に新しいインスタンスを生成するときに使います。

	 @return 新しいインスタンス
	 **/
	protected abstract M create();

	/**
	 行数と等しい数の要素を持つ新しい {@link Vector} インスタンスを作成します。

	 @return 新しいインスタンス
	 **/
	protected abstract VR createVector();

	protected IndexOutOfBoundsException createIndexOutOfBoundsException(int row, int column) {
		return new IndexOutOfBoundsException("row: " + row + ", column: " + column);
	}
}
