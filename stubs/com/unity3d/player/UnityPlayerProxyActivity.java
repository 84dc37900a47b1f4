// Stand-in for Unity's UnityPlayerProxyActivity: Unity supplies the real one; Notify's tap opens it.
package com.unity3d.player;

public class UnityPlayerProxyActivity extends android.app.Activity {
}
