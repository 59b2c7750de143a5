/*
 * Feeds a GridView with one cell per entry from three index-aligned lists of image URL, name and
 * id. Each cell loads its image through a Volley ImageLoader backed by a small in-memory cache.
 * The cell's id is stored as the view's tag, which click listeners such as Category's read back.
 */
package com.app.vitamio.stream;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

public class GridViewAdapterV extends BaseAdapter {

    private ArrayList<String> images;
    private ArrayList<String> names;
    private ArrayList<String> ids;
    private ImageLoader imageLoader;

    public GridViewAdapterV(Context context, ArrayList<String> images, ArrayList<String> names, ArrayList<String> ids) {
        this.images = images;
        this.names = names;
        this.ids = ids;
        // Each adapter builds its own request queue and cache, so loaded images are not shared
        // between adapters.
        imageLoader = new ImageLoader(Volley.newRequestQueue(context), new ImageLoader.ImageCache() {
            // LruCache's default sizeOf counts entries, so at most 20 bitmaps are kept, keyed by
            // the string ImageLoader passes in.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    @Override
    public int getCount() {
        // The count comes from names alone, so images and ids must be at least as long or getView
        // throws IndexOutOfBoundsException.
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the item id; the real category or channel id travels in the view tag
        // instead.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, so the image, name and tag are all rewritten below
        // to avoid showing a stale cell.
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
        }
        ((NetworkImageView) v.findViewById(R.id.image)).setImageUrl(images.get(position), imageLoader);
        ((TextView) v.findViewById(R.id.name)).setText(names.get(position));
        v.setTag(ids.get(position));
        return v;
    }
}
