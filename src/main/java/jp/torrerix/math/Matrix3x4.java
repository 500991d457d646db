/*
 * Holds a 3-row, 4-column matrix of doubles in twelve public fields and implements the generic
 * Matrix operations for that shape: element access by zero-based index, row-major array
 * conversion, element-wise arithmetic, products with a 4x4 matrix or a 4-component vector,
 * comparison and formatting. Every operation that takes a dest argument writes its result into
 * dest and returns it, so the caller decides whether to allocate or reuse. Two static factories
 * fill matrices that map 4-component vectors to 3 components whose third entry carries depth.
 */
package jp.torrerix.math;

/**
 * 3行4列の行列
 *
 */
public class Matrix3x4 extends Matrix<Matrix3x4, Matrix4x4, Vector3, Vector4> {
    public static final int NUMBER_OF_ROWS = 3;

    public static final int NUMBER_OF_COLUMNS = 4;

    /**
     * Element eRC sits at row R and column C counted from 1, so get(r, c) and set(r, c, ...) reach
     * e(r+1)(c+1); for example get(1, 3) returns e24.
     */
    public double e11, e12, e13, e14,
                  e21, e22, e23, e24,
                  e31, e32, e33, e34;

    /**
     * Leaves all twelve elements at Java's default 0.0, giving the zero matrix.
     */
    public Matrix3x4() {
    }

    public Matrix3x4(double e11, double e12, double e13, double e14,
                     double e21, double e22, double e23, double e24,
                     double e31, double e32, double e33, double e34) {
        this.e11 = e11; this.e12 = e12; this.e13 = e13; this.e14 = e14;
        this.e21 = e21; this.e22 = e22; this.e23 = e23; this.e24 = e24;
        this.e31 = e31; this.e32 = e32; this.e33 = e33; this.e34 = e34;
    }

    /**
     * Copies the argument's element values into the new instance through copy, so later changes to
     * either matrix do not affect the other; a null argument fails with NullPointerException.
     */
    public Matrix3x4(Matrix3x4 matrix) {
        matrix.copy(this);
    }

    /**
     * Delegates to setElements, so the array layout and length rules are those of that method.
     */
    public Matrix3x4(double elements[]) {
        setElements(elements);
    }

    /**
     * Overrides the base-class factory so it can obtain a fresh 3x4 instance; each call allocates
     * a new zero matrix.
     */
    @Override
    protected Matrix3x4 create() {
        return new Matrix3x4();
    }

    /**
     * Returns a Vector3 because a column of this matrix has three entries, matching getColumn and
     * setColumn.
     */
    @Override
    protected Vector3 createVector() {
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

    /**
     * Dispatches on the zero-based row and then the column; any row outside 0..2 or column outside
     * 0..3, negatives included, ends in the exception built by createIndexOutOfBoundsException
     * with both indices.
     */
    @Override
    public double get(int row, int column) throws IndexOutOfBoundsException {
        switch (row) {
        case 0:
            switch (column) {
            case 0: return e11;
            case 1: return e12;
            case 2: return e13;
            case 3: return e14;
            default: throw createIndexOutOfBoundsException(row, column);
            }
        case 1:
            switch (column) {
            case 0: return e21;
            case 1: return e22;
            case 2: return e23;
            case 3: return e24;
            default: throw createIndexOutOfBoundsException(row, column);
            }
        case 2:
            switch (column) {
            case 0: return e31;
            case 1: return e32;
            case 2: return e33;
            case 3: return e34;
            default: throw createIndexOutOfBoundsException(row, column);
            }
        default:
            throw createIndexOutOfBoundsException(row, column);
        }
    }

    /**
     * Uses the same zero-based index mapping as get; an out-of-range index throws before any field
     * is modified.
     */
    @Override
    public void set(int row, int column, double element) throws IndexOutOfBoundsException {
        switch (row) {
        case 0:
            switch (column) {
            case 0: e11 = element; return;
            case 1: e12 = element; return;
            case 2: e13 = element; return;
            case 3: e14 = element; return;
            default: throw createIndexOutOfBoundsException(row, column);
            }
        case 1:
            switch (column) {
            case 0: e21 = element; return;
            case 1: e22 = element; return;
            case 2: e23 = element; return;
            case 3: e24 = element; return;
            default: throw createIndexOutOfBoundsException(row, column);
            }
        case 2:
            switch (column) {
            case 0: e31 = element; return;
            case 1: e32 = element; return;
            case 2: e33 = element; return;
            case 3: e34 = element; return;
            default: throw createIndexOutOfBoundsException(row, column);
            }
        default:
            throw createIndexOutOfBoundsException(row, column);
        }
    }

    /**
     * Stops at the first NaN found; infinite values do not count here.
     */
    @Override
    public boolean containsNaNElement() {
        return Double.isNaN(e11) ||
               Double.isNaN(e12) ||
               Double.isNaN(e13) ||
               Double.isNaN(e14) ||
               Double.isNaN(e21) ||
               Double.isNaN(e22) ||
               Double.isNaN(e23) ||
               Double.isNaN(e24) ||
               Double.isNaN(e31) ||
               Double.isNaN(e32) ||
               Double.isNaN(e33) ||
               Double.isNaN(e34);
    }

    /**
     * Checks for positive or negative infinity only; NaN is not infinite, so a matrix holding only
     * NaN and finite values returns false.
     */
    @Override
    public boolean containsInfiniteElement() {
        return Double.isInfinite(e11) ||
               Double.isInfinite(e12) ||
               Double.isInfinite(e13) ||
               Double.isInfinite(e14) ||
               Double.isInfinite(e21) ||
               Double.isInfinite(e22) ||
               Double.isInfinite(e23) ||
               Double.isInfinite(e24) ||
               Double.isInfinite(e31) ||
               Double.isInfinite(e32) ||
               Double.isInfinite(e33) ||
               Double.isInfinite(e34);
    }

    /**
     * Column c is read top to bottom into x, y and z, e.g. column 3 yields (e14, e24, e34); an
     * out-of-range column throws an IndexOutOfBoundsException without message and leaves dest
     * unchanged.
     */
    @Override
    public Vector3 getColumn(int column, Vector3 dest) {
        switch (column) {
        case 0:
            dest.x = e11; dest.y = e21; dest.z = e31; break;
        case 1:
            dest.x = e12; dest.y = e22; dest.z = e32; break;
        case 2:
            dest.x = e13; dest.y = e23; dest.z = e33; break;
        case 3:
            dest.x = e14; dest.y = e24; dest.z = e34; break;
        default:
            throw new IndexOutOfBoundsException();
        }
        return dest;
    }

    /**
     * Writes the vector's x, y and z into rows 0..2 of the chosen column; an invalid column throws
     * without modifying the matrix.
     */
    @Override
    public void setColumn(int column, Vector3 vector) {
        switch (column) {
        case 0:
            e11 = vector.x; e21 = vector.y; e31 = vector.z; break;
        case 1:
            e12 = vector.x; e22 = vector.y; e32 = vector.z; break;
        case 2:
            e13 = vector.x; e23 = vector.y; e33 = vector.z; break;
        case 3:
            e14 = vector.x; e24 = vector.y; e34 = vector.z; break;
        default:
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Writes row-major, row 0 into indices 0..3, row 1 into 4..7 and row 2 into 8..11; entries
     * past 11 are left as they were, and an array shorter than twelve throws
     * ArrayIndexOutOfBoundsException after the earlier entries have been written.
     */
    @Override
    public double[] getElements(double dest[]) {
        dest[ 0] = e11; dest[ 1] = e12; dest[ 2] = e13; dest[ 3] = e14;
        dest[ 4] = e21; dest[ 5] = e22; dest[ 6] = e23; dest[ 7] = e24;
        dest[ 8] = e31; dest[ 9] = e32; dest[10] = e33; dest[11] = e34;
        return dest;
    }

    /**
     * Expects the row-major layout of getElements; with fewer than twelve entries the fields
     * before the missing index are already overwritten when ArrayIndexOutOfBoundsException is
     * thrown, and entries beyond index 11 are ignored.
     */
    @Override
    public void setElements(double[] elements) {
        e11 = elements[ 0]; e12 = elements[ 1]; e13 = elements[ 2]; e14 = elements[ 3];
        e21 = elements[ 4]; e22 = elements[ 5]; e23 = elements[ 6]; e24 = elements[ 7];
        e31 = elements[ 8]; e32 = elements[ 9]; e33 = elements[10]; e34 = elements[11];
    }

    /**
     * Each result element reads only the same position of both operands before storing it, so dest
     * may be this or matrix without corrupting the sum.
     */
    @Override
    public Matrix3x4 add(Matrix3x4 matrix, Matrix3x4 dest) {
        dest.e11 = e11 + matrix.e11; dest.e12 = e12 + matrix.e12; dest.e13 = e13 + matrix.e13; dest.e14 = e14 + matrix.e14;
        dest.e21 = e21 + matrix.e21; dest.e22 = e22 + matrix.e22; dest.e23 = e23 + matrix.e23; dest.e24 = e24 + matrix.e24;
        dest.e31 = e31 + matrix.e31; dest.e32 = e32 + matrix.e32; dest.e33 = e33 + matrix.e33; dest.e34 = e34 + matrix.e34;
        return dest;
    }

    /**
     * Element-wise difference this minus matrix; as in add, dest may be either operand.
     */
    @Override
    public Matrix3x4 subtract(Matrix3x4 matrix, Matrix3x4 dest) {
        dest.e11 = e11 - matrix.e11; dest.e12 = e12 - matrix.e12; dest.e13 = e13 - matrix.e13; dest.e14 = e14 - matrix.e14;
        dest.e21 = e21 - matrix.e21; dest.e22 = e22 - matrix.e22; dest.e23 = e23 - matrix.e23; dest.e24 = e24 - matrix.e24;
        dest.e31 = e31 - matrix.e31; dest.e32 = e32 - matrix.e32; dest.e33 = e33 - matrix.e33; dest.e34 = e34 - matrix.e34;
        return dest;
    }

    /**
     * Scales every element by k and dest may be this; with k of 0 every element becomes zero
     * except NaN or infinite ones, which become NaN.
     */
    @Override
    public Matrix3x4 multiply(double k, Matrix3x4 dest) {
        dest.e11 = e11 * k; dest.e12 = e12 * k; dest.e13 = e13 * k; dest.e14 = e14 * k;
        dest.e21 = e21 * k; dest.e22 = e22 * k; dest.e23 = e23 * k; dest.e24 = e24 * k;
        dest.e31 = e31 * k; dest.e32 = e32 * k; dest.e33 = e33 * k; dest.e34 = e34 * k;
        return dest;
    }

    /**
     * Computes the 3x4 product this × matrix, where result element (i, j) is the dot product of
     * row i of this with column j of the 4x4 matrix.
     */
    @Override
    public Matrix3x4 multiply(Matrix4x4 matrix, Matrix3x4 dest) {
        // When writing into this, later entries of a row still need that row's original values,
        // e.g. d12 reads e11, which storing d11 first would overwrite, so all twelve results are
        // buffered in locals before being stored.
        if (dest == this) {
            double
                d11 = e11 * matrix.e11 + e12 * matrix.e21 + e13 * matrix.e31 + e14 * matrix.e41,
                d12 = e11 * matrix.e12 + e12 * matrix.e22 + e13 * matrix.e32 + e14 * matrix.e42,
                d13 = e11 * matrix.e13 + e12 * matrix.e23 + e13 * matrix.e33 + e14 * matrix.e43,
                d14 = e11 * matrix.e14 + e12 * matrix.e24 + e13 * matrix.e34 + e14 * matrix.e44,
                d21 = e21 * matrix.e11 + e22 * matrix.e21 + e23 * matrix.e31 + e24 * matrix.e41,
                d22 = e21 * matrix.e12 + e22 * matrix.e22 + e23 * matrix.e32 + e24 * matrix.e42,
                d23 = e21 * matrix.e13 + e22 * matrix.e23 + e23 * matrix.e33 + e24 * matrix.e43,
                d24 = e21 * matrix.e14 + e22 * matrix.e24 + e23 * matrix.e34 + e24 * matrix.e44,
                d31 = e31 * matrix.e11 + e32 * matrix.e21 + e33 * matrix.e31 + e34 * matrix.e41,
                d32 = e31 * matrix.e12 + e32 * matrix.e22 + e33 * matrix.e32 + e34 * matrix.e42,
                d33 = e31 * matrix.e13 + e32 * matrix.e23 + e33 * matrix.e33 + e34 * matrix.e43,
                d34 = e31 * matrix.e14 + e32 * matrix.e24 + e33 * matrix.e34 + e34 * matrix.e44;
            dest.e11 = d11; dest.e12 = d12; dest.e13 = d13; dest.e14 = d14;
            dest.e21 = d21; dest.e22 = d22; dest.e23 = d23; dest.e24 = d24;
            dest.e31 = d31; dest.e32 = d32; dest.e33 = d33; dest.e34 = d34;
        }
        else {
            // dest is a different object here, so each result can be stored directly.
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
        }
        return dest;
    }

    /**
     * Treats vector as a column and yields the 3-component product; the fourth column is weighted
     * by w, so w = 1 adds (e14, e24, e34) and w = 0 makes it contribute nothing.
     */
    @Override
    public Vector3 multiply(Vector4 vector, Vector3 dest) {
        dest.x = e11 * vector.x + e12 * vector.y + e13 * vector.z + e14 * vector.w;
        dest.y = e21 * vector.x + e22 * vector.y + e23 * vector.z + e24 * vector.w;
        dest.z = e31 * vector.x + e32 * vector.y + e33 * vector.z + e34 * vector.w;
        return dest;
    }

    /**
     * 透視投影用の射影行列を返します。
     * <p>
     * 3D空間中の点がこの射影行列によって変換された後の x, y は透視投影後の平面における座標で、
     * z は視点からの距離を表す値(デプスバッファ上の値)になります。
     * @param verticalFieldOfViewInDegrees 縦方向の画角です。単位は度数法です。
     * @param aspectRatio 画面の縦横比(=横幅/縦幅)です。
     * @return 射影行列
     * @see #getCameraProjection(double, double, double, Matrix3x4)
     */
    public static Matrix3x4 getProjection(double verticalFieldOfViewInDegrees, double aspectRatio) {
        return getProjection(verticalFieldOfViewInDegrees, aspectRatio, new Matrix3x4());
    }

    /**
     * 透視投影用の射影行列を返します。
     * <p>
     * 3D空間中の点がこの射影行列によって変換された後の x, y は透視投影後の平面における座標で、
     * z は視点からの距離を表す値(デプスバッファ上の値)になります。
     * @param verticalFieldOfViewInDegrees 縦方向の画角です。単位は度数法です。
     * @param aspectRatio 画面の縦横比(=横幅/縦幅)です。
     * @param dest 結果を格納する先
     * @return 射影行列
     * @see #getCameraProjection(double, double, double, Matrix3x4)
     */
    public static Matrix3x4 getProjection(double verticalFieldOfViewInDegrees, double aspectRatio, Matrix3x4 dest) {
        // Converts the full vertical angle to radians and halves it; the focal length is the
        // cotangent, e.g. 90 degrees gives tan(45°) = 1 and focal length 1, and an aspect ratio of
        // 2 then makes e11 0.5. An angle of 0 yields an infinite focal length rather than an
        // exception, as does an aspect ratio of 0 for e11.
        double focalLength = 1.0 / Math.tan(verticalFieldOfViewInDegrees / 180.0 * Math.PI / 2.0);
        dest.e11 = focalLength / aspectRatio; dest.e12 = 0; dest.e13 = 0; dest.e14 = 0;
        dest.e21 = 0;                         dest.e22 = focalLength; dest.e23 = 0; dest.e24 = 0;
        // The third row passes z through unchanged and the fourth column is zero, so the result is
        // (f·x/aspectRatio, f·y, z) and the input's w never contributes.
        dest.e31 = 0;                         dest.e32 = 0;           dest.e33 = 1; dest.e34 = 0;
        return dest;
    }

    /**
     * カメラから見た 3D空間を定義するための射影行列を返します。
     * <p>
     * 3D空間中の点がこの射影行列によって変換された後の x, y はカメラから見たピクセル座標で、
     * z はカメラの前方向の奥行き座標となります。
     * <p>
     * z > 0 の領域 ( = カメラの前方の領域) が定義されます。
     * z < 0 (カメラの後方)はx, y がピクセルの範囲内であったとしても意味はありません。
     * @param verticalFieldOfViewInDegrees 縦方向の画角です。単位は度数法です。
     * @param width ピクセル幅です。
     * @param height ピクセル高さです。
     * @return 射影行列
     * @see #getProjection(double, double, Matrix3x4)
     */
    public static Matrix3x4 getCameraProjection(double verticalFieldOfViewInDegrees, double width, double height) {
        return getCameraProjection(verticalFieldOfViewInDegrees, width, height, new Matrix3x4());
    }

    /**
     * カメラから見た 3D空間を定義するための射影行列を返します。
     * <p>
     * 3D空間中の点がこの射影行列によって変換された後の x, y はカメラから見たピクセル座標で、
     * z はカメラの前方向の奥行き座標となります。
     * <p>
     * z > 0 の領域 ( = カメラの前方の領域) が定義されます。
     * z < 0 (カメラの後方)はx, y がピクセルの範囲内であったとしても意味はありません。
     * @param verticalFieldOfViewInDegrees 縦方向の画角です。単位は度数法です。
     * @param width ピクセル幅です。
     * @param height ピクセル高さです。
     * @param dest 結果を格納する先
     * @return 射影行列
     * @see #getProjection(double, double, Matrix3x4)
     */
    public static Matrix3x4 getCameraProjection(double verticalFieldOfViewInDegrees, double width, double height, Matrix3x4 dest) {
        // The focal length is in pixels: half the height divided by the tangent of half the angle,
        // so 90 degrees with a height of 480 gives 240.
        double focalLength = height / (2.0 * Math.tan(verticalFieldOfViewInDegrees / 180.0 * Math.PI / 2.0));
        // The third column adds half the width and height scaled by z, so (x, y, z) maps to (f·x +
        // width/2·z, f·y + height/2·z, z); dividing the first two by z places x = y = 0 at
        // (width/2, height/2), e.g. (320, 240) for 640×480.
        dest.e11 = focalLength; dest.e12 = 0; dest.e13 = width  / 2.0; dest.e14 = 0;
        dest.e21 = 0;           dest.e22 = focalLength; dest.e23 = height / 2.0; dest.e24 = 0;
        dest.e31 = 0;           dest.e32 = 0;           dest.e33 = 1;            dest.e34 = 0;
        return dest;
    }

    /**
     * Passing this as dest is harmless because each field is assigned its own value.
     */
    @Override
    public Matrix3x4 copy(Matrix3x4 dest) {
        dest.e11 = e11; dest.e12 = e12; dest.e13 = e13; dest.e14 = e14;
        dest.e21 = e21; dest.e22 = e22; dest.e23 = e23; dest.e24 = e24;
        dest.e31 = e31; dest.e32 = e32; dest.e33 = e33; dest.e34 = e34;
        return dest;
    }

    /**
     * Null and unrelated types reach the final branch and give false.
     */
    @Override
    public boolean equals(Object object) {
        boolean result = true;
        if (object instanceof Matrix3x4) {
            Matrix3x4 matrix = (Matrix3x4) object;
            // Uses primitive !=, so a NaN element makes the matrix unequal even to itself, while
            // 0.0 and -0.0 count as equal.
            if (e11 != matrix.e11 || e12 != matrix.e12 || e13 != matrix.e13 || e14 != matrix.e14 ||
                e21 != matrix.e21 || e22 != matrix.e22 || e23 != matrix.e23 || e24 != matrix.e24 ||
                e31 != matrix.e31 || e32 != matrix.e32 || e33 != matrix.e33 || e34 != matrix.e34 )
            {
                result = false;
            }
        }
        else if (object instanceof SquareMatrix) {
            // Other SquareMatrix types are compared only when their row and column counts equal
            // this matrix's 3 and 4, then element by element through get with the same != rules.
            SquareMatrix<?, ?> matrix = (SquareMatrix<?, ?>) object;
            if (getNumberOfRows() == matrix.getNumberOfRows() && getNumberOfColumns() == matrix.getNumberOfColumns()) {
                if (
                    e11 != matrix.get(0, 0) || e12 != matrix.get(0, 1) || e13 != matrix.get(0, 2) || e14 != matrix.get(0, 3) ||
                    e21 != matrix.get(1, 0) || e22 != matrix.get(1, 1) || e23 != matrix.get(1, 2) || e24 != matrix.get(1, 3) ||
                    e31 != matrix.get(2, 0) || e32 != matrix.get(2, 1) || e33 != matrix.get(2, 2) || e34 != matrix.get(2, 3) )
                {
                    result = false;
                }
            }
            else {
                result = false;
            }
        }
        else {
            result = false;
        }
        return result;
    }

    /**
     * Sums per-element hashes, so the result does not depend on where each value sits and
     * rearranged elements hash alike; overflow of the int sum wraps.
     */
    @Override
    public int hashCode() {
        return Utils.hashCode(e11) + Utils.hashCode(e12) + Utils.hashCode(e13) + Utils.hashCode(e14) +
               Utils.hashCode(e21) + Utils.hashCode(e22) + Utils.hashCode(e23) + Utils.hashCode(e24) +
               Utils.hashCode(e31) + Utils.hashCode(e32) + Utils.hashCode(e33) + Utils.hashCode(e34);
    }

    /**
     * Compares element pairs through Utils.nearlyEquals with one shared tolerance and stops at the
     * first pair that fails.
     */
    @Override
    public boolean nearlyEquals(Matrix3x4 matrix, double tolerance) {
        return Utils.nearlyEquals(e11, matrix.e11, tolerance) &&
               Utils.nearlyEquals(e12, matrix.e12, tolerance) &&
               Utils.nearlyEquals(e13, matrix.e13, tolerance) &&
               Utils.nearlyEquals(e14, matrix.e14, tolerance) &&
               Utils.nearlyEquals(e21, matrix.e21, tolerance) &&
               Utils.nearlyEquals(e22, matrix.e22, tolerance) &&
               Utils.nearlyEquals(e23, matrix.e23, tolerance) &&
               Utils.nearlyEquals(e24, matrix.e24, tolerance) &&
               Utils.nearlyEquals(e31, matrix.e31, tolerance) &&
               Utils.nearlyEquals(e32, matrix.e32, tolerance) &&
               Utils.nearlyEquals(e33, matrix.e33, tolerance) &&
               Utils.nearlyEquals(e34, matrix.e34, tolerance);
    }

    /**
     * Prints three bracketed rows, each value in a 9-character field with 4 decimals, joined by
     * Utils.LINE_SEPARATOR with none after the last row; String.format uses the default locale, so
     * the decimal separator can vary.
     */
    @Override
    public String toString() {
        return String.format(
            "| %9.4f %9.4f %9.4f %9.4f |" + Utils.LINE_SEPARATOR +
            "| %9.4f %9.4f %9.4f %9.4f |" + Utils.LINE_SEPARATOR +
            "| %9.4f %9.4f %9.4f %9.4f |",
            e11, e12, e13, e14,
            e21, e22, e23, e24,
            e31, e32, e33, e34);
    }
}
