package com.lanrizo.geologistictransport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    // The button is the last view of each layout.
    static void pulsar(Activity activity) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(layout.getChildCount() - 1).performClick();
    }

    private static void assertAbre(Class<?> clase, Activity activity) {
        assertEquals(clase.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void empresa() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertAbre(EmpresaActivity.class, main);

        EmpresaActivity empresa = Robolectric.buildActivity(EmpresaActivity.class).setup().get();
        EditText codigo = empresa.findViewById(R.id.edtCodigo);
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
    public void conexionPerdida() {
        ConnectionFail fail = Robolectric.buildActivity(ConnectionFail.class).setup().get();
        pulsar(fail);
        assertAbre(MainActivity.class, fail);
    }
}
