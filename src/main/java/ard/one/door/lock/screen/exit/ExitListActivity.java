/*
 * Builds a full-screen yes/no prompt. onCreate drops the title bar and status bar, sets the layout
 * and loads the font asset once for the message and both buttons. It then wires the two buttons,
 * each of which ends with finish().
 */
package ard.one.door.lock.screen.exit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import ard.one.door.lock.screen.HomeActivity;
import ard.one.door.lock.screen.R;

/**
 * Opened when Back leaves the home screen. Asks whether to leave the app: Yes closes this last
 * screen, so the app is left; No goes back to the home screen.
 */
public class ExitListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; the platform refuses window
		// features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.exit_activity);

		// One Typeface object is shared by the three views instead of reading the asset once per
		// view.
		Typeface font_type = Typeface.createFromAsset(getAssets(), AppHelper.roboto_font_path);
		TextView txt_exit_message = (TextView) findViewById(R.id.exit_txt_message);
		Button btn_exit_yes = (Button) findViewById(R.id.exit_btn_yes);
		Button btn_exit_no = (Button) findViewById(R.id.exit_btn_no);
		txt_exit_message.setTypeface(font_type);
		btn_exit_yes.setTypeface(font_type);
		btn_exit_no.setTypeface(font_type);

		btn_exit_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_exit_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Home is started by explicit class on the application context, then this prompt
				// finishes, so it is not left on the back stack beneath home.
				startActivity(new Intent(getApplicationContext(), HomeActivity.class));
				finish();
			}
		});
	}
}
