package ru.nadini.radio_gimalai.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import ru.nadini.radio_gimalai.R;

/**
 * The app's stored settings. The sleep timer's state is read from storage on every call, so that
 * the receiver and the screen, each with its own instance, agree on it.
 */
public class SharedPref {

    private static final String SLEEP_ON = "sleep_timer_on";
    private static final String SLEEP_TIME = "sleep_time";
    private static final String SLEEP_ID = "sleep_id";

    private final Context context;
    private final SharedPreferences preferences;
    private int accentColor;
    private int trackColor;
    private String radioName;
    private String radioUrl;

    public SharedPref(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public void load() {
        accentColor = preferences.getInt("accent_color", ContextCompat.getColor(context, R.color.accent));
        trackColor = preferences.getInt("track_color", ContextCompat.getColor(context, R.color.track));
        radioName = preferences.getString("radio_name", context.getString(R.string.app_name));
        radioUrl = preferences.getString("radio_url", "");
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getTrackColor() {
        return trackColor;
    }

    public String getRadioName() {
        return radioName;
    }

    public String getRadioUrl() {
        return radioUrl;
    }

    public boolean isSleepTimerOn() {
        return preferences.getBoolean(SLEEP_ON, false);
    }

    public long getSleepTime() {
        return preferences.getLong(SLEEP_TIME, 0);
    }

    public int getSleepId() {
        return preferences.getInt(SLEEP_ID, 0);
    }

    public void setSleepTime(boolean on, long time, int id) {
        preferences.edit().putBoolean(SLEEP_ON, on).putLong(SLEEP_TIME, time).putInt(SLEEP_ID, id).apply();
    }
}
