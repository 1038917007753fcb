// Stands in for the phone's media provider (authority "media"): songs, albums, artists and playlists in an in-memory SQLite db.
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike the phone's provider, only the audio media, albums, artists, artist-albums and playlist
 * and playlist-member URIs are served, with a small set of their columns, and album_art is always
 * null; genres and other kinds of media throw IllegalArgumentException, and any first path segment
 * is taken as a volume name.
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, title TEXT,"
                + " artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER, duration INTEGER, is_music INTEGER DEFAULT 1, volume TEXT)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT, volume TEXT)");
        db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER, playlist_id INTEGER, play_order INTEGER)");
        db.execSQL("CREATE TRIGGER audio_gone AFTER DELETE ON audio BEGIN DELETE FROM members WHERE audio_id = old._id; END");
        db.execSQL("CREATE TRIGGER playlist_gone AFTER DELETE ON playlists BEGIN DELETE FROM members WHERE playlist_id = old._id; END");
        // Unless given: the artist_id and album_id songs of the same artist (and album) have, or one past the highest.
        db.execSQL("CREATE TRIGGER audio_ids AFTER INSERT ON audio BEGIN UPDATE audio SET artist_id = COALESCE(new.artist_id,"
                + " (SELECT artist_id FROM audio WHERE _id <> new._id AND artist IS new.artist LIMIT 1),"
                + " (SELECT COALESCE(MAX(artist_id), 0) + 1 FROM audio)) WHERE _id = new._id; UPDATE audio SET album_id ="
                + " COALESCE(new.album_id, (SELECT album_id FROM audio WHERE _id <> new._id AND album IS new.album"
                + " AND artist IS new.artist LIMIT 1), (SELECT COALESCE(MAX(album_id), 0) + 1 FROM audio)) WHERE _id = new._id; END");
        db.execSQL("CREATE TRIGGER member_order AFTER INSERT ON members WHEN new.play_order IS NULL BEGIN UPDATE members"
                + " SET play_order = (SELECT COALESCE(MAX(play_order), 0) + 1 FROM members WHERE playlist_id = new.playlist_id)"
                + " WHERE _id = new._id; END");
        // CAST gives the counts INTEGER affinity, so "numsongs > ?" with a String argument compares as numbers.
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, artist, artist_id,"
                + " CAST(COUNT(*) AS INTEGER) AS numsongs, NULL AS album_art, volume FROM audio GROUP BY volume, album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, CAST(COUNT(DISTINCT album_id) AS INTEGER)"
                + " AS number_of_albums, CAST(COUNT(*) AS INTEGER) AS number_of_tracks, volume FROM audio GROUP BY volume, artist_id");
        db.execSQL("CREATE VIEW playlist_members AS SELECT m._id AS _id, m.audio_id AS audio_id, m.playlist_id AS playlist_id,"
                + " m.play_order AS play_order, a.title AS title, a.artist AS artist, a.artist_id AS artist_id, a.album AS album,"
                + " a.album_id AS album_id, a._data AS _data, a._display_name AS _display_name, a.duration AS duration,"
                + " a.is_music AS is_music FROM members m JOIN audio a ON a._id = m.audio_id");
        return true;
    }

    /** The view a Uri reads, the table it writes (null: read only) and the filter, with its arguments, the Uri adds. */
    private static final class Target {
        final String source, table, where;
        final List<String> args;
        final boolean collection;

        Target(String source, String table, boolean collection, String where, String... args) {
            this.source = source;
            this.table = table;
            this.collection = collection;
            this.where = where;
            this.args = Arrays.asList(args);
        }

        String where(String selection) {
            return selection == null || selection.trim().isEmpty() ? where : where + " AND (" + selection + ")";
        }

        String[] args(String[] selectionArgs) {
            List<String> all = new ArrayList<>(args);
            if (selectionArgs != null) all.addAll(Arrays.asList(selectionArgs));
            return all.toArray(new String[0]);
        }
    }

    private static Target target(Uri uri) {
        List<String> p = uri.getPathSegments();
        String kind = p.size() >= 3 && "audio".equals(p.get(1)) ? p.get(2) : "";
        String volume = p.isEmpty() ? "" : p.get(0);
        String id = p.size() > 3 ? String.valueOf(Long.parseLong(p.get(3))) : null;
        String sub = p.size() > 4 ? p.get(4) : "";
        String view = "media".equals(kind) ? "audio" : kind;
        String table = "media".equals(kind) || "playlists".equals(kind) ? view : null;
        if ("artists".equals(kind) && "albums".equals(sub) && p.size() == 5) {
            return new Target("albums", null, false,
                    "volume = ? AND _id IN (SELECT album_id FROM audio WHERE artist_id = ? AND volume = ?)", volume, id, volume);
        } else if ("playlists".equals(kind) && "members".equals(sub) && p.size() <= 6) {
            return p.size() == 5 ? new Target("playlist_members", "members", true, "playlist_id = ?", id)
                    : new Target("playlist_members", "members", false, "playlist_id = ? AND _id = ?", id, p.get(5));
        } else if (Arrays.asList("media", "albums", "artists", "playlists").contains(kind) && p.size() <= 4) {
            return id == null ? new Target(view, table, true, "volume = ?", volume)
                    : new Target(view, table, false, "volume = ? AND _id = ?", volume, id);
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target t = target(uri);
        Cursor c = db.query(t.source, projection, t.where(selection), t.args(selectionArgs), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Always null, where the phone's provider gives a MIME type for each URI it knows.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues given) {
        Target t = target(uri);
        if (t.table == null || !t.collection) throw new UnsupportedOperationException("Cannot insert into " + uri);
        ContentValues v = given == null ? new ContentValues() : new ContentValues(given);
        if ("members".equals(t.table)) {
            v.put("playlist_id", Long.valueOf(t.args.get(0)));
        } else {
            v.put("volume", t.args.get(0));
        }
        if ("audio".equals(t.table) && !v.containsKey("_display_name") && v.getAsString("_data") != null) {
            v.put("_display_name", new File(v.getAsString("_data")).getName());
        }
        Uri row = ContentUris.withAppendedId(uri, db.insertOrThrow(t.table, null, v));
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = writable(uri);
        return changed(uri, db.update(t.table, values, t.where(selection), t.args(selectionArgs)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = writable(uri);
        return changed(uri, db.delete(t.table, t.where(selection), t.args(selectionArgs)));
    }

    private static Target writable(Uri uri) {
        Target t = target(uri);
        if (t.table == null) throw new UnsupportedOperationException("Read-only URI " + uri);
        return t;
    }

    private int changed(Uri uri, int rows) {
        if (rows > 0) getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }
}
