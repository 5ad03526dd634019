/*
 * Callback through which a row reports a click by its type and position.
 */
package com.nortedex.f22share.callbacks;

public interface OnViewHolderClickListener {

	void onViewHolderClick(int type, int position);
}
