/*
 * Runs the app from WelcomeActivity through MainActivity against the stub server, then prints the
 * text of every visible view and writes the screen to a PNG.
 */
package com.garsator.huaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsator.huaren.UI.MainActivity;
import com.garsator.huaren.UI.WelcomeActivity;
import com.garsator.huaren.stub.StubServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as the launcher would (WelcomeActivity, its update check against the stub
 * server, then MainActivity), prints what the screen shows and saves it as target/start.png.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Waits until the welcome screen has started its next activity; that intent then builds
		// MainActivity.
		Wait.until(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Wait.until(() -> true);

		View screen = main.getWindow().getDecorView();
		System.out.println("The screen of " + main.getClass().getSimpleName() + " shows:");
		print(screen);
		// The bitmap matches the decor view's laid-out size. NATIVE graphics mode makes draw
		// produce real pixels rather than a blank image.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved: target/start.png");
	}

	private static void print(View view) {
		// A hidden view is skipped together with all its children, so only what is on screen is
		// printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextView subclasses such as buttons are printed too, and empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
