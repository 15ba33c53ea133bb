// Stand-in for the Unity engine, which is not rebuilt here: only what the plug-ins call.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // In Unity this field is set by the player view the activity creates; here no engine or view
    // starts at all.
    UnityPlayer.currentActivity = this;
  }
}
