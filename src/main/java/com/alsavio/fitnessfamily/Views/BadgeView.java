package com.alsavio.fitnessfamily.Views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alsavio.fitnessfamily.DataModel.WorkoutInfo;
import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.Managers.AppearanceManager;
import com.alsavio.fitnessfamily.R;

/**
 * Badge image together with its text
 *
 *
 */
public class BadgeView extends LinearLayout {

    private WorkoutInfo mWorkoutInfo;
    private FitnessTextView mBadgeText;
    /**
     * Stays false unless the two-argument constructor is used. It is assigned after the
     * constructor chain, so it is only read later in setVisualContentForWorkout.
     */
    private boolean forSharing;
    private FrameLayout imageContainer ;

    public BadgeView( Context context, boolean forSharing ) {
        this( context, null );
        this.forSharing = forSharing;
    }

    public BadgeView( Context context ) {
        this( context, null );
    }

    public BadgeView( Context context, AttributeSet attrs ) {
        this( context, attrs, 0 );
    }

    public BadgeView( Context context, AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );

        setGravity( Gravity.CENTER_VERTICAL );
        // image is taken care of by the appearance manage - in the func below
        // text view created programatically
        mBadgeText = new FitnessTextView( context );
        // The text view is created once here and re-added on every call to
        // setVisualContentForWorkout, after removeAllViews.
        mBadgeText.setFont( "titillium_regular" );
    }

    /**
     * The badge icon is always first and the text follows it, below it in vertical orientation
     * and beside it in horizontal orientation. Hidden if the workout has no badge name
     *
     * @param workoutItem  generic workout item
     * @param isCompleted  was this badged completed
     * @param wantedSize   the size we want, one of the enum values of AppearanceManager
     */
    public void setVisualContentForWorkout( WorkoutInfo workoutItem, boolean isCompleted, AppearanceManager.BadgeSize wantedSize ) {
        setVisualContentForWorkout( workoutItem, isCompleted, wantedSize, false );
    }

    /**
     * The badge icon is always first and the text follows it, below it in vertical orientation
     * and beside it in horizontal orientation. Hidden if the workout has no badge name
     *
     * @param workoutItem  generic workout item
     * @param isCompleted  was this badged completed
     * @param wantedSize   the size we want, one of the enum values of AppearanceManager
     * @param allowRipple  should add ripple or not
     */
    public void setVisualContentForWorkout( WorkoutInfo workoutItem, boolean isCompleted, AppearanceManager.BadgeSize wantedSize, boolean allowRipple ) {
        // clear all views
        this.removeAllViews();
        // Resets visibility because an earlier call with no badge name leaves the view INVISIBLE.
        // workoutItem must be non-null, since its badgeName is read next.
        setVisibility(View.VISIBLE);
        // update our badge data member
        mWorkoutInfo = workoutItem;
        // if there is a valid badge name
        if ( !TextUtils.isEmpty( mWorkoutInfo.badgeName ) ) {
            // text
            String badgeTextName = mWorkoutInfo.badgeName.toUpperCase() + "\n" + getContext().getString( R.string.badge ).toUpperCase();
            // Two lines, e.g. "IRON" and the uppercased badge string below it.
            mBadgeText.setText( badgeTextName );
            mBadgeText.setTextColor( Color.WHITE );
            // Badges not yet completed are dimmed to 70% alpha.
            mBadgeText.setAlpha( (isCompleted ) ? 1.f : 0.7f );
            TypedValue tv = new TypedValue();
            // Passing true resolves any reference. The value is then read as a raw float and used
            // as a dip text size.
            getResources().getValue( R.dimen.great_apps_badge_text_size, tv, true );
            float wantedTextSizeForBadge = tv.getFloat();
            // image - take case of in the appearance manager
            imageContainer = AppearanceManager.sharedInstance().combinedBadgeImgForWorkoutID( getContext(), mWorkoutInfo, (!isCompleted), wantedSize, forSharing );
            // Only BadgeSizeMedium takes the resource size. Every other size gets 35 dip.
            float txtSize = ( wantedSize.equals(AppearanceManager.BadgeSize.BadgeSizeMedium)) ? wantedTextSizeForBadge: 35.0f;
            mBadgeText.setTextSize( TypedValue.COMPLEX_UNIT_DIP, txtSize );
            // The image is added before the text, so it comes first in either orientation.
            this.addView( imageContainer );
            this.addView( mBadgeText );

            if ( allowRipple && isCompleted ) {

                // The ripple is attached to the first child of the image container, not to the
                // container itself.
                LollipopAndAboveRippleView.on( imageContainer.getChildAt( 0 ) )
                        .setColor( Color.parseColor( "#800493D4" ) )
                        .create();
            }

            /*
             * Set text to be in some distance from the image
             * Horizontal orientation => space on the left, vertical => space on top
             */

            ViewGroup.MarginLayoutParams params = (LinearLayout.LayoutParams) mBadgeText.getLayoutParams();
            // The text's layout params exist because addView just assigned them, so the
            // LinearLayout cast holds. Horizontal uses 8dp converted to pixels on the left.
            // Vertical uses a top margin of 10, and setMargins takes pixels.
            int leftMargin = (this.getOrientation() == LinearLayout.HORIZONTAL) ? FitnessUtils.dpToPix(8) : 0;
            int topMargin = (this.getOrientation() == LinearLayout.HORIZONTAL) ? 0 : 10;
            params.setMargins( leftMargin, topMargin, 0, 0 );
        } else {
            // If no badge expected => don't show anything
            this.setVisibility( View.INVISIBLE );
        }
    }

    // Construct and display the badge text (2 lines) and image in alignCenter gravity
    public void setVisualContentForWinsDisplay( WorkoutInfo workoutItem, boolean isCompleted, AppearanceManager.BadgeSize wantedSize ) {
        // orientation
        this.setOrientation( LinearLayout.VERTICAL );
        // new content
        setVisualContentForWorkout( workoutItem, isCompleted, wantedSize, true );
        // With no badge name the view is hidden and holds no text to lay out.
        if ( TextUtils.isEmpty( mWorkoutInfo.badgeName ) ) {
            return;
        }
        // view text + text gravity setter
        String winWithoutNewLines = mWorkoutInfo.badgeName.toUpperCase();
        // Relies on setVisualContentForWorkout having just set mWorkoutInfo.
        String[] splittedBadgeNameOnSpaces = winWithoutNewLines.split( " " );
        // Example: "STRONGER BODY NOW" gives "STRONGER\nBODY", and any words after the second are
        // dropped. "IRON WILL" keeps the whole name plus "\n", because "IRON" is not longer than 5
        // characters.
        String badgeNameWithUpToTwoLines = (splittedBadgeNameOnSpaces[0].length() > 5 && splittedBadgeNameOnSpaces.length > 1)
                ? splittedBadgeNameOnSpaces[0] + "\n" + splittedBadgeNameOnSpaces[1]
                : winWithoutNewLines + "\n"; // default is one line
        mBadgeText.setText( badgeNameWithUpToTwoLines );
        mBadgeText.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        mBadgeText.setGravity( Gravity.CENTER_HORIZONTAL );
        // With two fixed lines and the trailing "\n", one-line and two-line names take the same
        // height.
        mBadgeText.setLines( 2 );
        ( (LinearLayout.LayoutParams) mBadgeText.getLayoutParams() ).setMargins( 0, 8, 0, 0 );
        // allign all views to center
        alignAllViewsToCenterOfParent( this );
    }

    public void setTextVisibility( int newVisibilitySetting ) {// View.visible/invisible..
        // eg removing the text section: use - View.invisible
        this.mBadgeText.setVisibility( newVisibilitySetting );
    }

    /**
     * Returns an empty string before any content has been set.
     */
    public String getBadgeName() {
        if ( mWorkoutInfo != null ) {
            return mWorkoutInfo.badgeName;
        }
        return "";
    }

    public void setTextSize( final int size ) {
        mBadgeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /*
    Setting all views to center of their parents
     */
    private void alignAllViewsToCenterOfParent( View v ) {
        // Only leaf views get their gravity changed. ViewGroups are just walked, and leaves whose
        // parent is neither a LinearLayout nor a FrameLayout are left as they are.
        if ( v instanceof ViewGroup ) {
            for ( int i = 0; i < ( (ViewGroup) v ).getChildCount(); i++ ) {
                alignAllViewsToCenterOfParent( ( (ViewGroup) v ).getChildAt( i ) );
            }
        } else {
            // linear layout: change gravity center
            if ( v.getParent() instanceof LinearLayout ) {
                ( (LinearLayout.LayoutParams) v.getLayoutParams() ).gravity = Gravity.CENTER;
            } else if ( v.getParent() instanceof FrameLayout ) {
                ( (FrameLayout.LayoutParams) v.getLayoutParams() ).gravity = Gravity.CENTER;
            }
        }
    }

    public FrameLayout getImageContainer() {
        // Before any badge content is set, this returns a new detached FrameLayout, so callers
        // never get null.
        return imageContainer == null ? new FrameLayout( getContext() ) : imageContainer;
    }
}
