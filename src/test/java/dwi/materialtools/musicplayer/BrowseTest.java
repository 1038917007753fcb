/*
 * Drives the browsing screens through a simulated phone. Each test seeds the media store with
 * ids() or song(), opens the player from a Home button with open(), and reads row texts with
 * column(). It then taps rows, drawer entries or the back key, and asserts which fragment sits in
 * the container and which song StreamService plays. The inherited helpers pump the main looper and
 * start the services the app requested after every action, so assertions see a settled screen. The
 * last two tests call AllMusicAdapter and PlayerUtils directly, without a screen.
 */
package dwi.materialtools.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import phone.MediaScanner;
import phone.MediaStoreProvider;

/** The lists: drawer, songs, artists, albums, folders, search, playlists, settings and the back key. */
public class BrowseTest extends PhoneTestSupport {
    /**
     * Each test gets a real folder that is deleted afterwards; only the folder test uses it, so
     * the song it registers points at a file that exists on disk.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Detail lists of songs appear in the all-music recycler, and album-style lists (albums, an
     * artist's albums, playlists) appear in the album recycler, so these two ids serve several
     * tabs.
     */
    private final int songs = R.id.allMusicRecycler_view, albums = R.id.allAlbumeRecycler_view;

    /** One, Ann/First; Two, Bob/Second; Three, Bob/Third. */
    private long[] ids() {
        // Ids come back in the order One, Two, Three. Bob owns two albums, which the artist and
        // album-filter tests rely on.
        return new long[] {song("/music/One.mp3", "One", "Ann", "First", 60000),
                song("/music/Two.mp3", "Two", "Bob", "Second", 60000), song("/music/Three.mp3", "Three", "Bob", "Third", 60000)};
    }

    /** A media store that refuses every query, as it does without the storage permission. */
    public static class DeniedMediaStore extends MediaStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query fails whatever the URI, so any list that reads the media store gets no
            // cursor at all.
            throw new SecurityException("storage permission denied");
        }
    }

    /**
     * Only rows the recycler has laid out are read. The short lists used here fit the 900dp-high
     * screen set in the base class, so every row appears.
     */
    private List<String> column(int listId, int textId) {
        RecyclerView list = (RecyclerView) player.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(text(list.getChildAt(i), textId));
        return texts;
    }

    /**
     * The first 400 ms of frames let the drawer finish sliding before the tap, and the second 400
     * ms let it close and the chosen action take effect. In these tests row 1 shows artists, 2
     * albums, 5 settings, 6 the developer page, 7 the store listing and 8 exits.
     */
    private void drawerRow(int n) {
        ((DrawerLayout) player.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        frames(player.getWindow().getDecorView(), 400);
        tap(((NavigationDrawerFragment) player.getFragmentManager().findFragmentById(R.id.navigation_drawer)).drawerList.getChildAt(n));
        frames(player.getWindow().getDecorView(), 400);
    }

    /**
     * The fragment is placed straight in the container with one int argument, skipping navigation.
     * commitNow makes it current before back() runs.
     */
    private void show(Fragment f, String key, int value) {
        Bundle b = new Bundle();
        b.putInt(key, value);
        f.setArguments(b);
        player.getSupportFragmentManager().beginTransaction().replace(R.id.container, f).commitNow();
    }

    @Test
    public void drawerSwitchesTabsOpensPagesAndExits() {
        open(R.id.btnAllSong);
        drawerRow(2);
        assertTrue(shown() instanceof AlbumsFragment);
        assertFalse(((DrawerLayout) player.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        drawerRow(6);
        // Row 6 starts a view intent for the developer page, and row 7 starts one for this
        // package's market listing.
        assertTrue(shadowOf(player).getNextStartedActivity().getDataString().contains("/store/apps/developer"));
        drawerRow(7);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(player).getNextStartedActivity().getDataString());
        drawerRow(8);
        assertTrue(player.isFinishing());
    }

    @Test
    public void allSongsListsTitleAndArtistAndTapPlays() {
        ids();
        open(R.id.btnAllSong);
        // Rows are sorted by title, not in insertion order, so row 2 is Two.
        assertEquals(Arrays.asList("One", "Three", "Two"), column(songs, R.id.txtSongTitle));
        assertEquals(Arrays.asList("Ann", "Bob", "Bob"), column(songs, R.id.txtArtistTitle));
        tapRow(songs, 2);
        assertEquals("Two", playing());
        assertEquals("Two", text(player.findViewById(R.id.relBottomPlayerBar), R.id.txtSongTitleBottom));
    }

    @Test
    public void listsOpenEmptyWhenTheMediaStoreCannotBeRead() {
        // This replaces the provider the base set-up registered for the "media" authority, so
        // every query throws from here on.
        Robolectric.setupContentProvider(DeniedMediaStore.class, "media");
        open(R.id.btnAllSong);
        assertEquals(0, column(songs, R.id.txtSongTitle).size());
        // Each pair holds a drawer row and the recycler its tab shows; row 4's tab reuses the
        // album recycler.
        int[][] tabs = {{1, R.id.allArtistRecycler_view}, {2, albums}, {4, albums}};
        for (int[] t : tabs) {
            drawerRow(t[0]);
            assertEquals(0, ((RecyclerView) player.findViewById(t[1])).getAdapter().getItemCount());
        }
        // Even with an empty store, the full player opens and its playlist button still shows the
        // song popup.
        tap(player.findViewById(R.id.relBottomPlayerBar));
        tap(player.findViewById(R.id.imgPlaylist));
        assertTrue(player.popupWindowSongs.isShowing());
    }

    @Test
    public void artistOpensItsAlbumsThenAlbumSongs() {
        ids();
        open(R.id.btnArtists);
        assertEquals(Arrays.asList("Ann", "Bob"), column(R.id.allArtistRecycler_view, R.id.txtArtistName));
        // Row 1 is Bob. His albums are Second and Third, and row 1 of those, Third, holds only the
        // song Three.
        tapRow(R.id.allArtistRecycler_view, 1);
        assertEquals("Artist Albums", PlayerMainActivity.mToolbar.getTitle());
        assertEquals(Arrays.asList("Second", "Third"), column(albums, R.id.txtAlbumName));
        tapRow(albums, 1);
        assertEquals("Album Songs", PlayerMainActivity.mToolbar.getTitle());
        assertEquals(Arrays.asList("Three"), column(songs, R.id.txtSongTitle));
    }

    @Test
    public void albumOpensItsSongsAndTapPlays() {
        ids();
        open(R.id.btnAlbum);
        assertEquals(Arrays.asList("First", "Second", "Third"), column(albums, R.id.txtAlbumName));
        // Albums are sorted by name, so row 1 is Second, whose single song is Two.
        tapRow(albums, 1);
        assertEquals(Arrays.asList("Two"), column(songs, R.id.txtSongTitle));
        tapRow(songs, 0);
        assertEquals("Two", playing());
    }

    @Test
    public void folderOpensItsFilesAndTapPlays() throws Exception {
        // newFolder with two names creates music/rock inside the temp folder; the folder tab names
        // a folder by its last path part, rock.
        File file = new File(tmp.newFolder("music", "rock"), "Song.mp3");
        assertTrue(file.createNewFile());
        song(file.getPath(), "Rocky", "Ann", "First", 60000);
        open(R.id.btnFolder);
        assertEquals(Arrays.asList("rock"), column(R.id.allFolderRecycler_view, R.id.txtArtistName));
        tapRow(R.id.allFolderRecycler_view, 0);
        // Inside a folder, rows show the file name Song.mp3 rather than the stored title Rocky,
        // and playing() reports that same name because the service's item carries it.
        assertEquals(Arrays.asList("Song.mp3"), column(songs, R.id.txtSongTitle));
        tapRow(songs, 0);
        assertEquals("Song.mp3", playing());
    }

    @Test
    public void folderRowsOnePerFolderNameWithParentPath() {
        song("/a/rock/1.mp3", "1", "x", "y", 1000);
        song("/a/rock/2.mp3", "2", "x", "y", 1000);
        song("/b/rock/3.mp3", "3", "x", "y", 1000);
        song("/x/y/pop/4.mp3", "4", "x", "y", 1000);
        open(R.id.btnFolder);
        // Folders group by last name only: /a/rock and /b/rock make a single rock row, listed with
        // the parent path of the first file, /a/. That gives two rows in all, and pop's parent is
        // /x/y/.
        assertEquals(Arrays.asList("rock", "pop"), column(R.id.allFolderRecycler_view, R.id.txtArtistName));
        assertEquals(Arrays.asList("/a/", "/x/y/"), column(R.id.allFolderRecycler_view, R.id.txtNoofAlbums));
    }

    @Test
    public void searchFiltersTheListOnScreen() {
        ids();
        open(R.id.btnArtists);
        SearchView search = (SearchView) MenuItemCompat.getActionView(PlayerMainActivity.mToolbar.getMenu().findItem(R.id.action_search));
        // "bO" matches Bob but not Ann, so the filter ignores case; 100 ms of frames let the list
        // redraw.
        search.setQuery("bO", false);
        frames(player.getWindow().getDecorView(), 100);
        assertEquals(Arrays.asList("Bob"), column(R.id.allArtistRecycler_view, R.id.txtArtistName));
        // The search view stays on the toolbar after opening Bob's albums, and a new query filters
        // the list now on screen, so "thi" leaves only Third.
        tapRow(R.id.allArtistRecycler_view, 0);
        search.setQuery("thi", false);
        frames(player.getWindow().getDecorView(), 100);
        assertEquals(Arrays.asList("Third"), column(albums, R.id.txtAlbumName));
    }

    @Test
    public void playlistListsItsSongsInOrderAndTapPlays() {
        long[] id = ids();
        // addPlaylist takes member ids in play order, so Mix holds Two then One; the test checks
        // that this order survives instead of title order.
        MediaScanner.addPlaylist(app, "Mix", id[1], id[0]);
        MediaScanner.addPlaylist(app, "Rock", id[2]);
        open(R.id.btnPlayList);
        assertEquals(Arrays.asList("Mix", "Rock"), column(albums, R.id.txtAlbumName));
        // Each count label reads the number followed by "Songs", including for a single song.
        assertEquals(Arrays.asList("2 Songs", "1 Songs"), column(albums, R.id.txtNoofSongs));
        tapRow(albums, 0);
        assertEquals(Arrays.asList("Two", "One"), column(songs, R.id.txtSongTitle));
        tapRow(songs, 1);
        assertEquals("One", playing());
    }

    @Test
    public void addSongsDoneAddsOnlyNewSongsAtTheEnd() throws Exception {
        long[] id = ids();
        // Mix starts with Two only.
        long mix = MediaScanner.addPlaylist(app, "Mix", id[1]);
        open(R.id.btnPlayList);
        tapRow(albums, 0);
        tap(player.findViewById(R.id.btnAddSong));
        final AddSongToPlaylistFragment add = (AddSongToPlaylistFragment) shown();
        // The add screen fills its adapter asynchronously. The test waits until the adapter
        // exists, then draws frames so its rows are laid out before the taps.
        assertTrue(await(() -> add.songlistAdapte != null));
        frames(player.getWindow().getDecorView(), 100);
        tapRow(R.id.allAudioSongRecycler_view, 0); // One.mp3
        tapRow(R.id.allAudioSongRecycler_view, 2); // Two.mp3, already there
        tap(player.findViewById(R.id.rippleDone));
        assertTrue(await(() -> shown() instanceof PlaylistMusicFragment));
        List<String> titles = new ArrayList<>();
        for (SongModel s : PlayerUtils.getPlaylistSongs(app, (int) mix)) titles.add(s.getSongName());
        // Done appended only One, the song Mix lacked, after the existing Two. Selecting Two again
        // did not duplicate it.
        assertEquals(Arrays.asList("Two", "One"), titles);
    }

    @Test
    public void settingsShakeSwitchTurnsShakeToNextOn() {
        threeSongs(60000);
        open(R.id.btnAllSong);
        // Shake only has something to change while a song plays, so row 0, A, is started first;
        // drawer row 5 then opens settings, where the switch lives.
        tapRow(songs, 0);
        drawerRow(5);
        tap(player.findViewById(R.id.switchShake));
        assertTrue(Constant.getShakeOnOff(app));
        // A reading of 12 followed by 1 counts as a shake and moves from A to B.
        tilt(12);
        tilt(1);
        assertEquals("B", playing());
    }

    @Test
    public void backHidesPlayerThenReturnsToListThenLeaves() {
        ids();
        open(R.id.btnArtists);
        // Bob's albums and then the full player build three levels. Back first hides the full
        // player while the albums list stays, back again returns to artists, and a third back
        // finishes the activity.
        tapRow(R.id.allArtistRecycler_view, 1);
        tap(player.findViewById(R.id.relBottomPlayerBar));
        back();
        assertEquals(android.view.View.GONE, player.findViewById(R.id.reltiveFullPlayer).getVisibility());
        assertTrue(shown() instanceof AlbumsFragment);
        back();
        assertTrue(shown() instanceof ArtistFragment);
        back();
        assertTrue(player.isFinishing());
    }

    @Test
    public void backMapsDetailListsToTheirLists() {
        // An empty playlist supplies a real id to pass as each fragment's int argument.
        long mix = MediaScanner.addPlaylist(app, "Mix");
        open(R.id.btnAlbum);
        // Each case lists a detail fragment, the argument key it is given and the list fragment
        // that back must reveal; the folder case is given key "x".
        Object[][] cases = {{new AllMusicFragment(), "albumid", AlbumsFragment.class}, {new FolderMusicFragment(), "x", FolderFragment.class},
                {new PlaylistMusicFragment(), "playlistid", PlaylistFragment.class}, {new AddSongToPlaylistFragment(), "playlistid", PlaylistMusicFragment.class}};
        for (Object[] c : cases) {
            show((Fragment) c[0], (String) c[1], (int) mix);
            back();
            assertEquals(c[2], shown().getClass());
        }
        // After the playlist cases, Constant.playlistID holds the id that was passed in.
        assertEquals(mix, Constant.playlistID);
        // On a top-level list, back leaves the activity instead of switching fragments.
        show(new AlbumsFragment(), "x", 0);
        back();
        assertTrue(player.isFinishing());
    }

    @Test
    public void adapterFilterIsCaseInsensitiveSubstringAndEmptyRestores() {
        ArrayList<SongModel> list = new ArrayList<>(Arrays.asList(new SongModel(1, "Hello World", "a", "/a", "", false),
                new SongModel(2, "Other", "b", "/b", "", false)));
        AllMusicAdapter adapter = new AllMusicAdapter(app, list);
        // The filter shrinks the list the adapter was given, in place. "LO wO" matches Hello World
        // as a case-insensitive substring, space included.
        adapter.filter("LO wO");
        assertEquals(1, list.size());
        assertEquals("Hello World", list.get(0).getSongName());
        adapter.filter("zzz");
        assertEquals(0, adapter.getItemCount());
        // An empty query restores both songs to the same list object, so the adapter must keep the
        // full list elsewhere.
        adapter.filter("");
        assertEquals(2, list.size());
    }

    @Test
    public void playerUtilsFiltersByAlbumAndArtistAndAppendsToPlaylist() {
        long[] id = ids();
        // Four joins Bob's album Third, giving it two songs.
        song("/music/Four.mp3", "Four", "Bob", "Third", 1000);
        // -1 asks for every album; they come back sorted by name, so index 2 is Third.
        List<AlbumsModel> all = PlayerUtils.getAlbumsList(app, -1);
        List<SongModel> third = PlayerUtils.getAllSongList(app, all.get(2).getAlbumID());
        // Third's songs come back as Four then Three.
        assertEquals("Four", third.get(0).getSongName());
        assertEquals("Three", third.get(1).getSongName());
        assertEquals(2, third.size());
        // Artist index 1 is Bob, whose two albums start with Second.
        List<AlbumsModel> bobs = PlayerUtils.getAlbumsList(app, PlayerUtils.getArtistList(app).get(1).getArtistID());
        assertEquals(2, bobs.size());
        assertEquals("Second", bobs.get(0).getAlbumName());
        long mix = MediaScanner.addPlaylist(app, "Mix", id[2], id[0]);
        // The song id is passed as a string and appended, so Mix becomes Three, One, Two.
        PlayerUtils.addToPlaylist(app, (int) mix, String.valueOf(id[1]));
        List<SongModel> songsOfMix = PlayerUtils.getPlaylistSongs(app, (int) mix);
        assertEquals("Two", songsOfMix.get(2).getSongName());
        assertEquals(3, songsOfMix.size());
    }
}
