/*
 * Fetches the category list for the saved code and this device's Android ID as a JSON array, then
 * shows it in a grid where tapping a cell opens VideoList for that category. The Volley response
 * is delivered on the main thread to showGrid. showGrid either builds three index-aligned lists
 * for GridViewAdapterV or, on an "error" item or malformed JSON, sends the user back to
 * MainActivity.
 */
package com.app.vitamio.stream;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category extends AppCompatActivity {
    /**
     * This is an instance field rewritten once in onCreate, so each new Category activity starts
     * from the bare address before the query is appended.
     */
    public String DATA_URL = "http://www.portal.example/panel/include/getcatandroid.php";
    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        gridView = findViewById(R.id.gridViewv);

        String saved = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("storedName", "");
        String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The saved code is escaped with Uri.encode, but the Android ID is appended as it is; for
        // example, code "1234" gives getcatandroid.php?code=1234&mac= followed by the ID.
        DATA_URL = DATA_URL + "?code=" + Uri.encode(saved) + "&mac=" + android_id;

        Volley.newRequestQueue(this).add(new JsonArrayRequest(DATA_URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                showGrid(response);
            }
        }, null));
    }

    private void showGrid(JSONArray jsonArray) {
        // The three lists stay index-aligned because item i's image, name and id are added
        // together, so adapter position i refers to all three.
        ArrayList<String> images = new ArrayList<>(), names = new ArrayList<>(), ids = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                // An "error" item anywhere in the array aborts the whole list, dropping items read
                // before it, and no adapter is set.
                if (obj.has("error")) {
                    Toast.makeText(this, obj.getString("error"), Toast.LENGTH_LONG).show();
                    startActivity(new Intent(this, MainActivity.class));
                    return;
                }
                // A missing key makes getString throw JSONException, which also returns to
                // MainActivity but without a toast.
                images.add(obj.getString(VideoList.TAG_IMAGE_URL));
                names.add(obj.getString(VideoList.TAG_NAME));
                ids.add(obj.getString(VideoList.TAG_IDS));
            }
        } catch (JSONException e) {
            startActivity(new Intent(this, MainActivity.class));
            return;
        }
        gridView.setAdapter(new GridViewAdapterV(this, images, names, ids));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The id comes from the view tag that GridViewAdapterV.getView sets, not from
                // position.
                startActivity(new Intent(Category.this, VideoList.class).putExtra("id", v.getTag().toString()));
            }
        });
    }
}
