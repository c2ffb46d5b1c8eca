/*
 * Builds MainActivity from the package's launch intent, renders its decor view through
 * frame_activity.loadBitmapFromView and writes that as a lossless PNG. NATIVE graphics mode makes
 * the drawing produce real pixels. The target folder must already exist, as it does after a Maven
 * build, or FileOutputStream throws.
 */
package mm.bc.romanticlove;

import android.graphics.Bitmap;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

// Starts the app as the launcher does and saves the screen to target/screen.png:
// mvn test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		View screen = Robolectric.buildActivity(MainActivity.class,
				RuntimeEnvironment.getApplication().getPackageManager()
						.getLaunchIntentForPackage("mm.bc.romanticlove"))
				.setup().get().getWindow().getDecorView();
		Bitmap shot = frame_activity.loadBitmapFromView(screen);
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

}
