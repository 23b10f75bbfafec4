/*
 * Fetches promotion records by POSTing this app's package name, then acts on the records whose
 * TARGET_PACKAGE equals that name. For such a record it stores the update and ONLYFB flags, may
 * post an update notification or force an update, and builds a promo dialog. All state is static.
 * isShowWhenReady and isDialogReady link the asynchronous image load to later calls of
 * showAppDialog, while promoDialogBuilder and promoDialog hold the built dialog. The flow is
 * loadAds, then showJson on the response, then showDialog, whose image callback either shows the
 * dialog or marks it ready. The dialog's action button also posts a click to a second endpoint.
 */
package com.obdalio.smartvcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import obdalio.default_package.PRateShareETC;
import obdalio.extra.PLog;
import obdalio.preference.PSharedPreference;

public class PAds {
	/**
	 * These hold the fields of the record being read. Each loop pass overwrites them, so after a
	 * loop that does not break they hold the last record.
	 */
	public static String TARGET_PACKAGE, NAME, DESC, PACKAGE, IMAGE,ISSHOW,VERSION;
	/**
	 * Set true once a record's fields parse. The finally block in showJson acts on it.
	 */
	static boolean isValidJSON = false;
	public static boolean isDialogReady = false;
	/**
	 * Set by loadAds. It decides, in the image callback, whether the dialog pops at once (true) or
	 * waits for showAppDialog (false).
	 */
	static boolean isShowWhenReady = true;
	static AlertDialog.Builder promoDialogBuilder;
	static AlertDialog promoDialog;
	static String adsUrl = "https://ads-backend.example/webservice_files/appview_for_ads.php";
	static String clickUrl = "https://ads-backend.example/webservice_files/appview_clicks.php";
	static RequestQueue sharedQueue;

	/** The one request queue that the promo, click and ad-stats posts share. */
	static RequestQueue queue(Context context) {
		// The queue is created on the application context, so it does not keep the first activity
		// that asks for it.
		if (sharedQueue == null) sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
		return sharedQueue;
	}

	public static void loadAds(final Activity activity, final Context context, boolean isShowReady,
							   final ImageView frames) {
		// Cleared first, so showAppDialog cannot show a dialog from an earlier fetch while this
		// one is in flight.
		isDialogReady = false;
		isShowWhenReady = isShowReady;
		StringRequest stringRequest = new StringRequest(Request.Method.POST, adsUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("Response", response + "");
						showJson(response, context, activity,frames);

					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {

			@Override
			protected Map<String,String> getParams(){
				Map<String,String> params = new HashMap<String, String>();
				// Form field P carries the package name. The click post sends the same field.
				params.put("P",context.getPackageName());
				return params;
			}
		};
		queue(context).add(stringRequest);

	}

	public static void showJson(String response, final Context context, final Activity activity, final ImageView frames) {

		JSONArray jsonArray;
		try {
			// Expects an object holding a "json" array. A missing key or any exception below jumps
			// to the catch, which clears isValidJSON.
			jsonArray = new JSONObject(response).getJSONArray("json");
			for (int i = 0; i < jsonArray.length(); i++) {
				TARGET_PACKAGE = jsonArray.getJSONObject(i).getString("TARGET_PACKAGE");
				NAME = jsonArray.getJSONObject(i).getString("NAME");
				DESC = jsonArray.getJSONObject(i).getString("DES");
				PACKAGE = jsonArray.getJSONObject(i).getString("PACKAGE");
				IMAGE = jsonArray.getJSONObject(i).getString("IMAGE");
				ISSHOW = jsonArray.getJSONObject(i).getString("ISSHOW");
				VERSION = jsonArray.getJSONObject(i).getString("VERSION");

				IMAGE = IMAGE.replace("\"", "");
				isValidJSON = true;





				// Version handling runs only for a record aimed at this app.
				if (TARGET_PACKAGE.equals(context.getPackageName())) {



					PackageInfo packageInfo=context.getPackageManager().getPackageInfo(context.getPackageName(),0);
					String versionName=packageInfo.versionName;
					String version=null;
					// Only the part before the first dot is compared. Installed "3.2" and record
					// "3.4" both give "3", so they match, and because the full strings differ an
					// update notification is posted. Against "3.2", record "4.0" reaches the last
					// branch, while "2.9" takes the middle one. With no dot in versionName,
					// version stays null and the last branch runs.
					if(versionName.contains(".")) {
						version=versionName.substring(0, versionName.indexOf("."));
					}

					// A record VERSION without a dot makes indexOf return -1, so substring throws.
					// The catch then clears isValidJSON and the rest of the response is skipped.
					String WEBVER=VERSION.substring(0,VERSION.indexOf("."));


					if(WEBVER.equals(version)) {
						PSharedPreference.setBoolean(context, "ISREQUPDATE", false);
						PSharedPreference.setString(context, "VER", VERSION);
						if (!versionName.equals(VERSION)){
							Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
							Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
							PLog.print("Notif");

							// Tapping the notification opens the store page through a market: URI.
							// It always uses id 0, so a newer one replaces the old.
							Notifier.createNotificationSimple(context,goToMarket,R.mipmap.ic_launcher,false,"My_Channel",context.getResources().getString(R.string.app_name),"Update to Version "+VERSION,0);
						}

					} else if (version != null && Integer.parseInt(version) > Integer.parseInt(WEBVER)) {
						// The installed app is newer than the record, so no update is asked for.
						PSharedPreference.setBoolean(context, "ISREQUPDATE", false);
					} else {

						Log.e("vERSION","WEB="+VERSION+"  app="+versionName);




							Toast.makeText(context,"Please Update App",Toast.LENGTH_SHORT).show();

							// The flag is stored, so it lasts until a later matching record takes
							// one of the first two branches. The finally block reads it.
							PSharedPreference.setBoolean(context, "ISREQUPDATE", true);


					}



				}


				// Only the first matching record with ISSHOW "1" builds a dialog, and break ends
				// the loop there. A matching record with any other ISSHOW still writes ONLYFB,
				// shows nothing, and the loop continues.
				if (ISSHOW.equals("1") && TARGET_PACKAGE.equals(context.getPackageName())) {
					PLog.print("Enabled");

					// "1" stores true and any other value stores false. A missing ONLYFB key
					// throws into the catch.
					if(jsonArray.getJSONObject(i).getString("ONLYFB").equals("1"))
					{


						PSharedPreference.setBoolean(context,"ONLYFB",true);
						PLog.print("Setting True");

					}else
					{


						PSharedPreference.setBoolean(context,"ONLYFB",false);
						PLog.print("Setting False");

					}



					showDialog(context, NAME, DESC, PACKAGE, IMAGE,frames);


					break;
				}else
				{
					if(!ISSHOW.equals("1") && TARGET_PACKAGE.equals(context.getPackageName()))
					{
						PLog.print("Disable");


						if(jsonArray.getJSONObject(i).getString("ONLYFB").equals("1"))
						{


							PSharedPreference.setBoolean(context,"ONLYFB",true);
							PLog.print("Setting True");

						}else
						{


							PSharedPreference.setBoolean(context,"ONLYFB",false);
							PLog.print("Setting False");

						}
					}
				}
			}
		} catch (Exception ex) {
			isValidJSON = false;
		}finally {
			// This also runs after an exception, but then isValidJSON is false. With an empty
			// array the loop never runs, so the value from an earlier call stands. The cast
			// requires the context to be an Activity; MenuPage passes itself.
			if (isValidJSON) {
				Log.e("Json = ", "Ready");
				if(PSharedPreference.getBoolean(context,"ISREQUPDATE",false)) {
					PRateShareETC.rate(context);
					((Activity) context).finish();
				}
			}
		}
	}

	/**
	 * Builds the dialog in code: close mark, title, image, description and action button, stacked
	 * in a vertical layout inside a ScrollView. The dialog is created here but not shown; the
	 * image load decides that.
	 */
	public static void showDialog(final Context context, String name, String desc, final String PACKAGE_NAME, String image,final ImageView frames) {
		// The close mark and the button label are drawn with the font in this asset file.
		Typeface fontAwesome = Typeface.createFromAsset(context.getAssets(), "obdalio_lib.otf");

		TextView title = new TextView(context);

		ViewGroup.LayoutParams textlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		title.setText(name);
		title.setLayoutParams(textlp);
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, 0, 0, 10);
		title.setTextSize(25);
		title.setTextColor(Color.parseColor("#222222"));

		TextView description = new TextView(context);

		ViewGroup.LayoutParams desclp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		description.setText(desc);
		description.setLayoutParams(desclp);
		description.setGravity(Gravity.CENTER);
		description.setPadding(12, 10, 10, 12);
		description.setTextSize(18);
		description.setTextColor(Color.parseColor("#333333"));

		TextView closeBtn = new TextView(context);
		ViewGroup.LayoutParams closelp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		closeBtn.setGravity(Gravity.RIGHT);
		closeBtn.setPadding(5, 5, 5, 10);
		closeBtn.setText("*");
		closeBtn.setTextColor(Color.BLACK);
		closeBtn.setTypeface(fontAwesome, Typeface.BOLD);
		closeBtn.setTextSize(22);
		closeBtn.setLayoutParams(closelp);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses whatever promoDialog holds at click time, which may be the fresh
				// instance that showAppDialog created.
				promoDialog.dismiss();
			}
		});

		final ImageView dialogIMG = new ImageView(context);
		ViewGroup.LayoutParams imglp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogIMG.setLayoutParams(imglp);

		TextView btn = new TextView(context);
		ViewGroup.LayoutParams btnp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		btn.setBackgroundColor(Color.GRAY);
		btn.setLayoutParams(btnp);
		btn.setGravity(Gravity.CENTER);
		btn.setPadding(20, 16, 16, 20);
		btn.setTextSize(22);
		btn.setTextColor(Color.WHITE);
		btn.setText("2 View");
		btn.setTypeface(fontAwesome);

		ScrollView container = new ScrollView(context);
		LinearLayout content = new LinearLayout(context);
		LinearLayout.LayoutParams contlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		content.setLayoutParams(contlp);
		content.setBackgroundColor(Color.WHITE);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(15, 15, 15, 15);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A value containing "http" is opened as a web address. Anything else is treated
				// as a package id and opened in the store app.
				if (PACKAGE_NAME.contains("http")) {

					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(PACKAGE_NAME));
					context.startActivity(i);

				} else {
					Uri uri = Uri.parse("market://details?id=" + PACKAGE_NAME);
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						context.startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						// With no store app, the store's web page for the package is opened.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PRateShareETC.storeLink(PACKAGE_NAME))));
					}

				}
				// The click is recorded in both branches, after the activity has been started.
				callclick(context);

				promoDialog.dismiss();

			}
		});

		// The indexes fix the top-to-bottom order of the dialog's views.
		content.addView(closeBtn, 0);
		content.addView(title, 1);
		content.addView(dialogIMG, 2);
		content.addView(description, 3);
		content.addView(btn, 4);

		container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(content);

		promoDialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		// Not cancelable, so only the close mark or the action button dismisses it.
		promoDialogBuilder.setCancelable(false);
		promoDialogBuilder.setView(container);
		promoDialog = promoDialogBuilder.create();

		// Picasso loads the image asynchronously. On success, the same drawable is copied into the
		// menu's promo button, which becomes visible, and then isShowWhenReady decides between
		// showing now and holding.
		Picasso.with(context).load(Uri.parse(image)).into(dialogIMG, new Callback() {
			@Override
			public void onSuccess() {

                  frames.setImageDrawable(dialogIMG.getDrawable());
                  frames.setVisibility(View.VISIBLE);
                  frames.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

				try {
					if (isShowWhenReady) {

						promoDialog.show();

						// Shown now, so nothing is left pending for showAppDialog.
						isDialogReady = false;
					} else {
						isDialogReady = true;
					}
				} catch (Exception ex) {

				}

			}

			@Override
			public void onError() {
				// On failure nothing is pending, and the menu button keeps its previous look.
				isDialogReady = false;
			}
		});

	}

	
	/**
	 * Posts the package name to the click endpoint. The reply is ignored, and a failure shows the
	 * error message in a long toast.
	 */
	private static void callclick(final Context context) {
		StringRequest sr = new StringRequest(Request.Method.POST,clickUrl,
				new Response.Listener<String>()
		 {
			 @Override
			 public void onResponse(String response) {
			 }
		 },
				new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error) {
		Toast.makeText(context, error.getMessage(),Toast.LENGTH_LONG).show();
	}
				}
		) {
			@Override
			protected Map<String, String> getParams() {
				HashMap<String, String> hashMap = new HashMap<>();
				hashMap.put("P", context.getPackageName());
				return hashMap;
			}
		};
		queue(context).add(sr);
	}


	/**
	 * Shows a dialog held back by a loadAds call with false. Returns true when it tried to show
	 * one and false when nothing was pending.
	 */
	public static boolean showAppDialog() {
		if (isDialogReady && !isShowWhenReady) {

			// A fresh dialog is created from the saved builder each time, and the close handlers
			// reach it through promoDialog.
			promoDialog = promoDialogBuilder.create();
			try {
				promoDialog.show();
			} catch (Exception e) {
			}

			// Cleared, so a second tap starts a new fetch instead of reshowing this dialog.
			isDialogReady = false;
			return true;
		} else {
			return false;
		}
	}
}
