/*
 * Lists the apps described in a bundled JSON asset and opens a store page for the one tapped.
 * onCreateView loads the list into mApps before attaching the adapter, which reads mApps on every
 * call. The click handler uses the clicked position as an index into the same list. Store links
 * try the market scheme first and fall back to the web URL.
 */
package moreapps.clearskyapps.com.moreapps;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The other fitness-club apps, from the list bundled in assets/moreapps/more_apps.json; a tap
 * opens the app's store page.
 */
public class MoreAppsFragment extends Fragment {

    private static final String MORE_APPS_FILE = "moreapps/more_apps.json";
    private static final String MARKET_DETAILS = "market://details?id=";
    private static final String WEB_STORE_DETAILS = "https://play.google.com/store/apps/details?id=";

    /**
     * Set in onCreateView before the adapter and the click listener read it; its order is the
     * order of the JSON array, so a row position and a list index always match.
     */
    private ArrayList<MoreApp> mApps;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_more_apps, container, false);
        mApps = loadApps();

        ListView listView = rootView.findViewById(R.id.lv_more_apps);
        listView.setAdapter(new MoreAppsAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openStorePage(mApps.get(position).packageName);
            }
        });
        return rootView;
    }

    private void openStorePage(String packageName) {
        try {
            // When no app handles the market URI, ActivityNotFoundException switches to the web
            // URL; a failure there is not caught.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_DETAILS + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_STORE_DETAILS + packageName)));
        }
    }

    private ArrayList<MoreApp> loadApps() {
        ArrayList<MoreApp> apps = new ArrayList<MoreApp>();
        try {
            // The asset must be a JSON array of objects, each with string name, description and
            // packageName; for example, an array of two objects gives two rows in that order.
            JSONArray array = new JSONArray(FitnessUtils.readAsset(MORE_APPS_FILE));
            for (int i = 0; i < array.length(); i++) {
                JSONObject app = array.getJSONObject(i);
                apps.add(new MoreApp(app.getString("name"), app.getString("description"), app.getString("packageName")));
            }
        } catch (IOException | JSONException e) {
            // A missing asset, malformed JSON or a missing key fails here as IllegalStateException
            // rather than producing an empty list.
            throw new IllegalStateException("Invalid " + MORE_APPS_FILE, e);
        }
        return apps;
    }

    /**
     * Immutable row data parsed from one JSON object.
     */
    private static class MoreApp {
        final String name;
        final String description;
        final String packageName;

        MoreApp(String name, String description, String packageName) {
            this.name = name;
            this.description = description;
            this.packageName = packageName;
        }
    }

    private class MoreAppsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mApps.size();
        }

        @Override
        public MoreApp getItem(int position) {
            return mApps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled view is offered; a recycled row has both of its texts
            // overwritten, so no stale values remain.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_more_app, parent, false);
            }
            MoreApp app = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_row_more_app_name)).setText(app.name);
            ((TextView) convertView.findViewById(R.id.tv_row_more_app_description)).setText(app.description);
            return convertView;
        }
    }
}
