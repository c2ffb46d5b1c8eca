/*
 * Builds photo effects on three loops. perPixel hands each pixel's red, green and blue to a
 * per-channel rule; perHsv runs an HSV rule once per pixel inside that loop; convolve weighs each
 * pixel's 3x3 neighbourhood. Most public effects are a one-line rule or kernel over these, and
 * greyscale reuses sepia with no toning. Only applyFleaEffect keeps state between calls: the
 * shared random source.
 */
package mm.bc.romanticlove.imageeffect;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;
import java.util.function.Consumer;

// The photo effects of frame_activity. Each returns a new bitmap of src's size and leaves src as
// it is; every pixel keeps its alpha and each channel is clamped to 0..255.
public class ImageFilters {

	// The new channel i (0 red, 1 green, 2 blue) of a pixel whose channels are c.
	private interface Rule {
		/**
		 * Called three times per pixel with the same c, for i = 0, 1, 2 in that order.
		 */
		double apply(double[] c, int i);
	}

	/**
	 * Unseeded, so each flea call gives different noise.
	 */
	private Random random = new Random();

	public Bitmap applyBlackFilter(Bitmap src) {
		// All three channels go to 0 or 255 together; (200, 100, 50) has a mean of 116.7, so it
		// turns black.
		return perPixel(src, (c, i) -> (c[0] + c[1] + c[2]) / 3 < 128 ? 0 : 255);
	}

	// type 1, 2, 3 boosts red, green, blue.
	public Bitmap applyBoostEffect(Bitmap src, int type, float percent) {
		// percent 1 doubles the chosen channel; a type outside 1..3 matches no channel and copies
		// the photo unchanged.
		return perPixel(src, (c, i) -> i == type - 1 ? c[i] * (1 + percent) : c[i]);
	}

	public Bitmap applyBrightnessEffect(Bitmap src, int value) {
		return perPixel(src, (c, i) -> c[i] + value);
	}

	// (255, 0, 0) keeps only red.
	public Bitmap applyColorFilterEffect(Bitmap src, double red, double green,
			double blue) {
		double[] factor = { red, green, blue };
		return perPixel(src, (c, i) -> c[i] * factor[i] / 255);
	}

	public Bitmap applyDecreaseColorDepthEffect(Bitmap src, int bitOffset) {
		// The division is in double, so Math.round snaps to the nearest multiple: 100 with
		// bitOffset 64 gives 1.5625, which rounds to 2, so 128.
		return perPixel(src, (c, i) -> Math.round(c[i] / bitOffset) * bitOffset);
	}

	public Bitmap applyContrastEffect(Bitmap src, double value) {
		// value 0 gives factor 1 and leaves the photo as it is; value -100 gives 0, so every
		// channel becomes 127.5, cut to 127.
		double factor = Math.pow((100 + value) / 100, 2);
		return perPixel(src, (c, i) -> ((c[i] / 255 - 0.5) * factor + 0.5) * 255);
	}

	public Bitmap applyGammaEffect(Bitmap src, double red, double green,
			double blue) {
		double[] gamma = { red, green, blue };
		// Gamma above 1 brightens: channel 64 with gamma 2 gives 255 x sqrt(64/255), about 127.
		return perPixel(src, (c, i) -> 255 * Math.pow(c[i] / 255, 1 / gamma[i]));
	}

	public Bitmap applyGreyscaleEffect(Bitmap src) {
		return applySepiaToningEffect(src, 0, 0, 0, 0);
	}

	public Bitmap applyInvertEffect(Bitmap src) {
		return perPixel(src, (c, i) -> 255 - c[i]);
	}

	public Bitmap applyHueFilter(Bitmap src, int level) {
		// Multiplies the hue rather than adding to it: level 1 keeps it, level 2 takes 120 to 240,
		// and level 0 makes every hue red.
		return perHsv(src, hsv -> hsv[0] = hsv[0] * level % 360);
	}

	public Bitmap applySaturationFilter(Bitmap src, int level) {
		// The old saturation is replaced: level 0 or below greys the photo, and any level of 1 or
		// more gives full saturation.
		return perHsv(src, hsv -> hsv[1] = Math.min(level, 1));
	}

	public Bitmap applyTintEffect(Bitmap src, int degree) {
		return perHsv(src, hsv -> hsv[0] = (hsv[0] + degree) % 360);
	}

	public Bitmap applySepiaToningEffect(Bitmap src, int depth, double red,
			double green, double blue) {
		double[] tone = { red, green, blue };
		// The luma sum is the same for every channel, so only depth x tone[i] makes the channels
		// differ; at depth 0 the result is grey.
		return perPixel(src, (c, i) -> 0.299 * c[0] + 0.587 * c[1] + 0.114
				* c[2] + depth * tone[i]);
	}

	public Bitmap applyShadingFilter(Bitmap src, int shadingColor) {
		// Bitwise AND per channel: a white shading colour keeps the photo, and a black one blacks
		// it out.
		return perPixel(src, (c, i) -> (int) c[i] & channel(shadingColor, i));
	}

	public Bitmap applyFleaEffect(Bitmap src) {
		// nextInt(81) gives 0..80, so each channel moves by -40..40, drawn separately.
		return perPixel(src, (c, i) -> c[i] + random.nextInt(81) - 40);
	}

	public Bitmap applyEmbossEffect(Bitmap src) {
		// The weights sum to 0, so flat areas become 127: a 120 centre among 100s gives 4 x 120 -
		// 4 x 100 + 127 = 207.
		return convolve(src, 1, 127, -1, 0, -1, 0, 4, 0, -1, 0, -1);
	}

	public Bitmap applyEngraveEffect(Bitmap src) {
		return convolve(src, 1, 95, -2, 0, 0, 0, 2, 0, 0, 0, 0);
	}

	public Bitmap applyGaussianBlurEffect(Bitmap src) {
		// The weights sum to 16, the divisor, so flat areas keep their colour.
		return convolve(src, 16, 0, 1, 2, 1, 2, 4, 2, 1, 2, 1);
	}

	public Bitmap applyMeanRemovalEffect(Bitmap src) {
		// The weights sum to 1, so flat areas stay as they are while edges are sharpened.
		return convolve(src, 1, 0, -1, -1, -1, -1, 9, -1, -1, -1, -1);
	}

	public Bitmap applySmoothEffect(Bitmap src, double value) {
		// The divisor value + 8 equals the kernel's sum, so flat areas keep their colour for any
		// value.
		return convolve(src, value + 8, 0, 1, 1, 1, 1, value, 1, 1, 1, 1);
	}

	// perPixel asks for channel 0 first: the new colour is worked out then.
	private Bitmap perHsv(Bitmap src, Consumer<float[]> rule) {
		// Reused for every pixel; colour is an array so the lambda can write to it.
		float[] hsv = new float[3];
		int[] colour = new int[1];
		return perPixel(src, (c, i) -> {
			if (i == 0) {
				// c holds whole channel values, so these casts lose nothing.
				Color.colorToHSV(Color.rgb((int) c[0], (int) c[1], (int) c[2]), hsv);
				rule.accept(hsv);
				colour[0] = Color.HSVToColor(hsv);
			}
			// Green and blue reuse the colour computed when red was asked for.
			return channel(colour[0], i);
		});
	}

	private Bitmap perPixel(Bitmap src, Rule rule) {
		int w = src.getWidth(), h = src.getHeight();
		int[] pixels = new int[w * h];
		// Stride w puts pixel (x, y) at index y * w + x.
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		double[] c = new double[3];
		for (int p = 0; p < pixels.length; p++) {
			for (int i = 0; i < 3; i++)
				c[i] = channel(pixels[p], i);
			// Java evaluates these arguments left to right, which gives the red, green, blue order
			// that perHsv needs.
			pixels[p] = Color.argb(Color.alpha(pixels[p]), clamp(rule.apply(c, 0)),
					clamp(rule.apply(c, 1)), clamp(rule.apply(c, 2)));
		}
		// A zero width or height makes createBitmap throw IllegalArgumentException.
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	// Each channel: the kernel-weighted sum of the 3x3 neighbourhood / divisor + offset. The
	// outermost ring lacks neighbours and keeps src's colours.
	private Bitmap convolve(Bitmap src, double divisor, double offset,
			double... kernel) {
		int w = src.getWidth(), h = src.getHeight();
		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		// Sums read only from pixels, so finished pixels never feed their neighbours; out also
		// carries the untouched border.
		int[] out = pixels.clone();
		// A photo under 3 pixels in either direction has no inner pixels and comes back as an
		// unchanged copy.
		for (int y = 1; y < h - 1; y++)
			for (int x = 1; x < w - 1; x++) {
				double[] sum = new double[3];
				for (int k = 0; k < 9; k++)
					for (int i = 0; i < 3; i++)
						sum[i] += kernel[k]
								* channel(pixels[(y + k / 3 - 1) * w + x + k % 3 - 1], i);
				out[y * w + x] = Color.argb(Color.alpha(out[y * w + x]),
						clamp(sum[0] / divisor + offset), clamp(sum[1] / divisor + offset),
						clamp(sum[2] / divisor + offset));
			}
		return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
	}

	private static int channel(int colour, int i) {
		// Minus binds tighter than >>, and >> tighter than &: i = 0 shifts by 16 for red, 1 by 8
		// for green, 2 by 0 for blue.
		return colour >> 16 - 8 * i & 0xFF;
	}

	private static int clamp(double v) {
		// The cast truncates after clamping, so 139.2 becomes 139.
		return (int) Math.max(0, Math.min(255, v));
	}

}
