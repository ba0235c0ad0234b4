/*
 * Runs the home screen: a toggle that starts or stops LockService and saves that choice under the
 * "lock" key of the Setting.SET preferences, plus links to the settings, rating and privacy
 * screens. When online, onCreate starts a chain of two background fetches. GetHomeStaticLeftTask
 * parses a JSON list into array_home_static_left and posts message 0 to data_handler, which fills
 * the left promo slot on the UI thread and only then starts GetHomeStaticRightTask, whose message
 * 1 fills the right slot. The task threads and the handler share the two lists and the
 * app_pakage_name field. Tapping a filled slot opens a confirmation dialog that leads to that
 * app's store page.
 */
package ard.one.door.lock.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import ard.one.door.lock.screen.exit.AdsPolicyActivity;
import ard.one.door.lock.screen.exit.AppClass;
import ard.one.door.lock.screen.exit.AppHelper;
import ard.one.door.lock.screen.exit.ExitListActivity;
import ard.one.door.lock.screen.exit.HomeStaticLeftClass;
import ard.one.door.lock.screen.exit.HomeStaticRightClass;
import ard.one.door.lock.screen.exit.PrivacyPolicyActivity;
import ard.one.door.lock.screen.exit.RestClient;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends Activity
{
	ToggleButton lockImage;
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor mEditor;
	/**
	 * Preference key that LockService also reads on each screen-off broadcast to decide whether to
	 * disable the keyguard.
	 */
	public static final String LOCK = "lock";
	/**
	 * Static copy of the toggle state, reloaded from preferences in onCreate and on every tap.
	 */
	public static boolean lock = false;
	/**
	 * One intent targeting LockService, used for both startService and stopService so both calls
	 * address the same service.
	 */
	public static Intent mIntent;
	RelativeLayout itemSetting;
	
	
	Typeface font_type;
	
	RelativeLayout rel_home_static_main;
	
	RelativeLayout rel_home_static_left;
	ImageView img_home_static_left;
	TextView txt_home_static_left;
	
	RelativeLayout rel_home_static_right;
	ImageView img_home_static_right;
	TextView txt_home_static_right;
	
	ImageView ic_privacy_policy, img_privacy_policy;
	
	/**
	 * Values of the entry picked for each slot, set by data_handler and read back by the slot
	 * click listeners; a slot stays hidden until its values are set.
	 */
	String static_left_app_name, static_left_app_pakage, static_left_app_icon_url;
	String static_right_app_name, static_right_app_pakage, static_right_app_icon_url;

	/**
	 * Filled on a background thread by the fetch tasks and read on the UI thread by data_handler;
	 * each task clears its list before refilling it.
	 */
	ArrayList<HomeStaticLeftClass> array_home_static_left = new ArrayList<HomeStaticLeftClass>();
	ArrayList<HomeStaticRightClass> array_home_static_right = new ArrayList<HomeStaticRightClass>();
	GetHomeStaticLeftTask get_home_static_left_task;
	GetHomeStaticRightTask get_home_static_right_task;
	HomeStaticLeftClass home_static_left_data;
	HomeStaticRightClass home_static_right_data;
	DisplayImageOptions image_loader_options;
	/**
	 * This app's own package, set in each task's onPreExecute so that list entries pointing back
	 * to this app are dropped.
	 */
	String app_pakage_name;
	protected ImageLoader image_loader = ImageLoader.getInstance();
	TextView txt_ads_footer;

	Dialog ad_conform_dialog;
	TextView txt_ad_header,txt_ad_message;
	Button btn_ad_yes,btn_ad_no;
	String ad_header,ad_message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try{
			super.onCreate(savedInstanceState);
			// Must run before setContentView, because a window feature can't be requested once
			// content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.home_activity);
			
			// The typeface is loaded before setupBottomView, which applies it to the slot and
			// footer labels.
			font_type = Typeface.createFromAsset(getAssets(), AppHelper.roboto_font_path);
			image_loader.init(ImageLoaderConfiguration.createDefault(this));
			// All three placeholders use the same loading drawable; images are cached in memory
			// and on disk and decoded as RGB_565, two bytes per pixel instead of four.
			image_loader_options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.exit_sample_loading).showImageForEmptyUri(R.drawable.exit_sample_loading) .showImageOnFail(R.drawable.exit_sample_loading).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565) .build();
			
			setupBottomView();
			// Offline, no fetch starts and the promo area stays hidden, since setupBottomView has
			// just set it to GONE.
			if(AppClass.isOnline(this)){
				get_home_static_left_task = new GetHomeStaticLeftTask();
				get_home_static_left_task.execute();
			}
			ic_privacy_policy = (ImageView)findViewById(R.id.ic_privacy_policy);
			
			ic_privacy_policy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(),PrivacyPolicyActivity.class);
					startActivity(i);
				}
			});
			
			
			mIntent = new Intent(this, LockService.class);
			lockImage = (ToggleButton)findViewById(R.id.open_lock);
			itemSetting = (RelativeLayout)findViewById(R.id.itemSetting);
			itemSetting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(),Setting.class);
					startActivity(i);
					// finish drops this instance, so going back from settings does not return to
					// it.
					finish();
				}
			});
			
			
			TextView		tvrateus		= (TextView)findViewById(R.id.tvrateus);
			tvrateus.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					AppClass.RateApp(HomeActivity.this);
				}
				
			});

			
			mPreferences = getSharedPreferences(Setting.SET, MODE_PRIVATE);
			mEditor = mPreferences.edit();
			// The saved state, defaulting to false, drives both the toggle's look and whether the
			// service runs, so reopening the screen restores the earlier choice.
			lock = mPreferences.getBoolean(LOCK, false);
			if(lock){
				lockImage.setChecked(true);
				lockImage.setBackgroundResource(R.drawable.on);
				startService(mIntent);
			}else{
				lockImage.setChecked(false);
				lockImage.setBackgroundResource(R.drawable.off);
				stopService(mIntent);
			}
			
			lockImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The state is re-read from preferences rather than taken from the field, so
					// each flip starts from what was last saved.
					lock = mPreferences.getBoolean(LOCK, false);
					if(lock){
						lock = false;
						stopService(mIntent);
						lockImage.setBackgroundResource(R.drawable.off);
					}else{
						lock = true;
						lockImage.setBackgroundResource(R.drawable.on);
						startService(mIntent);
					}
					lockImage.setChecked(lock);
					//Save to settings
					mEditor.putBoolean(LOCK, lock);
					// commit writes before returning; LockService reads this same key when the
					// screen turns off.
					mEditor.commit();
					
				}
			});
			
		}catch(Exception e){
			// Any failure above is only logged, leaving the screen partly set up.
			e.printStackTrace();
		}
	}


	
	private void setupBottomView()
	{
		rel_home_static_main = (RelativeLayout)findViewById(R.id.home_static_layout);
		
		rel_home_static_left = (RelativeLayout)findViewById(R.id.homestatic_app_layout_1);
		img_home_static_left = (ImageView)findViewById(R.id.homestatic_img_icon_1);
		txt_home_static_left = (TextView)findViewById(R.id.homestatic_txt_app_name_1);
		
		rel_home_static_right = (RelativeLayout)findViewById(R.id.homestatic_app_layout_2);
		img_home_static_right = (ImageView)findViewById(R.id.homestatic_img_icon_2);
		txt_home_static_right = (TextView)findViewById(R.id.homestatic_txt_app_name_2);
		
		txt_ads_footer = (TextView)findViewById(R.id.homestatic_lbl_footer);
		txt_ads_footer.setTypeface(font_type);
		
		txt_home_static_left.setTypeface(font_type);

		txt_home_static_right.setTypeface(font_type);
		
		// Everything starts hidden; data_handler reveals the container and each slot only after a
		// pick with a non-empty icon URL.
		rel_home_static_main.setVisibility(View.GONE);
		rel_home_static_left.setVisibility(View.GONE);
		rel_home_static_right.setVisibility(View.GONE);
		
		//  TO give animation
		
		// Left
		
		Animation anim_image_left = new ScaleAnimation(1.0f, .90f, 1.0f, .90f,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		// Each icon pulses: it shrinks about its centre from full to 90% size over 600 ms, then
		// grows back, repeating forever.
		img_home_static_left.startAnimation(anim_image_left);
		anim_image_left.setDuration(600);
		anim_image_left.setInterpolator(new LinearInterpolator());
		anim_image_left.setRepeatCount(Animation.INFINITE);
		anim_image_left.setRepeatMode(ScaleAnimation.REVERSE);
		
		// RIGHT
		
		Animation anim_image_right = new ScaleAnimation(1.0f, .90f, 1.0f, .90f,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		// Same pulse as the left icon, on its own Animation object.
		img_home_static_right.startAnimation(anim_image_right);
		anim_image_right.setDuration(600);
		anim_image_right.setInterpolator(new LinearInterpolator());
		anim_image_right.setRepeatCount(Animation.INFINITE);
		anim_image_right.setRepeatMode(ScaleAnimation.REVERSE);
		
		rel_home_static_left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Trimmed again here before being handed to the dialog; the slot only becomes
				// visible after data_handler has set these fields.
				String app_name = static_left_app_name.trim();
				String app_pakage = static_left_app_pakage.trim();
                GotoAppStoreDialog(app_name,app_pakage);
				
			}
		});
		
		rel_home_static_right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String app_name = static_right_app_name.trim();
				String app_pakage = static_right_app_pakage.trim();
                GotoAppStoreDialog(app_name,app_pakage);
			}
		});
		
		txt_ads_footer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the ads policy screen, sliding it in from the right.
				Intent browserIntent = new Intent(HomeActivity.this,AdsPolicyActivity.class);
				startActivity(browserIntent);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			}
		});
		
		
	}

	public void GotoAppStoreDialog(String appName,String pakageName)
	{
		// A new dialog is built on each tap and kept in ad_conform_dialog so the button listeners
		// can dismiss it.
		ad_conform_dialog = new Dialog(this, R.style.TransparentBackground);
		ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad_conform_dialog.setContentView(R.layout.dialog_conform_playstore);
		
		btn_ad_yes = (Button)ad_conform_dialog.findViewById(R.id.dialog_clear_btn_yes);
		btn_ad_no = (Button)ad_conform_dialog.findViewById(R.id.dialog_clear_btn_no);
		txt_ad_header = (TextView)ad_conform_dialog.findViewById(R.id.dialog_clear_txt_header);
		txt_ad_message = (TextView)ad_conform_dialog.findViewById(R.id.dialog_clear_txt_message);
		
		btn_ad_yes.setTypeface(font_type);
		btn_ad_no.setTypeface(font_type);
		txt_ad_header.setTypeface(font_type);
		txt_ad_message.setTypeface(font_type);
		
		ad_header = appName;
		// For appName "Notes" the message reads "Are you sure you want to open Notes in Play
		// Store?".
		ad_message = "Are you sure you want to open "+appName+" in Play Store?";
		
		txt_ad_header.setText(ad_header);
		txt_ad_message.setText(ad_message);
		
		btn_ad_yes.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// The market: URI needs a store app to handle it; without one,
					// ActivityNotFoundException sends control to the web URL for the same package
					// id.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+pakageName)));
					ad_conform_dialog.dismiss();
				} catch (ActivityNotFoundException anfe)
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+pakageName)));
					ad_conform_dialog.dismiss();
				}
			}
		});
		
		btn_ad_no.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ad_conform_dialog.dismiss();
			}
		});
		
		ad_conform_dialog.show();
	}


	
	/**
	 * Fetches the left slot's candidate list and reports through data_handler rather than
	 * onPostExecute, which is left empty.
	 */
	public class GetHomeStaticLeftTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected void onPreExecute()
		{
			// Runs on the UI thread before doInBackground, so the package name is ready for the
			// filter loop.
			app_pakage_name = getApplicationContext().getPackageName().trim();
		}
		@Override
		public String doInBackground(String... args)
		{
			try
			{
				// Cleared first so a repeated run does not keep stale entries.
				array_home_static_left.clear();
				
				RestClient client = new RestClient(AppHelper.home_static_left_url);
				client.execute(0);
				String responseString = client.getResponse();

				JSONObject jsonResultObj = null;
				try
				{
					// A null or malformed response only logs here, leaving jsonResultObj null for
					// the check below.
					jsonResultObj = new JSONObject(responseString);
				} catch (Exception e)
				{
					Log.e("JSON", e.toString());
				}

				if(jsonResultObj == null){
					data_handler.sendMessage(data_handler.obtainMessage(0));
					return null;
				}
				
				JSONArray jsonResultArr = jsonResultObj.optJSONArray("data");
				if(jsonResultArr == null){
					data_handler.sendMessage(data_handler.obtainMessage(0));
					return null;
				}
				
				for(int i=0;i<jsonResultArr.length();i++){

					JSONObject jsonObj = jsonResultArr.optJSONObject(i);
				
					home_static_left_data = new HomeStaticLeftClass();
					
					String app_name = jsonObj.optString("app_name");
					String pakage_name = jsonObj.optString("package_name");
					String icon_url = jsonObj.optString("app_icon");
					
					// Entries naming this app's own package are skipped; missing keys come back
					// from optString as empty strings. Example: three entries with one naming this
					// app leave two in the list.
					if(!app_pakage_name.equals(pakage_name))
					{
						home_static_left_data.app_name = app_name;
						home_static_left_data.app_pakage_name = pakage_name;
						home_static_left_data.app_icon_url = icon_url;
						array_home_static_left.add(home_static_left_data);
					}
				}
				
				// Message 0 is sent after the loop finishes, or above with an empty list when the
				// response has no data. The handler reacts by showing the left slot and then
				// starting the right fetch.
				data_handler.sendMessage(data_handler.obtainMessage(0));
			} catch (Exception e)
			{
				// An exception here is only logged and no message is posted to data_handler.
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {

		}
	}
	/**
	 * Mirrors GetHomeStaticLeftTask for the right slot, posting message 1 on success and 99 when
	 * the response can't be parsed or has no "data" array.
	 */
	public class GetHomeStaticRightTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected void onPreExecute()
		{
			app_pakage_name = getApplicationContext().getPackageName().trim();
		}
		@Override
		public String doInBackground(String... args)
		{
			try
			{
				array_home_static_right.clear();
				
				RestClient client = new RestClient(AppHelper.home_static_right_url);
				client.execute(0);
				String responseString = client.getResponse();

				JSONObject jsonResultObj = null;
				try
				{
					jsonResultObj = new JSONObject(responseString);
				} catch (Exception e)
				{
					Log.e("JSON", e.toString());
				}

				if(jsonResultObj == null){
					// data_handler has no case for 99, so the right slot simply stays hidden.
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}
				
				JSONArray jsonResultArr = jsonResultObj.optJSONArray("data");
				if(jsonResultArr == null){
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}
				
				for(int i=0;i<jsonResultArr.length();i++){

					JSONObject jsonObj = jsonResultArr.optJSONObject(i);
				
					home_static_right_data = new HomeStaticRightClass();
					
					String app_name = jsonObj.optString("app_name");
					String pakage_name = jsonObj.optString("package_name");
					String icon_url = jsonObj.optString("app_icon");
					
					if(!app_pakage_name.equals(pakage_name))
					{
						home_static_right_data.app_name = app_name;
						home_static_right_data.app_pakage_name = pakage_name;
						home_static_right_data.app_icon_url = icon_url;
						array_home_static_right.add(home_static_right_data);
					}
				}
				
				// Message 1 makes data_handler pick and show the right slot.
				data_handler.sendMessage(data_handler.obtainMessage(1));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {

		}
	}
	/**
	 * Created without a Looper argument while the activity is constructed, so it is bound to the
	 * main thread; handleMessage runs there, letting the background tasks update views through it.
	 */
	private Handler data_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					
					if(array_home_static_left.size() > 0)
					{
						rel_home_static_main.setVisibility(View.VISIBLE);
					 	int min = 0;
						int max = array_home_static_left.size()-1;
						
					 	Random random = new Random();
					 	// With min at 0 this is nextInt(size): for 3 entries max is 2 and
					 	// nextInt(3) yields 0, 1 or 2, each a valid index.
					 	int random_no = random.nextInt(max - min + 1) + min;
					 	Log.e("Left Random No ::",String.valueOf(random_no));
					
					 	static_left_app_name = array_home_static_left.get(random_no).app_name.trim();
					 	static_left_app_pakage = array_home_static_left.get(random_no).app_pakage_name.trim();
					 	static_left_app_icon_url = array_home_static_left.get(random_no).app_icon_url.trim();

					 	txt_home_static_left.setText(static_left_app_name);
					
					 	// The slot shows only when the chosen entry has an icon URL; the container
					 	// can stay visible while this slot is hidden.
					 	if(static_left_app_icon_url.length() > 0)
					 	{
					 		rel_home_static_left.setVisibility(View.VISIBLE);
					 		image_loader.displayImage(static_left_app_icon_url, img_home_static_left, image_loader_options);
					 	}else{
					 		rel_home_static_left.setVisibility(View.GONE);
					 	}
					}else{
						rel_home_static_left.setVisibility(View.GONE);
					}

					// The right fetch starts only here, after the left result is handled, so the
					// two slots fill one after the other.
					if(AppClass.isOnline(HomeActivity.this)){
						get_home_static_right_task = new GetHomeStaticRightTask();
						get_home_static_right_task.execute();
					}
				 	
				 break;
				 
				case 1:
					if(array_home_static_right.size() > 0)
					{
						rel_home_static_main.setVisibility(View.VISIBLE);
					 	int min = 0;
						int max = array_home_static_right.size()-1;
						
					 	Random random = new Random();
					 	// Same pick as in case 0, over the right list.
					 	int random_no = random.nextInt(max - min + 1) + min;
					 	Log.e("Right Random No ::",String.valueOf(random_no));
					 	static_right_app_name = array_home_static_right.get(random_no).app_name.trim();
					 	static_right_app_pakage = array_home_static_right.get(random_no).app_pakage_name.trim();
					 	static_right_app_icon_url = array_home_static_right.get(random_no).app_icon_url.trim();

					 	txt_home_static_right.setText(static_right_app_name);
					
					 	if(static_right_app_icon_url.length() > 0)
					 	{
					 		rel_home_static_right.setVisibility(View.VISIBLE);
					 		image_loader.displayImage(static_right_app_icon_url, img_home_static_right, image_loader_options);
					 	}else{
					 		rel_home_static_right.setVisibility(View.GONE);
					 	}
					}else{
						rel_home_static_right.setVisibility(View.GONE);
					}
					 break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// The default back handling finishes this activity; ExitScreen then opens the exit list,
		// calls finish and plays a slide transition toward the right.
		super.onBackPressed();
		
		ExitScreen();
	}
	private void ExitScreen(){
		Intent i = new Intent(this,ExitListActivity.class);
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}
}
