/*
 * Asks the system picker for any image, decodes the chosen one into the shared UtilImg.bitPick,
 * then opens frame_activity, which takes the photo from there.
 */
package mm.bc.romanticlove;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

// The launcher: picks a photo from the gallery and hands it to frame_activity.
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	public void pickPhoto(View v) {
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result but OK, such as a cancel, starts nothing and leaves bitPick as it was;
		// requestCode is not checked.
		if (resultCode != RESULT_OK)
			return;
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			UtilImg.bitPick = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		startActivity(new Intent(this, frame_activity.class));
	}

}
