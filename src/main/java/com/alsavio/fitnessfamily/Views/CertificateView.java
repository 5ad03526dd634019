/*
 * Builds the finish-line view for the current level of the current workout plan: a medal, a
 * greeting, a subtitle, a level-specific line and a share button. isFinishScreenEnabled checks
 * only the level's last workout. That flag picks the colors, fonts, medal drawable and whether
 * sharing works. Sharing first asks for a name prefilled from the stored user, then requests
 * external storage permission. Once permission is granted, it renders a certificate with
 * CertificatePaperGenerator and shares it with an email caption. Everything is read from the
 * DataManager and AppearanceManager singletons, so their plan, settings and app info must be
 * loaded before get is called.
 */
package com.alsavio.fitnessfamily.Views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavio.fitnessfamily.DataModel.FitnessClubAppInfo;
import com.alsavio.fitnessfamily.DataModel.LevelData;
import com.alsavio.fitnessfamily.DataModel.WorkoutInfo;
import com.alsavio.fitnessfamily.Helpers.CSColor;
import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.Helpers.Log;
import com.alsavio.fitnessfamily.Managers.AppearanceManager;
import com.alsavio.fitnessfamily.Managers.DataManager;
import com.alsavio.fitnessfamily.Managers.permissions.PermissionsManager;
import com.alsavio.fitnessfamily.Managers.permissions.SharePermissionRequestListener;
import com.alsavio.fitnessfamily.R;
import com.nortedex.f22share.model.Caption;
import com.nortedex.usermanager.model.usermanager.LocalF22User;

/**
 * View for the finish line, this include a congrats text, a medal indicating the completion and a share button
 *
 *
 */
public class CertificateView {

    /**
     * Create finish line view
     *
     * @param context context to create view with
     * @return create finish line view
     */
    public static View get(Context context) {

        // check which medal we are showing and get the description view accordingly
        LevelData currLevel = DataManager.sharedInstance().currentWorkoutPlan.levelsArray.get(DataManager.sharedInstance().appSettings.currentLevelID);

        // check is the main screen is enabled so we can decide are we going to allow the user to share
        boolean isEnable = isFinishScreenEnabled(currLevel);

        // create the view and get all the views we are going to set
        View finishLineView = LayoutInflater.from(context).inflate(R.layout.view_finish_line, null);
        // All five views come from the freshly inflated layout. It is inflated with no parent, so
        // the caller attaches it.
        ImageView medalImageView = FitnessUtils.findView(finishLineView, R.id.iv_finish_line_medal);
        TextView greetingLabel = FitnessUtils.findView(finishLineView, R.id.tv_finish_line_greeting);
        TextView complementLabel = FitnessUtils.findView(finishLineView, R.id.tv_finish_line_complement);
        TextView specialLabel = FitnessUtils.findView(finishLineView, R.id.tv_finish_line_program);
        TextView shareButton = FitnessUtils.findView(finishLineView, R.id.tv_finish_line_share);

        // set color of views
        greetingLabel.setTextColor(isEnable ? CSColor.rgb(234, 248, 9) : CSColor.rgba(1.0f, 1.0f, 1.0f, 0.6f));
        // A finished level gets a yellow greeting with white labels. An unfinished one gets
        // translucent white: 0.6 alpha for the greeting and 0.5 for the other two labels.
        specialLabel.setTextColor(isEnable ? Color.WHITE : CSColor.rgba(1.0f, 1.0f, 1.0f, 0.5f));
        complementLabel.setTextColor(isEnable ? Color.WHITE : CSColor.rgba(1.0f, 1.0f, 1.0f, 0.5f));

        shareButton.setEnabled(isEnable);
        // With no listener and the button disabled, taps on an unfinished level do nothing. The
        // ripple below is still applied in both cases.
        shareButton.setOnClickListener(isEnable ? new MyCertificateClickListener(context) : null);
        LollipopAndAboveRippleView.on(shareButton)
                .create();

        if (!isEnable) {
            // The dimmed alpha is only applied when disabled. Nothing here resets it, which is
            // fine because each call inflates a new view.
            shareButton.setAlpha(0.4f);
        }

        // set fonts, light ones when not sharable
        greetingLabel.setTypeface(AppearanceManager.sharedInstance().getTypefaceForFontType(
                isEnable ? AppearanceManager.FontsType.FontTypeBold : AppearanceManager.FontsType.FontTypeLight)
        );
        complementLabel.setTypeface(AppearanceManager.sharedInstance().getTypefaceForFontType(
                isEnable ? AppearanceManager.FontsType.FontTypeRegular : AppearanceManager.FontsType.FontTypeLight)
        );
        specialLabel.setTypeface(AppearanceManager.sharedInstance().getTypefaceForFontType(
                isEnable ? AppearanceManager.FontsType.FontTypeBold : AppearanceManager.FontsType.FontTypeLight)
        );

        // get the labels
        FitnessClubAppInfo thisAppInfo = DataManager.sharedInstance().getFitnessClubAppInfoForThisApp();
        // Only the presence of finish lines is checked, not their contents. With none, the labels
        // keep whatever text the layout defines.
        if (thisAppInfo.finishLines != null && thisAppInfo.finishLines.size() > 0) {

            final int levelID = DataManager.sharedInstance().appSettings.currentLevelID;

            String greetingText = FitnessUtils.stringForResourceId(R.string.certificate_view_title);
            String complementText = FitnessUtils.stringForResourceId(R.string.certificate_view_first_subtitle);
            // SpecialText string
            String specialTextName = "level_" + levelID + "_secondsubtitle";
            // The level line is looked up by resource name. For example, currentLevelID 2 gives
            // "level_2_secondsubtitle".
            String specialText = FitnessUtils.getStringFromResForName(specialTextName);

            greetingLabel.setText(greetingText);
            complementLabel.setText(complementText);
            specialLabel.setText(specialText);
        } else {
            Log.i("❌ERROR: this app has no finish screen info!❌");
        }
        Log.i(String.format("finish_program_medal_%s%s%s", (isEnable ? "" : "Disable_"), thisAppInfo.appName, "_" + currLevel.levelDifficultyName));
        // Medal Img
        int medalResID = AppearanceManager.sharedInstance().getDrawableResourceIdFromName(
                String.format("finish_program_medal%s%s", (isEnable ? "" : "_Disable"), "_" + currLevel.levelID.intValue())
        );
        // The drawable name comes from currLevel.levelID, not from the currentLevelID used as the
        // list index. For example, levelID 3 gives "finish_program_medal_3" when enabled and
        // "finish_program_medal_Disable_3" when not.
        medalImageView.setBackgroundResource(medalResID);

        return finishLineView;
    }

    /**
     * The finish line is enabled when the last workout of the level is completed
     *
     * @param level level we want to check
     * @return true if the level is completed
     */
    private static boolean isFinishScreenEnabled(LevelData level) {
        // The level must contain at least one workout. An empty list makes get(size() - 1) ask for
        // index -1 and throw.
        final WorkoutInfo lastWorkoutInProgram = level.workoutsArray.get(level.workoutsArray.size() - 1);
        // Only the level's final workout decides the result; earlier workouts are not checked.
        return DataManager.sharedInstance().isCompletedByWorkoutID(lastWorkoutInProgram.workoutID);
    }

    /**
     * On click listener on the finish screen share button
     */
    private static class MyCertificateClickListener implements View.OnClickListener {

        private Context mContext;
        /**
         * mUserName and etUserName carry state from the dialog's OK handler into share().
         * mUserName is set just before share() is called.
         */
        String mUserName;
        EditText etUserName;

        private MyCertificateClickListener(Context ctx) {
            mContext = ctx;
        }

        /**
         * Ask for the user name in an alert dialog with edit text, then share the certificate
         *
         * @param v the button from user interaction
         */
        @Override
        public void onClick(View v) {

            // append places the stored name with the cursor after it, so the user can edit the end
            // directly.
            String prefilledEditText = LocalF22User.get().getUserName();

            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
            alert.setMessage(FitnessUtils.stringForResourceId(R.string.enter_your_name));

            etUserName = new EditText(mContext);
            etUserName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            etUserName.setHint(FitnessUtils.stringForResourceId(R.string.my_name));
            etUserName.setSingleLine();
            etUserName.setGravity(Gravity.CENTER);
            etUserName.append(prefilledEditText);

            alert.setView(etUserName);
            alert.setPositiveButton(FitnessUtils.stringForResourceId(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // An empty name only shows a toast. The builder's buttons close the dialog
                    // either way, so the user has to tap share again.
                    if (TextUtils.isEmpty(etUserName.getText().toString())) {
                        Toast.makeText(mContext, FitnessUtils.stringForResourceId(R.string.cant_share_certificate_without_user_name), Toast.LENGTH_SHORT).show();
                    } else {
                        mUserName = etUserName.getText().toString();
                        share();
                    }
                }
            });

            // A null listener means Cancel just closes the dialog.
            alert.setNegativeButton(FitnessUtils.stringForResourceId(R.string.cancel), null);

            AlertDialog alertDialog = alert.create();
            // Forces the keyboard open as soon as the dialog appears, so the name field is ready
            // to edit.
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            alertDialog.show();
        }

        private Bitmap createCertificateBitmap(String userName) {
            return CertificatePaperGenerator.generate(mContext, userName);
        }

        private void share() {

            // The certificate bitmap is built only inside the permission callback, using the
            // mUserName set when OK was pressed.
            PermissionsManager.getInstance(mContext).askForExternalStorage(new SharePermissionRequestListener(mContext) {

                @Override
                public void onGotPermissions() {
                    Caption caption = new Caption();
                    caption.setBody(AppearanceManager.sharedInstance().getCertificateEmailBody());
                    caption.setSubject(AppearanceManager.sharedInstance().getCertificateEmailSubject());

                    // The "C" tag and the certificate-specific caption are passed as-is; the badge
                    // dialog uses "D" for its share.
                    FitnessUtils.shareImage(mContext, createCertificateBitmap(mUserName), "C", caption);

                }
            });
        }
    }
}
