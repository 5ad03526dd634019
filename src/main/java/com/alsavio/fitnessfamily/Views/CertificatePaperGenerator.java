/*
 * Draws a shareable certificate for the current level onto a new 1200 by 850 bitmap. It paints a
 * white background and an inset border, then centered text lines at fixed baselines, then the
 * medal at the bottom. One Paint is reused for all the text, and its typeface and size are reset
 * before each line. The level is looked up by the current level ID from the settings. The second
 * subtitle comes from a string resource named after that ID, and the medal comes from a drawable
 * named after the level's own levelID.
 */
package com.alsavio.fitnessfamily.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.alsavio.fitnessfamily.DataModel.LevelData;
import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.Managers.AppearanceManager;
import com.alsavio.fitnessfamily.Managers.DataManager;
import com.alsavio.fitnessfamily.R;

/**
 * Draws the finish-line certificate of the current level for sharing.
 */
public class CertificatePaperGenerator {

    private static final int WIDTH = 1200;
    private static final int HEIGHT = 850;
    private static final int BORDER = 30;
    private static final int MEDAL_SIZE = 200;

    public static Bitmap generate(Context context, String userName) {
        int levelID = DataManager.sharedInstance().appSettings.currentLevelID;
        // currentLevelID is used as a position in levelsArray.
        LevelData level = DataManager.sharedInstance().currentWorkoutPlan.levelsArray.get(levelID);

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(12);
        border.setColor(ContextCompat.getColor(context, R.color.certificate_border));
        // The rectangle runs from (30,30) to (1170,820); the 12 px stroke is centered on it, so it
        // covers 24 to 36 px in from each edge.
        canvas.drawRect(BORDER, BORDER, WIDTH - BORDER, HEIGHT - BORDER, border);

        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With center alignment, the x value marks the middle of each line, so drawing at centerX
        // = 600 centers it; the y values are baselines.
        text.setTextAlign(Paint.Align.CENTER);
        text.setColor(ContextCompat.getColor(context, R.color.certificate_text));
        int centerX = WIDTH / 2;

        text.setTypeface(AppearanceManager.sharedInstance().getTypefaceForFontType(AppearanceManager.FontsType.FontTypeBold));
        text.setTextSize(64);
        canvas.drawText(context.getString(R.string.certificate_paper_title), centerX, 150, text);

        text.setTypeface(AppearanceManager.sharedInstance().getTypefaceForFontType(AppearanceManager.FontsType.FontTypeRegular));
        text.setTextSize(36);
        canvas.drawText(context.getString(R.string.certificate_paper_presented_to), centerX, 230, text);

        text.setTypeface(AppearanceManager.sharedInstance().getTypefaceForFontType(AppearanceManager.FontsType.FontTypeBold));
        text.setTextSize(72);
        canvas.drawText(userName, centerX, 330, text);

        text.setTypeface(AppearanceManager.sharedInstance().getTypefaceForFontType(AppearanceManager.FontsType.FontTypeRegular));
        text.setTextSize(36);
        canvas.drawText(context.getString(R.string.certificate_view_first_subtitle), centerX, 410, text);
        text.setTextSize(44);
        // E.g. levelID 2 reads the string resource named "level_2_secondsubtitle".
        canvas.drawText(FitnessUtils.getStringFromResForName("level_" + levelID + "_secondsubtitle"), centerX, 470, text);
        text.setTextSize(32);
        canvas.drawText(context.getString(R.string.app_name) + " - " + level.levelDifficultyName, centerX, 530, text);

        // E.g. a level whose levelID is 3 uses the drawable named "finish_program_medal_3".
        int medalResID = AppearanceManager.sharedInstance().getDrawableResourceIdFromName("finish_program_medal_" + level.levelID.intValue());
        Drawable medal = ContextCompat.getDrawable(context, medalResID);
        // The medal's left edge is 600 - 100 = 500, so it spans 500 to 700 across and 570 to 770
        // down, ending 50 px above the border line at 820.
        int medalLeft = centerX - MEDAL_SIZE / 2;
        medal.setBounds(medalLeft, 570, medalLeft + MEDAL_SIZE, 570 + MEDAL_SIZE);
        medal.draw(canvas);

        return bitmap;
    }
}
