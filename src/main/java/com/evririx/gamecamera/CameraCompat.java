/*
 * Gives callers the Camera.Parameters getters and setters through reflection, so a method the
 * platform lacks yields null or no change instead of a link failure. Most wrappers look the method
 * up by name through ReflectionInvoker on each call and swallow the three reflective exceptions,
 * returning null. The preview-size and flash-mode getters instead use Method objects resolved once
 * by the static initializer, and they rethrow what the camera method itself throws. CameraPreview
 * calls a getter first and a setter only for a value the getter listed.
 */
package com.evririx.gamecamera;

import android.hardware.Camera;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class CameraCompat {
	
	/**
	 * Gates every Log call in this class; with false nothing is logged, even when a lookup fails.
	 */
	private static boolean logEnabled = false;
	private static String logTag = "Reflect";
	/**
	 * Set once by loadMethods; stays null when Camera.Parameters has no such public method, and
	 * getPreviewSizes then returns null.
	 */
	private static Method previewSizesMethod;
	private static Method flashModesMethod;
	
	static {
		// Runs once when the class is first used, so both cached methods are resolved before any
		// getter can read them.
		loadMethods();
	}
	
	/**
	 * Returns null both when the method is missing and when the call failed, since all three
	 * exceptions are swallowed; callers must null-check. The other name-based getters below follow
	 * the same pattern.
	 */
	public static List<String> getWhiteBalanceModes(Camera.Parameters parameters) {
		List<String> supported = null;

		try {
			// The cast is unchecked, so a list holding another element type would only fail where
			// an element is read.
			supported = (List<String>)ReflectionInvoker.invokeMethod(parameters, "getSupportedWhiteBalance", null);
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
		}

		return supported;
	}
	
	public static List<String> getSceneModes(Camera.Parameters parameters) {
		List<String> supported = null;

		try {
			supported = (List<String>)ReflectionInvoker.invokeMethod(parameters, "getSupportedSceneModes", null);
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
		}

		return supported;
	}
	
	public static List<String> getColorEffects(Camera.Parameters parameters) {
		List<String> supported = null;

		try {
			supported = (List<String>)ReflectionInvoker.invokeMethod(parameters, "getSupportedColorEffects", null);
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
		}

		return supported;
	}
	
	public static List<String> getAntibandingModes(Camera.Parameters parameters) {
		List<String> supported = null;

		try {
			supported = (List<String>)ReflectionInvoker.invokeMethod(parameters, "getSupportedAntibanding", null);
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
		}

		return supported;
	}
	
	public static List<String> getFocusModes(Camera.Parameters parameters) {
		List<String> supported = null;

		try {
			supported = (List<String>)ReflectionInvoker.invokeMethod(parameters, "getSupportedFocusModes", null);
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
		}

		return supported;
	}
	
	/**
	 * CameraPreview.setPictureSize relies on a null or empty result to leave the picture size
	 * untouched.
	 */
	public static List<Camera.Size> getPictureSizes(Camera.Parameters parameters) {
		List<Camera.Size> supported = null;

		try {
			supported = (List<Camera.Size>)ReflectionInvoker.invokeMethod(parameters, "getSupportedPictureSizes", null);
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
		}

		return supported;
	}
	
	/**
	 * Unlike the name-based wrappers, an exception thrown inside the camera method is not hidden.
	 * A RuntimeException or Error cause is rethrown unchanged, and any other cause is wrapped in a
	 * RuntimeException. Null is returned only when the method was not found or access was refused.
	 */
	public static List<Camera.Size> getPreviewSizes(Camera.Parameters parameters) {
	    List<Camera.Size> supported = null;
	    try {
	        if (previewSizesMethod != null) {
	            supported = (List<Camera.Size>) previewSizesMethod.invoke(parameters);
	        } else {
	        	if (logEnabled) Log.d(logTag, "getSupportedPreviewSizes not found");
	        }
	    } catch (InvocationTargetException e) {
	        // The cause is unwrapped so callers see the camera's own exception rather than the
	        // reflective wrapper.
	        Throwable cause = e.getCause();
	        if (cause instanceof RuntimeException) {
	            throw (RuntimeException) cause;
	        } else if (cause instanceof Error) {
	            throw (Error) cause;
	        } else {
	            throw new RuntimeException(e);
	        }
	    } catch (IllegalAccessException e) {
	    }
	    return supported;
	}
	
	/**
	 * Same contract as getPreviewSizes, using the cached flashModesMethod.
	 */
	public static List<String> getFlashModes(Camera.Parameters parameters) {
		List<String> supported = null;
		try {
	        if (flashModesMethod != null) {
	            supported = (List<String>) flashModesMethod.invoke(parameters);
	        } else {
	        	if (logEnabled) Log.d(logTag, "getSupportedFlashModes not found");
	        }
	    } catch (InvocationTargetException e) {
	        Throwable cause = e.getCause();
	        if (cause instanceof RuntimeException) {
	            throw (RuntimeException) cause;
	        } else if (cause instanceof Error) {
	            throw (Error) cause;
	        } else {
	            throw new RuntimeException(e);
	        }
	    } catch (IllegalAccessException e) {
	    }
	    return supported;
	}

	/**
	 * The ints are boxed into an Integer array as reflective arguments. Any failure is ignored, so
	 * the caller goes on and writes back whatever the parameters then hold.
	 */
	public static void setPictureSize(Camera.Parameters parameters, int width, int height) {
		try {
			ReflectionInvoker.invokeMethod(parameters, "setPictureSize", new Integer[] {new Integer(width), new Integer(height) });
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
		}
	}
	
	/**
	 * The mode is passed without checking it against the supported list;
	 * CameraPreview.setAntibanding does that check first. The string setters below work the same
	 * way.
	 */
	public static void setAntibanding(Camera.Parameters parameters, String mode) {
		try {
			ReflectionInvoker.invokeMethod(parameters, "setAntibanding", new String[] { mode });
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
		}
	}
	
	public static void setWhiteBalance(Camera.Parameters parameters, String mode) {
		try {
			ReflectionInvoker.invokeMethod(parameters, "setWhiteBalance", new String[] { mode });
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
		}
	}
	
	public static void setColorEffect(Camera.Parameters parameters, String effect) {
		try {
			ReflectionInvoker.invokeMethod(parameters, "setColorEffect", new String[] { effect });
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
		}
	}
	
	public static void setSceneMode(Camera.Parameters parameters, String scene) {
		try {
			ReflectionInvoker.invokeMethod(parameters, "setSceneMode", new String[] { scene });
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
		}
	}
	
	public static void setFocusMode(Camera.Parameters parameters, String mode) {
		try {
			ReflectionInvoker.invokeMethod(parameters, "setFocusMode", new String[] { mode });
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
		}
	}
	
	public static void setFlashMode(Camera.Parameters parameters, String mode) {
		try {
			ReflectionInvoker.invokeMethod(parameters, "setFlashMode", new String[] { mode });
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
		}
	}
	
	/**
	 * Each lookup has its own try, so a missing getSupportedPreviewSizes does not stop
	 * getSupportedFlashModes from being cached.
	 */
	private static void loadMethods() {
	    if (logEnabled) Log.d(logTag, "initCompatibility");
	    try {
	        // getMethod with no parameter types finds only a public no-argument method.
	        previewSizesMethod = Camera.Parameters.class.getMethod("getSupportedPreviewSizes");
	    } catch (NoSuchMethodException e) {
	        if (logEnabled) Log.e(logTag, e.toString());
	    }
	    
	    try {
	    	flashModesMethod = Camera.Parameters.class.getMethod("getSupportedFlashModes");
	    } catch (NoSuchMethodException e) {
	    	if (logEnabled) Log.e(logTag, e.toString());
	    }
	    
	}
}
