/*
 * Shows a full-width dialog for one earned badge taken from a history record. It holds a large
 * completed badge image with its own label hidden, a line with the completion date and badge name,
 * and the program name in parentheses unless the record's bundle ID matches
 * FitnessConsts.BUNDLE_ID. The constructor inflates the layout, wires the close and share buttons,
 * fills the views through setVisualContent, then waits for the first layout pass to shrink-check
 * the badge. Tapping the close icon, the root view or outside the dialog dismisses it, and the
 * share button hands a badge bitmap and caption to FitnessUtils.shareImage.
 */
package com.alsavio.fitnessfamily.Views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavio.fitnessfamily.ActivitiesAndFragments.EndWorkoutActivity;
import com.alsavio.fitnessfamily.DataModel.FitnessClubAppInfo;
import com.alsavio.fitnessfamily.DataModel.HistoryData;
import com.alsavio.fitnessfamily.DataModel.WorkoutInfo;
import com.alsavio.fitnessfamily.Helpers.FitnessConsts;
import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.Managers.AppearanceManager;
import com.alsavio.fitnessfamily.R;
import com.nortedex.f22share.model.Caption;

/**
 * A Dialog that encapsulates a view for a BadgeView .
 *
 *
 */
public class BadgeViewDialog extends BaseDialog implements View.OnClickListener {

    private BadgeView badgeView;
    private TextView textView;
    private TextView tvProgram;


    private FitnessClubAppInfo fitnessClubAppInfo;
    private HistoryData historyData;
    private WorkoutInfo workoutInfo;


    /**
     * Constructor
     *
     * @param context the activity for the dialog
     */
    public BadgeViewDialog(Activity context, HistoryData historyData, FitnessClubAppInfo fitnessClubAppInfo) {
        // Android rejects window features requested after content is set, so the no-title request
        // has to stay ahead of setContentView below.
        super(context, R.style.Theme_Dialog_WithAnimation);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setActivity(context);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_badge, null);
        textView = FitnessUtils.findView(v, R.id.tv_dialog_sharing);
        badgeView = FitnessUtils.findView(v, R.id.bv_share_dialog);
        tvProgram = FitnessUtils.findView(v, R.id.tv_dialog_sharing_program);
        // GONE rather than INVISIBLE, so the badge's own label takes no room. Re-rendering the
        // badge re-adds the same text view without touching its visibility, so it stays hidden,
        // and textView carries the wording instead.
        badgeView.setTextVisibility(View.GONE);

        ImageView btnClose = FitnessUtils.findView(v, R.id.tv_dialog_badge_sharing_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ImageButton shareBtn = FitnessUtils.findView(v, R.id.b_dialog_badge_share);
        shareBtn.setOnClickListener(this);
        // The share button is hidden only when the host activity is an EndWorkoutActivity.
        shareBtn.setVisibility( (context instanceof EndWorkoutActivity) ? View.GONE : View.VISIBLE);


        LollipopAndAboveRippleView.on(shareBtn)
                .setColor(ContextCompat.getColor(getContext(), R.color.white_ripple))
                .create();

        LollipopAndAboveRippleView.on(btnClose)
                .create();

        // These fields must be set before setVisualContent runs, since it reads all three.
        // historyData and its workOutInfo must not be null.
        this.historyData = historyData;
        this.fitnessClubAppInfo = fitnessClubAppInfo;
        this.workoutInfo = historyData.workOutInfo;

        setContentView(v);
        setVisualContent();
        // Stretch the dialog to the full width
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // The window width is widened after setContentView, and setAttributes re-applies the
        // changed parameters so the dialog spans the screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(params);

        /*
         * Once the badge view is laid out, check its width
         */
        ViewTreeObserver vto = badgeView.getViewTreeObserver();
        // The badge width is only known after layout, so the size check waits for the first global
        // layout pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver vto = badgeView.getViewTreeObserver();
                // The listener removes itself, so the check runs once even if the resize below
                // triggers another layout.
                vto.removeOnGlobalLayoutListener(this);


                // if the badge view is narrower than 160dp, change the badge size
                float threshold160DpInPix = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getContext().getResources().getDisplayMetrics());
                // The 160dp threshold depends on screen density: at density 2.0 it is 320 px, so a
                // badge laid out 300 px wide gets resized.
                if (badgeView.getWidth() < threshold160DpInPix) {
                    AppearanceManager.sharedInstance().changeBadgeSizeToMatchLargeBadge(badgeView);
                }
            }
        });
        setCanceledOnTouchOutside(true);
        // A tap anywhere on the content dismisses the dialog. The close and share buttons have
        // their own listeners, which handle their clicks first.
        v.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ){
                dismiss();
            }
        });
    }

    private void setVisualContent() {
        badgeView.setVisualContentForWorkout(workoutInfo, true, AppearanceManager.BadgeSize.BadgeSizeLarge);
        // Builds two lines: the formatted completion date, then the you_earned_the string, the
        // badge name and the badge string, each separated by a space.
        String content = String.format("%s\n%s %s", FitnessUtils.getCompletionDateAsString(historyData.completionDate), getContext().getString(R.string.you_earned_the) + " " + workoutInfo.badgeName, getContext().getString(R.string.badge));
        textView.setText(content);
        String programName = FitnessUtils.getLocalizedAppNameFromEn(fitnessClubAppInfo.appName);
        tvProgram.setText(String.format("(%s %s)", programName, getContext().getString(R.string.program)));

        // equalsIgnoreCase needs a non-null bundleID.
        if (fitnessClubAppInfo.bundleID.equalsIgnoreCase(FitnessConsts.BUNDLE_ID)) {
            tvProgram.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the share button is registered with this listener, so every other id falls through
        // to default.
        switch (v.getId()) {
            case R.id.b_dialog_badge_share:
                Bitmap bitmap = FitnessUtils.getBitmapForShareBadgeImage(getContext(), workoutInfo);
                Caption caption = new Caption();
                String body = FitnessUtils.getShareTextContentForWorkoutInfo(workoutInfo);
                String subject = FitnessUtils.getEmailTitleForWorkout(workoutInfo);
                caption.setBody(body);
                caption.setSubject(subject);
                FitnessUtils.shareImage(getContext(), bitmap, "D", caption);
                break;

            default:
                break;
        }
    }

}
