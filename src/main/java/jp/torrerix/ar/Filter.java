/*
 * Base class for transformation filters. Five overloads fill in defaults, and all of them end in
 * the abstract filter(valid, transformation, elapsedTime). Its Result reports validity, whether
 * the value was estimated, an estimation time and the transformation.
 */
package jp.torrerix.ar;

import jp.torrerix.math.Matrix4x4;

public abstract class Filter {

    /**
     * With no measurement, valid is false and a freshly constructed matrix is passed.
     */
    public Result filter() {
        return filter(false, new Matrix4x4());
    }

    public Result filter(Matrix4x4 transformation) {
        return filter(true, transformation);
    }

    /**
     * Without a time argument, elapsedTime is passed on as Double.NaN.
     */
    public Result filter(boolean valid, Matrix4x4 transformation) {
        return filter(valid, transformation, Double.NaN);
    }

    public Result filter(double elapsedTime) {
        return filter(false, new Matrix4x4(), elapsedTime);
    }

    public Result filter(Matrix4x4 transformation, double elapsedTime) {
        return filter(true, transformation, elapsedTime);
    }

    public abstract Result filter(boolean valid, Matrix4x4 transformation, double elapsedTime);

    /**
     * Immutable holder of one filter output.
     */
    public static class Result {

        private boolean valid;
        private boolean estimated;
        private double estimationTime;
        private Matrix4x4 transformation;

        public Result(boolean valid, boolean estimated, double estimationTime
                , Matrix4x4 transformation) {
            this.valid = valid;
            this.estimated = estimated;
            this.estimationTime = estimationTime;
            this.transformation = transformation;
        }

        public boolean isValid() {
            return valid;
        }

        public boolean isEstimated() {
            return estimated;
        }

        public double getEstimationTime() {
            return estimationTime;
        }

        public Matrix4x4 getTransformation() {
            return transformation;
        }

    }
}
