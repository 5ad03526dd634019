package com.alsavio.fitnessfamily.ActivitiesAndFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.R;
import com.nortedex.configurationfetcher.ConfigurationFetcher;

/**
 * The training-plans web page; the page number picks the page of the configured address.
 */
public class WebViewFragment extends Fragment {

    private static final String ARG_PAGE = "page";

    public static WebViewFragment newInstance(int page) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        WebView webView = FitnessUtils.findView(rootView, R.id.wv_fragment_webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ConfigurationFetcher.getInstance().getTrainingPlansUrl(getArguments().getInt(ARG_PAGE)));
        return rootView;
    }
}
