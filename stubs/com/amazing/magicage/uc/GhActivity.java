// Stand-in for the game's activity: the game supplies the real one; a scheduled notification's tap opens it.
package com.amazing.magicage.uc;

public class GhActivity extends android.app.Activity {
}
