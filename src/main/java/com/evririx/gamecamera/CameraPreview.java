/*
 * Owns the device camera for the lifetime of its surface: it opens the camera and attaches the
 * preview in surfaceCreated, applies sizes and stored preference modes in surfaceChanged, and
 * stops and releases it in surfaceDestroyed. Two flags gate the camera calls: ready is true only
 * while a camera with a preview display exists and no capture is pending, and busy is true while
 * autofocus runs. A capture ends in PhotoCallback, which brings the JPEG to 640x480, hands it to
 * the CameraActivity for overlayScene and then showBitmap, resets both flags and restarts the
 * preview. The context must be that CameraActivity, as it is cast to it.
 */
package com.evririx.gamecamera;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Cast to Activity in surfaceChanged and to CameraActivity in PhotoCallback, so it must be a
	 * CameraActivity.
	 */
	protected Context context;
	private SurfaceHolder holder;
	private Camera camera;
	/**
	 * Cleared by takePicture and focusAndShoot and set again only by PhotoCallback or
	 * surfaceCreated, so at most one capture is pending.
	 */
	private boolean ready = false;
	/**
	 * Set by autoFocus and focusAndShoot and cleared by both focus callbacks and by PhotoCallback;
	 * takePicture does not set it.
	 */
	private boolean busy = false;
	private Camera.AutoFocusCallback focusDoneCallback = new FocusDoneCallback();
	private Camera.AutoFocusCallback focusShootCallback = new FocusShootCallback();
	private Camera.PictureCallback pictureCallback = new PhotoCallback();
	private Camera.ShutterCallback shutterCallback = new NoopShutterCallback();
	private Camera.PictureCallback emptyPictureCallback = new NoopPictureCallback();
	
	private final class FocusDoneCallback implements Camera.AutoFocusCallback {
		public void onAutoFocus(boolean success, Camera camera) {
			// Only busy is cleared; ready is unchanged, so a plain focus can be followed by
			// another focus or a capture.
			CameraPreview.this.busy = false;
		}
	}

	private class NoopShutterCallback implements Camera.ShutterCallback {
		public void onShutter() {
		}
	}

	private class NoopPictureCallback implements Camera.PictureCallback {
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	}
	
	private final class FocusShootCallback implements Camera.AutoFocusCallback {
		public void onAutoFocus(boolean success, Camera camera) {
			// busy is cleared before the capture, but ready stays false from focusAndShoot, so
			// every entry point stays blocked until PhotoCallback runs.
			CameraPreview.this.busy = false;
				
			// With a null raw callback, only the JPEG callback receives image data.
			camera.takePicture(CameraPreview.this.shutterCallback, null, 
					CameraPreview.this.pictureCallback);
		}
	}

	private class PhotoCallback implements Camera.PictureCallback {
		public void onPictureTaken(byte[] data, Camera camera) {
			// A null JPEG skips the display step, but the flags are still reset and the preview
			// restarted below.
			if (data != null) {
				// Decoding subsamples only very large images, and an exact scale follows when the
				// size still differs. Example: a 3264x2448 JPEG decodes with sample size 2 to
				// 1632x1224 and is then scaled to 640x480.
				Bitmap photo = decodeBitmap(data, 640, 480);
				if (photo.getWidth() != 640 ||
						photo.getHeight() != 480) photo = scaleBitmap(photo, 640, 480);
				// A bitmap decoded or scaled here may be immutable, so a mutable ARGB_8888 copy is
				// made before it is handed to the activity.
				if (!photo.isMutable()) photo = photo.copy(Bitmap.Config.ARGB_8888, true);

				((CameraActivity)CameraPreview.this.context).overlayScene(photo);
				((CameraActivity)CameraPreview.this.context).showBitmap(photo);
			}
			
			// Both flags are reset after the photo is delivered, so a new focus or capture is
			// accepted.
			CameraPreview.this.ready = true;
			CameraPreview.this.busy = false;
			
			// The preview stops during takePicture and is restarted here, unless surfaceDestroyed
			// has already nulled the camera field.
			if (CameraPreview.this.camera != null) camera.startPreview();
		}
	}

	/**
	 * Each axis is scaled on its own, so a different aspect ratio is stretched: 1920x1080 gets
	 * factors 0.333 and 0.444 for a 640x480 target. The final true asks for filtering while
	 * scaling.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
	     int iWidth = bitmap.getWidth(); 
	     int iHeight = bitmap.getHeight(); 
	     
	     Matrix matrix = new Matrix(); 
	     
	     float scaleWidth = ((float)width / iWidth); 
	     float scaleHeight = ((float)height / iHeight); 
	     
	     matrix.postScale(scaleWidth, scaleHeight); 
	     return Bitmap.createBitmap(bitmap, 0, 0, iWidth, iHeight, matrix, true); 
	}
	
	/**
	 * The first pass reads only the dimensions into opt. Subsampling is used only when a side
	 * exceeds four times the target, and the sample size is the larger ratio of image side to
	 * twice the target side.
	 */
	private Bitmap decodeBitmap(byte[] data, int width, int height) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opt);

	    Bitmap result = null;
		int sampleSize = 0;
		int iWidth = opt.outWidth;
		int iHeight = opt.outHeight;
		if (iWidth > width * 4 | iHeight > height * 4) {
		    sampleSize = Math.max(iWidth / (width * 2), iHeight / (height * 2));
		    opt.inJustDecodeBounds = false;
		    opt.inSampleSize = sampleSize; 
		    result = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
		} else {
			// Images up to four times the target decode at full size: 2560x1920 with a 640x480
			// target is not greater than 2560x1920, so no subsampling.
			result = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		
		return result;
	}	
	
	/**
	 * Registers itself for surface events; the push-buffer type is what older Android versions
	 * need for a camera preview surface.
	 */
	CameraPreview(Context context) {
		super(context);
		this.context = context;

		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * busy is set after the call, and the request is dropped while ready is false or focus is
	 * still running.
	 */
	public void autoFocus() {
		if (ready && !busy) {
			camera.autoFocus(focusDoneCallback);
			busy = true;
		}
	}
	
	/**
	 * Only ready is cleared, which already blocks autoFocus and focusAndShoot until PhotoCallback.
	 */
	public void takePicture() {
		if (ready && !busy) {
			camera.takePicture(shutterCallback, null, pictureCallback);
			ready = false;
		}
	}

	/**
	 * Both flags are set, so nothing else starts until FocusShootCallback has taken the picture
	 * and PhotoCallback has reset them.
	 */
	public void focusAndShoot() {
		if (ready && !busy) {
			camera.autoFocus(focusShootCallback);
			ready = false;
			busy = true;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
		// A null camera means Camera.open or setPreviewDisplay failed in surfaceCreated, so the
		// activity is closed.
		if (camera == null) {
			((Activity) context).finish();
		} else {		
			// The defaults apply when a preference key is absent; each value then goes through a
			// setter that checks the device list.
			SharedPreferences sharedPrefs = context.getSharedPreferences(
					"com.evririx.gamecamera_preferences", Context.MODE_PRIVATE);
			
			// A running preview is stopped first, as a device takes no new preview size while it
			// runs. Sizes are set before the modes, and each setter reads fresh parameters and
			// writes them back on its own. A mode the device does not list is silently skipped.
			this.camera.stopPreview();
			// The surface width and height are the minimum the chosen preview size must cover.
			this.setPreviewSize(width, height);
			
			// 640x480 matches the size PhotoCallback produces, so little downscaling is needed.
			this.setPictureSize(640, 480);
			
			this.setFlashMode(sharedPrefs.getString("flash_mode_list_key", "off"));
			this.setFocusMode(sharedPrefs.getString("focus_mode_list_key", "auto"));
			this.setAntibanding(sharedPrefs.getString("antibanding_mode_list_key", "off"));
			this.setColorEffect(sharedPrefs.getString("color_effect_mode_list_key", "none"));
			this.setSceneMode(sharedPrefs.getString("scene_mode_list_key", "auto"));
			this.setWhiteBalance(sharedPrefs.getString("white_balance_list_key", "auto"));

			this.camera.startPreview();
		}
	}

	/**
	 * Among supported sizes that cover the requested size, a 4:3 one is preferred, then any
	 * covering size, and finally the first listed. A candidate replaces the current pick only when
	 * it is no larger on both sides. Example: for 800x480 with 1280x960, 1024x768, 800x600 and
	 * 1920x1080, the 4:3 pass ends on 800x600.
	 */
	protected void setPreviewSize(int width, int height) {
		Camera.Parameters parameters = this.camera.getParameters();
		List<Camera.Size> sizes = CameraCompat.getPreviewSizes(parameters);
		if (sizes != null && sizes.size() > 0) {
			int match43width = 0;
			int match43height = 0;
			int minWidth = 0;
			int minHeight = 0;
			Iterator<Camera.Size> iter = sizes.iterator();
			while (iter.hasNext()) {
				Camera.Size size = iter.next();
				if (size.width < width | size.height < height) continue;
				// Integer division lets near-4:3 sizes pass: 802x600 gives 200 on both sides.
				if (size.width / 4 != size.height / 3) continue;
				
				if (match43width == 0 && match43height == 0) {
					match43width = size.width;
					match43height = size.height;
				} else {
					if (size.width <= match43width && size.height <= match43height) {
						match43width = size.width;
						match43height = size.height;
					}
				}
			}
			
			if (match43width > 0 && match43height > 0) {
				parameters.setPreviewSize(match43width, match43height);
			} else {
				iter = sizes.iterator();
				while (iter.hasNext()) {
					Camera.Size size = iter.next();
					if (size.width < width | size.height < height) continue;
					
					if (minWidth == 0 && minHeight == 0) {
						minWidth = size.width;
						minHeight = size.height;
					} else {
						if (size.width <= minWidth && size.height <= minHeight) {
							minWidth = size.width;
							minHeight = size.height;
						}
					}
				}
				
				// No listed size covers the request, so the first listed size is used.
				if (minWidth == 0 || minHeight == 0) {
					Camera.Size size = sizes.get(0);
					parameters.setPreviewSize(size.width, size.height);
				} else {
					parameters.setPreviewSize(minWidth, minHeight);
				}
			}
			
			// Parameters are written back only when a size list exists; a null or empty list
			// leaves the camera unchanged.
			this.camera.setParameters(parameters);
		}
	}

	/**
	 * Same selection as setPreviewSize, but applied to picture sizes through
	 * CameraCompat.setPictureSize.
	 */
	protected void setPictureSize(int width, int height) {
		Camera.Parameters parameters = this.camera.getParameters();
		List<Camera.Size> sizes = CameraCompat.getPictureSizes(parameters);
		if (sizes != null && sizes.size() > 0) {
			int match43width = 0;
			int match43height = 0;
			int minWidth = 0;
			int minHeight = 0;
			Iterator<Camera.Size> iter = sizes.iterator();
			while (iter.hasNext()) {
				Camera.Size size = iter.next();
				if (size.width < width | size.height < height) continue;
				if (size.width / 4 != size.height / 3) continue;
				
				if (match43width == 0 && match43height == 0) {
					match43width = size.width;
					match43height = size.height;
				} else {
					if (size.width <= match43width && size.height <= match43height) {
						match43width = size.width;
						match43height = size.height;
					}
				}
			}
			
			if (match43width > 0 && match43height > 0) {
				CameraCompat.setPictureSize(parameters, match43width, match43height);
			} else {
				iter = sizes.iterator();
				while (iter.hasNext()) {
					Camera.Size size = iter.next();
					if (size.width < width | size.height < height) continue;
										
					if (minWidth == 0 && minHeight == 0) {
						minWidth = size.width;
						minHeight = size.height;
					} else {
						if (size.width <= minWidth && size.height <= minHeight) {
							minWidth = size.width;
							minHeight = size.height;
						}
					}
				}
				
				if (minWidth == 0 || minHeight == 0) {
					Camera.Size size = sizes.get(0);
					CameraCompat.setPictureSize(parameters, size.width, size.height);
				} else {
					CameraCompat.setPictureSize(parameters, minWidth, minHeight);
				}
			}
			
			this.camera.setParameters(parameters);
		}
	}
	
	/**
	 * The mode is applied only when the device lists it with an exact, case-sensitive match;
	 * otherwise no parameters are written. The other mode setters below follow this pattern.
	 */
	protected void setFocusMode(String mode) {
		Camera.Parameters parameters = this.camera.getParameters();
		List<String> modes = CameraCompat.getFocusModes(parameters);
		if (modes != null) {
			Iterator<String> iter = modes.iterator();
			while (iter.hasNext()) {
				String m = iter.next();
				if (m.equals(mode)) {
					CameraCompat.setFocusMode(parameters, mode);
					this.camera.setParameters(parameters);
					break;
				}
			}
		}
	}
	
	protected void setFlashMode(String mode) {
		Camera.Parameters parameters = this.camera.getParameters();
		List<String> modes = CameraCompat.getFlashModes(parameters);
		if (modes != null) {
			Iterator<String> iter = modes.iterator();
			while (iter.hasNext()) {
				String m = iter.next();
				// Every listed flash mode is logged, with no check of a log flag.
				Log.d("CameraPreview", m);
				if (m.equals(mode)) {
					CameraCompat.setFlashMode(parameters, mode);
					this.camera.setParameters(parameters);
					break;
				}
			}
		}
	}
	
	protected void setAntibanding(String mode) {
		Camera.Parameters parameters = this.camera.getParameters();
		List<String> modes = CameraCompat.getAntibandingModes(parameters);
		if (modes != null) {
			Iterator<String> iter = modes.iterator();
			while (iter.hasNext()) {
				String m = iter.next();
				if (m.equals(mode)) {
					CameraCompat.setAntibanding(parameters, mode);
					this.camera.setParameters(parameters);
					break;
				}
			}
		}
	}

	protected void setColorEffect(String effect) {
		Camera.Parameters parameters = this.camera.getParameters();
		List<String> effects = CameraCompat.getColorEffects(parameters);
		if (effects != null) {
			Iterator<String> iter = effects.iterator();
			while (iter.hasNext()) {
				String e = iter.next();
				if (e.equals(effect)) {
					CameraCompat.setColorEffect(parameters, effect);
					this.camera.setParameters(parameters);
					break;
				}
			}
		}
	}
	
	protected void setSceneMode(String scene) {
		Camera.Parameters parameters = this.camera.getParameters();
		List<String> scenes = CameraCompat.getSceneModes(parameters);
		if (scenes != null) {
			Iterator<String> iter = scenes.iterator();
			while (iter.hasNext()) {
				String s = iter.next();
				if (s.equals(scene)) {
					CameraCompat.setSceneMode(parameters, scene);
					this.camera.setParameters(parameters);
					break;
				}
			}
		}
	}
	
	protected void setWhiteBalance(String balance) {
		Camera.Parameters parameters = this.camera.getParameters();
		List<String> balances = CameraCompat.getWhiteBalanceModes(parameters);
		if (balances != null) {
			Iterator<String> iter = balances.iterator();
			while (iter.hasNext()) {
				String b = iter.next();
				if (b.equals(balance)) {
					CameraCompat.setWhiteBalance(parameters, balance);
					this.camera.setParameters(parameters);
					break;
				}
			}
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opens only when no camera is held; surfaceDestroyed nulls the field, so a recreated
		// surface opens it again.
		if (camera == null) {
			try {
				camera = Camera.open();
			} catch (RuntimeException e) {
				// Another app holds the camera: it stays null and surfaceChanged finishes the
				// activity.
			}
		
			try {
				if (camera != null) {
					// The preview, one-shot and error callbacks registered here all ignore their
					// input.
					camera.setPreviewCallback(new Camera.PreviewCallback() {
						@Override
						public void onPreviewFrame(byte[] data, Camera camera) {
						}
					});
					camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
						@Override
						public void onPreviewFrame(byte[] data, Camera camera) {
						}
					});
					camera.setErrorCallback(new Camera.ErrorCallback() {
						@Override
						public void onError(int error, Camera camera) {
						}
					});
					// ready is set only after the display is attached, so no focus or capture can
					// run against a camera without a surface.
					camera.setPreviewDisplay(holder);

					ready = true;
					busy = false;
				}
			} catch (IOException e) {
				// The camera is released and nulled, which makes surfaceChanged finish the
				// activity.
				if (camera != null) {
					camera.release();
					camera = null;
				}
			
				ready = false;
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is released and ready cleared, so later focus or capture calls are ignored.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		
		ready = false;
	}
}
