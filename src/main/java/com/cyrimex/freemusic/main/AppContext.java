/*
 * Application entry point that opens the greenDAO database, initializes UiToServiceUtil and
 * ServiceToUiUtil, starts PlayService and records the launch before any activity runs. It then
 * exposes the session, preferences and application Context through static fields. The static
 * getters return null until onCreate has set them.
 */
package com.cyrimex.freemusic.main;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatDelegate;

import com.cyrimex.freemusic.entity.DaoMaster;
import com.cyrimex.freemusic.entity.DaoSession;
import com.cyrimex.freemusic.lock.LockHelper;
import com.cyrimex.freemusic.service.PlayService;
import com.cyrimex.freemusic.util.LaunchRecorder;
import com.cyrimex.freemusic.util.ServiceToUiUtil;
import com.cyrimex.freemusic.util.UiToServiceUtil;

import org.greenrobot.greendao.database.Database;

public class AppContext extends Application {


    private static DaoSession daoSession;
    private static SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();

        // Order matters here: the DAO session exists before the later calls run. preferences and
        // appContext are assigned last, so anything reading them during the earlier calls gets
        // null.
        initDatabase();
        LockHelper.refreshLockService(getApplicationContext());
        UiToServiceUtil.init(getApplicationContext());
        ServiceToUiUtil.init(this);
        startPlayService();
        LaunchRecorder.recordLaunch(this);
        preferences = getSharedPreferences("com.freem.usicplayer", MODE_PRIVATE);
        appContext = getApplicationContext();
        //向量图兼容库
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context appContext;

    /*
     * GreenDao 初始化创建数据库
     */
    private void initDatabase() {
        // Opens or creates the database named "fm-db" and keeps one session in a static field for
        // the whole process.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "fm-db");
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    private void startPlayService() {
        startService(new Intent(this, PlayService.class));
    }


    public SharedPreferences getPreferences() {
        return preferences;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
