/*
 * Holds one static slot shared between activities, which lasts only as long as the process.
 */
package mm.bc.romanticlove;

import android.graphics.Bitmap;

// The photo picked in MainActivity, read by frame_activity in onCreate.
public class UtilImg {

	public static Bitmap bitPick = null;

}
