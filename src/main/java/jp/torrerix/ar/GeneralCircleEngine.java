/*
 * A circle engine that puts every detected ellipse in class 0 and derives its orientation from the
 * ellipse angle and the display rotation. Its results carry the raw image ellipse and ignore the
 * class.
 */
package jp.torrerix.ar;

import android.view.Display;
import android.view.Surface;

import jp.torrerix.math.Ellipse2;
import jp.torrerix.math.Matrix4x4;

public class GeneralCircleEngine extends CircleEngine<CircleEngine.Result> {
    public GeneralCircleEngine(Display display, CameraProperty cameraProperty) {
        super(display, cameraProperty);
    }

    @Override
    protected CircleEngine.ClassificationResult classifyCircle( Ellipse2 ellipse, Image image) {

        Display disp = getDisplay();

        // orientation offset depends on the display rotation
        double orientationOffset;
        // ROTATION_180 and any other value fall to the default offset of 3π/2. For example, an
        // ellipse orientation of 0.3 gives -0.3 at ROTATION_90 and about 1.27 at ROTATION_0.
        switch (disp.getRotation()) {
        case Surface.ROTATION_0:	orientationOffset = Math.PI / 2;		break;
        case Surface.ROTATION_90:	orientationOffset = 0;				break;
        case Surface.ROTATION_270:	orientationOffset = Math.PI;			break;
        default:					orientationOffset = 3 * Math.PI / 2;	break;
        }

        CircleEngine.ClassificationResult result = new CircleEngine.ClassificationResult(
                0, -ellipse.getOrientation() + orientationOffset, 1.0);
        return result;
    }

    @Override
    protected CircleEngine.Result createResult(Integer trackingId, Matrix4x4 transformation
            , CameraProperty cameraProperty, Ellipse2 rawCircleInImage, int circleClass) {
        // circleClass is not passed on to the result.
        return new CircleEngine.Result(trackingId, transformation, cameraProperty, rawCircleInImage);
    }
}
