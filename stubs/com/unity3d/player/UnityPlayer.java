// Stand-in for the Unity engine, which is not rebuilt here: only what the plug-ins call.
package com.unity3d.player;

import android.app.Activity;

/**
 * This is a plain class holding only this field, whereas Unity's UnityPlayer is a view.
 */
public class UnityPlayer {
  /** The game's running activity, as the engine sets it when it starts. */
  public static Activity currentActivity;
}
