/*
 * Channel grid. A request URL is built from the intent's "id" extra, the stored code and the
 * device ANDROID_ID, a JSON array is fetched with Volley, and a GridView is filled from each
 * element's image, name and ids fields. If the id, the stored code or the connection is missing,
 * it toasts and starts MainActivity instead. Tapping a cell starts LiveStreamingActivity with that
 * cell view's tag as its "url" extra. The three lists are appended in step, so index i in each
 * comes from the same array element.
 */
package com.app.vitamio.stream;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoList extends AppCompatActivity {
    public static final String TAG_IMAGE_URL = "image";
    public static final String TAG_NAME = "name";
    public static final String TAG_IDS = "ids";

    private GridView gridViewv;
    /**
     * Starts as the bare endpoint and is rebuilt in onCreate. getData reads it, so it must be
     * complete before getData runs.
     */
    public String DATA_URL = "http://www.portal.example/panel/include/getchandroid.php";
    private ArrayList<String> images;
    private ArrayList<String> names;
    private ArrayList<String> ids;
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_list);

        gridViewv = findViewById(R.id.gridViewv);
        images = new ArrayList<>();
        names = new ArrayList<>();
        ids = new ArrayList<>();

        Intent i = getIntent();
        if (i.hasExtra("id")) {
            // The query is built in the order id, code, mac. Only the code is URI-encoded; the id
            // extra and ANDROID_ID are concatenated as given.
            DATA_URL = "http://www.portal.example/panel/include/getchandroid.php?id=" + i.getStringExtra("id");
            String saved = loadSavedPreferences();
            if (!"".equals(saved)) {

                if(Connectivity.isConnected(getApplicationContext())) {
                    String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    DATA_URL = DATA_URL + "&code=" + Uri.encode(saved) +"&mac="+ android_id;
                    getData();
                } else {
                    Toast.makeText(this, "Please check your connection" ,Toast.LENGTH_LONG).show();
                    // MainActivity is started on top without finish(), so this activity stays on
                    // the back stack with an empty grid.
                    Intent go = new Intent(this, MainActivity.class);
                    startActivity(go);
                }
            } else {
                Toast.makeText(this, "Please enter your code" ,Toast.LENGTH_LONG).show();
                Intent go = new Intent(this, MainActivity.class);
                startActivity(go);
            }
        } else {
            Toast.makeText(this, "Please enter your code" ,Toast.LENGTH_LONG).show();
            Intent go = new Intent(this, MainActivity.class);
            startActivity(go);
        }

    }

    private void getData() {

        // Not cancelable by the user, so both Volley listeners dismiss it to close it on success
        // and on failure.
        final ProgressDialog loading = ProgressDialog.show(this, "Please wait...", "Loading Channel...", false, false);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(DATA_URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        loading.dismiss();
                        showGrid(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(VideoList.this, "Please check your connection" ,Toast.LENGTH_LONG).show();
                    }
                });

        // A fresh RequestQueue is created on every call rather than shared.
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        requestQueue.add(jsonArrayRequest);
    }

    /**
     * An element with an "error" key toasts that message, starts MainActivity and ends the loop,
     * but elements read before it stay. For an array of one valid channel followed by an element
     * whose error is "x", the grid shows one cell and "x" is toasted. A JSONException also starts
     * MainActivity, but the loop continues with the next element.
     */
    private void showGrid(JSONArray jsonArray) {
        for(int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject obj = jsonArray.getJSONObject(i);
                if (obj.has("error")) {
                    Toast.makeText(this, obj.getString("error") ,Toast.LENGTH_LONG).show();
                    Intent go = new Intent(this, MainActivity.class);
                    startActivity(go);
                    break;
                }
                images.add(obj.getString(TAG_IMAGE_URL));
                names.add(obj.getString(TAG_NAME));
                ids.add(obj.getString(TAG_IDS));
            }catch (JSONException e) {
            Intent go = new Intent(this, MainActivity.class);
                    startActivity(go);
                }
        }
        // The adapter is built even when the lists are empty, so an empty or error-only response
        // still sets an empty grid.
        GridViewAdapterV gridViewAdapter = new GridViewAdapterV(this,images,names,ids);
        gridViewv.setAdapter(gridViewAdapter);

        gridViewv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The url comes from the tapped view's tag, not from the lists; position and id
                // are not used.
                Intent i = new Intent(VideoList.this, LiveStreamingActivity.class);
                // Sending data to another Activity
                i.putExtra("url", v.getTag().toString());
                startActivity(i);


            }
        });

    }

    /**
     * Same file and key that MainActivity writes, so this returns the code saved at login, or ""
     * when none is stored.
     */
    private String loadSavedPreferences() {
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return sharedpreferences.getString("storedName", "");
    }
    /**
     * Writes synchronously with commit(), after clearing every key in the default preferences
     * file.
     */
    private void savePreferences(String key, String value) {
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.clear();
        editor.putString(key, value);
        editor.commit();

    }


}
