package com.prinomex.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.DisplayMetrics;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UrlImageParser implements Html.ImageGetter {

    Context context;

    TextView textView;

    public UrlImageParser(TextView textView, Context context) {
        this.textView = textView;

        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        URLDrawable urlDrawable = new URLDrawable();

        // get the actual source

        ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(urlDrawable);

        asyncTask.execute(source);

        // return reference to URLDrawable where I will change with actual image from

        // the src tag

        return urlDrawable;
    }


    class URLDrawable extends BitmapDrawable

    {
        // the drawable that you need to set, you could set the initial drawing

        // with the loading image if you need to

        protected Drawable drawable;

        @Override
        public void draw(Canvas canvas)

        {
            // override the draw to facilitate refresh function later
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable>

    {

        URLDrawable target;

        @Override
        protected Drawable doInBackground(String... params) {
            return fetchFirstUrl(params);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            updateDrawable(result);

        }

        protected void updateDrawable(Drawable d) {
            if (d != null) {
                // change the reference of the current drawable to the result

                // from the HTTP call

                target.drawable = d;
                target.setBounds(d.getBounds());

                // redraw the image by invalidating the container

                UrlImageParser.this.textView.setText(UrlImageParser.this.textView.getText());
                UrlImageParser.this.textView.invalidate();
            }
        }

        public ImageGetterAsyncTask(URLDrawable d) {

            this.target = d;
        }

        @Override
        protected void onPreExecute() {
            // placeholder size until the image is loaded

            target.setBounds(0, 0, 200, 200);

            super.onPreExecute();
        }


        protected Drawable fetchFirstUrl(String... source) {

            return fetchDrawable(source[0]);

        }


        /*
         * Downloads the image from the url and scales it down to the screen width
         * when it is larger than the screen. Returns null on any failure.
         */
        public Drawable fetchDrawable(String urlString) {
            try {
                InputStream stream = openStream(urlString);
                BitmapDrawable drawable = (BitmapDrawable) BitmapDrawable.createFromStream(
                        stream, "src");
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                if (drawable.getBitmap().getWidth() > dm.widthPixels) {
                    int height = dm.widthPixels * drawable.getBitmap().getHeight() / drawable.getBitmap().getWidth();
                    drawable.setBounds(0, 0, dm.widthPixels, height);
                } else {
                    drawable.setBounds(0, 0, drawable.getBitmap().getWidth(), drawable.getBitmap().getHeight());
                }
                return drawable;
            } catch (Exception e) {
                return null;
            }
        }

        private InputStream openStream(String urlString) throws MalformedURLException, IOException {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpGet request = new HttpGet(urlString);
                HttpResponse response = httpClient.execute(request);
                return new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }
}
