/*
 * Holds a 3x3 matrix of doubles in nine public fields, row-major, and gives SquareMatrix the
 * element access, arithmetic, transpose, determinant and inverse it needs for a fixed size. Most
 * operations write into a caller-supplied dest and return it. The operations that could read a
 * field after overwriting it are the matrix and vector products, in-place transpose and inversion;
 * these check whether dest is an operand and buffer their results in locals first. Static
 * factories fill dest with identity, zero, 3D axis rotations and scalings, and 2D homogeneous
 * translation, rotation and scaling. Rotation helpers get the angle and axis from a rotation
 * matrix. They combine these to interpolate between two rotations, or between two
 * rotation-scalings once a uniform scale, the cube root of the determinant, is divided out.
 */
package jp.torrerix.math;

/**
 * 3行3列の行列を表します。
 */
public class Matrix3x3 extends SquareMatrix<Matrix3x3, Vector3> {

    /**
     * Both counts are fixed at 3 and are returned by getNumberOfRows and getNumberOfColumns, which
     * equals also uses to reject SquareMatrix instances of another size.
     */
    public static final int NUMBER_OF_ROWS = 3;

    public static final int NUMBER_OF_COLUMNS = 3;

    /**
     * 1行1列成分を取得または設定します。
     */
    public double e11;

    /**
     * 1行2列成分を取得または設定します。
     */
    public double e12;

    /**
     * 1行3列成分を取得または設定します。
     */
    public double e13;

    /**
     * 2行1列成分を取得または設定します。
     */
    public double e21;

    /**
     * 2行2列成分を取得または設定します。
     */
    public double e22;

    /**
     * 2行3列成分を取得または設定します。
     */
    public double e23;

    /**
     * 3行1列成分を取得または設定します。
     */
    public double e31;

    /**
     * 3行2列成分を取得または設定します。
     */
    public double e32;

    /**
     * 3行3列成分を取得または設定します。
     */
    public double e33;

    /**
     * この行列の新しいインスタンスを初期化します。
     */
    public Matrix3x3() {
    }

    /**
     * 指定した行列で、この行列の新しいインスタンスを初期化します。
     *
     * @param matrix インスタンスを初期化するための行列
     */
    public Matrix3x3(Matrix3x3 matrix) {
        // Fills the new instance by having the source copy its nine fields into it; a null source
        // fails with a NullPointerException before any field is set.
        matrix.copy(this);
    }

    /**
     * 指定した成分で、この行列の新しいインスタンスを初期化します。
     *
     * @param e11 1行1列成分
     * @param e12 1行2列成分
     * @param e13 1行3列成分
     * @param e21 2行1列成分
     * @param e22 2行2列成分
     * @param e23 2行3列成分
     * @param e31 3行1列成分
     * @param e32 3行2列成分
     * @param e33 3行3列成分
     */
    public Matrix3x3(double e11, double e12, double e13, double e21,
                     double e22, double e23, double e31, double e32, double e33) {
        // Arguments are in row-major order, so the first three form the top row; new Matrix3x3(1,
        // 2, 3, 4, 5, 6, 7, 8, 9) has e12 = 2 and e21 = 4.
        this.e11 = e11;
        this.e12 = e12;
        this.e13 = e13;
        this.e21 = e21;
        this.e22 = e22;
        this.e23 = e23;
        this.e31 = e31;
        this.e32 = e32;
        this.e33 = e33;
    }

    /**
     * 指定した成分で、この行列の新しいインスタンスを初期化します。
     *
     * @param elements この行列の成分
     */
    public Matrix3x3(double[] elements) {
        // The array is read row-major through setElements, so it needs at least nine entries;
        // extra entries are ignored and a shorter array throws ArrayIndexOutOfBoundsException.
        setElements(elements);
    }

    @Override
    protected Matrix3x3 create() {
        // Factory override: a no-argument Matrix3x3 has every field at the default 0.0, so this is
        // a fresh zero matrix.
        return new Matrix3x3();
    }

    @Override
    protected Vector3 createVector() {
        // Companion factory for the three-component vector type this matrix multiplies and whose
        // columns it reads and writes.
        return new Vector3();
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
        // Indexes are zero-based, so row 0, column 2 returns e13. An invalid row matches no case
        // and an invalid column in a valid row reaches the break, so both end at the throw below.
        switch (row) {
            case 0:
                switch (column) {
                    case 0:
                        return e11;
                    case 1:
                        return e12;
                    case 2:
                        return e13;
                }
                break;
            case 1:
                switch (column) {
                    case 0:
                        return e21;
                    case 1:
                        return e22;
                    case 2:
                        return e23;
                }
                break;
            case 2:
                switch (column) {
                    case 0:
                        return e31;
                    case 1:
                        return e32;
                    case 2:
                        return e33;
                }
                break;
        }
        // Reached only when no case returned; the exception is built by the base-class helper from
        // both indexes.
        throw createIndexOutOfBoundsException(row, column);
    }

    @Override
    public void set(int row, int column, double element) throws IndexOutOfBoundsException {
        // Same zero-based dispatch as get; each valid pair returns right after its assignment, so
        // only bad indexes reach the throw.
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
                }
                break;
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
                }
                break;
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
                }
                break;
        }
        throw createIndexOutOfBoundsException(row, column);
    }

    @Override
    public Vector3 getColumn(int column, Vector3 dest) {
        // Copies one column into x, y, z from top row to bottom; column 1 gives (e12, e22, e32). A
        // column outside 0..2 throws an IndexOutOfBoundsException with no message and leaves dest
        // unchanged.
        switch (column) {
            case 0:
                dest.x = e11;
                dest.y = e21;
                dest.z = e31;
                break;
            case 1:
                dest.x = e12;
                dest.y = e22;
                dest.z = e32;
                break;
            case 2:
                dest.x = e13;
                dest.y = e23;
                dest.z = e33;
                break;
            default:
                throw new IndexOutOfBoundsException();
        }
        return dest;
    }

    @Override
    public void setColumn(int column, Vector3 vector) {
        // Mirror of getColumn: x, y, z go to rows 1, 2, 3 of the chosen column, and an
        // out-of-range column throws before any field changes.
        switch (column) {
            case 0:
                e11 = vector.x;
                e21 = vector.y;
                e31 = vector.z;
                break;
            case 1:
                e12 = vector.x;
                e22 = vector.y;
                e32 = vector.z;
                break;
            case 2:
                e13 = vector.x;
                e23 = vector.y;
                e33 = vector.z;
                break;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public double[] getElements(double[] dest) {
        // Writes row-major, so dest[3] is e21 (row 2, column 1); dest must hold at least nine
        // entries, and entries past index 8 keep their values.
        dest[0] = e11;
        dest[1] = e12;
        dest[2] = e13;
        dest[3] = e21;
        dest[4] = e22;
        dest[5] = e23;
        dest[6] = e31;
        dest[7] = e32;
        dest[8] = e33;

        return dest;
    }

    @Override
    public void setElements(double[] elements) {
        // Reads the same row-major layout that getElements writes, so a round trip through an
        // array restores all nine fields.
        e11 = elements[0];
        e12 = elements[1];
        e13 = elements[2];
        e21 = elements[3];
        e22 = elements[4];
        e23 = elements[5];
        e31 = elements[6];
        e32 = elements[7];
        e33 = elements[8];
    }

    @Override
    public Matrix3x3 add(Matrix3x3 matrix, Matrix3x3 dest) {
        // Element-wise sum; each dest field depends only on the same field of both operands, so
        // dest may be this or matrix without buffering.
        dest.e11 = e11 + matrix.e11;
        dest.e12 = e12 + matrix.e12;
        dest.e13 = e13 + matrix.e13;

        dest.e21 = e21 + matrix.e21;
        dest.e22 = e22 + matrix.e22;
        dest.e23 = e23 + matrix.e23;

        dest.e31 = e31 + matrix.e31;
        dest.e32 = e32 + matrix.e32;
        dest.e33 = e33 + matrix.e33;

        return dest;
    }

    @Override
    public Matrix3x3 subtract(Matrix3x3 matrix, Matrix3x3 dest) {
        // Element-wise difference, this minus matrix; as with add, dest may alias either operand
        // because no field is read after it is overwritten.
        dest.e11 = e11 - matrix.e11;
        dest.e12 = e12 - matrix.e12;
        dest.e13 = e13 - matrix.e13;

        dest.e21 = e21 - matrix.e21;
        dest.e22 = e22 - matrix.e22;
        dest.e23 = e23 - matrix.e23;

        dest.e31 = e31 - matrix.e31;
        dest.e32 = e32 - matrix.e32;
        dest.e33 = e33 - matrix.e33;

        return dest;
    }

    @Override
    public Matrix3x3 multiply(double k, Matrix3x3 dest) {
        // Scales every element by k; k = 0 gives a zero matrix and k = -1 negates. dest may be
        // this, since each field is read once before its own write.
        dest.e11 = e11 * k;
        dest.e12 = e12 * k;
        dest.e13 = e13 * k;

        dest.e21 = e21 * k;
        dest.e22 = e22 * k;
        dest.e23 = e23 * k;

        dest.e31 = e31 * k;
        dest.e32 = e32 * k;
        dest.e33 = e33 * k;

        return dest;
    }

    @Override
    public Matrix3x3 multiply(Matrix3x3 matrix, Matrix3x3 dest) {
        // Row-by-column product this * matrix. If dest is an operand, writing dest.e11 first would
        // change an input still needed for e12 and later fields, so all nine results go into
        // locals and are assigned afterwards.
        if (dest == this || dest == matrix) {
            final double ee11 = e11 * matrix.e11 + e12 * matrix.e21 + e13 * matrix.e31;
            final double ee12 = e11 * matrix.e12 + e12 * matrix.e22 + e13 * matrix.e32;
            final double ee13 = e11 * matrix.e13 + e12 * matrix.e23 + e13 * matrix.e33;

            final double ee21 = e21 * matrix.e11 + e22 * matrix.e21 + e23 * matrix.e31;
            final double ee22 = e21 * matrix.e12 + e22 * matrix.e22 + e23 * matrix.e32;
            final double ee23 = e21 * matrix.e13 + e22 * matrix.e23 + e23 * matrix.e33;

            final double ee31 = e31 * matrix.e11 + e32 * matrix.e21 + e33 * matrix.e31;
            final double ee32 = e31 * matrix.e12 + e32 * matrix.e22 + e33 * matrix.e32;
            final double ee33 = e31 * matrix.e13 + e32 * matrix.e23 + e33 * matrix.e33;

            dest.e11 = ee11;
            dest.e12 = ee12;
            dest.e13 = ee13;
            dest.e21 = ee21;
            dest.e22 = ee22;
            dest.e23 = ee23;
            dest.e31 = ee31;
            dest.e32 = ee32;
            dest.e33 = ee33;
        } else {
            dest.e11 = e11 * matrix.e11 + e12 * matrix.e21 + e13 * matrix.e31;
            dest.e12 = e11 * matrix.e12 + e12 * matrix.e22 + e13 * matrix.e32;
            dest.e13 = e11 * matrix.e13 + e12 * matrix.e23 + e13 * matrix.e33;

            dest.e21 = e21 * matrix.e11 + e22 * matrix.e21 + e23 * matrix.e31;
            dest.e22 = e21 * matrix.e12 + e22 * matrix.e22 + e23 * matrix.e32;
            dest.e23 = e21 * matrix.e13 + e22 * matrix.e23 + e23 * matrix.e33;

            dest.e31 = e31 * matrix.e11 + e32 * matrix.e21 + e33 * matrix.e31;
            dest.e32 = e31 * matrix.e12 + e32 * matrix.e22 + e33 * matrix.e32;
            dest.e33 = e31 * matrix.e13 + e32 * matrix.e23 + e33 * matrix.e33;
        }

        return dest;
    }

    @Override
    public Vector3 multiply(Vector3 vector, Vector3 dest) {
        // Computes M * v with v as a column vector. When dest is the input vector, assigning
        // dest.x first would change vector.x before y and z read it, so locals hold the results.
        if (dest == vector) {
            final double x = e11 * vector.x + e12 * vector.y + e13 * vector.z;
            final double y = e21 * vector.x + e22 * vector.y + e23 * vector.z;
            final double z = e31 * vector.x + e32 * vector.y + e33 * vector.z;

            dest.x = x;
            dest.y = y;
            dest.z = z;
        } else {
            // Example: the 90-degree z rotation (e12 = -1, e21 = 1, e33 = 1) maps (1, 0, 0) to (0,
            // 1, 0).
            dest.x = e11 * vector.x + e12 * vector.y + e13 * vector.z;
            dest.y = e21 * vector.x + e22 * vector.y + e23 * vector.z;
            dest.z = e31 * vector.x + e32 * vector.y + e33 * vector.z;
        }

        return dest;
    }

    /**
     * rotation_1 = a * rotation_2 を満たす a (rotation_1 と rotation_2 の転置の積) を計算します。<br>
     * rotation_1 と rotation_2 は回転行列でなければなりません。
     *
     * @param rotation1 回転行列
     * @param rotation2 回転行列
     * @return (rotation_1 = a * rotation_2) を満たす回転行列 a
     */
    public static Matrix3x3 getRotationDifference(Matrix3x3 rotation1, Matrix3x3 rotation2) {
        // Allocates a new result matrix and delegates.
        return getRotationDifference(rotation1, rotation2, new Matrix3x3());
    }

    /**
     * rotation_1 = a * rotation_2 を満たす a (rotation_1 と rotation_2 の転置の積) を計算します。<br>
     * rotation_1 と rotation_2 は回転行列でなければなりません。
     *
     * @param rotation1 回転行列
     * @param rotation2 回転行列
     * @param dest      結果の行列 a
     * @return (rotation_1 = a * rotation_2) を満たす回転行列 a
     */
    public static Matrix3x3 getRotationDifference(Matrix3x3 rotation1, Matrix3x3 rotation2, Matrix3x3 dest) {
        // For a rotation the transpose is the inverse, so (rotation1 * rotation2^T) * rotation2
        // gives rotation1 back. The transposed rotation2 is first written into dest; multiply then
        // sees dest as its matrix operand and buffers its results.
        return rotation1.multiply(rotation2.transpose(dest), dest);
    }

    /**
     * 二つの回転行列を補完します。
     *
     * @param rotation1 回転行列
     * @param rotation2 回転行列
     * @param rate      補完率
     * @return 新しく作成された回転行列
     */
    public static Matrix3x3 interpolateRotations(Matrix3x3 rotation1, Matrix3x3 rotation2, double rate) {
        // Allocates the result and delegates with a tolerance of 0.
        return interpolateRotations(rotation1, rotation2, rate, new Matrix3x3());
    }

    /**
     * 二つの回転行列を補完します。
     *
     * @param rotation1 回転行列
     * @param rotation2 回転行列
     * @param rate      補完率
     * @param dest      結果の行列
     * @return 結果の行列
     */
    public static Matrix3x3 interpolateRotations(Matrix3x3 rotation1, Matrix3x3 rotation2, double rate, Matrix3x3 dest) {
        // Delegates with a tolerance of 0 into the given dest.
        return interpolateRotations(rotation1, rotation2, rate, 0, dest);
    }

    /**
     * 二つの回転行列を補完します。
     *
     * @param rotation1 回転行列
     * @param rotation2 回転行列
     * @param tolerance 許容誤差
     * @param rate      補完率
     * @return 新しく作成された回転行列
     */
    public static Matrix3x3 interpolateRotations(Matrix3x3 rotation1, Matrix3x3 rotation2, double rate, double tolerance) {
        // Allocates the result matrix and delegates.
        return interpolateRotations(rotation1, rotation2, rate, tolerance, new Matrix3x3());
    }

    /**
     * 二つの回転行列を補完します。
     *
     * @param rotation1 回転行列
     * @param rotation2 回転行列
     * @param tolerance 許容誤差
     * @param rate      補完率
     * @param dest      結果の行列
     * @return 結果の行列
     */
    public static Matrix3x3 interpolateRotations(
            Matrix3x3 rotation1, Matrix3x3 rotation2, double rate, double tolerance, Matrix3x3 dest) {

        // With this argument order, difference = rotation2 * rotation1^T, so rotation2 =
        // difference * rotation1. Scaling the angle of difference by rate moves from rotation1 at
        // rate 0 to rotation2 at rate 1.
        final Matrix3x3 difference = getRotationDifference(rotation2, rotation1);
        // The angle comes from the trace and lies in [0, π].
        final double angle = difference.getRotationAngle();

        final Vector3 axis;
        final double interpolatedAngle;
        // The axis and the scaled angle are both assigned inside the try, so the code after it
        // runs only when the axis lookup succeeded.
        try {
            axis = difference.getRotationAxis(tolerance);
            interpolatedAngle = rate * angle;
        } catch (NoRotationException e) {
            // When the axis lookup throws NoRotationException, the result is a copy of rotation2,
            // whatever the rate.
            rotation2.copy(dest);
            return dest;
        }

        try {
            // Rebuilds a partial rotation about the same axis in dest. Example: rotation1 =
            // identity, rotation2 = 90 degrees about z and rate 0.5 give 45 degrees about z.
            final Matrix3x3 diff = getRotation(interpolatedAngle, axis, dest);

            // diff is dest itself, so multiply takes its aliasing branch and buffers the product
            // before overwriting dest.
            return diff.multiply(rotation1, dest);
        } catch (IllegalArgumentException e) {
            // getRotation raises IllegalArgumentException when the axis cannot be normalized; here
            // that is rethrown as an unchecked RuntimeException with a fixed message.
            throw new RuntimeException("Never happens.");
        }
    }

    /**
     * 二つの拡大縮小回転行列を補完します。
     *
     * @param rotationScaling1 回転拡大縮小行列
     * @param rotationScaling2 回転拡大縮小行列
     * @param rate             補完率
     * @return 新しく作成された回転拡大縮小行列
     */
    public static Matrix3x3 interpolateRotationScalings(Matrix3x3 rotationScaling1, Matrix3x3 rotationScaling2, double rate) {
        // Allocates the result and delegates with a tolerance of 0.
        return interpolateRotationScalings(rotationScaling1, rotationScaling2, rate, new Matrix3x3());
    }

    /**
     * 二つの拡大縮小回転行列を補完します。
     *
     * @param rotationScaling1 回転拡大縮小行列
     * @param rotationScaling2 回転拡大縮小行列
     * @param rate             補完率
     * @param dest             結果の行列
     * @return 結果の行列
     */
    public static Matrix3x3 interpolateRotationScalings(
            Matrix3x3 rotationScaling1, Matrix3x3 rotationScaling2, double rate, Matrix3x3 dest) {
        // Delegates with a tolerance of 0 into the given dest.
        return interpolateRotationScalings(rotationScaling1, rotationScaling2, rate, 0, dest);
    }

    /**
     * 二つの拡大縮小回転行列を補完します。
     *
     * @param rotationScaling1 回転拡大縮小行列
     * @param rotationScaling2 回転拡大縮小行列
     * @param tolerance        許容誤差
     * @param rate             補完率
     * @return 新しく作成された回転拡大縮小行列
     */
    public static Matrix3x3 interpolateRotationScalings(
            Matrix3x3 rotationScaling1, Matrix3x3 rotationScaling2, double rate, double tolerance) {
        // Allocates the result matrix and delegates.
        return interpolateRotationScalings(rotationScaling1, rotationScaling2, rate, tolerance, new Matrix3x3());
    }

    /**
     * 二つの拡大縮小回転行列を補完します。
     *
     * @param rotationScaling1 回転拡大縮小行列
     * @param rotationScaling2 回転拡大縮小行列
     * @param tolerance        許容誤差
     * @param rate             補完率
     * @param dest             結果の行列
     * @return 結果の行列
     */
    public static Matrix3x3 interpolateRotationScalings(
            Matrix3x3 rotationScaling1, Matrix3x3 rotationScaling2,
            double rate, double tolerance, Matrix3x3 dest) {

        // The cube root of the determinant is the uniform scale of a rotation-scaling; 2 times a
        // rotation has determinant 8 and scaling 2.
        final double scaling1 = Math.pow(rotationScaling1.getDeterminant(), 1.0 / 3.0);
        final double scaling2 = Math.pow(rotationScaling2.getDeterminant(), 1.0 / 3.0);
        // The scale is interpolated linearly; scaling1 = 1, scaling2 = 3 and rate 0.5 give 2.
        final double interpolatedScaling = (1 - rate) * scaling1 + scaling2 * rate;

        // A scale below tolerance cannot be divided out. That side is then dropped, and the other
        // side is weighted linearly instead of being rotated.
        if (scaling1 < tolerance) {
            if (scaling2 < tolerance) {
                // Both sides are degenerate, so the result is the zero matrix.
                return getZero(dest);
            } else {
                // Only the first side is degenerate, so the result is rotationScaling2 weighted by
                // rate: rate 0 yields zero and rate 1 yields rotationScaling2.
                return rotationScaling2.multiply(rate, dest);
            }
        } else if (scaling2 < tolerance) {
            // Only the second side is degenerate, so the result is rotationScaling1 weighted by 1
            // - rate.
            return rotationScaling1.multiply(1 - rate, dest);
        } else {
            // Dividing each matrix by its scale leaves a pure rotation, which is the input
            // interpolateRotations needs.
            final Matrix3x3 rotation1 = rotationScaling1.multiply(1 / scaling1);
            final Matrix3x3 rotation2 = rotationScaling2.multiply(1 / scaling2);
            // The interpolated rotation is written to dest and then scaled in place by the
            // interpolated scale factor.
            return interpolateRotations(rotation1, rotation2, rate, tolerance, dest)
                    .multiply(interpolatedScaling, dest);
        }
    }

    /**
     * この回転の回転軸を取得します。 <br>
     * この行列は回転でなければなりません。 <br>
     * あらかじめ許容誤差を与え、 <code>getRotationAxis(double)</code> を呼んでください。
     *
     * @return この回転の回転軸
     * @throws NoRotationException この行列は回転ではありません。
     */
    public Vector3 getRotationAxis() throws NoRotationException {
        // Allocates the result vector and delegates with a tolerance of 0.
        return getRotationAxis(new Vector3());
    }

    /**
     * この回転の回転軸を取得します。 <br>
     * この行列は回転でなければなりません。 <br>
     * あらかじめ許容誤差を与え、 <code>getRotationAxis(double, Vector3)</code> を呼んでください。
     *
     * @param dest 結果のベクトル
     * @return 結果のベクトル
     * @throws NoRotationException この行列は回転ではありません。
     */
    public Vector3 getRotationAxis(Vector3 dest) throws NoRotationException {
        // Delegates with a tolerance of 0.
        return getRotationAxis(0, dest);
    }

    /**
     * この回転の回転軸を取得します。 <br>
     * この行列は回転でなければなりません。
     *
     * @param tolerance 許容誤差
     * @return この回転の回転軸
     * @throws NoRotationException この行列は回転ではありません。
     */
    public Vector3 getRotationAxis(double tolerance) throws NoRotationException {
        // Allocates the result vector and delegates.
        return getRotationAxis(tolerance, new Vector3());
    }

    /**
     * この回転の回転軸を取得します。 <br>
     * この行列は回転でなければなりません。
     *
     * @param tolerance 許容誤差
     * @param dest      結果のベクトル
     * @return 結果のベクトル
     * @throws NoRotationException この行列は回転ではありません。
     */
    public Vector3 getRotationAxis(double tolerance, Vector3 dest) throws NoRotationException {
        // For a rotation by θ about a unit axis u, the antisymmetric part (e32 - e23, e13 - e31,
        // e21 - e12) equals 2 sin θ u. Example: 90 degrees about z has e21 = 1 and e12 = -1, so s
        // = (0, 0, 2).
        final double sx = e32 - e23;
        final double sy = e13 - e31;
        final double sz = e21 - e12;
        final Vector3 s = new Vector3(sx, sy, sz);
        // For a pure rotation qq is 4 sin²θ, so it shrinks toward 0 as θ nears 0 or π, where s
        // stops giving a usable direction.
        final double qq = s.getSquareLength();
        if (qq > 0.0001) {
            final double q = Math.sqrt(qq);
            // Dividing s by its length removes the 2 sin θ factor, so (0, 0, 2) becomes (0, 0, 1).
            // For θ in (0, π), sin θ is positive, so this axis goes with the non-negative angle
            // from getRotationAngle.
            return s.multiply(1.0 / q).copy(dest);
        } else {
            // 回転角が 0 または π に近い場合は、対称成分から軸を求めます
            final double trace = e11 + e22 + e33;

            // Since trace = 1 + 2 cos θ, c is cos θ, and oom = 1 - cos θ is the factor on the
            // outer product u u^T in the rotation.
            final double c = (trace - 1) / 2;
            final double oom = 1 - c;

            // The averaged symmetric off-diagonals equal (1 - cos θ) times ux·uy, uy·uz and ux·uz;
            // the sine terms cancel in each sum.
            final double c12 = (e12 + e21) / 2;
            final double c23 = (e23 + e32) / 2;
            final double c13 = (e13 + e31) / 2;

            // Each diagonal entry minus cos θ equals (1 - cos θ) times ux², uy² or uz².
            final double c11 = e11 - c;
            final double c22 = e22 - c;
            final double c33 = e33 - c;

            // After dividing by oom, x, y and z hold the pairwise products ux·uy, uy·uz and ux·uz
            // (z comes from c13); only their signs are used below.
            final double x = c12 / oom;
            final double y = c23 / oom;
            final double z = c13 / oom;

            // Clamping the squared components at 0 keeps rounding from making the square roots
            // below NaN.
            final double xx = Math.max(c11 / oom, 0);
            final double yy = Math.max(c22 / oom, 0);
            final double zz = Math.max(c33 / oom, 0);
            // For an exact rotation the squared components add up to 1, which the check below
            // tests.
            final double xxyyzz = xx + yy + zz;
            final double xxyyzz1 = (xxyyzz - 1);

            // Accepts a diagonal consistent with a unit axis. Example: 180 degrees about x is
            // diag(1, -1, -1); trace -1 gives c = -1 and oom = 2, so xx = 1, yy = zz = 0 and the
            // sum is exactly 1.
            if (xxyyzz1 * xxyyzz1 < 0.1) {
                final double xx_ = Math.sqrt(xx);
                final double yy_ = Math.sqrt(yy);
                final double zz_ = Math.sqrt(zz);

                final double x_;
                final double y_;
                final double z_;

                // Magnitudes come from the square roots, and signs are rebuilt with x
                // non-negative. A negative ux·uy makes y negative, and uy·uz then sets z relative
                // to y; when both products are non-negative, the sign of ux·uz decides z. For
                // diag(1, -1, -1) every product is 0, giving (1, 0, 0).
                if (x < 0) {
                    if (y < 0) {
                        x_ = xx_;
                        y_ = -yy_;
                        z_ = zz_;
                    } else {
                        x_ = xx_;
                        y_ = -yy_;
                        z_ = -zz_;
                    }
                } else {
                    if (y < 0) {
                        x_ = xx_;
                        y_ = yy_;
                        z_ = -zz_;
                    } else {
                        x_ = xx_;
                        y_ = yy_;
                        z_ = z < 0 ? -zz_ : zz_;
                    }
                }
                final Vector3 axis = new Vector3(x_, y_, z_);

                // TODO: リファクタリング
                final Vector3 pAxis = axis.negate();
                // The candidate axis and its negation are each scored by the cosine between the
                // vector and this matrix times it. The higher score is kept, and on a tie the
                // negated axis is returned.
                final double pAxisCos = axis.getCosineOfAngleBetween(multiply(axis));
                final double nAxisCos = pAxis.getCosineOfAngleBetween(multiply(pAxis));
                return (pAxisCos > nAxisCos ? axis : pAxis).copy(dest);
            } else {
                // When the diagonal does not fit a unit axis, the x axis (1, 0, 0) is returned as
                // a fixed fallback.
                return new Vector3(1, 0, 0).copy(dest);
            }
        }
    }

    /**
     * この回転の回転角を計算します。
     *
     * @return 回転角
     */
    public double getRotationAngle() {
        // Since trace = 1 + 2 cos θ for a rotation, (trace - 1) / 2 is cos θ.
        final double trace = e11 + e22 + e33;
        final double tMinus1Half = (trace - 1) / 2;

        // Clamping keeps acos inside its domain, since rounding can push the value just past ±1
        // and Math.acos would then return NaN. Identity has trace 3 and gives 0; the 90-degree z
        // rotation has trace 1, value 0 and angle π/2.
        if (tMinus1Half >= 1) {
            return 0;
        } else if (tMinus1Half <= -1) {
            return Math.PI;
        } else {
            return Math.acos(tMinus1Half);
        }
    }

    @Override
    public Matrix3x3 copy(Matrix3x3 dest) {
        // Plain field copy; copying into this leaves it unchanged.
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

    @Override
    public boolean equals(Object object) {
        boolean equals;
        // Another Matrix3x3 is compared field by field with ==, so any NaN element makes two
        // matrices unequal and 0.0 equals -0.0.
        if (object instanceof Matrix3x3) {
            final Matrix3x3 matrix = (Matrix3x3) object;
            equals = e11 == matrix.e11 && e12 == matrix.e12 && e13 == matrix.e13
                    && e21 == matrix.e21 && e22 == matrix.e22 && e23 == matrix.e23
                    && e31 == matrix.e31 && e32 == matrix.e32 && e33 == matrix.e33;
        } else if (object instanceof SquareMatrix) {
            final SquareMatrix<?, ?> matrix = (SquareMatrix<?, ?>) object;
            // Any other SquareMatrix is compared through get only when it is also 3 by 3; every
            // other object, including null, is unequal.
            if (getNumberOfRows() == matrix.getNumberOfRows() && getNumberOfColumns() == matrix.getNumberOfColumns()) {
                equals = e11 == matrix.get(0, 0) && e12 == matrix.get(0, 1) && e13 == matrix.get(0, 2)
                        && e21 == matrix.get(1, 0) && e22 == matrix.get(1, 1) && e23 == matrix.get(1, 2)
                        && e31 == matrix.get(2, 0) && e32 == matrix.get(2, 1) && e33 == matrix.get(2, 2);
            } else {
                equals = false;
            }
        } else {
            equals = false;
        }

        return equals;
    }

    @Override
    public int hashCode() {
        // Adds up the per-element hashes from Utils.hashCode; a sum ignores position, so a matrix
        // and its transpose get the same hash.
        return Utils.hashCode(e11) + Utils.hashCode(e12) + Utils.hashCode(e13)
                + Utils.hashCode(e21) + Utils.hashCode(e22) + Utils.hashCode(e23)
                + Utils.hashCode(e31) + Utils.hashCode(e32) + Utils.hashCode(e33);
    }

    @Override
    public boolean nearlyEquals(Matrix3x3 matrix, double tolerance) {
        // All nine pairs must pass Utils.nearlyEquals with the same tolerance, and the first
        // failing pair ends the check.
        return Utils.nearlyEquals(e11, matrix.e11, tolerance)
                && Utils.nearlyEquals(e12, matrix.e12, tolerance)
                && Utils.nearlyEquals(e13, matrix.e13, tolerance)
                && Utils.nearlyEquals(e21, matrix.e21, tolerance)
                && Utils.nearlyEquals(e22, matrix.e22, tolerance)
                && Utils.nearlyEquals(e23, matrix.e23, tolerance)
                && Utils.nearlyEquals(e31, matrix.e31, tolerance)
                && Utils.nearlyEquals(e32, matrix.e32, tolerance)
                && Utils.nearlyEquals(e33, matrix.e33, tolerance);
    }

    @Override
    public boolean containsNaNElement() {
        // True as soon as any of the nine elements is NaN.
        return Double.isNaN(e11) || Double.isNaN(e12) || Double.isNaN(e13)
                || Double.isNaN(e21) || Double.isNaN(e22) || Double.isNaN(e23)
                || Double.isNaN(e31) || Double.isNaN(e32) || Double.isNaN(e33);
    }

    @Override
    public boolean containsInfiniteElement() {
        // True as soon as any of the nine elements is positive or negative infinity.
        return Double.isInfinite(e11) || Double.isInfinite(e12) || Double.isInfinite(e13)
                || Double.isInfinite(e21) || Double.isInfinite(e22) || Double.isInfinite(e23)
                || Double.isInfinite(e31) || Double.isInfinite(e32) || Double.isInfinite(e33);
    }

    @Override
    public Matrix3x3 transpose(Matrix3x3 dest) {
        // In place, only the three off-diagonal pairs are swapped and the diagonal stays put;
        // otherwise all nine fields go to dest, each off-diagonal at its mirrored position.
        if (dest == this) {
            double tmp;

            tmp = e21;
            e21 = e12;
            e12 = tmp;

            tmp = e31;
            e31 = e13;
            e13 = tmp;

            tmp = e32;
            e32 = e23;
            e23 = tmp;
        } else {
            dest.e11 = e11;
            dest.e22 = e22;
            dest.e33 = e33;

            dest.e12 = e21;
            dest.e13 = e31;

            dest.e21 = e12;
            dest.e23 = e32;

            dest.e31 = e13;
            dest.e32 = e23;
        }

        return dest;
    }

    @Override
    protected Matrix3x3 invertWithDeterminant(double detrminant, Matrix3x3 dest) {
        // The nine values form the adjugate, the transposed cofactors; for example, the e12 entry
        // is the cofactor of e21. With dest == this they are buffered, because each formula reads
        // fields that earlier assignments would overwrite.
        if (dest == this) {
            final double ee11 = e22 * e33 - e23 * e32;
            final double ee12 = -(e12 * e33 - e13 * e32);
            final double ee13 = e12 * e23 - e13 * e22;

            final double ee21 = -(e21 * e33 - e23 * e31);
            final double ee22 = e11 * e33 - e13 * e31;
            final double ee23 = -(e11 * e23 - e13 * e21);

            final double ee31 = e21 * e32 - e22 * e31;
            final double ee32 = -(e11 * e32 - e12 * e31);
            final double ee33 = e11 * e22 - e12 * e21;

            dest.e11 = ee11;
            dest.e12 = ee12;
            dest.e13 = ee13;
            dest.e21 = ee21;
            dest.e22 = ee22;
            dest.e23 = ee23;
            dest.e31 = ee31;
            dest.e32 = ee32;
            dest.e33 = ee33;

        } else {
            dest.e11 = e22 * e33 - e23 * e32;
            dest.e12 = -(e12 * e33 - e13 * e32);
            dest.e13 = e12 * e23 - e13 * e22;

            dest.e21 = -(e21 * e33 - e23 * e31);
            dest.e22 = e11 * e33 - e13 * e31;
            dest.e23 = -(e11 * e23 - e13 * e21);

            dest.e31 = e21 * e32 - e22 * e31;
            dest.e32 = -(e11 * e32 - e12 * e31);
            dest.e33 = e11 * e22 - e12 * e21;
        }
        // Dividing the adjugate by the caller's determinant gives the inverse. Example: diag(2, 4,
        // 5) has determinant 40 and adjugate diag(20, 10, 8), so the inverse is diag(0.5, 0.25,
        // 0.2).
        return dest.multiply(1 / detrminant, dest);
    }

    @Override
    public double getDeterminant() {
        // Rule of Sarrus: three forward diagonal products minus three backward ones. Identity
        // gives 1 and diag(2, 4, 5) gives 40.
        return e11 * e22 * e33 + e12 * e23 * e31 + e13 * e21 * e32
                - e11 * e23 * e32 - e12 * e21 * e33 - e13 * e22 * e31;
    }

    @Override
    public String toString() {
        // Three rows, each element right-aligned in 9 characters with 4 decimals, joined by
        // Utils.LINE_SEPARATOR with none after the last row.
        return String.format(
                "| %9.4f %9.4f %9.4f |" + Utils.LINE_SEPARATOR
              + "| %9.4f %9.4f %9.4f |" + Utils.LINE_SEPARATOR
              + "| %9.4f %9.4f %9.4f |",
                e11, e12, e13,
                e21, e22, e23,
                e31, e32, e33);
    }

    /**
     * 正規直交基底の行列を取得します。
     *
     * @return 正規直交基底の行列
     */
    public static Matrix3x3 getIdentity() {
        // Allocates a new matrix and fills it as the identity.
        return getIdentity(new Matrix3x3());
    }

    /**
     * 正規直交基底の行列を取得します。
     *
     * @param dest 結果の行列
     * @return 正規直交基底の行列
     */
    public static Matrix3x3 getIdentity(Matrix3x3 dest) {
        // Overwrites all nine fields, so earlier content of dest is discarded.
        dest.e11 = 1;
        dest.e12 = 0;
        dest.e13 = 0;

        dest.e21 = 0;
        dest.e22 = 1;
        dest.e23 = 0;

        dest.e31 = 0;
        dest.e32 = 0;
        dest.e33 = 1;

        return dest;
    }

    /**
     * ゼロ行列を取得します。
     *
     * @return ゼロ行列
     */
    public static Matrix3x3 getZero() {
        // Allocates a new matrix and fills it with zeros.
        return getZero(new Matrix3x3());
    }

    /**
     * ゼロ行列を取得します。
     *
     * @param dest 結果の行列
     * @return ゼロ行列
     */
    public static Matrix3x3 getZero(Matrix3x3 dest) {
        dest.e11 = 0;
        dest.e12 = 0;
        dest.e13 = 0;

        dest.e21 = 0;
        dest.e22 = 0;
        dest.e23 = 0;

        dest.e31 = 0;
        dest.e32 = 0;
        dest.e33 = 0;

        return dest;
    }

    /**
     * 任意軸回転を取得します。
     *
     * @param angleInRadian 回転角 (ラディアン)
     * @param axis          回転軸。 (0, 0, 0) は使用できません。
     * @return 任意軸回転
     * @throws IllegalArgumentException 新しい回転軸を作れませんでした。
     */
    public static Matrix3x3 getRotation(double angleInRadian, Vector3 axis) throws IllegalArgumentException {
        // Allocates the result matrix and delegates.
        return getRotation(angleInRadian, axis, new Matrix3x3());
    }

    /**
     * 任意軸回転を取得します。
     *
     * @param angleInRadian 回転角 (ラディアン)
     * @param axis          回転軸。 (0, 0, 0) は使用できません。
     * @param dest          結果の行列
     * @return 任意軸回転
     * @throws IllegalArgumentException 新しい回転軸を作れませんでした。
     */
    public static Matrix3x3 getRotation(double angleInRadian, Vector3 axis, Matrix3x3 dest)
            throws IllegalArgumentException {

        // Rodrigues' formula: R = cos θ I + (1 - cos θ) u u^T + sin θ [u]×, with u the normalized
        // axis. θ = π/2 about (0, 0, 1) gives e12 = -1, e21 = 1, e33 = 1 and zeros elsewhere, a
        // counterclockwise quarter turn about z.
        final double sine = Math.sin(angleInRadian);
        final double cosine = Math.cos(angleInRadian);
        final double cosine_ = (1 - cosine);

        final Vector3 u;
        try {
            // The axis need not be unit length, so (0, 0, 5) acts like (0, 0, 1). A
            // ZeroVectorException from normalize is rewrapped as IllegalArgumentException before
            // dest is changed.
            u = axis.normalize();
        } catch (ZeroVectorException e) {
            throw new IllegalArgumentException(e);
        }

        dest.e11 = u.x * u.x * cosine_ + cosine;
        dest.e12 = u.x * u.y * cosine_ - u.z * sine;
        dest.e13 = u.x * u.z * cosine_ + u.y * sine;

        dest.e21 = u.y * u.x * cosine_ + u.z * sine;
        dest.e22 = u.y * u.y * cosine_ + cosine;
        dest.e23 = u.y * u.z * cosine_ - u.x * sine;

        dest.e31 = u.z * u.x * cosine_ - u.y * sine;
        dest.e32 = u.z * u.y * cosine_ + u.x * sine;
        dest.e33 = u.z * u.z * cosine_ + cosine;

        return dest;
    }

    /**
     * 拡大縮小を取得します。
     *
     * @param scale 拡大率
     * @return 拡大縮小
     */
    public static Matrix3x3 getScaling(Vector3 scale) {
        // Allocates the result matrix and delegates.
        return getScaling(scale, new Matrix3x3());
    }

    /**
     * 拡大縮小を取得します。
     *
     * @param scale 拡大率
     * @param dest  結果の行列
     * @return 拡大縮小
     */
    public static Matrix3x3 getScaling(Vector3 scale, Matrix3x3 dest) {
        // Scale factors go on the diagonal, so getScaling((2, 3, 4)) maps (1, 1, 1) to (2, 3, 4).
        dest.e11 = scale.x;
        dest.e12 = 0;
        dest.e13 = 0;

        dest.e21 = 0;
        dest.e22 = scale.y;
        dest.e23 = 0;

        dest.e31 = 0;
        dest.e32 = 0;
        dest.e33 = scale.z;

        return dest;
    }

    /**
     * 2次元平行移動を取得します。
     *
     * @param translation 平行移動
     * @return 2次元平行移動
     */
    public static Matrix3x3 getTranslation2(Vector2 translation) {
        // Allocates the result matrix and delegates.
        return getTranslation2(translation, new Matrix3x3());
    }

    /**
     * 2次元平行移動を取得します。
     *
     * @param translation 平行移動
     * @param dest        結果の行列
     * @return 2次元平行移動
     */
    public static Matrix3x3 getTranslation2(Vector2 translation, Matrix3x3 dest) {
        // Homogeneous 2D form: the translation sits in the third column, so (x, y, 1) maps to (x +
        // tx, y + ty, 1), while a vector with third component 0 is not moved.
        dest.e11 = 1;
        dest.e12 = 0;
        dest.e13 = translation.x;

        dest.e21 = 0;
        dest.e22 = 1;
        dest.e23 = translation.y;

        dest.e31 = 0;
        dest.e32 = 0;
        dest.e33 = 1;

        return dest;
    }

    /**
     * 2次元回転を取得します。
     *
     * @param angleInRadian 回転角 (ラディアン)
     * @return 2次元回転
     */
    public static Matrix3x3 getRotation2(double angleInRadian) {
        // Allocates the result matrix and delegates.
        return getRotation2(angleInRadian, new Matrix3x3());
    }

    /**
     * 2次元回転を取得します。
     *
     * @param angleInRadian 回転角 (ラディアン)
     * @param dest          結果の行列
     * @return 2次元回転
     */
    public static Matrix3x3 getRotation2(double angleInRadian, Matrix3x3 dest) {
        // The rotation fills the upper-left 2 by 2 block and keeps e33 = 1, so the homogeneous
        // coordinate is kept; angle π/2 maps (1, 0, 1) to (0, 1, 1).
        final double cosine = Math.cos(angleInRadian);
        final double sine = Math.sin(angleInRadian);

        dest.e11 = cosine;
        dest.e12 = -sine;
        dest.e13 = 0;

        dest.e21 = sine;
        dest.e22 = cosine;
        dest.e23 = 0;

        dest.e31 = 0;
        dest.e32 = 0;
        dest.e33 = 1;

        return dest;
    }

    /**
     * 2次元拡大縮小を取得します。
     *
     * @param scale 拡大率
     * @return 2次元拡大縮小
     */
    public static Matrix3x3 getScaling2(Vector2 scale) {
        // Allocates the result matrix and delegates.
        return getScaling2(scale, new Matrix3x3());
    }

    /**
     * 2次元拡大縮小を取得します。
     *
     * @param scale 拡大率
     * @param dest  結果の行列
     * @return 2次元拡大縮小
     */
    public static Matrix3x3 getScaling2(Vector2 scale, Matrix3x3 dest) {
        // Unlike getScaling, e33 is fixed at 1, so the homogeneous coordinate of (x, y, 1) is not
        // scaled.
        dest.e11 = scale.x;
        dest.e12 = 0;
        dest.e13 = 0;

        dest.e21 = 0;
        dest.e22 = scale.y;
        dest.e23 = 0;

        dest.e31 = 0;
        dest.e32 = 0;
        dest.e33 = 1;

        return dest;
    }
}
