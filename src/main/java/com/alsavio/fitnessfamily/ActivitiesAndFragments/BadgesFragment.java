package com.alsavio.fitnessfamily.ActivitiesAndFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.alsavio.fitnessfamily.DataModel.HistoryData;
import com.alsavio.fitnessfamily.DataModel.LevelData;
import com.alsavio.fitnessfamily.DataModel.WorkoutInfo;
import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.Managers.AppearanceManager;
import com.alsavio.fitnessfamily.Managers.DataManager;
import com.alsavio.fitnessfamily.R;
import com.alsavio.fitnessfamily.Views.BadgeView;
import com.alsavio.fitnessfamily.Views.BadgeViewDialog;

import java.util.ArrayList;

/**
 * Wins: every badge of the plan, bright when earned and locked otherwise.
 */
public class BadgesFragment extends Fragment {

    private ArrayList<WorkoutInfo> mBadgeWorkouts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_badges, container, false);

        mBadgeWorkouts = new ArrayList<WorkoutInfo>();
        for (LevelData level : DataManager.sharedInstance().currentWorkoutPlan.levelsArray) {
            for (WorkoutInfo workoutInfo : level.workoutsArray) {
                if (workoutInfo.badgeID != null) {
                    mBadgeWorkouts.add(workoutInfo);
                }
            }
        }

        GridView gridView = FitnessUtils.findView(rootView, R.id.gv_badges);
        gridView.setAdapter(new BadgesAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HistoryData win = getWinForWorkout(mBadgeWorkouts.get(position));
                if (win != null) {
                    new BadgeViewDialog(getActivity(), win, DataManager.sharedInstance().getFitnessClubAppInfoForThisApp()).show();
                }
            }
        });
        return rootView;
    }

    private HistoryData getWinForWorkout(WorkoutInfo workoutInfo) {
        for (HistoryData win : DataManager.sharedInstance().getWinsArray()) {
            if (win.workoutID.intValue() == workoutInfo.workoutID.intValue()) {
                return win;
            }
        }
        return null;
    }

    private class BadgesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mBadgeWorkouts.size();
        }

        @Override
        public WorkoutInfo getItem(int position) {
            return mBadgeWorkouts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).workoutID.longValue();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BadgeView badgeView = new BadgeView(parent.getContext());
            WorkoutInfo workoutInfo = getItem(position);
            boolean isCompleted = DataManager.sharedInstance().isCompletedByWorkoutID(workoutInfo.workoutID);
            badgeView.setVisualContentForWinsDisplay(workoutInfo, isCompleted, AppearanceManager.BadgeSize.BadgeSizeMedium);
            return badgeView;
        }
    }
}
