/*
 * Application subclass that adds no behavior to android.app.Application.
 */
package com.evririx.gamecamera;

import android.app.Application;

public class GameCameraApplication extends Application {
}
