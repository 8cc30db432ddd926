/*
 * Resolves a picker's Uri to a filesystem path in two stages. getPath unwraps document Uris from
 * the external-storage provider into a direct path, or from the media provider into a MediaStore
 * content Uri. getRealPathFromURI then reads the path from a file Uri or from the DATA column of a
 * content Uri, and any other Uri goes straight to that second stage.
 */
package com.telvovel.video.jodne.wala.apps.Utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the addresses a picker returns into file paths.
 */
public class UriUtils {

    /**
     * Path for a file:// address, a media or storage document, or a content:// address whose
     * provider has a DATA column. Null when none gives one.
     */
    public static String getPath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // A document id has the form type:rest, for example "primary:Movies/a.mp4" or
            // "video:42". split[0] is the type and split[1] the rest.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority()))
                return Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Any type other than video or audio falls back to the images table.
                Uri base = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // An id whose second part is missing or not numeric makes this line throw out of
                // getPath.
                return getRealPathFromURI(ContentUris.withAppendedId(base, Long.parseLong(split[1])), context);
            }
        }
        // Non-document Uris, and documents from other providers, are tried as they are.
        return getRealPathFromURI(uri, context);
    }

    /** The path of a file:// address, or the DATA column of a content:// one. */
    public static String getRealPathFromURI(Uri uri, Context context) {
        if (uri == null) return null;
        // A file Uri already carries the path, so no query is needed.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String path = null;
        Cursor cursor = null;
        try {
            // Only the DATA column is requested. A provider without it makes getColumnIndexOrThrow
            // throw, which the catch turns into a null result.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst())
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        } catch (Exception e) {
            // Any failure of the query is logged and leaves path null.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both the success and the failure path.
            if (cursor != null) cursor.close();
        }
        return path;
    }
}
