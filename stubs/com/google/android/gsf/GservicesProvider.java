/*
 * Stand-in for the device's services settings provider (content://com.google.android.gsf.gservices),
 * which belongs to another program on the device. It holds string settings by key: insert takes
 * ContentValues with "key" and "value"; a query answers one row (key, value) for each key of its
 * selection args that it holds.
 */
package com.google.android.gsf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class GservicesProvider extends ContentProvider
{
    private final Map<String, String> settings = new HashMap<>();

    public boolean onCreate()
    {
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        MatrixCursor cursor = new MatrixCursor(new String[] {"key", "value"});
        if (selectionArgs != null) {
            for (String key : selectionArgs) {
                if (settings.containsKey(key)) {
                    cursor.addRow(new Object[] {key, settings.get(key)});
                }
            }
        }
        return cursor;
    }

    public Uri insert(Uri uri, ContentValues values)
    {
        settings.put(values.getAsString("key"), values.getAsString("value"));
        return uri;
    }

    public String getType(Uri uri)
    {
        return null;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
