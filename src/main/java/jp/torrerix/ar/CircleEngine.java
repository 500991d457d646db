/*
 * Detects circular markers in camera frames through a native library and turns each detected
 * ellipse into a 4x4 viewing transformation. The constructor checks the camera pixel format and
 * creates a native detector sized to the frame; the object keeps its handle in `pointer`.
 * detectTargets passes frame bytes to native detect and normalizes each ellipse. It asks the
 * subclass's classifyCircle for a class and an in-plane orientation. It then builds a pose from
 * the ellipse shape, the display rotation and the camera's vertical field of view, and hands it to
 * the subclass's createResult. Adjuster smooths those poses over time with a filter.
 */
package jp.torrerix.ar;

import android.view.Display;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.torrerix.math.Ellipse2;
import jp.torrerix.math.Matrix3x3;
import jp.torrerix.math.Matrix4x4;
import jp.torrerix.math.Vector2;
import jp.torrerix.math.Vector3;
import jp.torrerix.util.LibraryLoader;

/**
 * Subclasses fix the result type R and supply classification and result construction; all geometry
 * is done here.
 */
public abstract class CircleEngine<R extends CircleEngine.Result>
implements Engine<Integer, R> {
    static {
        // Runs once when the class is first used, so the native methods below can be bound before
        // any constructor calls create.
        LibraryLoader.loadLibrary("torrerix");
    }

    /**
     * A tracked pose that also keeps the ellipse as measured in the image, before any smoothing.
     */
    public static class Result extends Engine.Result<Integer> {
        private jp.torrerix.math.Ellipse2 rawCircleInImage;

        public Result(Integer trackingId, Matrix4x4 transformation,
                CameraProperty cameraProperty,
                jp.torrerix.math.Ellipse2 rawCircleInImage) {
            super(trackingId, transformation, cameraProperty);
            this.rawCircleInImage = rawCircleInImage;
        }

        public jp.torrerix.math.Ellipse2 getRawCircleInImage() {
            return rawCircleInImage;
        }
    }

    public static class Adjuster
    extends Engine.Adjuster<Integer, CircleEngine.Result> {
        /**
         * Each filter the factory creates is a MeanFilter with a rotation half-life of 0.2, so
         * orientation is averaged over recent frames.
         */
        public static Adjuster createDefaultAdjuster() {
            return new Adjuster(new FilterFactory() {
                @Override
                public Filter createFilter() {
                    MeanFilter filter = new MeanFilter();
                    filter.setRotationHalfLife(0.2);
                    return filter;
                }
            });
        }

        public Adjuster(FilterFactory filterFactory) {
            super(filterFactory);
        }

        /**
         * Keeps tracking id, camera property and raw ellipse from the incoming result and replaces
         * only the transformation with the filtered one.
         */
        @Override
        protected CircleEngine.Result createAdjustedResult(
                CircleEngine.Result result, Filter.Result filterResult) {
            return new CircleEngine.Result(result.getTrackingId(),
                    filterResult.getTransformation(), result.getCameraProperty(),
                    result.getRawCircleInImage());
        }
    }

    /**
     * Column indices into each row of the array that native detect returns: id, centre x and y,
     * the two axis lengths, and the angle.
     */
    private static final int TRACKING_ID = 0;
    private static final int X = 1;
    private static final int Y = 2;
    private static final int WIDTH = 3;
    private static final int HEIGHT = 4;
    private static final int ANGLE = 5;

    private CameraProperty cameraProperty;
    private Display display;
    /**
     * Handle returned by native create; destroy in finalize releases it.
     */
    private long pointer;

    public CircleEngine(Display display, CameraProperty cameraProperty) {
        PixelFormat format = cameraProperty.getFormat();
        // Only YUV420 and LUMINANCE frames are accepted, and the check runs before the native
        // detector is allocated.
        if (format != PixelFormat.YUV420 && format != PixelFormat.LUMINANCE)
            throw new IllegalArgumentException("Illegal pixel format: " + format);

        this.cameraProperty = cameraProperty;
        this.display = display;
        pointer = create(this.cameraProperty.getWidth(), this.cameraProperty.getHeight());
    }

    /**
     * Any exception from destroy is swallowed so that super.finalize still runs.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            destroy();
        } catch (Exception e) {
        }
        super.finalize();
    }

    protected Display getDisplay() {
        return display;
    }

    public CameraProperty getCameraProperty() {
        return cameraProperty;
    }

    /**
     * Each row from detect becomes at most one result; a row whose rotation matrices reject their
     * input is dropped instead of failing the whole frame.
     */
    public List<R> detectTargets(Image image) {
        List<R> results
        = new ArrayList<R>();
        double[][] circles = detect(image.getBytes());
        for (double[] circle : circles) {
            double width;
            double height;
            // Orders the axes so width is always the larger half-axis. For example, WIDTH 40 and
            // HEIGHT 60 give width 30 and height 20.
            if (circle[WIDTH] < circle[HEIGHT]) {
                width = circle[HEIGHT] / 2;
                height = circle[WIDTH] / 2;
            } else {
                width = circle[WIDTH] / 2;
                height = circle[HEIGHT] / 2;
            }
            // Flips the sign of the native angle and shifts it by a quarter turn before the
            // ellipse stores it.
            double angle = -circle[ANGLE] + java.lang.Math.PI / 2;

            Ellipse2 circleInImage = new Ellipse2(
                    new Vector2(circle[X], circle[Y]),
                    width, height, angle
            );

            ClassificationResult classificationResult
            = classifyCircle(circleInImage, image);

            Matrix4x4 viewingTransformation = new Matrix4x4();

            // Pinhole focal length in pixels from the vertical field of view in degrees. For
            // example, height 480 and fovY 60 give 480 / (2 · tan 30°) ≈ 415.7.
            double focalLengthInPixels
            = cameraProperty.getHeight()
            / (2 * java.lang.Math.tan(
                    cameraProperty.getFovY() / 180 * java.lang.Math.PI / 2)
            );

            double pi = java.lang.Math.PI;
            double offsetAngle;
            // Adds a half-turn depending on screen rotation and, for 90 and 270, on whether the
            // ellipse orientation is below pi/2, so the in-plane angle is consistent with the
            // window.
            switch (display.getRotation()) {
            case Surface.ROTATION_0:
                offsetAngle = 0;
                break;
            case Surface.ROTATION_90:
                if (circleInImage.getOrientation() < pi / 2) {
                    offsetAngle = 0;
                } else {
                    offsetAngle = -pi;
                }
                break;
            case Surface.ROTATION_270:
                if (circleInImage.getOrientation() < pi / 2) {
                    offsetAngle = pi;
                } else {
                    offsetAngle = 0;
                }
                break;
            default: // Surface.ROTATION_180
                offsetAngle = pi;
            }

            double angleInWindow = circleInImage.getOrientation() + offsetAngle;

            // The ratio of minor to major radius is the cosine of the tilt of a circle seen at an
            // angle. It is clamped before acos, so a ratio of 0.5 gives beta = pi/3, and 1 or more
            // gives 0.
            double ecc = circleInImage.getMinorRadius()
                    / circleInImage.getMajorRadius();

            double beta;

            if (ecc <= -1) {
                beta = java.lang.Math.PI;
            } else if (ecc >= 1) {
                beta = 0;
            } else {
                beta = java.lang.Math.acos(ecc);
            }


            double xI = circleInImage.getCenter().x;
            double yI = circleInImage.getCenter().y;
            double dI = circleInImage.getMajorRadius();

            // Depth assumes a circle of radius 0.5 in model units. For example, f ≈ 415.7 and a
            // major radius of 50 px give distance ≈ 4.16, and lateral offsets scale the pixel
            // offset from the image centre by distance / f.
            double distance = 0.5 * focalLengthInPixels
                    / dI;
            double distanceX = (xI - cameraProperty.getWidth() / 2)
                    * distance / focalLengthInPixels;
            double distanceY = (yI - cameraProperty.getHeight() / 2)
                    * distance / focalLengthInPixels;

            // Rotation is the in-window angle about z, then tilt pi − beta about x, then the
            // classified orientation about z. Translation fills the fourth column and the bottom
            // row makes it a rigid homogeneous transform.
            try {
            Matrix3x3 transform = Matrix3x3.getRotation(-angleInWindow, new Vector3(0, 0, 1))
            .multiply(Matrix3x3.getRotation(pi - beta, new Vector3(1, 0, 0))
            .multiply(Matrix3x3.getRotation(classificationResult.getOrientation() + offsetAngle, new Vector3(0, 0, 1))));
            viewingTransformation.e11 = transform.e11;
            viewingTransformation.e12 = transform.e12;
            viewingTransformation.e13 = transform.e13;
            viewingTransformation.e14 = distanceX;
            viewingTransformation.e21 = transform.e21;
            viewingTransformation.e22 = transform.e22;
            viewingTransformation.e23 = transform.e23;
            viewingTransformation.e24 = distanceY;
            viewingTransformation.e31 = transform.e31;
            viewingTransformation.e32 = transform.e32;
            viewingTransformation.e33 = transform.e33;
            viewingTransformation.e34 = distance;
            viewingTransformation.e41 = 0;
            viewingTransformation.e42 = 0;
            viewingTransformation.e43 = 0;
            viewingTransformation.e44 = 1;

            results.add(createResult(
                    (int) circle[TRACKING_ID], viewingTransformation,
                    cameraProperty, circleInImage,
                    classificationResult.getCircleClass()
            ));
            } catch (jp.torrerix.math.IllegalArgumentException e) {
            }
        }
        // Callers get a read-only list, and it is empty when nothing is detected.
        return Collections.unmodifiableList(results);
    }

    /**
     * Called once per surviving circle with the pose and the class that classifyCircle reported.
     */
    protected abstract R createResult(Integer trackingId,
            Matrix4x4 viewingTransformation, CameraProperty cameraProperty,
            Ellipse2 rawCircleInImage, int circleClass);

    /**
     * Must give a class and an in-plane orientation in radians; the orientation is added to
     * offsetAngle before the final z rotation.
     */
    protected abstract ClassificationResult classifyCircle(
            Ellipse2 circleInImage, Image image);

    /**
     * Value holder from classifyCircle; detectTargets reads only class and orientation.
     */
    protected static class ClassificationResult {
        private int circleClass;
        private double orientation;
        private double confidence;

        public ClassificationResult(
                int circleClass, double orientation, double confidence) {
            this.circleClass = circleClass;
            this.orientation = orientation;
            this.confidence = confidence;
        }

        public int getCircleClass() {
            return circleClass;
        }

        public double getOrientation() {
            return orientation;
        }

        public double getConfidence() {
            return confidence;
        }
    }

    /**
     * @param width 画像の幅[px]
     * @param height 画像の高さ[px]
     */
    private native long create(int width, int height);
    private native long destroy();
    /**
     * Returns one row per detected circle, laid out by the index constants above.
     */
    private native double[][] detect(byte[] bytes);

    public native float getFittingThreshold();
    public native float setFittingThreshold(float threshold);
}
