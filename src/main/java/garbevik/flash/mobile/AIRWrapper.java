/*
 * The activity that hosts the AIR runtime's game view. The runtime itself is not part of this
 * project (a stand-in in stubs/ plays it), so this is a plain Activity.
 */
package garbevik.flash.mobile;

import android.app.Activity;

public class AIRWrapper extends Activity {
}
