package com.alsavio.fitnessfamily.Views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsavio.fitnessfamily.R;

/**
 * The row of the summary's figures (progress and reps). Over a map it gets a dark band and, while
 * the map is open, a share cell at its end.
 */
public class EndWorkoutDataCollection extends LinearLayout {

    private ImageView mShareCell;

    public EndWorkoutDataCollection(Context context) {
        super(context);
    }

    public EndWorkoutDataCollection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVisualForMap() {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.summary_data_over_map));
    }

    public void addShareCell(View.OnClickListener listener) {
        if (mShareCell == null) {
            mShareCell = new ImageView(getContext());
            mShareCell.setId(R.id.end_workout_data_collection_share_cell);
            mShareCell.setImageResource(R.drawable.summary_share_icon);
            mShareCell.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            addView(mShareCell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 0.5f));
        }
        mShareCell.setOnClickListener(listener);
    }

    public void removeShareCell() {
        if (mShareCell != null) {
            removeView(mShareCell);
            mShareCell = null;
        }
    }
}
