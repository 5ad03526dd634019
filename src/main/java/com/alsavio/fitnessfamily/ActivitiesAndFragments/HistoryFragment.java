package com.alsavio.fitnessfamily.ActivitiesAndFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavio.fitnessfamily.DataModel.HistoryData;
import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.Managers.DataManager;
import com.alsavio.fitnessfamily.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The completed workouts, newest first.
 */
public class HistoryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history, container, false);

        final ArrayList<HistoryData> history = new ArrayList<HistoryData>(DataManager.sharedInstance().getHistoryArray());
        Collections.reverse(history);

        ListView listView = FitnessUtils.findView(rootView, R.id.lv_history);
        listView.setEmptyView(FitnessUtils.findView(rootView, R.id.tv_history_empty));
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return history.size();
            }

            @Override
            public HistoryData getItem(int position) {
                return history.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_history, parent, false);
                }
                HistoryData historyData = getItem(position);
                TextView date = FitnessUtils.findView(convertView, R.id.tv_row_history_date);
                TextView workout = FitnessUtils.findView(convertView, R.id.tv_row_history_workout);
                TextView badge = FitnessUtils.findView(convertView, R.id.tv_row_history_badge);

                date.setText(FitnessUtils.getCompletionDateAsString(historyData.completionDate));
                workout.setText(getString(R.string.week_day_format, historyData.workOutInfo.weekNumber.intValue(), historyData.workOutInfo.dayNumber.intValue()));
                boolean hasBadge = historyData.workOutInfo.badgeID != null;
                badge.setVisibility(hasBadge ? View.VISIBLE : View.GONE);
                badge.setText(hasBadge ? historyData.workOutInfo.badgeName : "");
                return convertView;
            }
        });
        return rootView;
    }
}
