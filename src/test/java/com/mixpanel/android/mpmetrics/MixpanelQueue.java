/*
 * Polls Mixpanel's on-disk event queue until a given event shows up, so tests can assert on what
 * analytics calls were queued. Each pass collects the distinct contexts of all MixpanelAPI
 * instances, reads every queued event from each context's mixpanel database in insertion order,
 * and keeps those whose properties[key] equals value.
 */
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Reads Mixpanel's own queue (table "events") of every MixpanelAPI's context; in its package to reach that. */
public class MixpanelQueue {

    /** Names (and into props the properties) of the events whose key is value, once last is queued. */
    public static List<String> await(String key, String value, String last, List<JSONObject> props) throws Exception {
        // Makes up to 100 passes, sleeping 100 ms after each, about 10 s in all, before giving up
        // with an AssertionError.
        for (int i = 0; i < 100; i++, Thread.sleep(100)) {
            List<String> names = new ArrayList<>();
            // props is refilled on every pass, so on return it lines up index for index with
            // names.
            props.clear();
            // A set, so that instances sharing a context read its database only once.
            Set<Context> contexts = new LinkedHashSet<>();
            MixpanelAPI.allInstances(api -> contexts.add(api.getAnalyticsMessages().mContext));
            for (Context context : contexts) {
                String path = context.getDatabasePath("mixpanel").getPath();
                try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
                     Cursor cursor = db.rawQuery("SELECT data FROM events ORDER BY _id", null)) {
                    while (cursor.moveToNext()) {
                        JSONObject event = new JSONObject(cursor.getString(0));
                        if (value.equals(event.getJSONObject("properties").optString(key))) {
                            names.add(event.getString("event"));
                            props.add(event.getJSONObject("properties"));
                        }
                    }
                } catch (SQLiteException notYetWritten) {
                }
            }
            if (names.contains(last)) {
                return names;
            }
        }
        throw new AssertionError(last + " never reached Mixpanel's queue");
    }
}
