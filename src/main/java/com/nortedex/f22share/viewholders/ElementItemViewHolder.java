/*
 * Binds one list row that shows a thumbnail and a selected state, and reports taps to a listener
 * as VIEW_HOLDER_TYPE_ELEMENT plus the row's adapter position. reset decides how Glide loads the
 * thumbnail from the form of the string: an http or https prefix means a URL, an existing regular
 * file means a File, and anything else is looked up as a drawable name through Utils.
 */
package com.nortedex.f22share.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.nortedex.f22share.R;
import com.nortedex.f22share.Utils;
import com.nortedex.f22share.callbacks.OnViewHolderClickListener;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ElementItemViewHolder extends RecyclerView.ViewHolder {

	public static final int VIEW_HOLDER_TYPE_ELEMENT = 102;

	private View stroke;

	private View shadow;

	private ImageView imageView;

	private OnViewHolderClickListener listener;

	public ElementItemViewHolder(View itemView, OnViewHolderClickListener viewHolderClickListener) {
		super(itemView);
		listener = viewHolderClickListener;

		stroke = Utils.findView(itemView, R.id.scrollView_item_background_stroke);
		shadow = Utils.findView(itemView, R.id.view_shadow);
		imageView = (ImageView) Utils.findView(itemView, R.id.scrollView_item_background_image);

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener may be null, in which case taps are ignored.
				if (listener != null) {
					// The position is read at tap time, so it reflects the row's current place in
					// the adapter rather than its place when bound.
					listener.onViewHolderClick(VIEW_HOLDER_TYPE_ELEMENT, getAdapterPosition());
				}
			}
		});
	}

	public void reset(boolean isChecked, String pathToThumbnail, StringSignature signatureFile) {
		stroke.setActivated(isChecked);
		// The shadow is removed from layout, not just hidden, for unchecked rows.
		shadow.setVisibility(isChecked ? View.VISIBLE : View.GONE);

		int type = CheckPattern.getPatternType(pathToThumbnail);

		// Only file thumbnails carry the signature, so passing a new signatureFile makes Glide
		// treat a rewritten file as a new image instead of serving the cached one.
		if (type == CheckPattern.TYPE_FILE) {
			Glide.with(itemView.getContext())
					.load(getImageSource(itemView.getContext(), type, pathToThumbnail))
					.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
					.dontAnimate()
					.signature(signatureFile)
					.into(imageView);
		} else {
			Glide.with(itemView.getContext())
					.load(getImageSource(itemView.getContext(), type, pathToThumbnail))
					.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
					.dontAnimate()
					.into(imageView);
		}
	}

	private Object getImageSource(Context context, int type, String pathToThumbnail) {
		// Every switch branch overwrites this starting value.
		Object objectSource = pathToThumbnail;

		switch (type) {
			case CheckPattern.TYPE_URL:
				objectSource = pathToThumbnail;
				break;
			case CheckPattern.TYPE_FILE:
				objectSource = new File(pathToThumbnail);
				break;
			default:
				objectSource = Utils.getResourceIdForImageName(context, pathToThumbnail);
				break;
		}
		return objectSource;
	}

	private static class CheckPattern {
		static final int TYPE_URL = 1;
		static final int TYPE_FILE = 2;
		static final int TYPE_RESOURCE = 3;

		static int getPatternType(String pathToThumbnail) {
			Pattern pattern = Pattern.compile("^(http://|https://)");
			Matcher matcher = pattern.matcher(pathToThumbnail);
			File file = new File(pathToThumbnail);

			// The URL test runs first, so a URL string is never checked on disk; a missing file or
			// a directory path falls through to TYPE_RESOURCE.
			return matcher.find() ? TYPE_URL : (file.exists() && file.isFile()) ? TYPE_FILE : TYPE_RESOURCE;
		}
	}

}
