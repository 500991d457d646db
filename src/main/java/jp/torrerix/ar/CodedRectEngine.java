/*
 * Identifies square markers that carry a binary code, building on RectEngine's rectangle tracking.
 * classifyRect maps bit sample positions in the unit square onto the detected quad through a
 * perspective mapping. It reads luminance with an image interpolator, bilinear by default, and
 * thresholds the samples into bits. It then tries the Coder on each of four quarter-turn
 * orientations until one decodes. The decoded bits become an integer class, which createResult
 * stores alongside the pose. Adjuster smooths poses with a plain MeanFilter while keeping the
 * class.
 */
package jp.torrerix.ar;

import jp.torrerix.math.Matrix2x2;
import jp.torrerix.math.Matrix4x4;
import jp.torrerix.math.Perspective;
import jp.torrerix.math.Quad2;
import jp.torrerix.math.Vector2;
import jp.torrerix.math.Vector3;

public class CodedRectEngine extends RectEngine<CodedRectEngine.Result> {
    /**
     * Describes the marker's code layout: how many bits there are and where each sits in the unit
     * square of the marker, with coordinates from 0 to 1.
     */
    public static interface BitPicker {
        int getNumberOfBits();
        Vector2 getBitPosition(int index);
    }

    public static class Result extends RectEngine.Result {
        private int rectClass;

        public Result(Integer trackingId, Matrix4x4 viewingTransformation,
                CameraProperty cameraProperty, Quad2 rawRectInImage,
                int rectClass) {
            super(trackingId, viewingTransformation, cameraProperty,
                    rawRectInImage);
            this.rectClass = rectClass;
        }

        public int getRectClass() {
            return rectClass;
        }
    }

    public static class Adjuster
    extends Engine.Adjuster<Integer, CodedRectEngine.Result> {
        public static Adjuster createDefaultAdjuster() {
            return new Adjuster(new FilterFactory() {
                @Override
                public Filter createFilter() {
                    return new MeanFilter();
                }
            });
        }

        public Adjuster(FilterFactory filterFactory) {
            super(filterFactory);
        }

        /**
         * Copies the rect class and raw quad from the incoming result so that smoothing changes
         * only the transformation.
         */
        @Override
        protected CodedRectEngine.Result createAdjustedResult(
                CodedRectEngine.Result result, Filter.Result filterResult) {
            return new CodedRectEngine.Result(result.getTrackingId(),
                    filterResult.getTransformation(), result.getCameraProperty(),
                    result.getRawRectInImage(), result.getRectClass());
        }
    }

    private Coder coder;
    private BitPicker bitPicker;
    private ImageInterpolator imageInterpolator;
    /**
     * Scratch buffer sized once from the bit picker and overwritten for each orientation tried;
     * the bit picker's bit count must not change after construction.
     */
    private double[] luminances;

    public CodedRectEngine(CameraProperty cameraProperty, Coder coder,
            BitPicker bitPicker) {
        this(cameraProperty, coder, bitPicker, null);
    }

    public CodedRectEngine(CameraProperty cameraProperty, Coder coder,
            BitPicker bitPicker, ImageInterpolator imageInterpolator) {
        super(cameraProperty);
        this.coder = coder;
        this.bitPicker = bitPicker;
        // A null interpolator falls back to bilinear sampling.
        if (imageInterpolator == null) {
            this.imageInterpolator = new BilinearImageInterpolator();
        } else {
            this.imageInterpolator = imageInterpolator;
        }

        luminances = new double[this.bitPicker.getNumberOfBits()];
    }

    public Coder getCoder() {
        return coder;
    }

    public BitPicker getBitPicker() {
        return bitPicker;
    }

    @Override
    protected ClassificationResult classifyRect(Image image,
            Quad2 rectInImage) {
        BitPicker bitPicker = getBitPicker();
        int n = bitPicker.getNumberOfBits();

        try {
            // A quad the perspective mapping rejects ends classification with the unknown result.
            Perspective perspective = new Perspective(rectInImage);

            // Orientation counts quarter turns; the first orientation whose bits decode wins, so
            // the reported orientation tells how the marker is rotated.
            for (int orientation = 0; orientation < 4; orientation++) {
                double min = Double.POSITIVE_INFINITY;
                double max = Double.NEGATIVE_INFINITY;

                Matrix2x2 orientationMatrix = Matrix2x2.getRotation(
                        java.lang.Math.PI / 2 * orientation);

                for (int i = 0; i < n; ++i) {
                    // Shifts each bit position so the square's centre (0.5, 0.5) is the origin,
                    // rotates it, and shifts it back. Bit positions are thus permuted among
                    // rotated cells, and a corner such as (1, 0) lands on another corner.
                    Vector2 delta = new Vector2(-0.5, -0.5);
                    Vector2 p = bitPicker.getBitPosition(i)
                    .add(delta);
                    p = orientationMatrix.multiply(p);
                    p = p.add(new Vector2(0.5, 0.5));
                    Vector2 ip = perspective.getConvertedPoint(p);
                    double luminance = imageInterpolator.getInterpolatedLuminance(image, ip.x, ip.y);
                    luminances[i] = luminance;
                    if (luminance < min) {
                        min = luminance;
                    }
                    if (luminance > max) {
                        max = luminance;
                    }
                }
                // A midpoint threshold adapts to lighting. For example, samples between 0.2 and
                // 0.8 give a threshold of 0.5. A spread under 0.3 means there is too little
                // contrast to trust, so that orientation is skipped.
                double threshold = (min + max) / 2;
                final double confidenceThreshold = 0.3;
                if (max - min < confidenceThreshold) {
                    // 明暗差が小さすぎる場合はこの向きを飛ばす。
                    continue;
                }
                boolean[] bits = new boolean[n];
                for (int i = 0; i < n; ++i) {
                    bits[i] = (luminances[i] >= threshold);
                }

                Coder.Data encodedData = new Coder.Data(bits);
                try {
                    // A DecodeException moves on to the next orientation rather than ending
                    // classification.
                    Coder.Data decodedData = coder.decode(encodedData);
                    int rectClass = 0;
                    // Bit 0 becomes the least significant bit. For example, decoded bits 1,0,1,1
                    // give 1, 3, 6 and finally 13.
                    for (int i = decodedData.getLength() - 1;
                    i >= 0; --i) {
                        rectClass <<= 1;
                        rectClass += (decodedData.getBit(i) ? 1 : 0);
                    }
                    // Confidence is fixed at 1. The corners give the marker's model outline as a
                    // unit square centred on the origin in the z = 0 plane.
                    return new ClassificationResult(
                            rectClass, orientation,
                            1,
                            new Vector3[] {
                                    new Vector3(-0.5, -0.5, 0),
                                    new Vector3(0.5, -0.5, 0),
                                    new Vector3(0.5, 0.5, 0),
                                    new Vector3(-0.5, 0.5, 0)
                            });
                } catch (Coder.DecodeException e) {
                }
            }
        } catch (jp.torrerix.math.IllegalArgumentException e) {
        }

        // Class −1 with zero confidence and no corners means no orientation produced a decodable
        // code.
        return new ClassificationResult(-1, 0, 0, null);
    }

    @Override
    protected Result createResult(Integer trackingId,
            Matrix4x4 transformationToBeAdjusted,
            CameraProperty cameraProperty, Quad2 rawRectInImage,
            int rectClass) {
        return new Result(trackingId, transformationToBeAdjusted,
                cameraProperty, rawRectInImage, rectClass);
    }
}
