package org.test.flashtest.viewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.R;

public class WebViewActivity extends Activity {

    private static String titleLabel = "Swf File Path";

    private ProgressDialog progressDialog = null;

    private WebView webView;
    private File swfFile;
    private String htmlContent;

    /**
     * Reads the swfview.html asset line by line, appending '\n' to each, and returns an empty
     * string if it can't be read, which then loads as a blank page.
     */
    private String buildHtml(File file) {
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(getAssets()
                    .open("swfview.html")));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }

        } catch (IOException e) {
            return "";
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
            }
        }

        // literal replacement of the placeholder with the percent-encoded file URL
        return sb.toString().replace("%S", toFileUrl(file));
    }

    private static String toFileUrl(File file) {
        return "file://"
                + Uri.encode(file.getAbsolutePath(), "/").replace("'", "%27");
    }

    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webviewactivity);
        Intent intent = getIntent();
        Uri data = intent.getData();
        // Without a data URI there is no file to play, so the activity finishes and returns before
        // any WebView setup.
        if (data == null) {
            finish();
            return;
        }

        webView = (WebView) findViewById(R.id.webview);

        webView.setWebViewClient(new SwfWebViewClient(this));

        webView.setOnTouchListener(new WebViewTouchListener(this));
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings webSettings = webView.getSettings();
        // setPluginsEnabled is deprecated, which the SuppressWarnings annotation covers.
        webSettings.setPluginsEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        // Starts at 50 percent scale; the built-in zoom controls let the user change it.
        webView.setInitialScale(50);

        boolean isValid = true;
        String path = data.getPath();
        File file = new File(path);
        // A missing or unreadable file gets a failure toast and the activity finishes.
        if (file.exists() && file.canRead()) {
            if (file.canRead()) {
                swfFile = file;
                htmlContent = buildHtml(file);
                webView.loadDataWithBaseURL(null, htmlContent, "text/html",
                        "utf-8", null);
            } else {
                isValid = false;
            }

        } else {
            isValid = false;
        }

        if (!isValid) {
            Toast.makeText(this, getString(R.string.msg_failed_to_open_swf),
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webviewactivity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        File file = swfFile;
        switch (item.getItemId()) {
            case R.id.showinfo:
                // A non-null progressDialog means a SwfFileInfoRunnable is already running, so
                // repeated selections do nothing.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(WebViewActivity.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage("Reading a file...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    ImageViewerApp.getWorker().execute(
                            new SwfFileInfoRunnable(WebViewActivity.this, file));
                }
                break;
        }

        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    protected void onPause() {
        // Loading an empty page drops the content once the activity leaves the foreground.
        // finish() then closes it, so it is never resumed and coming back needs a new launch.
        super.onPause();

        // The progress dialog is dismissed first so it doesn't outlive the activity's window.
        dismissProgress();

        htmlContent = "";

        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8",
                null);

        finish();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.showinfo);

        return super.onPrepareOptionsMenu(menu);
    }

}
