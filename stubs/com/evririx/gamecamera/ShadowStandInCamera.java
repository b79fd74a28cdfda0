package com.evririx.gamecamera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the camera device under Robolectric (the device itself is not rebuilt). It keeps
 * ShadowCamera's parameters, but autoFocus answers at once and takePicture hands the JPEG callback
 * the bytes of the file named by the system property camera.frame. Like a real camera, both answer
 * through the main looper, after the call that asked has returned. As devices do, open fails while
 * another app holds the camera, and setParameters refuses a new preview size while the preview runs.
 */
@Implements(Camera.class)
public class ShadowStandInCamera extends ShadowCamera {

	/** Set by a test while another app is to hold the camera. */
	static boolean heldByAnotherApp;

	@RealObject
	private Camera camera;

	private final Handler handler = new Handler(Looper.getMainLooper());

	/** The preview size when the preview started. */
	private int previewWidth, previewHeight;

	@Implementation
	protected static Camera open() {
		if (heldByAnotherApp) {
			throw new RuntimeException("Fail to connect to camera service");
		}
		return ShadowCamera.open();
	}

	@Implementation
	protected void startPreview() {
		super.startPreview();
		Camera.Size size = getParameters().getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
	}

	@Implementation
	protected void setParameters(Camera.Parameters parameters) {
		Camera.Size size = parameters.getPreviewSize();
		if (isPreviewing() && (size.width != previewWidth || size.height != previewHeight)) {
			throw new RuntimeException("setParameters failed");
		}
		super.setParameters(parameters);
	}

	@Implementation
	protected void autoFocus(final Camera.AutoFocusCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onAutoFocus(true, camera);
			}
		});
	}

	@Implementation
	protected void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw,
			final Camera.PictureCallback jpeg) {
		// A real camera stops its preview to take the picture.
		stopPreview();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (shutter != null) shutter.onShutter();
				if (raw != null) raw.onPictureTaken(null, camera);
				if (jpeg != null) jpeg.onPictureTaken(readFrame(), camera);
			}
		});
	}

	private static byte[] readFrame() {
		try {
			return Files.readAllBytes(Paths.get(System.getProperty("camera.frame")));
		} catch (IOException e) {
			throw new IllegalStateException("camera.frame", e);
		}
	}
}
