package bsd.albumphoto.util;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Drop shadow of an image: the alpha of the image, blurred over size pixels, filled with one
 * colour at the given opacity. The result has the size of the source, so the source must leave
 * room around its content for the blur.
 */
public class ShadowFilter {

	private final int size;
	private final float opacity;
	private final Color color;

	public ShadowFilter(int size, float opacity, Color color) {
		// A negative size becomes 0, which means no blur. Opacity is clamped to 0..1, and a null
		// colour gives black.
		this.size = Math.max(0, size);
		this.opacity = Math.max(0f, Math.min(1f, opacity));
		this.color = (color == null) ? Color.BLACK : color;
	}

	public BufferedImage filter(BufferedImage src) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] alpha = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// getRGB returns ARGB, so the top byte is the alpha; only the alpha is kept.
				alpha[y * w + x] = (src.getRGB(x, y) >>> 24) & 0xff;
			}
		}
		if (size > 0) {
			// A horizontal pass then a vertical pass give a square box of side 2*size+1, at a cost
			// per pixel that does not grow with size.
			alpha = blur(alpha, w, h, true);
			alpha = blur(alpha, w, h, false);
		}
		BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		// The colour's own alpha is dropped; each pixel's alpha is the blurred mask times opacity.
		// For example, 255 at opacity 0.5 gives 128.
		int rgb = color.getRGB() & 0xffffff;
		for (int i = 0; i < alpha.length; i++) {
			int a = Math.round(alpha[i] * opacity);
			dst.setRGB(i % w, i / w, (a << 24) | rgb);
		}
		return dst;
	}

	/** box blur of radius size along one direction, with a running sum */
	private int[] blur(int[] in, int w, int h, boolean horizontal) {
		int[] out = new int[in.length];
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		int window = 2 * size + 1;
		for (int l = 0; l < lines; l++) {
			int sum = 0;
			for (int k = -size; k <= size; k++) {
				if (k >= 0 && k < len) sum += in[index(l, k, w, horizontal)];
			}
			for (int k = 0; k < len; k++) {
				out[index(l, k, w, horizontal)] = sum / window;
				// The window slides for k+1: the value at k-size leaves and the value at k+size+1
				// enters.
				int leaving = k - size;
				int entering = k + size + 1;
				if (leaving >= 0) sum -= in[index(l, leaving, w, horizontal)];
				if (entering < len) sum += in[index(l, entering, w, horizontal)];
			}
		}
		return out;
	}

	private static int index(int line, int k, int w, boolean horizontal) {
		// Pixels are stored row by row, so a vertical line steps by w.
		return horizontal ? line * w + k : k * w + line;
	}
}
