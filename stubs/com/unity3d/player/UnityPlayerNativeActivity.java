// Stand-in for the Unity engine, which is not rebuilt here: the activity that notifications open.
package com.unity3d.player;

public class UnityPlayerNativeActivity extends UnityPlayerActivity {
}
