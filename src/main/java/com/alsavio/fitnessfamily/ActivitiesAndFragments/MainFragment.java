package com.alsavio.fitnessfamily.ActivitiesAndFragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavio.fitnessfamily.DataModel.LevelData;
import com.alsavio.fitnessfamily.DataModel.WorkoutInfo;
import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.Managers.DataManager;
import com.alsavio.fitnessfamily.R;
import com.alsavio.fitnessfamily.Views.CertificateView;

import java.util.ArrayList;

/**
 * The current level's workouts in order, closed by the level's finish line.
 */
public class MainFragment extends Fragment {

    private WorkoutsAdapter mAdapter;
    private FrameLayout mFinishLineContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        ListView listView = FitnessUtils.findView(rootView, R.id.lv_main_workouts);
        mFinishLineContainer = new FrameLayout(getActivity());
        listView.addFooterView(mFinishLineContainer, null, false);
        mAdapter = new WorkoutsAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startWorkout(mAdapter.getItem(position));
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Completions and the finish line change when a workout ends, so both are rebuilt.
        mFinishLineContainer.removeAllViews();
        mFinishLineContainer.addView(CertificateView.get(getActivity()));
        mAdapter.notifyDataSetChanged();
    }

    private void startWorkout(WorkoutInfo workoutInfo) {
        Intent intent = new Intent(getActivity(), WorkoutActivity.class);
        intent.putExtra("extraKeyWorkoutActivity", workoutInfo.workoutID.intValue());
        startActivity(intent);
    }

    private class WorkoutsAdapter extends BaseAdapter {

        private ArrayList<WorkoutInfo> workouts() {
            DataManager dataManager = DataManager.sharedInstance();
            LevelData level = dataManager.currentWorkoutPlan.levelsArray.get(dataManager.appSettings.currentLevelID);
            return level.workoutsArray;
        }

        @Override
        public int getCount() {
            return workouts().size();
        }

        @Override
        public WorkoutInfo getItem(int position) {
            return workouts().get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).workoutID.longValue();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_main_workout, parent, false);
            }
            WorkoutInfo workoutInfo = getItem(position);
            boolean isCompleted = DataManager.sharedInstance().isCompletedByWorkoutID(workoutInfo.workoutID);

            TextView title = FitnessUtils.findView(convertView, R.id.tv_row_main_workout_title);
            TextView done = FitnessUtils.findView(convertView, R.id.tv_row_main_workout_done);
            title.setText(getString(R.string.week_day_format, workoutInfo.weekNumber.intValue(), workoutInfo.dayNumber.intValue()));
            done.setVisibility(isCompleted ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
