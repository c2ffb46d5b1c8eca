/*
 * Checks ImageFilters on tiny bitmaps built from colour lists: per-pixel rules against worked
 * values, flea noise within its range, and convolution at the centre and on the border.
 */
package mm.bc.romanticlove.imageeffect;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFiltersTest {

	ImageFilters filters = new ImageFilters();
	int grey = Color.rgb(100, 100, 100);

	private static Bitmap bitmap(int w, int... colours) {
		// Height is the number of colours divided by w, so each row holds w colours.
		return Bitmap.createBitmap(colours, w, colours.length / w, Bitmap.Config.ARGB_8888);
	}

	@Test
	public void perPixelRulesMakeANewBitmapAndLeaveSrc() {
		Bitmap src = bitmap(2, Color.rgb(200, 100, 50), Color.RED);
		// Red doubled, clamped; hue 0 turned by 100; grey 124.2 + 10 x (1.5, 0.6, 0.12).
		assertEquals(Color.rgb(255, 100, 50), filters.applyBoostEffect(src, 1, 1f).getPixel(0, 0));
		// Hue 100 at full saturation and value gives red (1 - (100/60 - 1)) x 255 = 85.
		assertEquals(Color.rgb(85, 255, 0), filters.applyTintEffect(src, 100).getPixel(1, 0));
		assertEquals(Color.rgb(139, 130, 125),
				filters.applySepiaToningEffect(src, 10, 1.5, 0.6, 0.12).getPixel(0, 0));
		assertEquals(Color.rgb(200, 100, 50), src.getPixel(0, 0));

		// Flea moves each channel by 40 at most.
		Bitmap flea = filters.applyFleaEffect(bitmap(2, grey, grey));
		int moved = 0;
		for (int shift = 0; shift < 48; shift += 8) {
			// shift / 24 picks pixel 0 or 1, and shift % 24 picks its blue, green or red byte.
			int by = Math.abs((flea.getPixel(shift / 24, 0) >> shift % 24 & 0xFF) - 100);
			assertTrue(by <= 40);
			moved += by;
		}
		// Fails only if all six draws are exactly 0, a chance of (1/81)^6.
		assertNotEquals(0, moved);
	}

	@Test
	public void convolutionWeighsTheNeighboursAndKeepsTheBorder() {
		Bitmap emboss = filters.applyEmbossEffect(bitmap(3, grey, grey, grey, grey,
				Color.rgb(120, 120, 120), grey, grey, grey, grey));
		// 4 x 120 - 4 x 100 + 127
		assertEquals(Color.rgb(207, 207, 207), emboss.getPixel(1, 1));
		// A border pixel has no full neighbourhood, so it keeps grey.
		assertEquals(grey, emboss.getPixel(0, 1));
	}

}
