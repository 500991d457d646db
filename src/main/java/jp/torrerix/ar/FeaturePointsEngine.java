/*
 * Wraps a native feature-point tracker. The constructor creates the native engine for one camera
 * size, format and vertical field of view. Targets built from byte data are then registered with
 * it, and detectTargets passes each camera frame to the native track call and turns its raw rows
 * into Result objects. A Java map from native target id to Target is kept beside the native target
 * list so raw rows can be matched back to Target objects, and addTarget and removeTarget update
 * both. The Adjuster rebuilds results with a filtered transformation while keeping the other
 * fields.
 */
package jp.torrerix.ar;

import android.annotation.SuppressLint;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.torrerix.error.IOError;
import jp.torrerix.io.IO;
import jp.torrerix.math.Matrix4x4;
import jp.torrerix.util.LibraryLoader;

@SuppressLint("UseSparseArrays")
public class FeaturePointsEngine implements Engine<Integer, FeaturePointsEngine.Result> {

    static {
        LibraryLoader.loadLibrary("torrerix");
    }

    /**
     * Native handle used by the native create and destroy calls; no Java code in this class
     * assigns it.
     */
    private long pointer;
    private CameraProperty cameraProperty;
    /**
     * Keyed by the id the native target reports, so getTargets and detectTargets look up Targets
     * with the same ids the native side returns.
     */
    private Map<Integer, Target> coreIdToTargetMap;

    public FeaturePointsEngine(CameraProperty cameraProperty) {
        this.cameraProperty = cameraProperty;

        // Translates the camera format to the native format code. LUMINANCE and YUV420 share code
        // 1, and any format not listed becomes 255.
        int core_format;
        switch (cameraProperty.getFormat()) {
        case LUMINANCE:                core_format =   1;  break;
        case RGB:                      core_format =   3;  break;
        case RGBA:                     core_format =  20;  break;
        case BGRA:                     core_format =   4;  break;
        case YUV420:                   core_format =   1;  break;
        case YUV422:                   core_format =   2;  break;
        default:                       core_format = 255;  break;
        }

        // The frame size given here is the only size detectTargets accepts later.
        create(this.cameraProperty.getWidth(), this.cameraProperty.getHeight()
                , core_format, this.cameraProperty.getFovY());

        coreIdToTargetMap = new HashMap<Integer, Target>();
    }

    private native void create(int width, int height, int format, double fovY);

    /**
     * Exceptions from destroy are dropped so the superclass finalizer still runs.
     */
    @Override protected void finalize() throws Throwable {
        try { destroy(); } catch (Exception e) {}
        super.finalize();
    }

    private native void destroy();

    /**
     * Builds the list in native order. The count is queried on each loop pass, and a native id
     * with no map entry adds a null element.
     */
    public List<Target> getTargets() {
        List<Target> targets = new ArrayList<Target>();

        for (int index = 0; index < getNumberOfTargets(); index++) {
            targets.add(coreIdToTargetMap.get(getTargetId(index)));
        }

        return targets;
    }

    private native int getTargetId(int index);

    /**
     * Registers the target natively first, then stores it under the id the native side reports for
     * it.
     */
    public void addTarget(Target target) {
        addTarget(target.pointer);
        coreIdToTargetMap.put(target.getTargetId(), target);
    }

    private native void addTarget(long target);

    public boolean removeTarget(Target target) {
        // The id is read before the native removal. The map entry is dropped only when that
        // removal reports success, so a failed removal leaves the map unchanged.
        int coreId = target.getTargetId();

        if (!removeTarget(target.pointer)) return false;

        coreIdToTargetMap.remove(coreId);

        return true;
    }

    private native boolean removeTarget(long target);

    @Override
    public List<Result> detectTargets(Image image) {
        // A null frame, or one whose width, height or format differs from the camera property,
        // yields an empty list without any native call.
        if (image == null
                || image.getWidth() != cameraProperty.getWidth()
                || image.getHeight() != cameraProperty.getHeight()
                || image.getFormat() != cameraProperty.getFormat()) {
            return Collections.emptyList();
        }

        List<Result> results = new ArrayList<Result>();

        // Each raw row holds the native target id at index 0, the tracking id at index 1, and the
        // first three matrix rows, row by row, at indexes 2 to 13.
        for (double[] rawResult : track(image.getBytes())) {
            int coreId = (int) rawResult[0];

            Target target = coreIdToTargetMap.get(coreId);
            // Rows for targets not registered through this object are skipped.
            if (target == null) continue;

            int trackingId = (int) rawResult[1];
            // The fourth matrix row is fixed to 0, 0, 0, 1. For example, rawResult[5] becomes the
            // last entry of the first row.
            Matrix4x4 transformation = new Matrix4x4(
                    rawResult[ 2], rawResult[ 3], rawResult[ 4], rawResult[ 5]
                    , rawResult[ 6], rawResult[ 7], rawResult[ 8], rawResult[ 9]
                    , rawResult[10], rawResult[11], rawResult[12], rawResult[13]
                    , 0, 0, 0, 1);

            results.add(new Result(trackingId, transformation, cameraProperty, target));
        }

        // Callers cannot modify the returned list.
        return Collections.unmodifiableList(results);
    }

    private native double[][] track(byte[] data);

    public static class Target {

        /**
         * Native handle for the target, passed to the engine's native add and remove calls.
         */
        private long pointer;

        /**
         * Takes the target data as raw bytes; the stream and resource constructors read all the
         * bytes and hand them to this one.
         */
        public Target(byte[] data) {
            create(data);
        }

        public Target(InputStream in) throws IOException {
            this(IO.getByteArray(in));
        }

        public Target(Resources resources, int id) throws Resources.NotFoundException {
            this(getByteArrayAndClose(resources.openRawResource(id)));
        }

        /**
         * Read failures and close failures are both rethrown as the unchecked IOError. The stream
         * is closed whether or not reading succeeded.
         */
        private static byte[] getByteArrayAndClose(InputStream in) {
            try {
                try {
                    return IO.getByteArray(in);
                } catch (IOException e) {
                    throw new IOError(e);
                }
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    throw new IOError(e);
                }
            }
        }

        private native void create(byte[] data);

        @Override protected void finalize() throws Throwable {
            try { destroy(); } catch (Exception e) {}
            super.finalize();
        }

        private native void destroy();

        /**
         * Returns the same instance, so a clone shares the native target with the original.
         */
        public @Override Target clone() {
            return this;
        }

        /**
         * This id is the key for the engine's target map.
         */
        private native int getTargetId();

        public native float getWidth();
        public native float getHeight();

        public native float getBaseSize();
        public native void setBaseSize(float baseSize);

        public native int getMinDetectionCount();
        public native void setMinDetectionCount(int minDetectionCount);

        public native boolean isMultiDetectionAllowed();
        public native void setMultiDetectionAllowed(boolean multiDetectionAllowed);

        public native int getTrackingScale();
        public native void setTrackingScale(int trackingScale);

        public native float getMatchingThreshold();
        public native void setMatchingThreshold(float matchingThreshold);

        public native float getTrackingThreshold();
        public native void setTrackingThreshold(float trackingThreshold);

        public native float getCurveRatio();
        public native void setCurveRatio(float curveRatio);

        public native int getErrorCountLimit();
        public native void setErrorCountLimit(int errorCountLimit);

    }

    /**
     * Adds the matched Target to the tracking id, transformation and camera property kept by the
     * base result.
     */
    public static class Result extends Engine.Result<Integer> {

        private Target target;

        public Result(Integer trackingId, Matrix4x4 transformation, CameraProperty cameraProperty
                , Target target) {
            super(trackingId, transformation, cameraProperty);
            this.target = target;
        }

        public Target getTarget() {
            return target;
        }

    }

    public static class Adjuster extends Engine.Adjuster<Integer, FeaturePointsEngine.Result> {

        public Adjuster(FilterFactory filterFactory) {
            super(filterFactory);
        }

        /**
         * Each filter the factory creates is a new MeanFilter.
         */
        public static Adjuster createDefaultAdjuster() {
            return new Adjuster(new FilterFactory() {
                @Override public Filter createFilter() {
                    return new MeanFilter();
                }
            });
        }

        /**
         * Keeps the tracking id, camera property and target of the original result and takes only
         * the transformation from the filter output.
         */
        @Override
        protected FeaturePointsEngine.Result createAdjustedResult(
                FeaturePointsEngine.Result result, Filter.Result filterResult) {
            return new FeaturePointsEngine.Result(result.getTrackingId(), filterResult.getTransformation()
                    , result.getCameraProperty(), result.getTarget());
        }

    }

    public native int getDetectionThreshold();
    public native void setDetectionThreshold(int detectionThreshold);

    public native int getMaxTrackableTargets();
    public native void setMaxTrackableTargets(int maxTrackableTargets);

    /**
     * Also serves as the upper bound of the index loop in getTargets.
     */
    public native int getNumberOfTargets();

}
