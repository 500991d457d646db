/*
 * Wraps an Android hardware camera as a VideoStream. Static factories pick a rear- or front-facing
 * camera, open it briefly to choose a preview size near 640x480, and return a stream whose
 * Configurator applies that size and a focus mode. The constructor opens the camera again to
 * record its size and vertical field of view in a CameraProperty, then releases it and creates a
 * SurfaceView. start() waits until that surface exists before opening the camera; start, stop and
 * the surface callbacks share the willStart, surfaceCreated, streaming and started flags under the
 * instance lock. Each preview frame is copied or converted into an Image, reusing the delegate's
 * buffer if it gives one, and passed to the delegate.
 */
package jp.torrerix.ar;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.torrerix.util.LibraryLoader;

/**
 * 
 * Video stream powered by the camera device attached to the device.
 * 
 */
public class CameraVideoStream extends VideoStream {

	static {
		// Runs once, at class initialization, so the native convertYUV420SPToRGBA2 is loaded
		// before any frame is converted.
		LibraryLoader.loadLibrary("torrerix");
	}
	
	/**
	 * Thrown from the preview callback when the delegate's buffered image differs from the frame
	 * in width, height or format.
	 */
	public static class IllegalBufferedImageException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public IllegalBufferedImageException(String detailMessage)
		{
			super(detailMessage);
		}
	}
	private static CameraVideoStream createConfiguredCameraVideoStreamWithDevice(Context context, int cameraId, PixelFormat format)
	{
		Camera camera = Camera.open(cameraId);
		Camera.Parameters cameraParams = camera.getParameters();
		
		List<Camera.Size> supportedSizes = cameraParams.getSupportedPreviewSizes();
		
		// Sorts the supported list in place by squared distance from 640x480. For example, 640x480
		// scores 0 and 800x600 scores 160*160+120*120 = 40000. Any side below 600 wide or 450 high
		// counts as 10000, so 320x240 scores 200000000 and sorts after every size of at least
		// 600x450 unless that size is very large.
		Collections.sort(supportedSizes, new Comparator<Camera.Size>() {
			private int getDistance(Camera.Size size)
			{
				int dw = size.width < 600 ? 10000 : (size.width - 640);
				int dh = size.height < 450 ? 10000 : (size.height - 480);
				return dw * dw + dh * dh;
			}

			@Override
			public int compare(Camera.Size lhs, Camera.Size rhs) {
				int left = getDistance(lhs);
				int right = getDistance(rhs);

				if (left < right) {
					return -1;
				} else if (left > right) {
					return 1;
				} else {
					return 0;
				}
			}});
		
		// The closest size comes first. The camera is released so the constructor can open the
		// same camera again.
		Camera.Size size = supportedSizes.get(0);
		int width = size.width;
		int height = size.height;
		camera.release();

		// Final copies let the anonymous Configurator capture the chosen size.
		final int WIDTH = width;
		final int HEIGHT = height;
		return new CameraVideoStream(context, cameraId, format, new Configurator() {
			@Override
			public void configure(Camera camera) {
				Camera.Parameters params = camera.getParameters();
				String previousFocusMode = params.getFocusMode();
				// Tries continuous-video focus first. If setParameters rejects it, auto focus is
				// tried, and then the camera's previous focus mode. The chosen preview size stays
				// set in all three attempts.
				try {
					params.setPreviewSize(WIDTH, HEIGHT);
					params.setFocusMode("continuous-video");
					camera.setParameters(params);
				} catch (RuntimeException e) {
					try {
						params.setFocusMode("auto");
						camera.setParameters(params);
					} catch (RuntimeException e0) {
						params.setFocusMode(previousFocusMode);
						camera.setParameters(params);
					}
				}
			}});
	}
	public static CameraVideoStream createRearCameraVideoStream(Context context)
	{
		// YUV420 is the default format when none is given.
		return createRearCameraVideoStream(context, PixelFormat.YUV420);
	}
	public static CameraVideoStream createRearCameraVideoStream(Context context, PixelFormat format)
	{
		// Stays 0 when no back-facing camera is found; otherwise the first back-facing index wins.
		int cameraId = 0;
		int numberOfCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraId = i;
				break;
			}
		}
		return createConfiguredCameraVideoStreamWithDevice(context, cameraId, format);
	}
	public static CameraVideoStream createFrontCameraVideoStream(Context context)
	{
		return createFrontCameraVideoStream(context, PixelFormat.YUV420);
	}
	public static CameraVideoStream createFrontCameraVideoStream(Context context, PixelFormat format)
	{
		// Stays 0 when no front-facing camera is found; otherwise the first front-facing index
		// wins.
		int cameraId = 0;
		int numberOfCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				cameraId = i;
				break;
			}
		}
		return createConfiguredCameraVideoStreamWithDevice(context, cameraId, format);
	}
	/**
	 * Applied both to the short-lived camera in the constructor and on every open in
	 * prepareCameraAndStart.
	 */
	private Configurator configurator;
	private int cameraId;

	private CameraProperty cameraProperty;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;

	/**
	 * Non-null only from prepareCameraAndStart until stop releases it.
	 */
	private Camera camera;
	private boolean surfaceCreated;
	/**
	 * Set when start() is called before the surface exists; surfaceCreated consumes it.
	 */
	private boolean willStart;
	private boolean streaming;
	private Context context;
	/**
	 * Records whether didStartStreaming has been sent for the current session; stop resets it.
	 */
	private boolean started;


	public CameraVideoStream(@SuppressWarnings({"HiddenField"}) Context context, @SuppressWarnings({"HiddenField"}) int cameraId, PixelFormat format, @SuppressWarnings({"HiddenField"}) Configurator configurator) {
		//noinspection EnumSwitchStatementWhichMissesCases
		switch (format) {
		// Only these two formats are accepted, because the frame callback can fill only these.
		case RGBA:
		case YUV420:
			break;
		default:
			throw new UnsupportedOperationException("Unsupported format: " + format);
		}

		this.context = context;
		this.cameraId     = cameraId;
		this.configurator = configurator;
		Camera cb = Camera.open(this.cameraId);
		this.configurator.configure(cb);

		// XXX: Assert that the format of the camera is NV21
		// FIXME: Error handling
		Camera.Parameters cameraParams = cb.getParameters();
		Camera.Size camSize = cameraParams.getPreviewSize();
		double fovY = 0;
		try {
			fovY = cameraParams.getVerticalViewAngle();
			// A missing or out-of-range (30 to 55) vertical angle falls back to 40.
			if (fovY < 30 || 55 < fovY) {
				Log.w("jp.torrerix.ar.CameraVideoStream", "Illegal fovY: " + fovY);
				fovY = 40;
			}
		} catch (RuntimeException e) {
			fovY = 40;
		}

		this.cameraProperty = new CameraProperty(camSize.width, camSize.height, format, fovY);

		this.surfaceView = new SurfaceView(context);
		this.surfaceHolder = surfaceView.getHolder();
		@SuppressWarnings({"deprecation"})
		int surfaceType = SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS;
		this.surfaceHolder.setType(surfaceType);
		this.surfaceHolder.addCallback(new SurfaceHolder.Callback() {

			// Reads and clears willStart under the lock, then opens the camera outside it.
			public void surfaceCreated(SurfaceHolder holder) {
				boolean willStart0 = false;
				synchronized (CameraVideoStream.this) {
					willStart0 = willStart;
					willStart = false;
					surfaceCreated = true;
				}
				if (willStart0) {
					prepareCameraAndStart();
				}
			}

			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				if (holder.getSurface() == null) {
					return;
				}
				// FIXME: Need to restart here?
				stop();
				start();
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
				// Stops before clearing the flag, so a later start() waits for a new surface.
				stop();
				synchronized (CameraVideoStream.this) {
					surfaceCreated = false;
				}
			}
		});

		cb.release();
	}

	public interface Configurator {
		void configure(Camera camera);
	}

	Camera getCamera() {
		return camera;
	}

	@Override
	public CameraProperty getCameraProperty() {
		return cameraProperty;
	}
	
	@Override
	public boolean isStreaming() {
		return streaming;
	}

	@Override
	public synchronized void start() {
		// A second start while streaming returns without notifying the delegate.
		// willStartStreaming is sent even when opening the camera is deferred.
		if (streaming) {
			return;
		}
		Delegate delegate = getDelegate();
		if (delegate != null) {
			delegate.willStartStreaming(this);
		}
		// Start the camera if the application surface is ready.
		// If not ready, set willStart to true so the camera is started once the surface is created.
		if (!surfaceCreated) {
			willStart = true;
			return;
		} else {
			prepareCameraAndStart();
			return;
		}
	}

	
	/**
	 * Needs a created surface, because the preview is attached to surfaceHolder.
	 */
	private void prepareCameraAndStart() {
		try {
			camera = Camera.open(cameraId);
		}
		catch (RuntimeException e) {
			throw e;
		}
		
		configurator.configure(camera);
		// Compute and set screen orientation of the camera (not the image)
		
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		// Screen rotation
		WindowManager wm = (WindowManager) context.getSystemService (Context.WINDOW_SERVICE);
		int screenOrientation = wm.getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (screenOrientation) {
	      case Surface.ROTATION_0: degrees = 0; break;
	      case Surface.ROTATION_90: degrees = 90; break;
	      case Surface.ROTATION_180: degrees = 180; break;
	      case Surface.ROTATION_270: degrees = 270; break;
		}
		// Compute the rotation of the camera (not image!)
		int rotation;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Front camera: orientation 270 with display rotation 90 gives (270+90)%360 = 0,
			// mirrored to (360-0)%360 = 0. Back camera: orientation 90 with rotation 0 gives 90.
			rotation = (info.orientation + degrees) % 360;
			rotation = (360 - rotation) % 360; // compensate the mirror
		} else {
			rotation = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(rotation);

		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		camera.setPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				Delegate delegate = getDelegate();
				synchronized(CameraVideoStream.this) {
					if (!streaming) return;
					// The first frame after each start sends didStartStreaming exactly once.
					if (!started) {
						if (delegate != null) {
							delegate.didStartStreaming(CameraVideoStream.this);
						}
						started = true;
					}
				}

				final int width = cameraProperty.getWidth();
				final int height = cameraProperty.getHeight();
				final PixelFormat format = cameraProperty.getFormat();
				
				Image image = null;
				if (delegate != null) {
					// The delegate may return a reusable buffer. It must match the frame exactly,
					// or the callback throws.
					synchronized (CameraVideoStream.this) {
						image = delegate.getBufferedImageForVideoStream(CameraVideoStream.this, width, height, format);
						if (image != null) {
							if (image.getWidth() != width || image.getHeight() != height || image.getFormat() != format) {
								throw new IllegalBufferedImageException(
										String.format("Given buffered image has an illegal size or format different from ones of the video frame: bufferedImageSize = (%d, %d, %s), frameImageSize = (%d, %d, %s)",
												image.getWidth(), image.getHeight(), image.getFormat(),
												width, height, format));
							}
						}
					}
				}
				// Without a delegate buffer, each frame gets a newly allocated Image.
				if (image == null) {
					image = new Image(width, height, format);
				}
				
				switch(format) {
				case RGBA:
					convertYUV420SPToRGBA2(image.getWidth(), image.getHeight(), data, image.getBytes());
					break;
				case YUV420:
					byte[] bytes = image.getBytes();
					// Copies as many bytes as the image buffer holds, starting at the frame's
					// first byte.
					System.arraycopy(data, 0, bytes, 0, bytes.length);
					break;
				default:
					throw new Error("Never happens.");
				}

				if (delegate != null) {
					synchronized(CameraVideoStream.this) {
						// Checked again because stop may run while the frame is converted outside
						// the lock.
						if (!streaming) return;
						delegate.didReadImage(CameraVideoStream.this, image);
						return;
					}
				}
			}

		});
		camera.startPreview();
		// Set only after startPreview returns. Frames arriving earlier are dropped by the
		// streaming check.
		streaming = true;
	}

	@Override
	public synchronized void stop() {
		if (!streaming) {
			return;
		}
		Delegate delegate = getDelegate();
		if (delegate != null) {
			delegate.willStopStreaming(this);
		}
		// Stops the preview and detaches the callback before releasing the camera. Clearing
		// started makes the next session send didStartStreaming again.
		camera.stopPreview();
		camera.setPreviewCallback(null);
		camera.release();
		camera = null;
		started = false;
		streaming = false;
		if (delegate != null) {
			delegate.didStopStreaming(this);
		}
	}
	
	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	// Converts semi-planar YUV420 (interleaved V/U after the Y plane) to packed RGB, 3 bytes per pixel
	static void convertYUV420SPToRGB1(int width, int height, byte [] yuv420sp, byte [] dst) {
	    // Fixed-point arithmetic with coefficients scaled by 1024 (1192/1024 is about 1.164).
	    // Results are clamped to 0..262143 (2^18-1), so a shift right by 10 yields 0..255.
	    // Example: Y=235 and U=V=128 give y=219 and 1192*219=261048, which becomes 254.
	    final int frameSize = width * height;

        int yPos = 0;
        int dstPos = 0;
        for (int row = 0; row < height; row++) {
            // Each chroma row serves two luma rows (row>>1) and holds width bytes of V/U pairs.
            // Rows 0 and 1 both start at frameSize.
            int uvPos = frameSize + (row >> 1) * width;
            int uPart = 0, vPart = 0;
            for (int xPos = 0; xPos < width; xPos++, yPos++) {
                
            	int y = (0xff & ((int) yuv420sp[yPos])) - 16;
            	if (y < 0) y = 0;

                // On even columns V is read before U, and the pair is reused for the following odd
                // column.
                if ((xPos&1) == 0) {
                	// half resolution
                    vPart = (0xff & yuv420sp[uvPos++]) - 128;
                    uPart = (0xff & yuv420sp[uvPos++]) - 128;
                }

                {
                	int y3 = (1192 * y);
                    int r = y3 +                  (1634 * vPart);
                    int g = y3 - ( 400 * uPart +   833 * vPart);
                    int b = y3 + (2066 * uPart                );

                    r = (r < 0) ? 0 : ((r > 262143) ? 262143 : r);
                    g = (g < 0) ? 0 : ((g > 262143) ? 262143 : g);
                    b = (b < 0) ? 0 : ((b > 262143) ? 262143 : b);

                    dst[dstPos++] = (byte)(r >> 10);
                    dst[dstPos++] = (byte)(g >> 10);
                    dst[dstPos++] = (byte)(b >> 10);
                }
            }
        }
	}

    /**
     * Native RGBA converter used by the preview callback for RGBA streams.
     */
    static native void convertYUV420SPToRGBA2(int width, int height, byte [] yuv420sp, byte [] rgba);
}
