/*
 * Builds a house app unit's views once, and update points them at an app. This lets
 * HouseInterstitialAd keep its units and refill them on each load.
 */
package com.minevex.libads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.minevex.utils.PicassoUrlImageView;
import com.minevex.utils.Utils;

import java.net.URL;

/**
 * The views of one house app unit: its icon, its name and a small rating bar. A tap on the icon or
 * the name opens the app's store page.
 */
public class HouseAdAppViews {
	PicassoUrlImageView icon;
	TextView text;
	RatingBar rating;

	public HouseAdAppViews(Activity activity, HouseAppInfo app) {
		icon = new PicassoUrlImageView(activity);
		text = new TextView(activity);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.BLACK);
		text.setSingleLine(true);
		// A small read-only bar that always shows five of five stars, whatever the app.
		rating = new RatingBar(activity, null, android.R.attr.ratingBarStyleSmall);
		rating.setNumStars(5);
		rating.setRating(5);
		rating.setIsIndicator(true);
		update(activity, app);
	}

	public PicassoUrlImageView getIcon() {
		return icon;
	}

	public TextView getText() {
		return text;
	}

	public RatingBar getRating() {
		return rating;
	}

	/** Shows another app in the same views. */
	public void update(final Activity activity, final HouseAppInfo app) {
		// A null or malformed iconUrl makes new URL throw, and the bundled default icon is shown
		// instead.
		try {
			icon.setImageURL(new URL(app.iconUrl));
		} catch (Exception e) {
			icon.setImageResource(R.drawable.default_icon);
		}
		text.setText(app.name);
		// The listeners are replaced on each update, so a tap opens the app shown now rather than
		// an earlier one.
		View.OnClickListener open = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.showApp(false, activity, app.pkgName);
			}
		};
		icon.setOnClickListener(open);
		text.setOnClickListener(open);
	}
}
