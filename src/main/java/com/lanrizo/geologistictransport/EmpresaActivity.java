/*
 * Takes a company code from the user and saves it under "CodigoEmpresa" in the default shared
 * preferences, the same key MainActivity reads on creation, then opens MainActivity; a blank entry
 * only shows a toast.
 */
package com.lanrizo.geologistictransport;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class EmpresaActivity extends AppCompatActivity {

    EditText codigo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empresa);
        codigo = findViewById(R.id.edtCodigo);
    }

    public void onPressEntrar(View v)
    {
        String codigoS = codigo.getText().toString();

        // The blank check trims, but the untrimmed text is what gets stored and later sent and
        // compared.
        if(!codigoS.trim().equals(""))
        {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("CodigoEmpresa", codigoS);
            // commit writes synchronously, so the value is saved before MainActivity reads it.
            editor.commit();

            startActivity(new Intent(this, MainActivity.class));
        }
        else
            Toast.makeText(this, "Es necesario ingresar un código.", Toast.LENGTH_SHORT).show();
    }

}
