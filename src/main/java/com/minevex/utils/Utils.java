/*
 * Static helpers with no shared state: a density conversion, store-page launchers that try the
 * store app's URI before its web page, ready-made dialogs, a centred toast, and trimming that
 * empties a folder's tree while keeping the folder itself.
 */
package com.minevex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;

/**
 * Small helpers shared by the ad library and the apps: sizes, store pages, dialogs, toasts and
 * cache trimming.
 */
public class Utils {
	/** The maker's publisher name on Google Play. */
	public static final String PUBLISHER = "Minevex";

	/**
	 * For example, at density 1.5 a 50 dp size gives 75 px, and MATCH_PARENT's -1 gives -1.5,
	 * which rounds to -1.
	 */
	public static int dpToPixel(int dp, Context context) {
		// Rounding keeps negative layout constants such as MATCH_PARENT negative.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/** Opens the store's listing of the maker's apps: Google Play, or Amazon's Appstore when true. */
	public static void showApps(boolean amazonStore, Activity activity) {
		if (amazonStore) {
			// The Amazon listing is keyed by this app's own package name, while the Play listing
			// searches by PUBLISHER.
			openStore(activity, "amzn://apps/android?showAll=1&p=" + activity.getPackageName(),
					"http://www.amazon.com/gp/mas/dl/android?showAll=1&p=" + activity.getPackageName());
		} else {
			openStore(activity, "market://search?q=pub:" + PUBLISHER,
					"https://play.google.com/store/search?q=pub:" + PUBLISHER);
		}
	}

	/** Opens one app's page in the store: Google Play, or Amazon's Appstore when true. */
	public static void showApp(boolean amazonStore, Activity activity, String packageName) {
		if (amazonStore) {
			openStore(activity, "amzn://apps/android?p=" + packageName,
					"http://www.amazon.com/gp/mas/dl/android?p=" + packageName);
		} else {
			openStore(activity, "market://details?id=" + packageName,
					"https://play.google.com/store/apps/details?id=" + packageName);
		}
	}

	// Falls back to the store's web page when no store app is installed.
	private static void openStore(Activity activity, String storeUri, String webUri) {
		// If nothing handles the web URI either, that second ActivityNotFoundException reaches the
		// caller.
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
		}
	}

	public static void showDialogBoxMsg(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	public static void showDialogBoxMsgWithPNButtons(Context context, String title, String message,
			String positiveText, DialogInterface.OnClickListener positiveListener,
			String negativeText, DialogInterface.OnClickListener negativeListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener).show();
	}

	public static void showToastMessageAtCenter(Context context, String message, int duration) {
		Toast toast = Toast.makeText(context, message, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** Deletes what the app's cache folder holds; the folder itself stays. */
	public static void trimAndroidCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	/** Deletes what the app's files folder holds; the folder itself stays. */
	public static void trimAndroidFiles(Context context) {
		deleteContents(context.getFilesDir());
	}

	private static void deleteContents(File dir) {
		// listFiles returns null for a path that is not a folder or can't be read, so that case
		// and a null folder both end here.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			// Children are deleted first because File.delete removes only an empty folder, so
			// cache/icons/a.png goes before cache/icons. A failed delete is logged and the walk
			// goes on.
			if (f.isDirectory())
				deleteContents(f);
			if (!f.delete())
				Log.w("Utils", "could not delete " + f);
		}
	}
}
