/*
 * Gives every campus-card screen a vertical root layout whose first child is a TitleBar, and a way
 * to fetch server text in the background. onCreate builds the root and then calls the subclass's
 * initTitleBar, so a subclass can read its intent extras there before its own onCreate body
 * continues. Both setContentView overloads add views below the bar instead of replacing it.
 * request joins the stored server address with the path and the parameters, runs the GET on a new
 * thread and hands the result to a RequestCallback on the UI thread.
 */
package com.belnevia.campuscard;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.belnevia.widget.titlebar.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import unnamed.RequestCallback;

// Sets up the image loader, puts a TitleBar above each screen and talks to the campus-card server.
public abstract class CampusCardBaseActivity extends Activity {

    private LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader is process-wide, so only the first screen created initialises it.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(this);
        root.addView(titleBar);
        // The super call is needed because the overrides below would add root into itself.
        super.setContentView(root);
        initTitleBar(titleBar);
    }

    protected abstract void initTitleBar(TitleBar titleBar);

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with root as parent attaches the layout under the title bar.
        getLayoutInflater().inflate(layoutResID, root);
    }

    @Override
    public void setContentView(View view) {
        root.addView(view);
    }

    // GETs SERVER_URL + path (with its "?") + params off the main thread; answers on it.
    protected void request(String path, final RequestCallback callback, HashMap<String, Object> params) {
        // SERVER_URL is read on each call, so a changed address applies to the next request; with
        // nothing stored, the address is only path. Example: base B, path /s?_m=x and params a=1
        // give B/s?_m=x&a=1; several params follow HashMap order, not insertion order.
        String url = PreferenceManager.getDefaultSharedPreferences(this).getString("SERVER_URL", "") + path;
        for (Map.Entry<String, Object> param : params.entrySet()) {
            url += "&" + param.getKey() + "=" + URLEncoder.encode(String.valueOf(param.getValue()));
        }
        final String address = url;
        new Thread() {
            private int state;
            private String body;

            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    state = connection.getResponseCode();
                    // The \A delimiter makes next() return the whole stream as one token; an empty
                    // 200 body throws there and is reported as a failure with state -1.
                    body = state == 200 ? new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next()
                            : connection.getResponseMessage();
                } catch (Exception e) {
                    // -1 marks a request that got no response code, such as a refused connection;
                    // body then holds the exception text.
                    state = -1;
                    body = e.toString();
                }
                // state and body are set before this post, and callbacks touch views, so the
                // callback runs on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (state == 200) {
                            callback.onSuccess(address, body);
                        } else {
                            callback.onFailure(address, state, body);
                        }
                    }
                });
            }
        }.start();
    }
}
