/*
 * A lazily created singleton that reads resources through the application context. It builds badge
 * images, with a grey and faded look for locked badges, from drawables found by name. It caches
 * typefaces loaded from assets, picks colours from an activity's type string, and fetches
 * per-level completion lines and certificate email texts. The colour rules line up with
 * DataManager's activity rules: Rest counts as active for text colour, but has its own background
 * and title colours.
 */
package com.alsavio.fitnessfamily.Managers;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alsavio.fitnessfamily.DataModel.ActivityData;
import com.alsavio.fitnessfamily.DataModel.WorkoutInfo;
import com.alsavio.fitnessfamily.Helpers.FitnessApplication;
import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.R;
import com.alsavio.fitnessfamily.Views.BadgeView;

import java.util.HashMap;

/**
 * The app's look: badge images, fonts, colours by activity type, screen size and the texts that
 * depend on the level or the app.
 */
public class AppearanceManager {

    public enum BadgeSize {
        BadgeSizeSmall, BadgeSizeMedium, BadgeSizeLarge
    }

    public enum FontsType {
        FontTypeBold, FontTypeLight, FontTypeRegular
    }

    /**
     * Combined with zero saturation, this 40% opacity marks a badge as not yet earned.
     */
    private static final float kLockedBadgeAlpha = 0.4f;

    /**
     * Created on the first sharedInstance call and then kept for the life of the process.
     */
    private static AppearanceManager sInstance;

    /**
     * The cache means each font file is read from assets only once per process.
     */
    private HashMap<FontsType, Typeface> mTypefaces = new HashMap<>();

    public static AppearanceManager sharedInstance() {
        if (sInstance == null) {
            sInstance = new AppearanceManager();
        }
        return sInstance;
    }

    private Context getContext() {
        return FitnessApplication.getContext();
    }

    public FrameLayout combinedBadgeImgForWorkoutID(Context context, WorkoutInfo workoutInfo, boolean locked, BadgeSize size, boolean forSharing) {
        FrameLayout container = new FrameLayout(context);
        ImageView badgeImage = new ImageView(context);
        badgeImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The drawable name is "badge_" plus the badge id, so badge id "star" looks up badge_star.
        // A missing drawable gives id 0, which leaves the image empty.
        badgeImage.setImageResource(getDrawableResourceIdFromName("badge_" + workoutInfo.badgeID));
        if (locked) {
            ColorMatrix greyMatrix = new ColorMatrix();
            // Saturation 0 turns the colour matrix into a greyscale filter.
            greyMatrix.setSaturation(0);
            badgeImage.setColorFilter(new ColorMatrixColorFilter(greyMatrix));
            badgeImage.setAlpha(kLockedBadgeAlpha);
        }
        int side = getBadgeSideInPixels(size);
        // The badge is a centred square whose side in pixels comes from the size's dimension
        // resource.
        container.addView(badgeImage, new FrameLayout.LayoutParams(side, side, Gravity.CENTER));
        if (forSharing) {
            container.setBackgroundColor(ContextCompat.getColor(context, R.color.summary_share_background));
        }
        return container;
    }

    public void changeBadgeSizeToMatchLargeBadge(BadgeView badgeView) {
        // The first child of the image container is taken to be the badge image. An empty
        // container leaves the view unchanged.
        View badgeImage = badgeView.getImageContainer().getChildAt(0);
        if (badgeImage == null) {
            return;
        }
        // The badge is capped at the view's width. With a width of 300 px and a large side of 400
        // px, the side becomes 300. Before the view is laid out its width is 0, so the side would
        // be 0.
        int side = Math.min(badgeView.getWidth(), getBadgeSideInPixels(BadgeSize.BadgeSizeLarge));
        badgeImage.getLayoutParams().width = side;
        badgeImage.getLayoutParams().height = side;
        // Changing the layout params in place does not trigger a new layout by itself, so
        // requestLayout is needed.
        badgeImage.requestLayout();
    }

    private int getBadgeSideInPixels(BadgeSize size) {
        // BadgeSizeMedium has no case of its own and falls through to the medium dimension in
        // default.
        switch (size) {
            case BadgeSizeSmall:
                return getContext().getResources().getDimensionPixelSize(R.dimen.badge_size_small);
            case BadgeSizeLarge:
                return getContext().getResources().getDimensionPixelSize(R.dimen.badge_size_large);
            default:
                return getContext().getResources().getDimensionPixelSize(R.dimen.badge_size_medium);
        }
    }

    public int[] getRealScreenSize() {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        // From API 17, getRealSize includes system bars. Older devices fall back to getSize, which
        // leaves them out, so the numbers can be smaller there.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        return new int[]{size.x, size.y};
    }

    public String[] getLastCompletionLinesForWorkout(WorkoutInfo workoutInfo) {
        // The array name uses the workout's level id, so level 2 reads level_2_completion_lines.
        String[] lines = FitnessUtils.getStringArrayFromResForName("level_" + workoutInfo.workoutLevelID.intValue() + "_completion_lines");
        // An array with fewer than two lines is treated the same as a missing one and gives null.
        return (lines != null && lines.length >= 2) ? lines : null;
    }

    public Typeface getTypefaceForFontType(FontsType fontType) {
        Typeface typeface = mTypefaces.get(fontType);
        if (typeface == null) {
            String fontName;
            switch (fontType) {
                case FontTypeBold:
                    fontName = "titillium_bold";
                    break;
                case FontTypeLight:
                    fontName = "titillium_light";
                    break;
                default:
                    fontName = "titillium_regular";
                    break;
            }
            // The asset path is fonts/<name>.ttf. createFromAsset fails at this point if the file
            // is missing.
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName + ".ttf");
            mTypefaces.put(fontType, typeface);
        }
        return typeface;
    }

    public int getDrawableResourceIdFromName(String name) {
        // Returns 0 when no drawable of that name exists.
        return getContext().getResources().getIdentifier(name, "drawable", getContext().getPackageName());
    }

    public int getColorForActivity(ActivityData activity) {
        return ContextCompat.getColor(getContext(), getColorResForActivityType(activity.activityType));
    }

    public int getTextColorForActivity(ActivityData activity) {
        // Text is "active" for every type except Warmup, Cooldown and Stretching, so Rest and
        // exercises share the active text colour.
        return ContextCompat.getColor(getContext(), DataManager.sharedInstance().isActiveActivity(activity)
                ? R.color.activity_text_active : R.color.activity_text_passive);
    }

    public int getActiveTitleColorForActivity(ActivityData activity) {
        // Only Rest gets a different title colour. The type is compared without regard to case.
        return ContextCompat.getColor(getContext(), "Rest".equalsIgnoreCase(activity.activityType)
                ? R.color.activity_title_rest : R.color.activity_title_active);
    }

    private int getColorResForActivityType(String activityType) {
        // Stretching shares the cooldown colour. Any type not listed here, including unknown ones,
        // gets the exercise colour.
        if ("Warmup".equalsIgnoreCase(activityType)) {
            return R.color.activity_color_warmup;
        } else if ("Cooldown".equalsIgnoreCase(activityType) || "Stretching".equalsIgnoreCase(activityType)) {
            return R.color.activity_color_cooldown;
        } else if ("Rest".equalsIgnoreCase(activityType)) {
            return R.color.activity_color_rest;
        }
        return R.color.activity_color_exercise;
    }

    public Drawable getSideMenuBGImage() {
        return ContextCompat.getDrawable(getContext(), R.drawable.side_menu_bg);
    }

    public String getCertificateEmailBody() {
        return getContext().getString(R.string.certificate_email_body, getContext().getString(R.string.app_name));
    }

    public String getCertificateEmailSubject() {
        return getContext().getString(R.string.certificate_email_subject, getContext().getString(R.string.app_name));
    }
}
