package com.nortedex.f22share;

import android.content.Context;
import android.view.View;

public class Utils {

	public static View findView(View parent, int id) {
		return parent.findViewById(id);
	}

	/**
	 * The drawable of that name in the app's package, or 0 when there is none.
	 */
	public static int getResourceIdForImageName(Context context, String imageName) {
		return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
	}
}
