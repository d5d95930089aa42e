/*
 * Settings screen with two toggles, links to language, privacy and the store page, and an update
 * check. The lock toggle is stored through `LockHelper`, and the "moving" toggle under "KEY" in
 * the "LOCK_MOVING" preferences. `checkUpdate` fetches version.json with the shared OkHttp client.
 * On a 200 response it sends the body to `updateHandler`, which runs on the main looper and picks
 * a dialog. Back navigation returns to `MainActivity` with clear-top.
 */
package com.cyrimex.freemusic.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.base.BaseLibraryItem;
import com.cyrimex.freemusic.language.SwitchLanguage;
import com.cyrimex.freemusic.library.cache.HttpClientHolder;
import com.cyrimex.freemusic.library.util.ActivityNavigator;
import com.cyrimex.freemusic.library.util.BackgroundHelper;
import com.cyrimex.freemusic.lock.LockHelper;
import com.cyrimex.freemusic.util.AppVersion;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseLibraryItem {
    
    private SharedPreferences prefs;

    private CheckBox movingCheckBox;
    
    private CheckBox musicLockCheckBox;
    
    private LinearLayout backgroundLayout, languageLayout;
    
    /**
     * `dispatchMessage` is overridden, so every message, including the empty Runnables posted on
     * failure, is parsed after `super` runs it. Those have a null `obj`, so parsing fails into the
     * outer catch and nothing shows.
     */
    private Handler updateHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            try {
                Log.d("SettingActivity", "dispatchMessage: " + msg.obj);
                JSONObject json = new JSONObject((String)msg.obj);
                // If "status" is missing, `force` stays true; if only "pname" is missing, the
                // parsed status is kept and `pname` becomes null.
                boolean force = true;
                String pname;
                try {
                    force = json.getBoolean("status");
                    pname = json.getString("pname");

                } catch (JSONException e) {
                    e.printStackTrace();
                    pname = null;
                }
                // "version" is required; if it is missing, the outer catch drops the response and
                // no dialog appears.
                String vername = json.getString("version");
                Log.d("SettingActivity", "dispatchMessage: " + "s :" + force + " p :" + pname + " v:" + vername);
                if(force){
                    String currentClientVersion = AppVersion.getVersionName(SettingActivity.this);
                    // Versions are compared number by number, e.g. "1.9.1" is older than "2.0". A
                    // non-numeric version throws and the outer catch swallows it.
                    int order = AppVersion.compare(currentClientVersion, vername);
                    // Below zero means the installed version is older, so an update is offered;
                    // equal shows the up-to-date dialog; a newer local version shows nothing.
                    if(order < 0){

                        showUpdateDialog(vername,currentClientVersion);
                    }else if(order == 0) {
                        showNewestDialog();
                    }
                }else {
                    // A false "status" forces the update dialog whatever the version numbers say.
                    showForceUpdateDialog(pname);
                }
            } catch (Exception e) {
                // Malformed update response: ignore
            }
        }

    };
    
    @Override
	protected String getTitleText() {
		return getString(R.string.action_settings);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
	}
	
	@Override
    protected void onContentSet() {
		backgroundLayout = (LinearLayout) findViewById(R.id.setting_background);

		BackgroundHelper.applyBackground(this, backgroundLayout);

		getTitleView().setTitle(getTitleText());

		getTitleView().setTitltColor(Color.WHITE);

		getTitleView().setLeftImageResource(R.drawable.ic_back);
		
		getTitleView().setLeftOnClikcListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routed through `onBackPressed` so the title arrow also returns to
				// `MainActivity`.
				SettingActivity.this.onBackPressed();
			}
		});

		musicLockCheckBox = (CheckBox) findViewById(R.id.music_locker_checkBox);

		// The saved state is set before the listener is attached, so it is not written back.
		musicLockCheckBox.setChecked(LockHelper.isLockEnabled(getApplicationContext()));

		musicLockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LockHelper.setLockEnabled(getApplicationContext(), isChecked);
			}
		});
		
		// "KEY" defaults to true, so the box starts checked until the user
		// turns it off.
		prefs = getSharedPreferences("LOCK_MOVING", MODE_PRIVATE);

		prefs.edit().commit();
		
		movingCheckBox = (CheckBox) findViewById(R.id.setting_moving_checkBox);

		// When the stored value is false, the box keeps the state the layout gives it.
		if (prefs.getBoolean("KEY", true) || prefs == null){
			movingCheckBox.setChecked(true);
		}

		movingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// `commit` writes synchronously on the UI thread each time the box changes.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("KEY", true);
					editor.commit();
				}else{
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("KEY", false);
					editor.commit();
				}
				
			}
		});
		languageLayout = (LinearLayout) findViewById(R.id.music_language_layout);

		languageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.startActivity(SettingActivity.this, SwitchLanguage.class);
			}
		});

		findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.startActivity(SettingActivity.this, SerurityActivity.class);
			}
		});

		findViewById(R.id.check_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkUpdate();
            }
        });

        findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Feedback opens this app's own store page.
				openAppStore(SettingActivity.this, getPackageName());
			} 
		});
    }

    private void showNewestDialog(){
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.music_about_check_upgrade))
                .setMessage(getString(R.string.music_about_check_newest))
                .setNegativeButton(getString(R.string.dialog_confirm), null)
                .create().show();
    }

    private void checkUpdate() {
        // Both callbacks hand off to updateHandler so any UI work happens on the main thread.
        // Failures post an empty Runnable and show nothing.
        // The property "freemusic.update.server" replaces the fixed server, as in MainActivity.
        Request request = new Request.Builder().url(System.getProperty("freemusic.update.server", "https://203.0.113.1") + "/update/version.json").build();
        HttpClientHolder.getClient().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                updateHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    // `string()` reads the whole body and closes it; the other branch closes the
                    // response explicitly.
                    String bodyStr = response.body().string();
                    Message msg = new Message();
                    msg.obj = bodyStr;
                    updateHandler.sendMessage(msg);
                } else {
                    response.close();
                    updateHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            
                        }
                    });
                }
            }

        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // `FLAG_ACTIVITY_CLEAR_TOP` brings an existing `MainActivity` forward and clears
        // activities above it, not stacking a new copy.
        Intent it = new Intent(SettingActivity.this, MainActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
        finish();
    }

    @Override
	protected void loadData() {
	}

	@Override
	protected boolean isBackgroundDisabled() {
		return false;
	}

    private void showForceUpdateDialog(final String packageName){
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.music_about_check_upgrade))
                .setMessage("Oops,pls update our new version since this version no longer maintain!")
                .setNegativeButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming opens the store page for the package named in the response,
                        // not necessarily this app.
                        openAppStore(SettingActivity.this,packageName);
                    }
                })
                .setPositiveButton(getString(R.string.cancel), null)
                .create().show();
    }

    private void showUpdateDialog(String newVersion,String oldVersion){
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.music_about_check_upgrade))
                .setMessage(String.format(getString(R.string.update_tip_message),oldVersion,newVersion))
                .setNegativeButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The update dialog opens this app's store page; the message is filled
                        // with the old version first, then the new one.
                        openAppStore(SettingActivity.this, getPackageName());
                    }
                })
                .setPositiveButton(getString(R.string.cancel), null)
                .create().show();
    }


    public static void openAppStore(Activity context, String packageName) {
        if (context != null) {
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                ComponentName cn = new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity");

                intent.setComponent(cn);
                intent.setData(Uri.parse("market://details?id=" + packageName));
                context.startActivity(intent);
            } catch (Exception e) {
                // Play Store app missing: open the store page in a browser
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                        + packageName)));
            }
        }
    }


}
