package com.misarel.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.misarel.backend.BackendStub;
import com.misarel.sdk.meoapp.integration.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The start command (not a test; run it with {@code mvn -q test -Dtest=StartMeoApp -Dsurefire.failIfNoSpecifiedTests=false}):
 * the app starts under Robolectric from its manifest, the backend stand-in runs on loopback with the state a
 * registration leaves pointing at it, MainActivity is launched and the activities it starts are followed. It
 * prints the screen shown and saves it as a PNG (an outline drawing of its views: Robolectric draws no pixels
 * on every platform) to {@code target/meoapp-screen.png}, or to the file the system property {@code meo.screen} names.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMeoApp {

	/**
	 * Bounds how many started activities are followed, so activities that keep starting each other
	 * can't loop forever. After 5 hops the last one built is captured.
	 */
	private static final int MAX_HOPS = 5;

	@Test
	public void start() throws Exception {
		BackendStub backend = SdkTestSupport.startBackend();
		System.out.println("Backend stand-in: http://" + backend.host() + ":" + backend.port() + SdkTestSupport.CONTEXT);

		Activity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
		List<String> route = new ArrayList<>();
		route.add(shown.getClass().getSimpleName());
		for (int hop = 0; hop < MAX_HOPS; hop++) {
			// Null means the shown activity started nothing, which ends the route.
			Intent next = shadowOf(shown).getNextStartedActivity();
			if (next == null)
				break;
			SdkTestSupport.settle();
			// Only intents with a component can be followed. Its class must be an Activity on the
			// test's class path.
			shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			route.add(shown.getClass().getSimpleName());
		}
		SdkTestSupport.settle();

		View screen = shown.getWindow().getDecorView();
		System.out.println("Route: " + String.join(" -> ", route));
		System.out.println("Screen shown: " + shown.getClass().getName());
		List<String> texts = new ArrayList<>();
		collectTexts(screen, texts);
		System.out.println("Texts on screen: " + texts);
		// A relative path is resolved against the working directory. The absolute path is printed.
		File png = new File(System.getProperty("meo.screen", "target/meoapp-screen.png")).getAbsoluteFile();
		ImageIO.write(draw(screen), "png", png);
		System.out.println("Screenshot: " + png);
		backend.close();
	}

	/**
	 * An invisible or gone view is skipped with its whole subtree. Texts are collected depth-first
	 * in child order, and empty ones are left out.
	 */
	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}

	/** Draws each visible view at its place: its background colour, an outline, its text; images as grey boxes. */
	private static BufferedImage draw(View screen) {
		// BufferedImage rejects a zero width or height, as a decor view that was never laid out
		// would give.
		BufferedImage image = new BufferedImage(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		drawView(g, screen, image.getWidth());
		g.dispose();
		return image;
	}

	private static void drawView(Graphics2D g, View view, int screenWidth) {
		// Views of zero size are skipped together with their children.
		if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0)
			return;
		int[] at = new int[2];
		// Window coordinates are absolute, so children need no parent offset added.
		view.getLocationInWindow(at);
		int w = view.getWidth(), h = view.getHeight();
		Drawable background = view.getBackground();
		if (background instanceof ColorDrawable) {
			g.setColor(new Color(((ColorDrawable) background).getColor(), true));
			g.fillRect(at[0], at[1], w, h);
		}
		if (view instanceof ImageView) {
			g.setColor(new Color(0xFFBDBDBD));
			g.fillRect(at[0], at[1], w, h);
		}
		if (view instanceof Button) {
			// its tint, else a grey its label stands out on
			int label = ((Button) view).getCurrentTextColor();
			// The label counts as light when R+G+B is above 384 (an average above 128). A white
			// label gives 765 and a dark grey box; a black one gives 0 and a light grey box.
			boolean lightLabel = (((label >> 16) & 0xFF) + ((label >> 8) & 0xFF) + (label & 0xFF)) > 3 * 128;
			g.setColor(new Color(view.getBackgroundTintList() != null ? view.getBackgroundTintList().getDefaultColor()
					: lightLabel ? 0xFF757575 : 0xFFE0E0E0, true));
			g.fillRoundRect(at[0], at[1], w, h, 8, 8);
		}
		// Translucent black (alpha 0x22). The size w-1 by h-1 keeps the outline inside the view's
		// w by h pixels.
		g.setColor(new Color(0x22000000, true));
		g.setStroke(new BasicStroke(1));
		g.drawRect(at[0], at[1], w - 1, h - 1);
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			TextView text = (TextView) view;
			g.setColor(new Color(text.getCurrentTextColor(), true));
			// Uses the text size in pixels, rounded, but never below 8.
			g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(8, Math.round(text.getTextSize()))));
			String label = text.getText().toString();
			// Centres the label. The baseline at (h + ascent - descent) / 2 centres the glyphs: h
			// 48, ascent 12, descent 3 gives 28.
			if (view instanceof Button)
				g.drawString(label, at[0] + (w - g.getFontMetrics().stringWidth(label)) / 2,
						at[1] + (h + g.getFontMetrics().getAscent() - g.getFontMetrics().getDescent()) / 2);
			else
				// Robolectric measures text narrower than it draws here, so lines wrap at the screen's edge.
				drawWrapped(g, label, at[0] + text.getPaddingLeft(), at[1] + text.getPaddingTop(), screenWidth - at[0] - text.getPaddingLeft());
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				drawView(g, ((ViewGroup) view).getChildAt(i), screenWidth);
	}

	/**
	 * Greedy word wrap on whitespace. The first word of a line is always placed, so a word wider
	 * than WIDTH overflows instead of being broken.
	 */
	private static void drawWrapped(Graphics2D g, String text, int x, int top, int width) {
		int lineHeight = g.getFontMetrics().getHeight();
		// drawString takes a baseline, so the first line starts one ascent below TOP.
		int y = top + g.getFontMetrics().getAscent();
		StringBuilder line = new StringBuilder();
		for (String word : text.split("\\s+")) {
			if (line.length() > 0 && g.getFontMetrics().stringWidth(line + " " + word) > width) {
				g.drawString(line.toString(), x, y);
				y += lineHeight;
				line.setLength(0);
			}
			line.append(line.length() > 0 ? " " : "").append(word);
		}
		g.drawString(line.toString(), x, y);
	}
}
