// Stands in for the phone's media scanner: reads tagged audio files and .m3u playlists into the media provider.
package phone;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.audio.mp3.MP3AudioHeader;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Unlike the phone's scanner, it reads .m3u but not .pls or .wpl playlists, does not skip folders
 * holding a .nomedia file, and tries every file with jaudiotagger instead of going by file
 * extension; each song it adds is also made playable by Robolectric's MediaPlayer.
 */
@SuppressWarnings("deprecation") // MediaStore.Audio.Playlists: still what the app reads
public final class MediaScanner {
    private static final String UNKNOWN = "<unknown>";
    /** Kept so the level is not lost when the logger would otherwise be collected. */
    private static final Logger TAGGER_LOG = Logger.getLogger("org.jaudiotagger");

    /** Adds every readable audio file under dir, then every .m3u file there as a playlist; returns the number of songs. */
    public static int scan(Context context, File dir) {
        TAGGER_LOG.setLevel(Level.OFF);
        List<File> files = new ArrayList<>(), playlists = new ArrayList<>();
        walk(dir, files, playlists);
        int songs = 0;
        for (File f : files) {
            AudioFile audio;
            try {
                audio = AudioFileIO.read(f);
            } catch (Exception notAudio) {
                continue;
            }
            AudioHeader header = audio.getAudioHeader();
            Tag tag = audio.getTag();
            int ms = header.getTrackLength() * 1000;
            if (ms == 0) ms = (int) Math.round(header.getPreciseTrackLength() * 1000);
            if (header instanceof MP3AudioHeader) ms = mp3Length((MP3AudioHeader) header, ms);
            add(context, pathOf(f), field(tag, FieldKey.TITLE, baseName(f)), field(tag, FieldKey.ARTIST, UNKNOWN),
                    field(tag, FieldKey.ALBUM, UNKNOWN), ms);
            songs++;
        }
        for (File m3u : playlists) importM3u(context, m3u);
        return songs;
    }

    /** Inserts one song on the external volume and lets MediaPlayer play it for durationMs; returns its _id. */
    public static long add(Context context, String path, String title, String artist, String album, int durationMs) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.DATA, path);
        v.put(MediaStore.Audio.Media.DISPLAY_NAME, new File(path).getName());
        v.put(MediaStore.Audio.Media.TITLE, title);
        v.put(MediaStore.Audio.Media.ARTIST, artist);
        v.put(MediaStore.Audio.Media.ALBUM, album);
        v.put(MediaStore.Audio.Media.DURATION, durationMs);
        // Every song is marked as music, where the phone's scanner leaves this unset for files
        // under ringtone, alarm and notification folders.
        v.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        Uri row = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return ContentUris.parseId(row);
    }

    /** Inserts a playlist holding the given songs in order; returns its _id. */
    public static long addPlaylist(Context context, String name, long... audioIds) {
        return addPlaylist(context, name, null, audioIds);
    }

    private static long addPlaylist(Context context, String name, String data, long... audioIds) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Playlists.NAME, name);
        v.put(MediaStore.Audio.Playlists.DATA, data);
        long id = ContentUris.parseId(resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, v));
        Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", id);
        for (long audioId : audioIds) {
            ContentValues m = new ContentValues();
            m.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioId);
            resolver.insert(members, m);
        }
        return id;
    }

    private static void importM3u(Context context, File m3u) {
        String text;
        try {
            text = new String(Files.readAllBytes(m3u.toPath()), StandardCharsets.UTF_8);
        } catch (IOException unreadable) {
            return;
        }
        List<Long> ids = new ArrayList<>();
        for (String line : text.split("\\R")) {
            line = line.replace("\uFEFF", "").trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            File f = new File(line.replace('\\', File.separatorChar));
            if (!f.isAbsolute()) f = new File(m3u.getParentFile(), f.getPath());
            String[] args = {pathOf(f)};
            try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + " = ?", args, null)) {
                if (c != null && c.moveToFirst()) ids.add(c.getLong(0));
            }
        }
        addPlaylist(context, baseName(m3u), pathOf(m3u), ids.stream().mapToLong(Long::longValue).toArray());
    }

    private static void walk(File dir, List<File> files, List<File> playlists) {
        File[] children = dir.listFiles();
        if (children == null) return;
        Arrays.sort(children);
        for (File f : children) {
            if (f.isDirectory()) walk(f, files, playlists);
            else if (f.isFile()) (f.getName().toLowerCase().endsWith(".m3u") ? playlists : files).add(f);
        }
    }

    /** An MPEG-2 or 2.5 Layer III frame holds 576 samples, where jaudiotagger may count 1152; other MP3s keep ms. */
    private static int mp3Length(MP3AudioHeader header, int ms) {
        if (!header.getMpegVersion().startsWith("MPEG-2") || !"Layer 3".equals(header.getMpegLayer())) return ms;
        return (int) (header.getNumberOfFrames() * 576 * 1000 / header.getSampleRateAsNumber());
    }

    private static String field(Tag tag, FieldKey key, String fallback) {
        String value = tag == null ? null : tag.getFirst(key);
        return value == null || value.trim().isEmpty() ? fallback : value.trim();
    }

    private static String baseName(File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static String pathOf(File f) {
        return f.getAbsoluteFile().toPath().normalize().toString();
    }
}
