/*
 * Defines a detection engine that turns an image into per-target results, each holding a tracking
 * id, a 4x4 pose matrix and a camera property. Result can convert the pose into a flat float array
 * and project 3D points into pixel coordinates. It can also resample a rectangle of the target
 * plane into a new image. Adjuster keeps one Filter per tracking id across calls: poses of ids
 * present in the call are fed to their filters, and ids that are absent are filtered with no input
 * until their filter gives an invalid result, at which point the id is forgotten. Subclasses
 * decide how a filter output becomes an adjusted result.
 */
package jp.torrerix.ar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.torrerix.math.Matrix3x4;
import jp.torrerix.math.Matrix4x4;
import jp.torrerix.math.Perspective;
import jp.torrerix.math.Rect2;
import jp.torrerix.math.Vector2;
import jp.torrerix.math.Vector3;
import jp.torrerix.math.Vector4;

public interface Engine<T, R extends Engine.Result<T>> {

    /**
     * @param image must be same format with specified in the constructor.
     * @return an unmodifiable list of results.
     */
    public List<R> detectTargets(Image image);

    public static class Result<T> {

        private T trackingId;
        private Matrix4x4 transformation;
        private CameraProperty cameraProperty;

        public Result(T trackingId, Matrix4x4 transformation, CameraProperty cameraProperty) {
            this.trackingId = trackingId;
            this.transformation = transformation;
            this.cameraProperty = cameraProperty;
        }

        public T getTrackingId() {
            return trackingId;
        }

        public Matrix4x4 getTransformation() {
            return transformation;
        }

        public CameraProperty getCameraProperty() {
            return cameraProperty;
        }

        /**
         * Writes the matrix column by column: element eRC lands at index (C-1)*4 + (R-1), so e12
         * goes to index 4 and e24 to index 13, which is the column-major layout OpenGL matrix
         * calls expect.
         */
        public float[] getGLTransformation() {
            float[] glTransformation = new float[16];

            glTransformation[0]  = (float) this.transformation.e11;
            glTransformation[4]  = (float) this.transformation.e12;
            glTransformation[8]  = (float) this.transformation.e13;
            glTransformation[12] = (float) this.transformation.e14;

            glTransformation[1]  = (float) this.transformation.e21;
            glTransformation[5]  = (float) this.transformation.e22;
            glTransformation[9]  = (float) this.transformation.e23;
            glTransformation[13] = (float) this.transformation.e24;

            glTransformation[2]  = (float) this.transformation.e31;
            glTransformation[6]  = (float) this.transformation.e32;
            glTransformation[10] = (float) this.transformation.e33;
            glTransformation[14] = (float) this.transformation.e34;

            glTransformation[3]  = (float) this.transformation.e41;
            glTransformation[7]  = (float) this.transformation.e42;
            glTransformation[11] = (float) this.transformation.e43;
            glTransformation[15] = (float) this.transformation.e44;

            return glTransformation;
        }

        public Vector2 projectPoint(Vector3 position) {
            return projectPoint(position, transformation, cameraProperty);
        }

        /**
         * The camera property is rebuilt from the given image's own size and format but keeps this
         * result's fovY, so the rect corners (on the target's z = 0 plane) are projected into that
         * image's pixel space. Each output pixel is then sampled bilinearly at the matching point
         * of the projected quadrilateral.
         */
        public Image clipImage(Image image, int width, int height, Rect2 rect)
                throws jp.torrerix.math.IllegalArgumentException {
            PixelFormat format = image.getFormat();
            int numberOfChannels;
            // Only these formats are accepted; any other format throws before any projection or
            // allocation is done.
            switch (format) {

            case LUMINANCE:
            case LUMINANCE_ALPHA:
            case RGB:
            case RGBA:
            case BGRA:
                numberOfChannels = format.getNumberOfChannels();
                break;

            default:
                throw new UnsupportedOperationException("Unsupported format: " + format);

            }

            double minX = rect.getMinX(), maxX = rect.getMaxX();
            double minY = rect.getMinY(), maxY = rect.getMaxY();

            // The corners go clockwise from (min,min) and pair with the normalized output
            // coordinates (0,0), (1,0), (1,1), (0,1) used in the loop below.
            Vector3 screen00 = new Vector3(minX, minY, 0);
            Vector3 screen10 = new Vector3(maxX, minY, 0);
            Vector3 screen11 = new Vector3(maxX, maxY, 0);
            Vector3 screen01 = new Vector3(minX, maxY, 0);

            Matrix4x4 transformation = getTransformation();
            CameraProperty cameraProperty = new CameraProperty(image.getWidth(), image.getHeight(), format
            , getCameraProperty().getFovY());

            Perspective perspective = new Perspective(
                    projectPoint(screen00, transformation, cameraProperty),
                    projectPoint(screen10, transformation, cameraProperty),
                    projectPoint(screen11, transformation, cameraProperty),
                    projectPoint(screen01, transformation, cameraProperty));

            ImageInterpolator imageInterpolator = new BilinearImageInterpolator();

            // One byte per channel per pixel, interleaved in the same channel order as the source
            // image.
            byte[] bytes = new byte[width * height * numberOfChannels];
            int location = 0;

            // Rows are written starting from cy = height - 1, so the first output row samples the
            // maxY edge of the rect and the last row samples the minY edge.
            for (int cy = height - 1; cy >= 0; cy--) {
                for (int cx = 0; cx < width; cx++) {
                    // Pixel indices are normalized to [0,1] inclusive; with width 5, cx = 2 gives
                    // 0.5 and cx = 4 gives 1.0, so the outermost pixels sit exactly on the rect
                    // corners.
                    Vector2 point = perspective.getConvertedPoint(new Vector2(
                            ((double) cx) / (width - 1)
                            , ((double) cy) / (height - 1)));
                    for (int channel = 0; channel < numberOfChannels; channel++) {
                        // The interpolated value is scaled by 255 and narrowed to a byte, so 1.0
                        // becomes 255, stored as the signed byte -1.
                        bytes[location++] = (byte) (255 * imageInterpolator.getInterpolatedValue(
                                image, point.x, point.y, channel));
                    }
                }
            }

            return new Image(width, height, format, bytes);
        }

        /**
         * Applies the pose to the point as a homogeneous vector with w = 1, then applies a
         * projection built from fovY and aspect ratio. Dividing x and y by z and mapping [-1,1] to
         * [0,1] gives a fraction of the image size. For example, x/z = 0 lands at width/2 and x/z
         * = 1 lands at the right edge, width. The y axis is not flipped.
         */
        public static Vector2 projectPoint(Vector3 position, Matrix4x4 matrix
                , CameraProperty cameraProperty) {
            Vector4 posInCamera;
            Vector3 posInClipping;

            posInCamera = matrix.multiply(
                    new Vector4(position.x, position.y, position.z, 1));
            posInClipping = Matrix3x4.getProjection(cameraProperty.getFovY()
                    , cameraProperty.getAspectRatio()).multiply(posInCamera);

            return new Vector2(
                    (posInClipping.x / posInClipping.z / 2 + 0.5) * cameraProperty.getWidth()
                    , (posInClipping.y / posInClipping.z / 2 + 0.5) * cameraProperty.getHeight());
        }

    }

    public static abstract class Adjuster<T, R extends Engine.Result<T>> {
        private FilterFactory filterFactory;
        /**
         * Each entry keeps the result recorded when its filter was created; later results for the
         * same id do not replace it, and lost ids are rebuilt from that first result.
         */
        private Map<T, FilterAndResult> trackingIdToFilterAndResult;

        public Adjuster(FilterFactory filterFactory) {
            this.filterFactory = filterFactory;
            trackingIdToFilterAndResult = new HashMap<T, FilterAndResult>();
        }

        /**
         * Returns null when the filter rejects this result's pose.
         */
        public R adjustResult(R result) {
            Result<T, R> adjustmentResult = getFullAdjustmentResult(result);
            return adjustmentResult == null ? null : adjustmentResult.getEngineResult();
        }

        public List<R> adjustResults(List<R> results) {
            List<Result<T, R>> adjustmentResults = getFullAdjustmentResults(results);

            List<R> adjustedResults = new ArrayList<R>(adjustmentResults.size());
            for (Result<T, R> adjustmentResult : adjustmentResults) {
                adjustedResults.add(adjustmentResult.getEngineResult());
            }

            return Collections.unmodifiableList(adjustedResults);
        }

        /**
         * Because this runs a full pass, every other tracked id is also treated as lost and its
         * filter is advanced, and possibly dropped, by this call. Input results are added before
         * lost ones, so a valid result for this id is at index 0. If this id's result was
         * rejected, index 0 is a lost id's result instead, and the id check turns that into null.
         */
        public Result<T, R> getFullAdjustmentResult(R result) {
            List<Result<T, R>> adjustmentResults = getFullAdjustmentResults(Collections.singletonList(result));
            if (adjustmentResults.isEmpty()) {
                return null;
            }
            Result<T, R> first = adjustmentResults.get(0);
            T trackingId = result.getTrackingId();
            boolean same = trackingId == null ? first.getEngineResult().getTrackingId() == null
                    : trackingId.equals(first.getEngineResult().getTrackingId());
            return same ? first : null;
        }

        public List<Result<T, R>> getFullAdjustmentResults(List<R> results) {
            List<Result<T, R>> adjustmentResults = new ArrayList<Result<T, R>>();

            // Every known id starts as lost; only ids whose pose passes their filter are taken out
            // of this set.
            Set<T> lostTrackingIds = new HashSet<T>(trackingIdToFilterAndResult.keySet());
            for (R result : results) {
                FilterAndResult filterAndResult = trackingIdToFilterAndResult.get(
                        result.getTrackingId());
                Filter filter = filterAndResult == null ? null : filterAndResult.getFilter();
                // An unseen id, or one dropped earlier after an invalid result, gets a fresh
                // filter.
                if (filter == null) {
                    filter = filterFactory.createFilter();
                    trackingIdToFilterAndResult.put(result.getTrackingId()
                            , new FilterAndResult(filter, result));
                }

                Filter.Result filterResult = filter.filter(result.getTransformation());

                if (filterResult.isValid()) {
                    adjustmentResults.add(new Result<T, R>(
                            createAdjustedResult(result, filterResult), filterResult));
                    lostTrackingIds.remove(result.getTrackingId());
                } else {
                    // After a rejected pose, the id stays in lostTrackingIds. Its map entry is now
                    // gone, so the loop below skips it, and the next result with this id starts a
                    // new filter.
                    trackingIdToFilterAndResult.remove(result.getTrackingId());
                }

            }

            for (T trackingId : lostTrackingIds) {
                FilterAndResult filterAndResult = trackingIdToFilterAndResult.get(trackingId);
                // This happens for ids rejected in the loop above. The remove call does nothing
                // here, since the entry is already absent.
                if (filterAndResult == null) {
                    trackingIdToFilterAndResult.remove(trackingId);
                    continue;
                }

                Filter filter = filterAndResult.getFilter();
                R result = filterAndResult.getResult();

                // With no new pose, the filter is asked for an output on its own. It is combined
                // with the stored first result to keep reporting the target while the result stays
                // valid.
                Filter.Result filterResult = filter.filter();
                if (filterResult.isValid()) {
                    adjustmentResults.add(new Result<T, R>(
                            createAdjustedResult(result, filterResult), filterResult));
                } else {
                    trackingIdToFilterAndResult.remove(trackingId);
                }
            }

            // Results for the input come first in input order, followed by lost ids in HashSet
            // iteration order.
            return Collections.unmodifiableList(adjustmentResults);
        }

        /**
         * Builds the result returned to callers from the original result and the filter output,
         * for example by replacing its transformation.
         */
        protected abstract R createAdjustedResult(R result, Filter.Result filterResult);

        /**
         * Pairs an adjusted engine result with the filter output it came from, so callers of the
         * full methods can inspect the filter's state.
         */
        public static class Result<T, R extends Engine.Result<T>> {
            private R engineResult;
            private Filter.Result filterResult;

            public Result(R engineResult, Filter.Result filterResult) {
                this.engineResult = engineResult;
                this.filterResult = filterResult;
            }

            public R getEngineResult() {
                return engineResult;
            }

            public Filter.Result getFilterResult() {
                return filterResult;
            }
        }

        /**
         * Non-static, so it shares the enclosing Adjuster's R type parameter.
         */
        private class FilterAndResult {
            private Filter filter;
            private R result;

            public FilterAndResult(Filter filter, R result) {
                this.filter = filter;
                this.result = result;
            }

            public Filter getFilter() {
                return filter;
            }

            public R getResult() {
                return result;
            }

        }

    }

}
