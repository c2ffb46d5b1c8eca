/*
 * Lets the user place a picked photo in a movable view, lay one of twenty frame drawables over it,
 * apply a pixel effect, and save or share the framed result as a JPEG. The photo comes from the
 * static UtilImg.bitPick into src. Each effect runs in a doBack task that reads src and writes
 * bmp, and the task's completion swaps bmp into photoSorter. Save and share both render the
 * relForSave container to a bitmap and write it through saveImg, and share relies on the folder
 * that saveImg writes to. Ad calls from the ad SDK are made on some selections and on lifecycle
 * events.
 */
package mm.bc.romanticlove;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.model.AdPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import mm.bc.romanticlove.imageeffect.ImageFilters;
import mm.bc.romanticlove.imageeffect.multitouch.PhotoSortrView;

@SuppressLint({ "SdCardPath", "ShowToast", "SimpleDateFormat" })
public class frame_activity extends Activity {

	// Result of the most recent effect; written on the background thread in doInBackground and
	// read on the UI thread in onPostExecute.
	Bitmap bmp = null;
	ImageFilters imgFilter = new ImageFilters();
	// Original picked photo. Every effect is applied to this bitmap, never to bmp, so effects
	// replace one another instead of stacking.
	private Bitmap src = null;
	private StartAppAd startAppAd = new StartAppAd(this);
	PhotoSortrView photoSorter;
	// relSetImg hosts photoSorter; relForSave is the container that gets rendered to a bitmap on
	// save and share.
	RelativeLayout relSetImg, relForSave;
	ImageView imgSetFrame;
	HorizontalScrollView scrollFrame, scrollEffect, scrollOverlay;
	ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ad SDK is initialised before the layout is set and before the first showAd call
		// below.
		StartAppSDK.init(this, Jonson.DEV_ID,
				Jonson.AD_APP_ID, true);
		setContentView(R.layout.activity_frame);

		startAppAd.showAd();
		startAppAd.loadAd();

		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please wait...");
		// Not cancelable, so the user cannot dismiss it while a filter is still running; only
		// onPostExecute dismisses it.
		pDialog.setCancelable(false);

		src = UtilImg.bitPick;

		photoSorter = new PhotoSortrView(this);

		relSetImg = findViewById(R.id.relSetImage2);

		// A NullPointerException or OutOfMemoryError while wrapping or loading the photo shows a
		// toast and finishes the activity. finish() does not return from onCreate, so the view
		// lookups after the try still run.
		try {

			Drawable d = new BitmapDrawable(getResources(), src);

			photoSorter.loadImage(this, d);

			relSetImg.addView(photoSorter);

		} catch (NullPointerException e) {

			Toast.makeText(this, "Something wrong! Try again!",
					Toast.LENGTH_SHORT).show();

			finish();

		} catch (OutOfMemoryError e) {
			Toast.makeText(this, "Something wrong! Try again!",
					Toast.LENGTH_SHORT).show();
			finish();
		}

		scrollFrame = findViewById(R.id.scrollFrames);
		scrollEffect = findViewById(R.id.scrollEffects);
		// The effects strip starts hidden so that at most one strip is visible; onclicked keeps
		// that rule afterwards.
		scrollEffect.setVisibility(View.GONE);
		imgSetFrame = findViewById(R.id.imgSetFrame);
		relForSave = findViewById(R.id.relForSave);

	}

	// Click handler for the frame thumbnails: sets the overlay drawable whose number matches the
	// thumbnail id. Every fifth frame (f5, f10, f15, f20) also shows an ad and then preloads the
	// next one.
	public void setFrames(View v) {

		switch (v.getId()) {
		case R.id.f1:
			imgSetFrame.setImageResource(R.drawable.frame1);
			break;
		case R.id.f2:
			imgSetFrame.setImageResource(R.drawable.frame2);
			break;
		case R.id.f3:
			imgSetFrame.setImageResource(R.drawable.frame3);
			break;
		case R.id.f4:
			imgSetFrame.setImageResource(R.drawable.frame4);
			break;
		case R.id.f5:
			startAppAd.showAd();
			startAppAd.loadAd();
			imgSetFrame.setImageResource(R.drawable.frame5);
			break;
		case R.id.f6:
			imgSetFrame.setImageResource(R.drawable.frame6);
			break;
		case R.id.f7:
			imgSetFrame.setImageResource(R.drawable.frame7);
			break;
		case R.id.f8:
			imgSetFrame.setImageResource(R.drawable.frame8);
			break;
		case R.id.f9:
			imgSetFrame.setImageResource(R.drawable.frame9);
			break;
		case R.id.f10:
			startAppAd.showAd();
			startAppAd.loadAd();
			imgSetFrame.setImageResource(R.drawable.frame10);
			break;
		case R.id.f11:
			imgSetFrame.setImageResource(R.drawable.frame11);
			break;
		case R.id.f12:
			imgSetFrame.setImageResource(R.drawable.frame12);
			break;
		case R.id.f13:
			imgSetFrame.setImageResource(R.drawable.frame13);
			break;
		case R.id.f14:
			imgSetFrame.setImageResource(R.drawable.frame14);
			break;
		case R.id.f15:
			startAppAd.showAd();
			startAppAd.loadAd();
			imgSetFrame.setImageResource(R.drawable.frame15);
			break;
		case R.id.f16:
			imgSetFrame.setImageResource(R.drawable.frame16);
			break;
		case R.id.f17:
			imgSetFrame.setImageResource(R.drawable.frame17);
			break;
		case R.id.f18:
			imgSetFrame.setImageResource(R.drawable.frame18);
			break;
		case R.id.f19:
			imgSetFrame.setImageResource(R.drawable.frame19);
			break;
		case R.id.f20:
			startAppAd.showAd();
			startAppAd.loadAd();
			imgSetFrame.setImageResource(R.drawable.frame20);
			break;

		default:
			break;
		}

	}

	// Click handler for the effect buttons. Each button id maps to an effect code for doBack, and
	// the codes are not in button order: for example, effect_color_red starts code 6 and
	// effect_sepia_green starts code 23. With no photo in src, no task starts and only a toast is
	// shown.
	public void buttonClicked(View v) {

		if (src == null) {
			Toast.makeText(this, "Please take image first..", Toast.LENGTH_SHORT)
					.show();
		} else
			switch (v.getId()) {
			case R.id.effect_black:
				new doBack(1).execute();
				break;
			case R.id.effect_boost_1:
				new doBack(2).execute();
				break;

			case R.id.effect_boost_3:
				startAppAd.showAd();
				startAppAd.loadAd();
				new doBack(4).execute();
				break;
			case R.id.effect_color_blue:
				new doBack(8).execute();
				break;
			case R.id.effect_color_red:
				new doBack(6).execute();
				break;
			case R.id.effect_color_depth_32:
				new doBack(10).execute();
				break;
			case R.id.effect_color_depth_64:
				new doBack(9).execute();
				break;
			case R.id.effect_contrast:
				startAppAd.showAd();
				startAppAd.loadAd();
				new doBack(11).execute();
				break;
			case R.id.effect_emboss:
				new doBack(12).execute();
				break;
			case R.id.effect_engrave:
				new doBack(13).execute();
				break;
			case R.id.effect_flea:
				new doBack(14).execute();
				break;

			case R.id.effect_gamma:
				startAppAd.showAd();
				startAppAd.loadAd();
				new doBack(16).execute();
				break;
			case R.id.effect_gaussian_blue:
				new doBack(15).execute();
				break;
			case R.id.effect_grayscale:
				new doBack(17).execute();

				break;
			case R.id.effect_hue:
				new doBack(18).execute();
				break;
			case R.id.effect_invert:
				new doBack(19).execute();
				break;
			case R.id.effect_mean_remove:
				startAppAd.showAd();
				startAppAd.loadAd();
				new doBack(20).execute();
				break;
			case R.id.effect_saturation:
				new doBack(21).execute();
				break;
			case R.id.effect_sepia:
				new doBack(22).execute();
				break;
			case R.id.effect_sepia_blue:
				new doBack(24).execute();
				break;
			case R.id.effect_sepia_green:
				new doBack(23).execute();
				break;
			case R.id.effect_sheding_cyan:
				new doBack(26).execute();
				break;
			case R.id.effect_sheding_green:
				new doBack(28).execute();
				break;
			case R.id.effect_sheding_yellow:
				startAppAd.showAd();
				startAppAd.loadAd();
				new doBack(27).execute();
				break;
			case R.id.effect_smooth:
				new doBack(25).execute();
				break;

			case R.id.effect_tint:
				new doBack(29).execute();
				break;

			default:
				break;

			}
	}

	// Runs one effect off the UI thread; a new instance is made per click because an AsyncTask can
	// execute only once.
	private class doBack extends AsyncTask<Void, Void, Void> {

		/**
		 * Effect code chosen by buttonClicked; an unmatched code leaves bmp unchanged.
		 */
		int chk_eff;

		public doBack(int effect) {
			chk_eff = effect;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Each case calls one ImageFilters method on src with fixed parameters, e.g. code 10
			// passes 32 to applyDecreaseColorDepthEffect and code 9 passes 64.
			switch (chk_eff) {
			case 1:

				bmp = imgFilter.applyBlackFilter(src);

				break;

			case 2:
				bmp = imgFilter.applyBoostEffect(src, 1, 1.0f);
				break;
			case 3:
				bmp = imgFilter.applyBoostEffect(src, 2, 1.0f);
				break;
			case 4:
				bmp = imgFilter.applyBoostEffect(src, 3, 3.0f);
				break;

			case 5:
				bmp = imgFilter.applyBrightnessEffect(src, 80);
				break;

			case 6:
				bmp = imgFilter.applyColorFilterEffect(src, 255.0, 0.0, 0.0);
				break;

			case 7:
				bmp = imgFilter.applyColorFilterEffect(src, 0.0, 255.0, 0.0);
				break;

			case 8:
				bmp = imgFilter.applyColorFilterEffect(src, 0.0, 0.0, 255.0);
				break;

			case 9:
				bmp = imgFilter.applyDecreaseColorDepthEffect(src, 64);
				break;

			case 10:
				bmp = imgFilter.applyDecreaseColorDepthEffect(src, 32);
				break;

			case 11:
				bmp = imgFilter.applyContrastEffect(src, 70.0);
				break;

			case 12:
				bmp = imgFilter.applyEmbossEffect(src);
				break;

			case 13:
				bmp = imgFilter.applyEngraveEffect(src);
				break;

			case 14:
				bmp = imgFilter.applyFleaEffect(src);
				break;

			case 15:
				bmp = imgFilter.applyGaussianBlurEffect(src);
				break;

			case 16:
				bmp = imgFilter.applyGammaEffect(src, 1.8, 1.8, 1.8);
				break;

			case 17:
				bmp = imgFilter.applyGreyscaleEffect(src);
				break;

			case 18:
				bmp = imgFilter.applyHueFilter(src, 2);
				break;

			case 19:
				bmp = imgFilter.applyInvertEffect(src);
				break;

			case 20:
				bmp = imgFilter.applyMeanRemovalEffect(src);
				break;

			case 21:
				bmp = imgFilter.applySaturationFilter(src, 1);
				break;

			case 22:
				// The three sepia-toning variants differ only in the last three factors, which the
				// call takes as separate red, green and blue weights.
				bmp = imgFilter.applySepiaToningEffect(src, 10, 1.5, 0.6, 0.12);
				break;
			case 23:
				bmp = imgFilter
						.applySepiaToningEffect(src, 10, 0.88, 2.45, 1.43);
				break;

			case 24:
				bmp = imgFilter.applySepiaToningEffect(src, 10, 1.2, 0.87, 2.1);
				break;

			case 25:
				bmp = imgFilter.applySmoothEffect(src, 100.0);
				break;

			case 26:
				bmp = imgFilter.applyShadingFilter(src, Color.CYAN);
				break;
			case 27:
				bmp = imgFilter.applyShadingFilter(src, Color.YELLOW);
				break;

			case 28:
				bmp = imgFilter.applyShadingFilter(src, Color.GREEN);
				break;

			case 29:
				bmp = imgFilter.applyTintEffect(src, 100);
				break;

			default:
				break;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// A NullPointerException or OutOfMemoryError while loading the result ends the
			// activity with a toast, the same handling as onCreate.
			try {

				// removeImages runs before the new result is loaded into photoSorter.
				photoSorter.removeImages();
				Drawable d = new BitmapDrawable(getResources(), bmp);
				photoSorter.loadImage(frame_activity.this, d);

			} catch (NullPointerException e) {
				Toast.makeText(frame_activity.this,
						"Something wrong! Try again!", Toast.LENGTH_SHORT)
						.show();
				finish();
			} catch (OutOfMemoryError e) {
				Toast.makeText(frame_activity.this,
						"Something wrong! Try again!", Toast.LENGTH_SHORT)
						.show();
				finish();
			}
			// The dialog is dismissed in every path, including after finish(), and isShowing
			// avoids dismissing a dialog that is not showing.
			if (pDialog.isShowing())
				pDialog.dismiss();

		}
	}

	// Returns true only when an active network exists and reports itself connected;
	// getActiveNetworkInfo can return null when no network is present.
	private boolean isOnline() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}

		return false;
	}

	// Click handler for the toolbar. The frames and effects buttons each toggle their own strip
	// and hide the other when opening, so the two strips are never shown together.
	public void onclicked(View v) {

		switch (v.getId()) {
		case R.id.imgFrames:

			if (scrollFrame.getVisibility() == View.GONE) {
				scrollFrame.setVisibility(View.VISIBLE);
				scrollEffect.setVisibility(View.GONE);
			} else
				scrollFrame.setVisibility(View.GONE);

			break;
		case R.id.imgEffects:
			startAppAd.showAd();
			startAppAd.loadAd();
			if (scrollEffect.getVisibility() == View.GONE) {
				scrollEffect.setVisibility(View.VISIBLE);
				scrollFrame.setVisibility(View.GONE);
			} else
				scrollEffect.setVisibility(View.GONE);
			
			break;
		case R.id.save:
			
			// The name is 15 characters, the date and the time to the second joined by an
			// underscore. Two saves within the same second get the same name, and the second write
			// overwrites the first.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String name = sdf.format(new Date());
			Bitmap bitMap = loadBitmapFromView(relForSave);
			saveImg(bitMap, name);
			
			startAppAd.showAd();

			break;
		case R.id.fshare:
			shareImg();

			break;

		case R.id.moreapp:

			if (isOnline()) {
				Intent giftIntent = new Intent(this, GiftActivity.class);
				startActivity(giftIntent);
			} else {
				Toast.makeText(getApplicationContext(),
						"Please check internet connection", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		default:
			break;
		}

	}

	// Writes the current composition as forShare.jpg, overwriting the previous one, and offers it
	// to a share chooser. If saveImg fails, no intent is sent.
	public void shareImg() {

		String name = "forShare";
		Bitmap bitMap = loadBitmapFromView(relForSave);
		if (!saveImg(bitMap, name))
			return;

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		// This path must match the folder used in saveImg, because the shared URI points at the
		// file that call has just written.
		share.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("file:///sdcard/RomanticLove_Photo_Frames/" + name
						+ ".jpg"));
		startActivity(Intent.createChooser(share, "Share Image"));

	}

	// Compresses to JPEG at quality 100 in memory, creates the folder if needed and writes
	// name.jpg into it. Returns false after a toast on IOException, otherwise true after a success
	// toast.
	@SuppressLint("ShowToast")
	public boolean saveImg(Bitmap bitmap, String name) {

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		File saveDirectory = new File(
				"/sdcard/RomanticLove_Photo_Frames/");
		saveDirectory.mkdirs();

		File f = new File(saveDirectory, name + ".jpg");
		try {
			// createNewFile returns false when the file already exists; FileOutputStream then
			// truncates and overwrites it, so an existing name is replaced.
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.close();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "Something wrong! Try again!", Toast.LENGTH_SHORT).show();
			return false;
		}
		Toast.makeText(this, "Save Successfully", Toast.LENGTH_SHORT).show();
		return true;
	}

	// Draws a view into a new ARGB_8888 bitmap, which takes 4 bytes per pixel: a 1080 by 1080 view
	// needs about 4.7 MB.
	public static Bitmap loadBitmapFromView(View v) {

		Bitmap b;
		// A view that has not been measured yet is measured and laid out at the origin before
		// drawing. Otherwise its current size is used and it is laid out again at its current
		// bounds.
		if (v.getMeasuredHeight() <= 0) {
			v.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			b = Bitmap.createBitmap(v.getMeasuredWidth(),
					v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			v.draw(c);
		} else {
			b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
					Bitmap.Config.ARGB_8888);

			Canvas c = new Canvas(b);
			v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
			v.draw(c);
		}
		return b;
	}

	@Override
	public void onBackPressed() {

		startAppAd.onBackPressed();
		finish();
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();

		startAppAd.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Queues the next ad with fixed location preferences before the SDK's pause hook runs.
		startAppAd.loadAd(new AdPreferences().setLatitude(31.776719)
				.setLongitude(35.234508));
		startAppAd.onPause();
	}

}
