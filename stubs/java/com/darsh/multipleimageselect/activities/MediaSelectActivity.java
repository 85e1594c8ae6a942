// Part of the MultipleImageSelect stand-in: the picking screen shared by AlbumSelectActivity and
// VideoSelectActivity. It lists the device's media from MediaStore, newest first, in a grid; a tap
// selects or unselects (at most the "limit" extra, default 10), and "完成" returns the picks as
// Image models under the extra "images" with RESULT_OK.
package com.darsh.multipleimageselect.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.darsh.multipleimageselect.models.Image;

import java.util.ArrayList;

abstract class MediaSelectActivity extends Activity {

    private final ArrayList<Image> media = new ArrayList<>();
    private final ArrayList<Image> selected = new ArrayList<>();
    private int limit;
    private BaseAdapter adapter;

    /** The MediaStore table to list. */
    abstract Uri contentUri();

    /** Whether the rows carry a duration (videos). */
    abstract boolean hasDuration();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        limit = getIntent().getIntExtra("limit", 10);
        loadMedia();
        final GridView grid = new GridView(this);
        grid.setNumColumns(3);
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        adapter = new BaseAdapter() {
            @Override public int getCount() { return media.size(); }
            @Override public Object getItem(int position) { return media.get(position); }
            @Override public long getItemId(int position) { return position; }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(MediaSelectActivity.this);
                view.setLayoutParams(new GridView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Image item = media.get(position);
                view.setAlpha(selected.contains(item) ? 0.5f : 1f);
                Glide.with(MediaSelectActivity.this).load(item.c).into(view);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Image item = media.get(position);
                if (selected.contains(item)) {
                    selected.remove(item);
                } else if (selected.size() < limit) {
                    selected.add(item);
                } else {
                    Toast.makeText(MediaSelectActivity.this, "最多选择" + limit + "个", Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();
            }
        });
        setContentView(grid);
    }

    private void loadMedia() {
        ArrayList<String> columns = new ArrayList<>();
        columns.add(MediaStore.MediaColumns.DATA);
        columns.add(MediaStore.MediaColumns.WIDTH);
        columns.add(MediaStore.MediaColumns.HEIGHT);
        if (hasDuration()) columns.add(MediaStore.Video.VideoColumns.DURATION);
        try (Cursor cursor = getContentResolver().query(contentUri(), columns.toArray(new String[0]), null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                media.add(new Image(cursor.getString(0), hasDuration() ? cursor.getString(3) : null,
                        cursor.getInt(1), cursor.getInt(2)));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, "完成").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("images", selected);
            setResult(RESULT_OK, data);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
