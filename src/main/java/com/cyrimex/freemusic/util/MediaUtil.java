/*
 * Static media helpers: a check for whether one fixed package is installed, a RenderScript
 * Gaussian blur that writes into a new bitmap and leaves the source untouched, and a
 * seconds-to-text formatter that picks a short or long format resource depending on whether there
 * is an hour part.
 */
package com.cyrimex.freemusic.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.cyrimex.freemusic.R;

public class MediaUtil {
    public static boolean isFacebookInstalled(Context context) {
        boolean isFaceBookInstalled = false;
        try {
            // Looks up a fixed package name; the missing-package exception is the only path that
            // leaves the result false.
            context.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            isFaceBookInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isFaceBookInstalled;
    }

    public static Bitmap blurBitmap(Bitmap bitmap, float blurRadius, Context context) {

        //把要返回的bitmap设置为我们传进来的bitmap的复制
        Bitmap outBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        //初始化一个RenderScript
        RenderScript renderScript = RenderScript.create(context);

        //创建高斯模糊脚本
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

        //分别为输入和输出分配内存
        Allocation allIn = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation allOut = Allocation.createFromBitmap(renderScript, outBitmap);

        //开始设置模糊度
        blurScript.setRadius(blurRadius);
        //设置好输入
        blurScript.setInput(allIn);
        //再把输出内容写到输出内存中去
        blurScript.forEach(allOut);
        //最终将输出的内存存储的bitmap中返回
        allOut.copyTo(outBitmap);
        //结束的时候要销毁创建的renderScript
        renderScript.destroy();
        return outBitmap;
    }

    public static final String formatDuration(Context context,long duration) {
        // The duration is in seconds: 3725 gives h=1, m=2, s=5 and the long format, while 125
        // gives h=0, m=2, s=5 and the short format. All three values are passed to either format.
        long h = duration / 3600;
        long m = duration / 60 % 60;
        long s = duration % 60;
        String durationformat = context
                .getResources().getString(h == 0 ? R.string.durationformatshort : R.string.durationformatlong);
        return String.format(durationformat, h, m, s);
    }
}
