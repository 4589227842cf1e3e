/*
 * Robolectric tests drive MainActivity, EmpresaActivity and ConnectionFail through their views and
 * callbacks. For each step they check which activity is started next, which toast is shown, what
 * the WebView loads and what is stored under the CodigoEmpresa preference. The static helpers
 * pulsar, webView and esperar are shared with Telefono, and iniciar saves a company code before
 * building MainActivity and waiting for it. Within a test, the default shared preferences,
 * ShadowToast's record of toasts and each activity's queue of started intents carry state from one
 * step to the next.
 */
package com.lanrizo.geologistictransport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * The URL MainActivity is expected to load for the code saved by iniciar in these tests;
     * paginaDeSeguimiento also puts it into the WebView history.
     */
    static final String PAGINA_ACME = "http://www.tracking-service.example/index.php?e=ACME";

    // The button is the last view of each layout.
    static void pulsar(Activity activity) {
        // android.R.id.content is the frame that holds the inflated layout, so its child 0 is the
        // layout root, which must be a ViewGroup for the cast to work.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(layout.getChildCount() - 1).performClick();
    }

    static WebView webView(Activity activity) {
        return activity.findViewById(R.id.wvLocator);
    }

    // Runs the main looper until MainActivity loads a page or starts a screen, for 10 seconds at most.
    static void esperar(Activity activity) throws Exception {
        // The deadline bounds the loop; the loop only peeks at the started intent, so that intent
        // stays queued for assertAbre.
        long limite = System.currentTimeMillis() + 10000;
        while (shadowOf(webView(activity)).getLastLoadedUrl() == null
                && shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < limite) {
            // Runs the tasks posted to the main looper so far; the real 20 ms sleep gives work on
            // other threads time to post its result.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static ActivityController<MainActivity> iniciar(String codigo) throws Exception {
        // commit writes the value synchronously, so it is stored before setup lets MainActivity
        // read it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("CodigoEmpresa", codigo).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        esperar(controller.get());
        return controller;
    }

    private static void assertAbre(Class<?> clase, Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call checks the start
        // after it; if nothing was started, getComponent fails with a NullPointerException.
        assertEquals(clase.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void empresa() {
        // Nothing is saved under CodigoEmpresa here, and MainActivity is expected to start
        // EmpresaActivity straight from setup, without esperar.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertAbre(EmpresaActivity.class, main);

        EmpresaActivity empresa = Robolectric.buildActivity(EmpresaActivity.class).setup().get();
        EditText codigo = empresa.findViewById(R.id.edtCodigo);
        // A blank code must give the error toast, store nothing and start no activity.
        codigo.setText("  ");
        pulsar(empresa);
        assertEquals("Es necesario ingresar un código.", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(empresa).contains("CodigoEmpresa"));
        assertNull(shadowOf(empresa).getNextStartedActivity());

        codigo.setText("ACME");
        pulsar(empresa);
        assertEquals("ACME", PreferenceManager.getDefaultSharedPreferences(empresa).getString("CodigoEmpresa", null));
        assertAbre(MainActivity.class, empresa);
    }

    @Test
    public void paginaDeLaEmpresa() throws Exception {
        assertEquals(PAGINA_ACME, shadowOf(webView(iniciar("ACME").get())).getLastLoadedUrl());

        // A code that is not accepted must give a toast and send the user back to EmpresaActivity.
        MainActivity main = iniciar("NOPE").get();
        assertEquals("Código de empresa no válido.", ShadowToast.getTextOfLatestToast());
        assertAbre(EmpresaActivity.class, main);
    }

    @Test
    public void conexionPerdida() throws Exception {
        ConnectionFail fail = Robolectric.buildActivity(ConnectionFail.class).setup().get();
        pulsar(fail);
        assertAbre(MainActivity.class, fail);

        // With no active network, MainActivity is expected to open ConnectionFail instead of
        // loading the page.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertAbre(ConnectionFail.class, iniciar("ACME").get());
    }

    @Test
    public void paginaDeSeguimiento() throws Exception {
        ActivityController<MainActivity> controller = iniciar("ACME");
        shadowOf(webView(controller.get())).pushEntryToHistory(PAGINA_ACME);
        // The count is kept so that the later check proves recreate restored the page without
        // showing another toast.
        int toasts = ShadowToast.shownToastCount();
        controller.recreate();
        WebView webView = webView(controller.get());
        assertEquals(PAGINA_ACME, webView.copyBackForwardList().getCurrentItem().getUrl());
        assertEquals(toasts, ShadowToast.shownToastCount());
        WebChromeClient chromeClient = shadowOf(webView).getWebChromeClient();
        // onJsAlert is expected to show the message as a toast, confirm the JsResult and return
        // true.
        JsResult resultado = new JsResult(result -> { });
        assertTrue(chromeClient.onJsAlert(webView, PAGINA_ACME, "Hola", resultado));
        assertEquals("Hola", ShadowToast.getTextOfLatestToast());
        assertTrue(resultado.getResult());
        // Progress below 100 shows the loading toast, and 100 must cancel that same toast.
        chromeClient.onProgressChanged(webView, 40);
        assertEquals("Cargando...", ShadowToast.getTextOfLatestToast());
        chromeClient.onProgressChanged(webView, 100);
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
        // An error from the four-argument onReceivedError, here with code -6, must lead to
        // ConnectionFail.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -6, "", PAGINA_ACME);
        assertAbre(ConnectionFail.class, controller.get());
    }
}
