// Stand-in for Unity's UnityPlayer: Unity supplies the real one; it holds the game's activity.
package com.unity3d.player;

import android.app.Activity;

/**
 * This stub holds only the static field; Unity's UnityPlayer holds much more.
 */
public class UnityPlayer {
	public static Activity currentActivity;
}
