/*
 * Drives the app end to end in Robolectric. pick feeds a one-pixel PNG through MainActivity's
 * gallery request, openEditor starts frame_activity with the intent that follows, and the tests
 * click, touch and read back its rendered photo with pixel. The StartApp stub logs every call, so
 * ads counts those lines to check the ad calls. NATIVE graphics mode gives the rendered bitmaps
 * real pixels.
 */
package mm.bc.romanticlove;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.*;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;

import java.io.*;
import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {

	/**
	 * Opaque, so inverting gives the exact 0xFFCC9933 that the effect test expects.
	 */
	static final int PHOTO = 0xFF3366CC;
	/**
	 * The folder the editor saves and shares into, as the save and share tests read it.
	 */
	static final File DIR = new File("/sdcard/RomanticLove_Photo_Frames");

	// Picks a photo in MainActivity, answered with result; returns what it starts then.
	private static Intent pick(int result) {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.pick).performClick();
		ShadowActivity shadow = shadowOf(main);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals("image/*", pick.getType());
		// Cleared so the later getNextStartedActivity sees only what onActivityResult starts.
		shadow.clearNextStartedActivities();

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the decoded pixel equals PHOTO exactly.
		Bitmap.createBitmap(new int[] { PHOTO }, 1, 1, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://gallery/photo");
		shadowOf(main.getContentResolver()).registerInputStream(uri,
				new ByteArrayInputStream(png.toByteArray()));
		// Calls onActivityResult, which opens the registered URI.
		shadow.receiveResult(pick, result, new Intent().setData(uri));
		// null when nothing was started, as after a cancel.
		return shadow.getNextStartedActivity();
	}

	ActivityController<frame_activity> controller;
	frame_activity editor;

	@Before
	public void openEditor() {
		// -1 is RESULT_OK; setup runs create, start and resume.
		controller = Robolectric.buildActivity(frame_activity.class, pick(-1)).setup();
		editor = controller.get();
	}

	// The pixel at x, y (0..1 of the size) of relForSave as the editor saves it.
	private int pixel(float x, float y) {
		// Runs pending main-thread work, so the render holds the latest layout and images.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap shown = frame_activity.loadBitmapFromView(editor.relForSave);
		// Scaling by size - 1 keeps 1 on the last pixel instead of past it.
		return shown.getPixel((int) (x * (shown.getWidth() - 1)),
				(int) (y * (shown.getHeight() - 1)));
	}

	private static long ads(String call) {
		return ShadowLog.getLogsForTag("StartApp").stream()
				.filter(log -> log.msg.equals(call)).count();
	}

	// Touches the photo, through the views over it, at height y with a finger at each x.
	private void touch(int action, float y, float... xs) {
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xs[i];
			at[i].y = y;
		}
		// Sent to relForSave, so the touch must pass through the views layered over the photo;
		// pointer ids are 0 and 1.
		editor.relForSave.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
				xs.length, new int[] { 0, 1 }, at, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void pickedPhotoOpensTheEditorAndCancelStays() {
		UtilImg.bitPick = null;
		assertEquals(frame_activity.class.getName(), pick(-1).getComponent().getClassName());
		assertEquals(PHOTO, UtilImg.bitPick.getPixel(0, 0));
		UtilImg.bitPick = null;
		// 0 is RESULT_CANCELED: nothing starts and bitPick stays null.
		assertNull(pick(0));
		assertNull(UtilImg.bitPick);
	}

	@Test
	public void editorShowsThePhotoAndOpensWithoutOne() {
		assertEquals(PHOTO, pixel(.5f, .5f));
		assertEquals(View.GONE, editor.scrollEffect.getVisibility());

		UtilImg.bitPick = null;
		// A fresh editor with no photo; an effect click gives the toast instead of filtering.
		Robolectric.setupActivity(frame_activity.class).findViewById(R.id.effect_tint)
				.performClick();
		assertEquals("Please take image first..", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void frameShowsAndTheNextReplacesIt() {
		editor.findViewById(R.id.f1).performClick();
		editor.findViewById(R.id.f5).performClick();
		assertEquals(R.drawable.frame5,
				shadowOf(editor.imgSetFrame.getDrawable()).getCreatedFromResId());
		// Each frame click logs one showAd.
		assertEquals(2, ads("showAd"));
	}

	@Test
	public void eachStripButtonShowsItsStripAndHidesTheOther() {
		editor.findViewById(R.id.imgEffects).performClick();
		assertEquals(View.GONE, editor.scrollFrame.getVisibility());
		editor.findViewById(R.id.imgFrames).performClick();
		assertEquals(View.VISIBLE, editor.scrollFrame.getVisibility());
		assertEquals(View.GONE, editor.scrollEffect.getVisibility());
	}

	@Test
	public void effectReplacesThePhotoBehindTheDialog() {
		// Runs the effect's AsyncTask inline, so the filter and the dialog's dismissal finish
		// within the click.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		editor.findViewById(R.id.effect_invert).performClick();
		assertEquals(0xFFCC9933, pixel(.5f, .5f));
		assertFalse(editor.pDialog.isShowing());
	}

	@Test
	public void oneFingerDragsThePhotoAndTwoPinchIt() {
		float x = editor.photoSorter.getWidth() / 2f, y = editor.photoSorter.getHeight() / 2f;
		// The square photo fits the shorter side: a corner stays empty until it grows.
		assertNotEquals(PHOTO, pixel(0, 0));
		touch(MotionEvent.ACTION_DOWN, y, x);
		touch(MotionEvent.ACTION_POINTER_2_DOWN, y, x, x + 20);
		// The span grows from 20 to 80, so the photo scales by 4 and covers the corners.
		touch(MotionEvent.ACTION_MOVE, y, x, x + 80);
		assertEquals(PHOTO, pixel(0, 0));

		// A one-finger DOWN sets a new baseline; the move below then drags rather than pinches.
		touch(MotionEvent.ACTION_DOWN, y, 0);
		// Moves the centre by 8x, more than the photo's half-width of at most 2 x width = 4x, so
		// the view's middle is left bare.
		touch(MotionEvent.ACTION_MOVE, y, 8 * x);
		assertNotEquals(PHOTO, pixel(.5f, .5f));
	}

	@Test
	public void saveWritesTheRenderUnderTheTime() {
		DIR.mkdirs();
		// Files present before saving, so the new one can be picked out.
		List<String> before = Arrays.asList(DIR.list());
		editor.findViewById(R.id.save).performClick();
		assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
		File[] saved = DIR.listFiles(file -> !before.contains(file.getName()));
		assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}\\.jpg"));
		assertTrue(saved[0].delete());
	}

	@Test
	public void shareSendsTheRenderAsJpeg() {
		editor.findViewById(R.id.fshare).performClick();
		// Share starts a chooser; its EXTRA_INTENT holds the send intent itself.
		Intent send = shadowOf(editor).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		File shared = new File(DIR, "forShare.jpg");
		assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(shared.delete());

		// A folder in its place: the write fails.
		shared.mkdir();
		editor.findViewById(R.id.fshare).performClick();
		// Removed before the asserts, so a failing assert can't leave the folder for later runs.
		assertTrue(shared.delete());
		assertEquals("Something wrong! Try again!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(editor).getNextStartedActivity());
	}

	@Test
	public void moreAppsOpensTheAppsPageOnlineAndToastsOffline() {
		editor.findViewById(R.id.moreapp).performClick();
		Intent more = shadowOf(editor).getNextStartedActivity();
		assertEquals(GiftActivity.class.getName(), more.getComponent().getClassName());
		GiftActivity page = Robolectric.buildActivity(GiftActivity.class, more).setup().get();
		assertEquals(page.getString(R.string.more_apps_url),
				shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());

		// No active network takes the toast path instead of starting GiftActivity.
		shadowOf(editor.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		editor.findViewById(R.id.moreapp).performClick();
		assertEquals("Please check internet connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backFinishesAndResumeAndPauseReachTheAds() {
		// After setup's resume, this adds one pause, so each call is logged once.
		controller.pause();
		editor.onBackPressed();
		assertEquals(1, ads("onResume"));
		assertEquals(1, ads("onPause"));
		assertEquals(1, ads("onBackPressed"));
		assertTrue(editor.isFinishing());
	}

}
