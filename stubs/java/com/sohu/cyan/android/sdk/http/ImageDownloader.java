// Stand-in for the comment service SDK: downloads an image (http: or file:) once, then serves it from the database.
package com.sohu.cyan.android.sdk.http;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.response.ImageResp;
import com.sohu.cyan.android.sdk.util.DatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageDownloader extends AsyncTask<String, Void, ImageResp> {
    private final DatabaseHelper dbh;
    private final ImageRequestListener listener;
    private CyanException error;

    public ImageDownloader(DatabaseHelper dbh, ImageRequestListener listener) {
        this.dbh = dbh;
        this.listener = listener;
    }

    @Override
    protected ImageResp doInBackground(String... urls) {
        ImageResp resp = new ImageResp();
        resp.url = urls[0];
        try {
            byte[] data = cached(resp.url);
            boolean fresh = data == null;
            if (fresh) {
                data = download(resp.url);
            }
            resp.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (resp.bitmap == null) {
                error = new CyanException(CyanException.INVALID, "not an image: " + resp.url);
                return null;
            }
            if (fresh) {
                ContentValues values = new ContentValues();
                values.put("url", resp.url);
                values.put("data", data);
                dbh.getWritableDatabase().insertWithOnConflict("image", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            return resp;
        } catch (IOException e) {
            error = new CyanException(CyanException.IO, e.toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(ImageResp resp) {
        if (resp != null) {
            listener.onRequestSucceeded(resp);
        } else {
            listener.onRequestFailed(error);
        }
    }

    private byte[] cached(String url) {
        try (Cursor c = dbh.getReadableDatabase().rawQuery("SELECT data FROM image WHERE url = ?", new String[]{url})) {
            return c.moveToFirst() ? c.getBlob(0) : null;
        }
    }

    private static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
