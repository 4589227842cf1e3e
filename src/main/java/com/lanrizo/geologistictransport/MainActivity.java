/*
 * Hosts the tracking web page for the stored company code. onCreate reads the code from default
 * shared preferences and opens EmpresaActivity if it is blank; otherwise it configures the WebView
 * and, on a fresh start, runs InternetCheck off the main thread. A passing reachability check
 * leads to a Volley request that validates the code, and only a matching reply loads the page.
 * Every failure path goes through irConnectionFail, while the shared currentToast reports progress
 * across these steps.
 */
package com.lanrizo.geologistictransport;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.net.HttpURLConnection;
import java.net.URL;

public class MainActivity extends AppCompatActivity {

    /**
     * Assigned only when a company code is present, so it stays null otherwise.
     */
    WebView wvLocator;
    String codigoEmpresa;
    /**
     * One reusable toast shared by showToast and cancelToast, so successive messages replace each
     * other instead of queuing.
     */
    Toast currentToast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        codigoEmpresa = settings.getString("CodigoEmpresa", "");

        if(!codigoEmpresa.trim().equals(""))
        {
            wvLocator = findViewById(R.id.wvLocator);

            {
                // Enable Javascript
                WebSettings webSettings = wvLocator.getSettings();
                webSettings.setJavaScriptEnabled(true);

                wvLocator.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onJsAlert(WebView view, String url, String message,
                                             final JsResult result) {
                        // Page alerts become short toasts and are confirmed at once; returning
                        // true stops the WebView from showing its own dialog.
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        result.confirm();
                        return true;
                    }

                    @Override
                    public void onProgressChanged(WebView view, int newProgress)
                    {
                        // Progress below 100 keeps re-showing the loading toast through the shared
                        // instance, and reaching 100 cancels it.
                        if(newProgress==100)
                            cancelToast();
                        else
                            showToast("Cargando...");
                    }
                });

                wvLocator.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url)
                    {
                        // Loading each link in this same WebView and returning true keeps
                        // navigation inside the app.
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        irConnectionFail();
                    }
                });
            }
            // After recreation the saved WebView state is restored and both checks are skipped, so
            // the page is not validated again.
            if (savedInstanceState != null)
            {
                wvLocator.restoreState(savedInstanceState);
                return;
            }
            showToast("Verificando Conexión...");
            // Runs in the background because it opens a network connection; the result comes back
            // in onPostExecute on the main thread.
            new InternetCheck().execute("https://www.company-home.example");
        }
        else
            startActivity(new Intent(this, EmpresaActivity.class));
    }


    private void cancelToast()
    {
        if(currentToast!=null)
            currentToast.cancel();
    }

    private void showToast(String msg)
    {
        // Created on first use, then only its text and duration are updated.
        if(currentToast==null)
            currentToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);

        currentToast.setText(msg);
        currentToast.setDuration(Toast.LENGTH_LONG);
        currentToast.show();
    }

    private void irConnectionFail()
    {
        // Cancelling first keeps a pending toast from lingering over ConnectionFail, and finishing
        // means Back cannot return to this failed screen.
        cancelToast();
        startActivity(new Intent(this, ConnectionFail.class));
        finish();
    }

    /**
     * Two stages: the device must report an active connected network, then the given URL must
     * answer HTTP 200. A missing network, any other status code, or any exception, including a
     * timeout, yields false.
     */
    private class InternetCheck extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... urls) {
            boolean isReachable = false;

            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                try {
                    URL url = new URL(urls[0]);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    // Limits only the connection attempt, to 3000 ms.
                    urlConnection.setConnectTimeout(3000);
                    urlConnection.connect();
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                        isReachable = true;
                    urlConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return isReachable;
        }

        @Override
        protected void onPostExecute(Boolean isConnected)
        {
            super.onPostExecute(isConnected);

            if (isConnected)
            {
                // Valida el código de empresa.
                RequestQueue requestValidarEmpresa = Volley.newRequestQueue(MainActivity.this);
                // Encoding keeps spaces and symbols intact in the query string; for example "A B"
                // is sent as "A%20B".
                String url = "http://www.tracking-service.example/validarEmpresa.php?e=" + Uri.encode(codigoEmpresa);

                StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The server is expected to echo the code back. Any other body,
                                // for example an empty string, counts as an invalid code.
                                if(response.equals(codigoEmpresa))
                                    wvLocator.loadUrl("http://www.tracking-service.example/index.php?e=" + Uri.encode(codigoEmpresa));
                                else
                                {
                                    showToast("Código de empresa no válido.");

                                    // This activity is not finished here, so it stays below
                                    // EmpresaActivity on the back stack.
                                    startActivity(new Intent(MainActivity.this, EmpresaActivity.class));
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showToast("No se pudo comprobar la Empresa.");
                                // Volley network or server errors take the same path as a failed
                                // reachability check.
                                irConnectionFail();
                            }
                        }
                );

                requestValidarEmpresa.add(stringRequest);
            }
            else
                irConnectionFail();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Needed because wvLocator is never assigned when no company code was stored.
        if (wvLocator != null)
            wvLocator.saveState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
