/*
 * Runs the app from its launch intent and follows each intent an activity starts, printing the
 * class name, the latest toast and, for MainActivity, the loaded URL. The codes to type come from
 * the comma-separated system property codigos, and one is typed each time EmpresaActivity starts
 * nothing by itself. The run stops when a screen starts no activity.
 */
package com.lanrizo.geologistictransport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.Arrays;
import java.util.Iterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// Runs the app as a phone would, typing the given codes (README).
@RunWith(RobolectricTestRunner.class)
public class Telefono {

    private static Activity abrir(Intent intent) throws Exception {
        // The class is taken from the intent's component, so any activity in the chain is built
        // with the intent that started it.
        Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    @Test
    public void iniciar() throws Exception {
        // The -1 limit keeps empty pieces, so "A," gives "A" and "", and a missing property gives
        // one empty code.
        Iterator<String> codigos = Arrays.asList(System.getProperty("codigos", "").split(",", -1)).iterator();
        Activity activity = abrir(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID));
        while (activity != null) {
            // MainActivity finishes its work later, so the output is printed only after esperar
            // returns.
            if (activity instanceof MainActivity)
                AppTest.esperar(activity);
            System.out.println(activity.getLocalClassName() + " | " + ShadowToast.getTextOfLatestToast()
                    + (activity instanceof MainActivity ? " | " + shadowOf(AppTest.webView(activity)).getLastLoadedUrl() : ""));
            Intent siguiente = shadowOf(activity).getNextStartedActivity();
            if (siguiente == null && activity instanceof EmpresaActivity && codigos.hasNext()) {
                ((EditText) activity.findViewById(R.id.edtCodigo)).setText(codigos.next());
                AppTest.pulsar(activity);
                siguiente = shadowOf(activity).getNextStartedActivity();
                // The same EmpresaActivity is printed again with its new toast, and the next code
                // is typed; once the codes run out, the loop ends.
                if (siguiente == null)
                    continue;
            }
            activity = siguiente == null ? null : abrir(siguiente);
        }
    }
}
