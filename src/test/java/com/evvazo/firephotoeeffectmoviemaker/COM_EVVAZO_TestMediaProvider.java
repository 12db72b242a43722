// Test fake of the device media store (authority "media"): rows per uri, optional "col = ?" filter.
package com.evvazo.firephotoeeffectmoviemaker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class COM_EVVAZO_TestMediaProvider extends ContentProvider {
    /**
     * Column names and rows are keyed by uri and are static, so a test fills them before the
     * screen under test queries; put replaces earlier data for the same uri.
     */
    static HashMap<Uri, String[]> COLS = new HashMap<>();
    static HashMap<Uri, Object[][]> ROWS = new HashMap<>();

    /**
     * Values in each row must follow the same order as columns, because query maps projected names
     * to row positions through that list.
     */
    public static void put(Uri uri, String[] columns, Object[]... rows) {
        COLS.put(uri, columns);
        ROWS.put(uri, rows);
    }

    /**
     * Attaches an instance under the authority "media", so resolver queries on MediaStore uris
     * reach query.
     */
    public static void register() {
        Robolectric.buildContentProvider(COM_EVVAZO_TestMediaProvider.class).create("media");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // An unknown uri gives a cursor with no rows. A null projection returns every registered
        // column in registration order.
        List<String> names = Arrays.asList(COLS.containsKey(uri) ? COLS.get(uri) : new String[0]);
        MatrixCursor c = new MatrixCursor(projection == null ? names.toArray(new String[0]) : projection);
        // Only a single "column = ?" selection is accepted, with optional spaces around "=";
        // anything else throws. The row value is compared as a string with args[0], so "title=?"
        // with args {"First"} keeps only the First row.
        Matcher m = Pattern.compile("(\\w+) ?= ?\\?").matcher(selection == null ? "" : selection.trim());
        if (selection != null && !m.matches()) throw new UnsupportedOperationException(selection);
        int f = selection == null ? -1 : names.indexOf(m.group(1));
        for (Object[] row : ROWS.containsKey(uri) ? ROWS.get(uri) : new Object[0][]) {
            if (selection != null && !String.valueOf(row[f]).equals(args[0])) continue;
            Object[] out = new Object[c.getColumnCount()];
            for (int i = 0; i < out.length; i++) {
                // A projected column that is not registered for the uri comes back as null instead
                // of failing.
                int k = names.indexOf(c.getColumnName(i));
                out[i] = k < 0 ? null : row[k];
            }
            c.addRow(out);
        }
        return c;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
