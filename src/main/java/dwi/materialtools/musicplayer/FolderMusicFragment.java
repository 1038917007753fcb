/*
 * Lists the entries of one folder, whose path arrives in the "folderpath" argument, and starts
 * playback of a tapped entry. onCreateView reads the argument, turns each directory entry into a
 * SongModel, and shows them through an AllMusicAdapter wrapped in alpha and scale animation
 * adapters. Search text is passed to that adapter's filter. A tap hands the position and a copy of
 * listSongs to PlayerMainActivity, then calls setSongToPlayer.
 */
package dwi.materialtools.musicplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class FolderMusicFragment extends Fragment{
    RecyclerView allMusicRecycler_view;
    EditText edtMusicSearch;
    String folderPath;
    AllMusicAdapter adpter;
    ArrayList<SongModel> listSongs;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.allmusic_fragmnet, null);
        initializeView(view);
        PlayerMainActivity.mToolbar.setTitle("Folder Songs");

        Bundle bundle=getArguments();
        if(bundle!=null){
            // Without arguments, folderPath stays null and getSongListFromFolder returns an empty
            // list.
            folderPath=bundle.getString("folderpath");
        }
        PlayerMainActivity.mToolbar.setTitle("Folder Songs");
        listSongs=getSongListFromFolder();

        try{
            // Any exception from loading playlists is printed and ignored, so the folder's entries
            // are still shown.
            PlayerUtils.getPlaylist(getActivity());
        }catch (Exception e){
            e.printStackTrace();
        }

        if (adpter == null && listSongs != null) {
            adpter = new AllMusicAdapter(getActivity(), listSongs);
        }
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adpter);
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
        allMusicRecycler_view.setAdapter(scaleAdapter);
        allMusicRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), allMusicRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                System.out.println("All Playlist on Click" + listSongs.get(position).getSongUrl());
                // Stores the position and replaces the shared play list with a copy of this folder's
                // entries, which a later search leaves whole, before the player is asked to start.
                PlayerMainActivity.context.play_position = position;
                Constant.PLAY_LIST = new ArrayList<SongModel>(listSongs);
                PlayerMainActivity.status = "specific";
                PlayerMainActivity.context.setSongToPlayer();

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        edtMusicSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adpter != null) {
                    // Each keystroke filters again with the trimmed text; the adapter decides what
                    // matches.
                    adpter.filter(s.toString().trim());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }
    private void initializeView(View v) {
        allMusicRecycler_view = (RecyclerView) v.findViewById(R.id.allMusicRecycler_view);
        allMusicRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        edtMusicSearch = (EditText) v.findViewById(R.id.edtAllMusicSearch);
    }

    /**
     * Returns an empty list, never null, when the path is null or empty, names no existing
     * directory, or cannot be listed.
     */
    ArrayList<SongModel> getSongListFromFolder(){
        ArrayList<SongModel> list=new ArrayList<SongModel>();
        if(folderPath != null && !folderPath.equals("")) {
            File f = new File(folderPath);
            if(f.exists() && f.isDirectory()) {
                File [] files =f.listFiles();
                // listFiles() returns null when the folder cannot be read
                if(files == null) {
                    return list;
                }
                // Every entry listFiles returns is added, subfolders and non-audio files included,
                // in the order listFiles gives, which has no guaranteed sort; the absolute path
                // fills both the artist and the URL fields.
                for(int i=0;i<files.length;i++){
                    SongModel smodel=new SongModel();
                    smodel.setSongName(files[i].getName());
                    smodel.setSongArtistName(files[i].getAbsolutePath());
                    smodel.setSongUrl(files[i].getAbsolutePath());

                    list.add(smodel);


                }
            }
        }
        return list;
    }
    public void setSearchText(String text){
        // Setting the text fires the TextWatcher, so this also filters; edtMusicSearch is null
        // until onCreateView has run.
        edtMusicSearch.setText(text);
    }
    /**
     * Shows the banner container only while a connection is reported, and adds and loads at most
     * one AdView into it.
     */
    void addBannnerAds(View view) {
        LinearLayout linearAdsBanner = (LinearLayout) view.findViewById(R.id.linearAdsBanner);
        if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
            linearAdsBanner.setVisibility(View.VISIBLE);
            if (linearAdsBanner.getChildCount() <= 0) {
                AdView mAdView = new AdView(getActivity());
                mAdView.setAdSize(AdSize.SMART_BANNER);
                mAdView.setAdUnitId(getResources().getString(R.string.ads_banner_id));
                AdRequest adRequest = new AdRequest.Builder().build();
                linearAdsBanner.addView(mAdView);
                mAdView.loadAd(adRequest);
            }
        } else {
            linearAdsBanner.setVisibility(View.GONE);
        }

    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
