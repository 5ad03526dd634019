package com.alsavio.fitnessfamily.ActivitiesAndFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.alsavio.fitnessfamily.DataModel.AppSettings;
import com.alsavio.fitnessfamily.Helpers.FitnessConsts;
import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.Managers.DataManager;
import com.alsavio.fitnessfamily.R;

/**
 * The workout's sound settings; every change is saved at once.
 */
public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    private SwitchCompat mSoundSwitch;
    private SwitchCompat mHalfwaySwitch;
    private SwitchCompat mMotivationalSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        AppSettings settings = DataManager.sharedInstance().appSettings;

        mSoundSwitch = FitnessUtils.findView(rootView, R.id.sw_settings_sound);
        mHalfwaySwitch = FitnessUtils.findView(rootView, R.id.sw_settings_halfway_sound);
        mMotivationalSwitch = FitnessUtils.findView(rootView, R.id.sw_settings_motivational_sounds);
        RadioGroup coachingGroup = FitnessUtils.findView(rootView, R.id.rg_settings_coaching);

        mSoundSwitch.setChecked(settings.isSoundEnabled);
        mHalfwaySwitch.setChecked(settings.isHalfwaySoundEnabled);
        mMotivationalSwitch.setChecked(settings.isMotivationalSoundsEnabled);
        boolean isBip = settings.coachingSoundType == FitnessConsts.SoundType.SoundTypeBip.ordinal();
        coachingGroup.check(isBip ? R.id.rb_settings_coaching_bip : R.id.rb_settings_coaching_voice);

        mSoundSwitch.setOnCheckedChangeListener(this);
        mHalfwaySwitch.setOnCheckedChangeListener(this);
        mMotivationalSwitch.setOnCheckedChangeListener(this);
        coachingGroup.setOnCheckedChangeListener(this);
        return rootView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettings settings = DataManager.sharedInstance().appSettings;
        if (buttonView == mSoundSwitch) {
            settings.isSoundEnabled = isChecked;
        } else if (buttonView == mHalfwaySwitch) {
            settings.isHalfwaySoundEnabled = isChecked;
        } else if (buttonView == mMotivationalSwitch) {
            settings.isMotivationalSoundsEnabled = isChecked;
        }
        DataManager.sharedInstance().saveSettingsToArchive();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FitnessConsts.SoundType soundType = (checkedId == R.id.rb_settings_coaching_bip)
                ? FitnessConsts.SoundType.SoundTypeBip : FitnessConsts.SoundType.SoundTypeVoice;
        DataManager.sharedInstance().appSettings.coachingSoundType = soundType.ordinal();
        DataManager.sharedInstance().saveSettingsToArchive();
    }
}
