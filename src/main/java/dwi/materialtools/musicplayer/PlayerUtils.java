/*
 * Wraps MediaStore queries on the external volume and turns each cursor row into the app's models.
 * Library songs and playlist songs both go through getSongs, which reads columns by position, so
 * each projection's order must match the indexes read. Playlists come back as AlbumsModel with an
 * empty artist and a member count from countMembers. addToPlaylist also uses countMembers to pick
 * the new song's play order. A null cursor gives an empty list.
 */
package dwi.materialtools.musicplayer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Reads songs, albums, artists and playlists of the external volume from the device's media
 * store.
 */
public class PlayerUtils {

	/**
	 * All music songs by title, or one album's when albumId is not -1.
	 */
	public static ArrayList<SongModel> getAllSongList(Context context, int albumId) {
		// IS_MUSIC is non-zero only for files the store marks as music, so other audio is left
		// out.
		String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
		String[] selectionArgs = null;
		if (albumId != -1) {
			selection += " AND " + MediaStore.Audio.Media.ALBUM_ID + " = ?";
			// The album id goes in as a bound argument, not into the selection text.
			selectionArgs = new String[] { String.valueOf(albumId) };
		}
		return getSongs(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID, selection, selectionArgs, MediaStore.Audio.Media.TITLE + " ASC");
	}

	/**
	 * A playlist's songs in their play order.
	 */
	public static ArrayList<SongModel> getPlaylistSongs(Context context, int playlistId) {
		// Members are read by AUDIO_ID, so the id kept is the song's audio id, the same kind of id
		// that getAllSongList keeps from _ID.
		return getSongs(context, MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), MediaStore.Audio.Playlists.Members.AUDIO_ID, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER + " ASC");
	}

	private static ArrayList<SongModel> getSongs(Context context, Uri uri, String idColumn, String selection, String[] selectionArgs, String sortOrder) {
		ArrayList<SongModel> list = new ArrayList<SongModel>();
		// The indexes 0 to 4 below follow this order; index 0 is whichever id column the caller
		// passed.
		String[] projection = { idColumn, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID };
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
		if (cursor == null)
			return list;
		while (cursor.moveToNext()) {
			// The art URI is built from the album id alone and stored as a string, without
			// checking that art exists.
			Uri albumArtUri = Uri.parse("content://media/external/audio/albumart/" + cursor.getLong(4));
			list.add(new SongModel(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), albumArtUri.toString(), false));
		}
		cursor.close();
		return list;
	}

	/**
	 * All albums by name, or one artist's when artistId is not -1.
	 */
	public static ArrayList<AlbumsModel> getAlbumsList(Context context, int artistId) {
		ArrayList<AlbumsModel> list = new ArrayList<AlbumsModel>();
		// -1 means all albums; any other value reads that artist's albums.
		Uri uri = artistId == -1 ? MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI : MediaStore.Audio.Artists.Albums.getContentUri("external", artistId);
		String[] projection = { MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.NUMBER_OF_SONGS };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, MediaStore.Audio.Albums.ALBUM + " ASC");
		if (cursor == null)
			return list;
		while (cursor.moveToNext()) {
			list.add(new AlbumsModel(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
		}
		cursor.close();
		return list;
	}

	public static ArrayList<ArtistsModel> getArtistList(Context context) {
		ArrayList<ArtistsModel> list = new ArrayList<ArtistsModel>();
		String[] projection = { MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST, MediaStore.Audio.Artists.NUMBER_OF_ALBUMS };
		Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.Artists.ARTIST + " ASC");
		if (cursor == null)
			return list;
		while (cursor.moveToNext()) {
			list.add(new ArtistsModel(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)));
		}
		cursor.close();
		return list;
	}

	/**
	 * The device's playlists by name, each with its number of songs.
	 */
	public static ArrayList<AlbumsModel> getPlaylist(Context context) {
		ArrayList<AlbumsModel> list = new ArrayList<AlbumsModel>();
		String[] projection = { MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME };
		Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.Playlists.NAME + " ASC");
		if (cursor == null)
			return list;
		while (cursor.moveToNext()) {
			int playlistId = cursor.getInt(0);
			// Each playlist costs one more query to count its members.
			list.add(new AlbumsModel(playlistId, cursor.getString(1), "", countMembers(context.getContentResolver(), playlistId)));
		}
		cursor.close();
		return list;
	}

	private static int countMembers(ContentResolver resolver, int playlistId) {
		Cursor cursor = resolver.query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), new String[] { MediaStore.Audio.Playlists.Members.AUDIO_ID }, null, null, null);
		if (cursor == null)
			return 0;
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Puts the song at the end of the playlist.
	 */
	public static void addToPlaylist(Context context, int playlistId, String songId) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, Long.parseLong(songId));
		// A playlist with 3 members gives the song play order 4, which puts it last.
		// Long.parseLong throws NumberFormatException if songId is not a number.
		values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, countMembers(resolver, playlistId) + 1);
		resolver.insert(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), values);
	}
}
