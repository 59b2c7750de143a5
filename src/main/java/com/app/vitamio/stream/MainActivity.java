/*
 * Login screen. The user types a code, and main_login posts it with the device's ANDROID_ID to a
 * login endpoint on a background AsyncTask. onPostExecute parses the JSON reply and either opens
 * Category or toasts the reply text. The last non-empty code is kept in default SharedPreferences
 * under "storedName" and put back into the field in both onCreate and onStart, but only while
 * Connectivity reports a connection. onStart also connects the App Indexing client and starts a
 * view action; the remaining click handlers open fixed URIs with ACTION_VIEW.
 */
package com.app.vitamio.stream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity  {

    Context ctx = this;
    /**
     * Result of the last login parse: the server's user_data.name, or an "Exception: ..." text
     * when parsing fails. onPostExecute compares it with "OK".
     */
    String NAME = null;
    ImageView logo;
    EditText name;
    /**
     * Code last typed or restored; onPostExecute saves it, so it has to be set before the task
     * runs.
     */
    String Code;
    public static final String mypreference = "mypref";
    SharedPreferences sharedpreferences;
    /**
     * Client for the App Indexing API.
     */
    private GoogleApiClient client;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        logo = findViewById(R.id.logo);

        name = findViewById(R.id.code);

        // The field is prefilled only when a code is stored and the device is connected; otherwise
        // it keeps the layout's content.
        String saved = loadSavedPreferences();
        if (saved != "") {
            if (Connectivity.isConnected(getApplicationContext())) {
                name.setText(saved);
                Code = saved;
            }
        }

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }


    /**
     * Button handler. The code is read from the field at click time, so an edited code replaces a
     * restored one.
     */
    public void main_login(View v){
        Code = name.getText().toString();
        if(Connectivity.isConnected(getApplicationContext())) {
            new BackGround().execute(Code);
        } else {
            Toast.makeText(this, "please connect your phone" ,Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // client is built in onCreate, which always runs before onStart, so it is non-null here.
        client.connect();
        Action viewAction = Action.newAction("http://schema.org/ViewAction", "Main Page", Uri.parse("http://host/path"),
                Uri.parse("android-app://com.app.vitamio.stream/http/host/path"));
        AppIndex.AppIndexApi.start(client, viewAction);

        String saved = loadSavedPreferences();
        if (saved != "") {
            if (Connectivity.isConnected(getApplicationContext())) {
                name.setText(saved);
                Code = saved;
            }
        }
    }

    class BackGround extends AsyncTask<String,String,String> {

        /**
         * Returns either the raw response body or an "Exception: ..." text. Both reach
         * onPostExecute, where the latter fails JSON parsing and ends up as the toast message.
         */
        protected String doInBackground(String... params) {
            String code = params[0];
            String data = "";

            String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            int tmp;

            try {
                URL url = new URL("http://www.portal.example/panel/include/login.php");
                // Form-style body in which only the code is URI-encoded. For example, code "a b"
                // becomes "name=a%20b&mac=" followed by the ANDROID_ID.
                String urlParams = "name=" + Uri.encode(code) + "&mac=" + android_id;

                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);

                OutputStream os = httpURLConnection.getOutputStream();
                os.write(urlParams.getBytes());
                os.flush();
                os.close();

                InputStream is = httpURLConnection.getInputStream();
                // Reads one byte at a time and casts each byte to a char, so a character that
                // takes several bytes in UTF-8 comes out as several chars.
                while ((tmp = is.read()) != -1) {
                    data += (char) tmp;
                }

                is.close();
                httpURLConnection.disconnect();

return data;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                data = "Exception: " + e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                data = "Exception: " + e.getMessage();
            }

            return data;
        }

        @Override
        protected void onPostExecute(String s) {

try {
    // Expects an object with a "user_data" object holding a "name" string. A missing key or a
    // non-JSON body lands in the catch.
    JSONObject root = new JSONObject(s);
    JSONObject user_data = root.getJSONObject("user_data");
    NAME = user_data.getString("name");

} catch (JSONException e) {
    e.printStackTrace();
    NAME = "Exception: " + e.getMessage();
}
            // Success only when name is exactly "OK"; any other value is shown as a toast. Both
            // branches save a non-empty code, so a rejected code is also restored on the next
            // start.
            if ("OK".equals(NAME)) {
                if (!"".equals(Code)) {
                    savePreferences("storedName",Code);
                }
                Intent i = new Intent(MainActivity.this, Category.class);
                startActivity(i);
            } else {
                if (!"".equals(Code)) {
                    savePreferences("storedName",Code);
                }
               Toast.makeText(MainActivity.this,NAME,Toast.LENGTH_LONG).show();
            }
        }
    }
    private String loadSavedPreferences() {
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return sharedpreferences.getString("storedName", "");
    }
    private void savePreferences(String key, String value) {
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // clear() removes every key in the default preferences file, so after this call the file
        // holds only the pair just written.
        editor.clear();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Each of these click handlers hands a fixed URI to whichever app handles ACTION_VIEW for it.
     * startActivity throws ActivityNotFoundException if no installed app handles the scheme.
     */
    public void facebook(View v)
    {
        Uri uri = Uri.parse("fb://facewebmodal/f?href=examplestream");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    public void googlle(View v)
    {
        Uri uri = Uri.parse("http://www.google.com");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    public void youtube(View v)
    {
        Uri uri = Uri.parse("http://www.youtube.com/examplestream");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    public void skype(View v)
    {
        Uri uri = Uri.parse("skype:examplestream?chat");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }


}
