/*
 * Shows a bundled default icon from construction on. setImageURL hands the URL to Picasso, which
 * keeps that same icon in place while loading and on error.
 */
package com.minevex.utils;

import android.content.Context;
import android.widget.ImageView;

import com.minevex.libads.R;
import com.squareup.picasso.Picasso;

import java.net.URL;

/**
 * An ImageView that loads its image from a URL with Picasso. The default icon shows until the
 * image has loaded, and stays when it fails.
 */
public class PicassoUrlImageView extends ImageView {
	public PicassoUrlImageView(Context context) {
		super(context);
		setImageResource(R.drawable.default_icon);
	}

	public void setImageURL(URL url) {
		Picasso.with(getContext()).load(url.toString()).placeholder(R.drawable.default_icon)
				.error(R.drawable.default_icon).into(this);
	}
}
