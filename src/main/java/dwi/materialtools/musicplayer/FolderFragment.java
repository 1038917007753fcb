/*
 * Builds a searchable list of the folders that hold the device's songs, and opens a folder's song
 * list when one is tapped. onCreateView fetches every song, takes each song's parent folder name
 * and the path above it from its URL, and keeps one FolderModel per distinct name in folderlist.
 * That same folderlist is what the adapter shows, what the search filter rewrites in place and
 * what the click handler reads by position, so a tapped position matches the row on screen. When
 * the ripple animation ends, the tapped folder's full path goes as the "folderpath" argument to a
 * FolderMusicFragment that replaces this one.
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

import com.andexert.library.RippleView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class FolderFragment extends Fragment{
    RecyclerView allFolderRecycler_view;
    EditText edtFolderSearch;


    FolderAdapter adpter;
    ArrayList<SongModel> songList;
    /**
     * The list the adapter displays and the search filter rewrites; the click handler reads rows
     * from it by position.
     */
    ArrayList<FolderModel> folderlist=new ArrayList<FolderModel>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.folder_fragment, null);
        initializeView(view);
        PlayerMainActivity.mToolbar.setTitle(getResources().getString(R.string.folder));
        try{
            // If this throws, songList keeps its previous value, which is null on first creation,
            // and then the loop below is skipped.
            songList=PlayerUtils.getAllSongList(getActivity(),-1);
        }catch (Exception e){
            e.printStackTrace();
        }

        if(songList!=null && songList.size()>0){
            for (int i=0;i<songList.size();i++){
                // the song's parent folder name and the path leading up to that folder
                int spl=songList.get(i).getSongUrl().split("/").length;
                // For "/storage/music/a.mp3" the split gives ["", "storage", "music", "a.mp3"], so
                // spl is 4 and rootFolder is "music"; a URL with no slash has spl 1 and the whole
                // URL becomes the name.
                String rootFolder=songList.get(i).getSongUrl().split("/")[(spl>1)?(spl-2):(0)];
                String rootFolderPath="";
                if(spl>1) {
                    // Joins segments 0 to spl-3, each followed by "/": for the example above "" +
                    // "/" + "storage" + "/" gives "/storage/", the path up to but not including
                    // the folder itself.
                    for (int k = 0; k < spl - 2; k++) {
                        rootFolderPath = rootFolderPath + songList.get(i).getSongUrl().split("/")[k] + "/";
                    }
                }else{
                    // With a single segment, the path is that segment plus "/".
                    rootFolderPath=songList.get(i).getSongUrl().split("/")[0]+"/";
                }
                System.out.println(rootFolderPath);


                // Folders are matched by name only, so a folder with the same name under another
                // path is not added and the first path seen for that name is kept.
                boolean isInList=false;
                for (int j=0;j<folderlist.size();j++){
                    if(folderlist.get(j).getRootFolderName().equals(rootFolder)){
                        isInList=true;
                        break;
                    }else{
                        isInList=false;
                    }
                }

                if(isInList==false){
                    folderlist.add(new FolderModel(rootFolder,rootFolderPath));
                }
            }
        }

        // Built once per fragment instance; a later onCreateView reuses the existing adapter,
        // which still reads folderlist.
        if (adpter == null && folderlist != null) {
            adpter = new FolderAdapter(folderlist);
        }
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adpter);
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
        allFolderRecycler_view.setAdapter(scaleAdapter);
        allFolderRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), allFolderRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {


                // The cast needs the row's root view to be a RippleView; navigation waits for the
                // ripple to finish rather than running on the tap.
                RippleView rippleArtistListItem= ((RippleView) view);



                rippleArtistListItem.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        // trigger at the end of ripple effect
                        Bundle b = new Bundle();
                        // Rebuilds the folder's full path, e.g. "/storage/" + "music" + "/" =
                        // "/storage/music/", under the key FolderMusicFragment reads.
                        b.putString("folderpath",folderlist.get(position).getRootFolderPath()+""+folderlist.get(position).getRootFolderName()+"/");
                        System.out.println(folderlist.get(position).getRootFolderPath()+""+folderlist.get(position).getRootFolderName()+"/");
                        FolderMusicFragment folderMusic = new FolderMusicFragment();
                        folderMusic.setArguments(b);

                        // replace() swaps this fragment out of R.id.container; no back-stack entry
                        // is added here.
                        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.container, folderMusic, "FolderMusicFragment").commit();
                    }
                });
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        edtFolderSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adpter != null) {
                    // Each keystroke filters again; because of the trim, a query of only spaces
                    // shows every folder.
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
        allFolderRecycler_view = (RecyclerView) v.findViewById(R.id.allFolderRecycler_view);
        allFolderRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        edtFolderSearch = (EditText) v.findViewById(R.id.edtFolderSearch);
    }


    /**
     * Setting the text fires the TextWatcher, so this also filters the list; onCreateView must
     * have run first, because edtFolderSearch is null until then.
     */
    public void setSearchText(String text){
        edtFolderSearch.setText(text);
    }

    /**
     * Keeps a master copy of the folders in listAdapter and displays the outer folderlist, which
     * filter clears and refills from that copy.
     */
    class FolderAdapter extends RecyclerView.Adapter<FodlerViewHolder> {
        ArrayList<FolderModel> listAdapter = new ArrayList<>();

        public FolderAdapter(ArrayList<FolderModel> folderModels) {
            super();
            // Copies the outer folderlist rather than the folderModels argument, so the master
            // copy holds whatever folderlist contains when the adapter is built.
            listAdapter.addAll(folderlist);
        }

        /**
         * Lowercases both the query and the names with the default locale and keeps names that
         * contain the query, so "mu" matches "Music"; an empty query restores the full master
         * list.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
          folderlist.clear();



            if (charText.length() == 0) {
               folderlist.addAll(listAdapter);
            } else {
                for (FolderModel si : listAdapter) {
                    if (si.getRootFolderName().toLowerCase(Locale.getDefault()).contains(charText)) {
                       folderlist.add(si);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return (null != folderlist ? folderlist.size() : 0);
        }

        @Override
        public void onBindViewHolder(FodlerViewHolder folderViewHolder, int position) {

            folderViewHolder.img.setImageResource(R.drawable.folder_blankart);
            folderViewHolder.txtFolderName.setText(folderlist.get(position).getRootFolderName());
            System.out.println(folderlist.get(position).getRootFolderName());
            folderViewHolder.txtFolderPath.setText(folderlist.get(position).getRootFolderPath());
        }

        @Override
        public FodlerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.artist_list_item, null);
            FodlerViewHolder mh = new FodlerViewHolder(v);
            return mh;
        }
    }

    /**
     * Shows the banner container only while a connection is reported; the child-count check adds
     * and loads at most one AdView, so repeated calls do not stack banners.
     */
    void addBannnerAds(View view){
        LinearLayout linearAdsBanner=(LinearLayout)view.findViewById(R.id.linearAdsBanner);
        if(new ConnectionDetector(getActivity()).isConnectingToInternet()){
            linearAdsBanner.setVisibility(View.VISIBLE);
            if(linearAdsBanner.getChildCount()<=0) {
                AdView mAdView = new AdView(getActivity());
                mAdView.setAdSize(AdSize.SMART_BANNER);
                mAdView.setAdUnitId(getResources().getString(R.string.ads_banner_id));
                AdRequest adRequest = new AdRequest.Builder().build();
                linearAdsBanner.addView(mAdView);
                mAdView.loadAd(adRequest);
            }
        }else{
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
