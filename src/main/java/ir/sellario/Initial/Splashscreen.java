/*
 * Runs the launch screen: onCreate seeds default location history and UI settings, records whether
 * Google Play services is present, requests location and phone-state permissions through
 * PermissionHelper, and wires up animations, sounds and tap handlers. DoLogin starts the
 * initialization only once two things have happened: the permission flow has reported back and
 * onResume has run. The permissionsDone, onResumeDone and DoLoginDone flags track this, and
 * tapping the gears image calls DoLogin directly. onStart and onStop pair the API client
 * connection with a connectivity receiver that shows a dialog when the network drops. onStop also
 * releases the media players and stops the frame animations.
 */
package ir.sellario.Initial;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;

import ir.sellario.Coole.Coole;
import ir.sellario.Coole.R;
import ir.sellario.Dialog.Dialog_General_Connection;
import ir.sellario.Dialog.Dialog_Install_GooglePlayServices;
import ir.sellario.Dialog.OK_DIAL;
import ir.sellario.Entity_User.Create.Create_User_FragmentActivity;
import ir.sellario.Location.Shared_Location_History;
import ir.sellario.Settings.Shared_Settings;

import java.util.Calendar;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.READ_PHONE_STATE;

/**
 * Acts as its own permission callback, so PermissionHelper reports grants, declines and
 * explanation requests back to the methods below.
 */
public class Splashscreen extends AppCompatActivity  implements ActivityCompat.OnRequestPermissionsResultCallback,OnPermissionCallback {
	
	/**
	 * Filled in onPermissionNeedExplanation with whichever of MULTI_PERMISSIONS are still
	 * declined, so the explanation dialog re-requests only those.
	 */
	private String[] neededPermission;
	private Authenticate_Class AC;
	private Send_Secrets SC;
	private String App_VersionName;
	private TextView ChangeUser;
	private TextView Coole_Main_Logo;
	private TextView Coole_Main_Logo0;
	private TextView Coole_Main_Logo2;
	private TextView serverStatus;
	private TextView statusText;
	private AnimationDrawable AnimLogoCoole;
	private AnimationDrawable AnimLogoGears;
	private AnimationDrawable AnimWaves;
	/**
	 * Set at the very start of DoLogin, so each later path that checks it skips a second login
	 * run.
	 */
	private boolean DoLoginDone;
	private boolean isSingle;
	private Initialize IN;
	/**
	 * Becomes true at the end of the first onResume; permission callbacks that arrive earlier
	 * leave the login to onResume.
	 */
	private boolean onResumeDone;
	/**
	 * Set by the grant, result and no-permission-needed callbacks; a decline alone leaves it
	 * false, so login waits.
	 */
	private boolean permissionsDone;
	private MediaPlayer mp;
	private MediaPlayer mp_1;
	private MediaPlayer mp_done;
	private ImageView AnimatedClouds;
	private ImageView AnimatedLogoCoole;
	private ImageView AnimatedLogoGears;
	private ImageView AnimatedWaves;
	private ImageView SplashCity;
	private RelativeLayout SplashScreen;
	private String Authentication_URL;
	/**
	 * Delay in milliseconds (35 seconds) before DoLogin's posted runnable applies the exit
	 * transition.
	 */
	private static final int SPLASH_DISPLAY_TIME = 35000;
	private Coole mMyApp;
	private Context mContext;
	private IntentFilter intentFilterConnection;
	private GoogleApiClient mClient;

	private PermissionHelper permissionHelper;
	/**
	 * One AlertDialog reused by both getAlertDialog overloads; each call replaces its button
	 * listener and message, so the latest request decides what gets re-requested.
	 */
	private AlertDialog builder;
	/**
	 * Requested as a group in onCreate because isSingle is false; SINGLE_PERMISSION is used only
	 * on the isSingle branches.
	 */
	private static final String[] MULTI_PERMISSIONS = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, READ_PHONE_STATE, };
	private static final String SINGLE_PERMISSION = GET_ACCOUNTS;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Forwards the request code so the helper can re-check permissions after the user returns,
		// for example from the settings screen opened in onPermissionReallyDeclined.
		permissionHelper.onActivityForResult(requestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull  String[] permissions, @NonNull  int[] grantResults){
		permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);

		for(String a : permissions){Log.i("onPermission", "Already: "+a);}

		for(int b :grantResults){Log.i("onPermission", "AlreadyResult: "+b);}

		// Marks the permission step finished whatever the grant results were, so login can proceed
		// even with some denials.
		permissionsDone = true;
		// Login runs here only if onResume already ran; otherwise onResume will call it once it
		// sees permissionsDone.
		if (onResumeDone && !DoLoginDone)                  {DoLogin();}

	}

	@Override
	public void onPermissionGranted(@NonNull  String[] permissionName){
		for(String a : permissionName){Log.i("onPermission", "Granted: "+a);}

		permissionsDone = true;
		if (onResumeDone && !DoLoginDone)                  {DoLogin();}

	}

	@Override
	public void onPermissionDeclined(@NonNull  String[] permissionName){
		for(String a : permissionName){Log.i("onPermission", "Declined: "+a);}

	}

	@Override
	public void onPermissionPreGranted(@NonNull  String permissionsName){
		Log.i("onPermission", "preGranted: "+permissionsName);

	}

	@Override
	public void onPermissionNeedExplanation(@NonNull  final String permissionName){
		Log.i("onPermission", "needsExplanation: "+permissionName);

		if (!isSingle){
			// Re-queries which of the group are still declined rather than trusting the single
			// name passed in, so the dialog lists every outstanding permission.
			neededPermission = PermissionHelper.declinedPermissions(this, MULTI_PERMISSIONS);
			int length = neededPermission.length;
			// The length only sets the builder's initial capacity; the text is the declined names,
			// one per line.
			StringBuilder builder = new StringBuilder(length);
			if (length > 0){
				for (String permission : neededPermission){
					builder.append(permission).append("\n");
				}
			}
			AlertDialog alert=getAlertDialog(neededPermission, builder.toString());
			// The shared dialog may already be visible from an earlier callback; this check keeps
			// it from being shown twice.
			if(!alert.isShowing()){
			alert.show();}}else{getAlertDialog(permissionName).show();
		}
	}

	@Override
	public void onPermissionReallyDeclined(@NonNull  String permissionName){
		Log.i("onPermission", "onlySettingsScreen: "+permissionName);
		// Called when the user has refused with no further prompts allowed, so the only remaining
		// route is the system settings screen.
		PermissionHelper.openSettingsScreen(mContext);

	}

	@Override
	public void onNoPermissionNeeded(){
		Log.i("onPermission", "Permission(s) not needed");
		permissionsDone = true;
		if (onResumeDone && !DoLoginDone)                  {DoLogin();}

	}

	public AlertDialog getAlertDialog(final String[] permissions, String permissionName){
		// Created lazily on first use and then kept, so later calls update the same dialog instead
		// of stacking new ones.
		if (builder == null){
			builder = new AlertDialog.Builder(this).setTitle("Permission Needs Explanation").create();
		}
		builder.setButton(DialogInterface.BUTTON_POSITIVE, "Request", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				permissionHelper.requestAfterExplanation(permissions);
			}
		});
		builder.setMessage("Permissions need explanation (" + permissionName + ")");
		return builder;
	}

	public AlertDialog getAlertDialog(final String permission){
		if (builder == null){
			builder = new AlertDialog.Builder(this).setTitle("Permission Needs Explanation").create();
		}
		builder.setButton(DialogInterface.BUTTON_POSITIVE, "Request", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				permissionHelper.requestAfterExplanation(permission);
			}
		});
		builder.setMessage("Permission need explanation (" + permission + ")");
		return builder;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Log.d("LifeCycle", "SplashScreen - onCreate");
		// When this activity is not the root of its task (for example, the launcher starts it
		// again over a running task), it closes at once and none of the setup below runs.
		if(!isTaskRoot()){
			this.finish();
		}
		else {
			mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
			setContentView(R.layout.splashscreen);
			mMyApp = (Coole) this.getApplicationContext();
			mContext = getBaseContext();

			try{
				// The version name is shown on the ChangeUser text; if the package cannot be
				// found, onCreate returns early and skips the remaining setup.
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				App_VersionName = pInfo.versionName;

			}catch(PackageManager.NameNotFoundException e1){return;}


			String HistoryString= Shared_Location_History.get_history_string(mContext);

			// A null history means nothing has been stored yet, so four default entries with fixed
			// coordinates are pushed in the order shown.
			if (HistoryString == null){
				Log.e("HistoryString BEFORE","NULL");
				Shared_Location_History.add_to_location_stack(mContext,35.744835,51.375359,"پیش فرض ۴- تهران - برج میلاد");
				Shared_Location_History.add_to_location_stack(mContext,35.754484,51.420513,"پیش فرض ۳- تهران - پل طبیعت");
				Shared_Location_History.add_to_location_stack(mContext,35.776280,51.435920,"پیش فرض ۲- تهران - خ دولت - سینما فرهنگ");
				Shared_Location_History.add_to_location_stack(mContext,35.721152,51.347709,"پیش فرض ۱- تهران - خ ستارخان - پاساژ الماس غرب");

			}
			HistoryString= Shared_Location_History.get_history_string(mContext);
			Log.e("HistoryString AFTER",HistoryString);

			GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
			int result = googleAPI.isGooglePlayServicesAvailable(this);
			// The result is stored as the string "true" or "false" under HasGooglePlayServices for
			// other screens to read.
			if(result != ConnectionResult.SUCCESS) {
				Shared_User.set_one(mContext,"HasGooglePlayServices","false");
				// A resolvable error gets the install dialog; any other failure gets a plain OK
				// dialog fragment.
				if(googleAPI.isUserResolvableError(result)) {
					Dialog_Install_GooglePlayServices Dial_GPS = new Dialog_Install_GooglePlayServices(Splashscreen.this);
					Dial_GPS.show();
				}
				else{
					OK_DIAL GeneralOKDialogFrag =OK_DIAL.newInstance("","Google Play Services","متاسفانه سرویس مورد نظر برای عملکرد صحیح برنامه یافت نشد","باشه");
					GeneralOKDialogFrag.show(getFragmentManager(),"OD");
				}
			}
			else{
				Shared_User.set_one(mContext,"HasGooglePlayServices","true");
			}


			permissionHelper = PermissionHelper.getInstance(this);
			isSingle = false;
			// setForceAccepting(true) makes the helper keep asking for declined permissions; the
			// outcome arrives in the callbacks above.
			permissionHelper.setForceAccepting(true).request(isSingle ? SINGLE_PERMISSION
					: MULTI_PERMISSIONS);


			Coole_Main_Logo0 = (TextView) findViewById(R.id.Coole_Main_Logo0);
			Coole_Main_Logo = (TextView) findViewById(R.id.Coole_Main_Logo);
			Coole_Main_Logo2 = (TextView) findViewById(R.id.Coole_Main_Logo2);
			ChangeUser =(TextView) findViewById(R.id.change_user_button);
			statusText = (TextView) findViewById(R.id.splash_status);
			serverStatus  =(TextView) findViewById(R.id.server_status);
			AnimatedLogoCoole		= (ImageView) findViewById(R.id.anim_coole);
			AnimLogoCoole           = (AnimationDrawable) AnimatedLogoCoole.getDrawable();
			AnimatedLogoGears		= (ImageView) findViewById(R.id.anim_gears);
			AnimLogoGears           = (AnimationDrawable) AnimatedLogoGears.getDrawable();
			AnimatedClouds			= (ImageView) findViewById(R.id.anim_cloud);
			SplashScreen			= (RelativeLayout) findViewById(R.id.splash_mainframe);
			SplashCity           	= (ImageView) findViewById(R.id.image_buildings);



			ChangeUser.setText("Ver "+App_VersionName);
			Calendar c = Calendar.getInstance();
			int timeOfDay = c.get(Calendar.HOUR_OF_DAY);
			// Uses the hour inclusively: at 19:45 the hour is 19, so the theme is Day; at 20:00 or
			// 05:59 it is Trans.
			if (timeOfDay >= 6 && timeOfDay <= 19){ //If the time is between 6AM and 7PM, it's day time.
				Shared_Settings.set_one_Global(getBaseContext(), "AppTheme", "Day");}
			else {
				Shared_Settings.set_one_Global(getBaseContext(), "AppTheme", "Trans");				}

			switch (Shared_Settings.get_one_Global(getApplicationContext(), "AppTheme")) {
				case "Day":

					break;
				case "Night":

					break;
				case "Trans":

					break;
				case "Sky":

					break;
				default:

					break;
			}

			// Runs after the theme write and writes only keys that are missing, so settings the
			// user has already chosen survive each launch.
			Set_Default_Settings(getBaseContext());
			mp = MediaPlayer.create(getBaseContext(),R.raw.splash1);
			mp_1 = MediaPlayer.create(getBaseContext(),R.raw.once);
			mp_done = MediaPlayer.create(getBaseContext(),R.raw.just_about_done_honey);


			// These helpers are built with this activity before any click handler can reach
			// DoLogin, which calls IN.Run().
			IN = new Initialize(this);
			AC=new Authenticate_Class(this);
			SC=new Send_Secrets(this);




			AnimatedWaves		= (ImageView) findViewById(R.id.init1);
			// setImageAlpha exists only from API 16, so older devices keep the waves at full
			// opacity.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				AnimatedWaves.setImageAlpha(90);}
			AnimWaves           = (AnimationDrawable) AnimatedWaves.getDrawable();

			// Moves the clouds horizontally from 150 to -700 pixels over 22 seconds, with no
			// vertical movement.
			Animation animation = new TranslateAnimation(150,-700,0,0);

			animation.setDuration(22000);
			AnimatedClouds.setAnimation(animation);
			AnimatedClouds.setVisibility(View.VISIBLE);



			AnimWaves.start();
			mp.start();

			AnimatedLogoGears.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					try{mp_1.start();}catch(Throwable e){e.printStackTrace();}
					ChangeUser.setText(App_VersionName);
					// Disabling the gears after the first tap keeps repeated taps from starting
					// login again.
					AnimatedLogoGears.setEnabled(false);
					// Calls DoLogin directly, so a tap starts login even if permissions or
					// onResume have not yet set their flags.
					DoLogin();
				}});


			AnimatedLogoCoole.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					try{mp_done.start();}catch(Throwable e){e.printStackTrace();}				}});


			Coole_Main_Logo0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					// A failure to open the store is caught and logged, so the slide-out animation
					// still plays.
					try{openCoolePlayStore(Splashscreen.this);}catch(Throwable e){e.printStackTrace(); }
					YoYo.with(Techniques.SlideOutLeft).playOn(Coole_Main_Logo0);
				}
			});


			Coole_Main_Logo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					YoYo.with(Techniques.Hinge).playOn(Coole_Main_Logo);
				}});


			Coole_Main_Logo2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String dpi_type="UNKNOWN";
					final float scale = getResources().getDisplayMetrics().density;
					final double dbl_scale = scale;
					// Maps the display density to a bucket by open ranges: 1.5 gives HDPI and 3.0
					// gives XXHDPI, while values exactly on a limit such as 1.25 match no range
					// and stay UNKNOWN.
					if(dbl_scale  < 0.8 ){dpi_type = "LDPI";}
					if(dbl_scale  >  0.8 && dbl_scale  < 1.25){dpi_type = "MDPI";}
					if(dbl_scale  > 1.25 && dbl_scale  < 1.75){dpi_type = "HDPI";}
					if(dbl_scale  > 1.75 && dbl_scale  < 2.5 ){dpi_type = "XHDPI";}
					if(dbl_scale  > 2.5  && dbl_scale  < 3.5 ){dpi_type = "XXHDPI";}
					if(dbl_scale  > 3.5  )                     {dpi_type = "XXXHDPI";}

					Toast.makeText(getApplicationContext(), "Density:"+String.valueOf(dbl_scale)+" Device: "+dpi_type, Toast.LENGTH_SHORT).show();

					YoYo.with(Techniques.SlideOutRight).playOn(Coole_Main_Logo2);
				}
			});



			AnimatedClouds.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					YoYo.with(Techniques.RubberBand).playOn(AnimatedClouds);
				}
			});


			AnimatedClouds.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){YoYo.with(Techniques.RubberBand).playOn(AnimatedClouds);
				}
			});



			ChangeUser.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Starting from the application context requires FLAG_ACTIVITY_NEW_TASK;
					// CLEAR_TASK removes the splash task, so back does not return here.
					Intent intent = new Intent(Splashscreen.this.getApplicationContext(),Create_User_FragmentActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					Splashscreen.this.getApplicationContext().startActivity(intent);
				}
			});
			// The auth endpoint is the stored server base URL with the script name appended, so
			// the base is expected to end with a slash.
			Authentication_URL = Shared_Servers.get_one(this, "URL_Server")+"init3_auth_user.php";

			Log.d("CCC", "Auth_URL:"+Authentication_URL);

			// Used in onStart to register the connectivity receiver, and paired with
			// unregisterReceiver in onStop.
			intentFilterConnection=new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		}}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d("LifeCycle", "SplashScreen - onStart");

		// Connect and register here, and undo both in onStop, so the client and receiver are
		// active only while the screen is visible.
		mClient.connect();
		registerReceiver(receiver,intentFilterConnection);
	}

	@Override
	protected void onResume(){

		super.onResume();
		Log.d("LifeCycle", "SplashScreen - onResume");
		// Registers this screen as the application's current activity each time it comes to the
		// foreground.
		mMyApp.setCurrentActivity(this);


		Coole_Main_Logo0.setVisibility(View.VISIBLE);
		YoYo.with(Techniques.FadeIn)
				.delay(0)
				.duration(5000)
				.playOn(findViewById(R.id.Coole_Main_Logo0));

		Coole_Main_Logo2.setVisibility(View.VISIBLE);
		YoYo.with(Techniques.FadeIn)
				.delay(0)
				.duration(5000)
				.playOn(findViewById(R.id.Coole_Main_Logo2));

		boolean local_permissionsDone = permissionsDone;
		// Covers the case where permissions finished before the first resume; the callbacks cover
		// the opposite order.
		if (!DoLoginDone &local_permissionsDone){
			DoLogin();}

		// Set after the check above, so a permission callback arriving from here on triggers login
		// itself.
		onResumeDone = true;
	}

	@Override
	public void onStateNotSaved(){
		super.onStateNotSaved();
		Log.d("LifeCycle", "SplashScreen - onStateNotSaved");


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { //to prevent displaying main activity when user presses back button
		// Finishing on back closes the splash itself; the key is still passed on to the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}


	public void DoLogin(){
		// Set before anything else so the flag checks elsewhere see login as started even while
		// this method is still running.
		DoLoginDone = true;
		IN.Run();

		// Replaces the gears drawable, then fetches the new AnimationDrawable, because the old
		// reference would point at the previous image.
		AnimatedLogoGears.setImageResource(R.drawable.anim_coole_gears);
		this.AnimLogoGears  = (AnimationDrawable) AnimatedLogoGears.getDrawable();

		AnimatedLogoCoole.setImageResource(R.drawable.cool_e_y);

		AnimLogoGears.start();

		// The Handler binds to the current thread's looper, here the main thread, and runs the
		// transition after SPLASH_DISPLAY_TIME.
		new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Splashscreen.this.overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
				}
		}, SPLASH_DISPLAY_TIME);

	}



	@Override
	protected void onPause() {
		super.onPause();
		Log.d("LifeCycle", "SplashScreen - onPause");
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		Log.d("LifeCycle", "SplashScreen - onDestroy");

	}
	private void clearReferences(){


	}

	@Override
	protected void onStop(){
		// The API client is disconnected before super.onStop, mirroring the connect in onStart.
		mClient.disconnect();
		super.onStop();
		Log.d("LifeCycle", "SplashScreen - onStop");

		// Any Throwable from these stop and release calls is caught and logged, so onStop still
		// reaches the receiver unregistration below.
		try{

			mp.stop();
			mp.release();
			mp_1.stop();
			mp_1.release();
			mp_done.stop();
			mp_done.release();
			AnimWaves.stop();
			AnimLogoGears.stop();
			AnimLogoCoole.stop();
		}catch(Throwable e){e.printStackTrace();}

		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered (it is registered in onStart). The catch absorbs this.
			unregisterReceiver(receiver);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}



	private void Set_Default_Settings(Context context){

		// Mode 0 is MODE_PRIVATE; the UI_Settings file is read only to check for existing keys,
		// while writes go through Shared_Settings.
		SharedPreferences Shared_Settings_UI = getSharedPreferences("UI_Settings",0);
		this.getSharedPreferences("GLOBAL",0);
		// Both grid keys default to the string "2" and only when absent, so a stored value is
		// never overwritten.
		if(!Shared_Settings_UI.contains("Grid_Goods"))        {Shared_Settings.set_one_UI(context,"Grid_Goods","2");}
		if(!Shared_Settings_UI.contains("Grid_Owner_Goods"))  {Shared_Settings.set_one_UI(context,"Grid_Owner_Goods","2");}
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equalsIgnoreCase("android.net.conn.CONNECTIVITY_CHANGE"))
			{
				// The extra defaults to false, so a broadcast without it is treated as still
				// connected and shows no dialog.
				boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE);

				if(noConnectivity)
				{
					Log.d("app", "There's no network connectivity");

					// A new dialog is built for each no-connectivity broadcast while the receiver
					// is registered, that is, between onStart and onStop.
					Dialog_General_Connection ConnectionDialog = new Dialog_General_Connection(Splashscreen.this);
					ConnectionDialog.show();
				}
			}
		}
	};


	public void openCoolePlayStore(Context mContext){
		final String appPackageName = mContext.getPackageName(); // getPackageName() from Context or Activity
		try {
			// Tries the market scheme first, which opens the Play Store app when installed.
			mContext.startActivity	(new Intent	(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ appPackageName) ));
		}
		catch (ActivityNotFoundException anfe){

			// With no app to handle the market link, the same listing opens as an https page,
			// normally in a browser.
			mContext.startActivity	(new Intent	(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+ appPackageName)));
		}
	}
}
