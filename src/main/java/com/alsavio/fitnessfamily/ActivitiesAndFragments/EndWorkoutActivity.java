/*
 * Shows the results screen after a workout. It loads the finished session's history record by the
 * ID in the launching intent. It then shows either the GPS route on a Google map, when the route
 * is long enough, or a workout progress view, along with a completion title, progress and rep
 * totals, and an optional badge. After a short delay it offers a rate-us prompt and then opens the
 * badge dialog, and the done button stays disabled until that chain has run. The map can be
 * expanded and collapsed with a weighted layout animation that also refits the camera to the
 * route. Leaving clears GPS state, broadcasts and messages the wearable, and a preference flag
 * marks the screen as running from creation to teardown.
 */
package com.alsavio.fitnessfamily.ActivitiesAndFragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavio.fitnessfamily.Animations.BaseAnimationListener;
import com.alsavio.fitnessfamily.DataModel.FitnessClubAppInfo;
import com.alsavio.fitnessfamily.DataModel.HistoryData;
import com.alsavio.fitnessfamily.DataModel.WorkoutInfo;
import com.alsavio.fitnessfamily.Helpers.AdHelper;
import com.alsavio.fitnessfamily.Helpers.FitnessConsts;
import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.Managers.AppearanceManager;
import com.alsavio.fitnessfamily.Managers.DataManager;
import com.alsavio.fitnessfamily.Managers.gpsmanager.GPSManager;
import com.alsavio.fitnessfamily.Managers.gpsmanager.RunningActivityLocation;
import com.alsavio.fitnessfamily.R;
import com.alsavio.fitnessfamily.Views.BadgeView;
import com.alsavio.fitnessfamily.Views.BadgeViewDialog;
import com.alsavio.fitnessfamily.Views.EndWorkoutDataCollection;
import com.alsavio.fitnessfamily.Views.GreatWorkoutProgressView;
import com.alsavio.fitnessfamily.Views.LollipopAndAboveRippleView;
import com.alsavio.fitnessfamily.Views.WorkoutDetailsView;
import com.nortedex.rateusmanager.RateUsManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Fields hold views found once in onCreate, plus map state shared between the layout, camera and
 * animation steps.
 */
public class EndWorkoutActivity extends BaseActivity {
    /**
     * Preference key, set true in onCreate and reset to false in onPause when finishing and again
     * in onDestroy.
     */
    public final static String IS_END_WORKOUT_ACTIVITY_RUNNING = "end.workout.activity.is.running";
    /**
     * Flipped at the end of each openCloseMap call; it decides whether back collapses the map or
     * leaves the screen.
     */
    private boolean isMapOpen = false;
    /**
     * markerHeight is the finish icon's intrinsic height, used for camera padding; paddingTop and
     * paddingBottom are vertical map padding in pixels, computed in onMapAdded and onMapLoaded and
     * reused when the map collapses.
     */
    private int markerHeight, paddingBottom, paddingTop;
    private EndWorkoutDataCollection endWorkoutDataCollection;
    private FrameLayout mapContainer;
    private FrameLayout runnerContainer;
    private GoogleMap mGoogleMap;
    private WorkoutDetailsView workoutDetailsView;
    private ImageView ivCloseMap;
    private View ivOpenMap;
    /**
     * Collects every foreground route point so the camera can frame the whole route.
     */
    private LatLngBounds.Builder mapBounds;
    private double dataDistance;
    private int dataCalories;
    /**
     * Each of these is put into the wearable data map only when non-empty.
     */
    private String distanceString, durationString, caloriesString;
    private HistoryData mHistoryData;
    private GreatWorkoutProgressView greatWorkoutProgressView;
    private BadgeView badgeView;
    private TextView tvReps;
    private TextView tvProgress, tvBigTitle, tvSmallTitle, tvDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the screen as running before any other setup.
        FitnessUtils.writeToPreference(IS_END_WORKOUT_ACTIVITY_RUNNING, true);

        // Requires the launching intent to carry this extra.
        String historyID = getIntent().getExtras().getString("extraKeyWorkoutActivity");
        mHistoryData = DataManager.sharedInstance().getHistoryDataForHistoryID(historyID);

        setContentView(R.layout.activity_end_workout_great);
        // Forces the window to fill the screen in both directions, overriding any size set by the
        // theme.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ImageButton ibShare = findViewById(R.id.ib_end_workout_activity_share);
        workoutDetailsView = FitnessUtils.findView(this, R.id.end_activity_workout_detailsview);
        greatWorkoutProgressView = FitnessUtils.findView(this, R.id.great_end_workout_detailsview);
        tvReps = FitnessUtils.findView(this, R.id.tv_end_workout_great_reps);
        tvProgress = FitnessUtils.findView(this, R.id.tv_end_workout_great_progress);
        badgeView = findViewById(R.id.end_activity_workout_badgeView);
        tvBigTitle = FitnessUtils.findView(this, R.id.tv_end_workout_activity_title);
        tvSmallTitle = FitnessUtils.findView(this, R.id.tv_end_workout_activity_sub_title);
        tvDone = FitnessUtils.findView(this, R.id.tv_end_workout_activity_done);
        mapContainer = FitnessUtils.findView(this, R.id.end_activity_workout_map_container);
        runnerContainer = FitnessUtils.findView(this, R.id.end_activity_workout_runner_container);
        ivOpenMap = FitnessUtils.findView(this, R.id.iv_end_workout_activity_open_map);
        ivCloseMap = FitnessUtils.findView(this, R.id.iv_end_workout_activity_close_map);
        endWorkoutDataCollection = FitnessUtils.findView(this, R.id.end_activity_workout_data_collection);
        // Must run after all views are found, since it fills them.
        setVisualContent();

        // Applies a ripple tint to the done and share buttons.
        LollipopAndAboveRippleView.on(tvDone)
                .setColor(ContextCompat.getColor(this, R.color.white_ripple)).create();

        LollipopAndAboveRippleView.on(ibShare)
                .setColor(ContextCompat.getColor(this, R.color.white_ripple)).create();
    }

    private void setVisualContent() {
        if (mHistoryData != null) {
            // The map is used only for a route of at least two points whose rounded distance
            // reaches 0.01 km; a single point, or a route that rounds below 0.01, falls back to
            // the progress view.
            if (mHistoryData.runLocationPointsArray != null && mHistoryData.runLocationPointsArray.size() > 1) {
                double dis = GPSManager.sharedInstance().kilometersRunWithLocationPoints(mHistoryData.runLocationPointsArray);
                dis = GPSManager.sharedInstance().roundTotalKilometers(dis);
                if (dis >= 0.01) {
                    setUpMap();
                    endWorkoutDataCollection.setVisualForMap();
                } else {
                    addWorkoutDetailsView();
                }
            } else {
                addWorkoutDetailsView();
            }
        }

        String bigTitleText = "";
        String smallTitleText = "";
        ArrayList<WorkoutInfo> workoutArray = DataManager.sharedInstance().getLevelByWorkout(mHistoryData.workOutInfo).workoutsArray;
        // Random titles are used unless this is the level's last workout in a paid plan; in that
        // case the workout's fixed last-completion lines are shown, with the first upper-cased, or
        // both titles stay empty if there are none.
        if ((mHistoryData.workOutInfo.workoutID.intValue() != workoutArray.get(workoutArray.size() - 1).workoutID.intValue()) || (DataManager.sharedInstance().currentWorkoutPlan.isFree)) {
            String[] completionTitles = FitnessUtils.getStringArrayFromResForName("end_workout_completion_title");
            Random rand = new Random();
            // nextInt throws on an empty bound, so both string arrays must have items.
            int randomIndex = rand.nextInt(completionTitles.length);
            bigTitleText = completionTitles[randomIndex];

            String[] completionLines = FitnessUtils.getCompletionLines(FitnessUtils.getBundleId());
            randomIndex = rand.nextInt(completionLines.length);
            smallTitleText = completionLines[randomIndex];
        } else {
            String[] linesArray = AppearanceManager.sharedInstance().getLastCompletionLinesForWorkout(mHistoryData.workOutInfo);
            if (linesArray != null) {
                bigTitleText = linesArray[0].toUpperCase();
                smallTitleText = linesArray[1];
            }
        }
        tvBigTitle.setText(bigTitleText);
        tvSmallTitle.setText(smallTitleText);

        // The badge appears only for workouts with a badge ID; its scale is a float dimen resource
        // read as a raw float through TypedValue.
        if (mHistoryData.workOutInfo.badgeID != null) {
            badgeView.setVisualContentForWorkout(mHistoryData.workOutInfo, true, AppearanceManager.BadgeSize.BadgeSizeMedium, true);
            TypedValue tv = new TypedValue();
            getResources().getValue(R.dimen.great_apps_badge_scale, tv, true);
            float scale = tv.getFloat();
            badgeView.setScaleX(scale);
            badgeView.setScaleY(scale);
            // Tapping the badge opens a dialog for this record and the app info;
            // showBadgeDialogWithDelay triggers this click in code.
            badgeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FitnessClubAppInfo fitnessAppInfo = DataManager.sharedInstance().getFitnessClubAppInfoForThisApp();
                    BadgeViewDialog badgeViewDialog = new BadgeViewDialog(EndWorkoutActivity.this, mHistoryData, fitnessAppInfo);
                    badgeViewDialog.show();

                }
            });
        }

        buildDataCollection();
        // Done stays disabled until the delayed prompt chain below decides what comes next.
        tvDone.setEnabled(false);
        // 500 ms after setup, the rate-us prompt is shown if available. Once that dialog closes,
        // the badge dialog follows 200 ms later, or it opens straight away when no prompt
        // appeared; with no badge, done is simply re-enabled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A back press within the delay has already finished the screen.
                if (isFinishing()) {
                    return;
                }
                Dialog dialog = RateUsManager.sharedInstance().alertRateUs(EndWorkoutActivity.this);
                if (mHistoryData.workOutInfo.badgeID != null) {
                    if (dialog == null) {
                        showBadgeDialogWithDelay(false);
                    } else {
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                showBadgeDialogWithDelay(true);
                            }
                        });
                    }
                } else {
                    tvDone.setEnabled(true);
                }
            }
        }, 500);
    }

    /**
     * Enables done, then simulates a badge tap to open the badge dialog; delayNeeded waits 200 ms
     * so it opens after the rate-us dialog has dismissed, otherwise it is posted with zero delay.
     */
    private void showBadgeDialogWithDelay(boolean delayNeeded) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvDone.setEnabled(true);
                badgeView.callOnClick();
            }
        }, delayNeeded ? 200 : 0);
    }

    private void addWorkoutDetailsView() {
        // A width of 0 means a view has not been laid out yet, so loading waits for the next
        // global layout; the listener removes itself so loading runs only once.
        if ((workoutDetailsView != null && workoutDetailsView.getWidth() == 0) || (greatWorkoutProgressView != null && greatWorkoutProgressView.getWidth() == 0)) {
            final ViewTreeObserver vto = greatWorkoutProgressView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = greatWorkoutProgressView.getViewTreeObserver();
                    obs.removeOnGlobalLayoutListener(this);
                    greatWorkoutProgressView.loadWithWorkout(mHistoryData.workOutInfo, 2);
                }
            });
        } else {
            greatWorkoutProgressView.loadWithWorkout(mHistoryData.workOutInfo, 2);
        }


    }

    /**
     * Builds two lines, each an upper-cased label, two spaces and a value, and colours only the
     * value. For example, label PROGRESS and progress 3/10 give "PROGRESS  3/10", coloured from
     * the first index of 3/10 to the end.
     */
    private void buildDataCollection() {
        ArrayList<String> toShareList = new ArrayList<>();
        String progress = FitnessUtils.stringForResourceId(R.string.progress).toUpperCase() + "  " + getWorkoutPlanProgress();
        String reps = FitnessUtils.stringForResourceId(R.string.total).toUpperCase() + "  " + getRepsInCurrentWorkout();
        Spannable spannableProgress = new SpannableString(progress);
        Spannable spannableReps = new SpannableString(reps);

        spannableProgress.setSpan(new ForegroundColorSpan(Color.parseColor("#EAF809")), progress.indexOf(getWorkoutPlanProgress()),
                progress.length(), 0);
        spannableReps.setSpan(new ForegroundColorSpan(Color.parseColor("#EAF809")), reps.indexOf(getRepsInCurrentWorkout()),
                reps.length(), 0);

        tvReps.setText(spannableReps);
        tvProgress.setText(spannableProgress);

    }



    /**
     * Wraps the single record in a list so the list-based rep counter counts only this session.
     */
    private String getRepsInCurrentWorkout() {
        ArrayList<HistoryData> historyDataArrayList = new ArrayList<>();
        historyDataArrayList.add(mHistoryData);
        return String.valueOf(DataManager.sharedInstance().getRepsInHistoryArray(historyDataArrayList));
    }

    /**
     * Formats completed unique workouts over total workouts for the current level; for example, 3
     * and 10 give 3/10.
     */
    private String getWorkoutPlanProgress() {
        return String.format("%s/%s", DataManager.sharedInstance().getNumberOfUniqueHistoryForCurrentLevelInCurrentWorkoutPlan(),
                DataManager.sharedInstance().getNumberOfWorkoutsForCurrentLevel());
    }

    /**
     * Back first collapses an open map; otherwise it acts exactly like tapping done.
     */
    @Override
    public void onBackPressed() {
        if (isMapOpen) {
            changeMapVisibleState();
        } else {
            doneTap(null);
        }
    }

    /**
     * Takes a View so it can serve as a click handler; onBackPressed passes null, and the view is
     * not read.
     */
    public void doneTap(View view) {
        // Tells the wearable, clears the stored run locations, broadcasts, shows an interstitial
        // ad, then finishes with a slide-up exit animation.
        sendMessageToWear("done-tap", null);
        GPSManager.sharedInstance().clearRunningActivityLocationArray();
        sendBroadcast(new Intent("filter70029"));
        AdHelper.showInterstitialAd();
        finish();
        // Called right after finish so it replaces the default exit transition.
        overridePendingTransition(0, R.anim.exit_anim_slide_to_top);
    }

    public void onShareClick(View view) {
        FitnessUtils.share(this, mHistoryData, "E");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Broadcasts each time the window regains focus, for example after a dialog closes.
        if (hasFocus) {
            sendBroadcast(new Intent("filter22593"));
        }
    }

    /**
     * Shows the map container and requests the map asynchronously; the direct onMapAdded call does
     * nothing until mGoogleMap is set, so setup normally happens in the callback.
     */
    private void setUpMap() {
        this.mapContainer.setVisibility(View.VISIBLE);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.end_activity_workout_map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mGoogleMap = googleMap;
                onMapAdded();
            }
        });
        onMapAdded();
    }

    private void onMapAdded() {
        // Guarded so layout, route and the open button are set up only once a map exists.
        if (mGoogleMap != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mapContainer.getLayoutParams();

            final float actualStayWeight, mapStayWeightMax;
            actualStayWeight = 1.0f;
            mapStayWeightMax = 5.5f;
            // paddingTop is the real screen height divided by 5.5; for example, 2200 px gives 400.
            // The container is made full-screen tall and shifted up by that amount.
            paddingTop = (int) (AppearanceManager.sharedInstance().getRealScreenSize()[1] / mapStayWeightMax * actualStayWeight);
            layoutParams.height = AppearanceManager.sharedInstance().getRealScreenSize()[1];

            mapContainer.setY(mapContainer.getY() - paddingTop);

            addMapRoute();
            // The open button is shown only once a map is ready.
            ivOpenMap.setVisibility(View.VISIBLE);
            ivOpenMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeMapVisibleState();
                }
            });
        }
    }

    /**
     * Background polylines are drawn first so the foreground ones sit on top; only foreground
     * points feed the bounds.
     */
    private void addMapRoute() {
        mapBounds = new LatLngBounds.Builder();
        // The markers read the first and last filtered points, so this list must not be empty.
        ArrayList<RunningActivityLocation> locationsArray = GPSManager.sharedInstance().getLocationArrayWithHighAccuracy(mHistoryData.runLocationPointsArray);
        ArrayList<PolylineOptions> listOfPointsBG = GPSManager.sharedInstance().drawOnMap(locationsArray, true);
        ArrayList<PolylineOptions> listOfPoints = GPSManager.sharedInstance().drawOnMap(locationsArray, false);
        for (PolylineOptions polylineOptionsBG : listOfPointsBG) {
            mGoogleMap.addPolyline(polylineOptionsBG);
        }

        for (PolylineOptions polylineOptions : listOfPoints) {
            mGoogleMap.addPolyline(polylineOptions);
            for (LatLng latlng : polylineOptions.getPoints()) {
                mapBounds.include(latlng);
            }
        }

        // The start marker is centred on its point, while the finish marker below is anchored at
        // its bottom-right corner.
        mGoogleMap.addMarker(new MarkerOptions().position(
                new LatLng(locationsArray.get(0).getLocation().getLatitude(), locationsArray.get(0).getLocation().getLongitude())
        ).title("Start")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_startpoint))
                .anchor(0.5f, 0.5f));


        mGoogleMap.addMarker(new MarkerOptions().position(
                new LatLng(locationsArray.get(locationsArray.size() - 1).getLocation().getLatitude(),
                        locationsArray.get(locationsArray.size() - 1).getLocation().getLongitude())
        ).title("Finish")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_finishline))
                .anchor(1.0f, 1.0f));

        // The finish icon's height is later scaled by 1.2 for the camera bounds padding; for
        // example, 50 px gives 60 px.
        Drawable b = ContextCompat.getDrawable(this, R.drawable.map_finishline);
        markerHeight = b.getIntrinsicHeight();

        // Waits for the map to load, by which time runnerContainer has its height. Bottom padding
        // keeps the route above the runner panel: a 2200 screen, 600 runner and 400 top give 1200.
        // The camera then zooms to the route over 1500 ms with 100 dp side padding.
        mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                paddingBottom = AppearanceManager.sharedInstance().getRealScreenSize()[1] -
                        (runnerContainer.getHeight() + paddingTop);
                mGoogleMap.setPadding(FitnessUtils.dpToPix(100), paddingTop, FitnessUtils.dpToPix(100), paddingBottom);

                final int zoomOutTransitionTime = 1500;
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mapBounds.build(), (int) (markerHeight * 1.2f)), zoomOutTransitionTime, null);
            }
        });
    }

    private void changeMapVisibleState() {
        openCloseMap();
    }

    /**
     * Animates the map between collapsed and expanded by moving layout weight between emptyView,
     * the first child of the grandparent LinearLayout, and the map's parent, while shifting the
     * container vertically.
     */
    private void openCloseMap() {
        final FrameLayout parent = (FrameLayout) mapContainer.getParent();
        final View emptyView = ((LinearLayout)parent.getParent()).getChildAt(0);

        // Captured before isMapOpen flips at the end of this method, because the animation
        // callbacks run later and need the starting state.
        final boolean wasMapOpen = isMapOpen;

        final LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) parent.getLayoutParams();
        final LinearLayout.LayoutParams emptyParams = (LinearLayout.LayoutParams) emptyView.getLayoutParams();

        final Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                // Opening takes the parent weight from 1.2 to 5.5 and the empty weight from 1 to
                // 0; closing runs the reverse ranges.
                parentParams.weight = wasMapOpen ? 5.5f-4.3f*interpolatedTime : 1.2f+4.3f*interpolatedTime;
                emptyParams.weight = wasMapOpen ? 1f*interpolatedTime : 1-1*interpolatedTime;

                parent.setLayoutParams(parentParams);
                // The upward offset follows the empty weight: with screen height 2200 and empty
                // weight 1 it is 400 px, matching paddingTop, and it is 0 when fully open.
                float y = AppearanceManager.sharedInstance().getRealScreenSize()[1] / 5.5f * (emptyParams.weight) ;
                mapContainer.setY(-y);
            }
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(1000);
        animation.setAnimationListener(new BaseAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // When collapsing, restores the route-fitting padding. When expanding, drops
                // vertical padding and fits the route into a box two thirds of the screen tall and
                // the screen width plus 200 dp wide; for example, 1080 px plus 600 px at density 3
                // gives 1680 px.
                if (wasMapOpen) {
                    ivCloseMap.setVisibility(View.GONE);
                    mGoogleMap.setPadding(FitnessUtils.dpToPix(100), paddingTop, FitnessUtils.dpToPix(100), paddingBottom);
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mapBounds.build(), (int) (markerHeight * 1.2f)));
                } else {
                    mGoogleMap.setPadding(FitnessUtils.dpToPix(100), 0, FitnessUtils.dpToPix(100), 0);
                    final int mapCollapsedHeight = AppearanceManager.sharedInstance().getRealScreenSize()[1] / 3 * 2;
                    final int mapCollapsedWidth = AppearanceManager.sharedInstance().getRealScreenSize()[0] + FitnessUtils.dpToPix(200);
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mapBounds.build(), mapCollapsedWidth, mapCollapsedHeight, (int) (markerHeight * 1.2f)));
                }

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // After opening, adds a map share cell and swaps the open button for close; after
                // closing, removes the share cell and shows the open button again.
                if (!wasMapOpen) {
                    endWorkoutDataCollection.addShareCell(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onMapShareClick(view);
                        }
                    });
                    ivCloseMap.setVisibility(View.VISIBLE);
                    ivOpenMap.setVisibility(View.GONE);
                    ivCloseMap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            changeMapVisibleState();
                        }
                    });
                } else {
                    endWorkoutDataCollection.removeShareCell();
                    ivOpenMap.setVisibility(View.VISIBLE);
                }
            }
        });
        parent.startAnimation(animation);

        // Flipped immediately, so a tap during the one-second animation starts the reverse.
        isMapOpen = !isMapOpen;
    }

    /**
     * Shares the record with code P rather than the E used by onShareClick.
     */
    public void onMapShareClick(View view) {
        FitnessUtils.share(this, mHistoryData, "P");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the running flag as soon as the screen is closing rather than waiting for
        // onDestroy.
        if (isFinishing()) {
            FitnessUtils.writeToPreference(IS_END_WORKOUT_ACTIVITY_RUNNING, false);
        }
    }

    @Override
    protected void onDestroy() {
        FitnessUtils.writeToPreference(IS_END_WORKOUT_ACTIVITY_RUNNING, false);
        super.onDestroy();
    }



    /**
     * Wear integration
     */

    @Override
    public void onConnected(Bundle bundle) {
        // Sends this screen's data once the wearable client connects.
        super.onConnected(bundle);
        sendScreenToWear();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        // Also resends whenever the wearable asks on this path.
        if (messageEvent.getPath().equalsIgnoreCase("/end-workout-activity")) {
            Log.i("from_handheld", "wear message received, proceeding to send data");
            sendScreenToWear();
        }
    }

    private void sendScreenToWear() {
        // Runs only when the build's bundle ID matches this value.
        if ("Run5K".equalsIgnoreCase(FitnessConsts.BUNDLE_ID)) {
            PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/end-workout-activity");

            if (this.mHistoryData.workOutInfo.badgeID != null) {
                // Renders the badge's image container through its drawing cache into a PNG asset,
                // then releases the cache and the bitmap.
                FrameLayout imageContainer = this.badgeView.getImageContainer();
                imageContainer.setDrawingCacheEnabled(true);
                imageContainer.buildDrawingCache();
                Bitmap bitmap = imageContainer.getDrawingCache();
                if (bitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
                    Asset asset = Asset.createFromBytes(stream.toByteArray());
                    imageContainer.destroyDrawingCache();
                    if (bitmap != null && !bitmap.isRecycled()){
                        bitmap.recycle();
                    }
                    putDataMapReq.getDataMap().putAsset("badge", asset);

                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (!TextUtils.isEmpty(durationString))
                putDataMapReq.getDataMap().putString("workout_duration", durationString);

            if (!TextUtils.isEmpty(caloriesString))
                putDataMapReq.getDataMap().putString("calories", caloriesString);

            if (!TextUtils.isEmpty(distanceString))
                putDataMapReq.getDataMap().putString("distance", distanceString);

            // A fresh timestamp makes each data map differ, so the data layer delivers it even
            // when the other values are unchanged.
            putDataMapReq.getDataMap().putLong("system", System.currentTimeMillis());
            sendDataToWear(putDataMapReq);
        }

    }
}
