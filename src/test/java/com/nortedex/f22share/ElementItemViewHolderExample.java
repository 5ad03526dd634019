/*
 * Exercises ElementItemViewHolder outside any list. It inflates the item layout and resets the
 * holder with three kinds of image source in turn: a named one with the flag set, a cached 48 x 48
 * bitmap file with a string signature, and a remote URL. It then clicks the item so the listener
 * prints its type and position.
 */
package com.nortedex.f22share;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.bumptech.glide.signature.StringSignature;
import com.nortedex.f22share.viewholders.ElementItemViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ElementItemViewHolderExample {

    @Test
    public void resetAndClick() {
        Context context = RuntimeEnvironment.getApplication();
        ElementItemViewHolder holder = new ElementItemViewHolder(
                LayoutInflater.from(context).inflate(R.layout.f22share_element_item, new FrameLayout(context), false),
                (type, position) -> System.out.println("clicked " + type + " at " + position));
        String file = ImageUtils.writeImageToCache(context, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));

        holder.reset(true, "badge_b1", null);
        holder.reset(false, file, new StringSignature("v1"));
        // this host name has no answer here: the load fails without reaching the network
        holder.reset(false, "https://thumbnails.f22share.example/run.png", null);
        // Runs what the resets posted to the main looper before the click.
        shadowOf(Looper.getMainLooper()).idle();
        holder.itemView.performClick();
    }
}
