/*
 * Shows the drawer's nine rows in a RecyclerView and forwards taps to the hosting activity, which
 * must implement NavigationDrawerCallbacks. Each tap calls onNavigationDrawerItemSelected with the
 * row's position at once. It then sets a ripple listener on the row, so that when the ripple ends
 * the drawer closes and rippleComplete gets the same position. The activity has to call setup
 * before the drawer can be closed this way; until then mDrawerLayout is null and only the
 * callbacks run.
 */
package dwi.materialtools.musicplayer;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;

/**
 * The player's drawer: the six tabs, then more apps, rate us and exit. A tap is reported at once,
 * and the choice is made when the row's ripple completes.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * A row's position is its index here, from 0 for all songs to 8 for exit, and the callbacks
	 * receive that same number.
	 */
	static final int[] ITEMS = { R.string.allSong, R.string.artist, R.string.albums, R.string.folder, R.string.playlist,
			R.string.setting, R.string.more_app, R.string.rate_us, R.string.exit };

	private NavigationDrawerCallbacks mCallbacks;
	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;
	RecyclerView drawerList;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// An activity that does not implement the callbacks makes this cast throw
		// ClassCastException.
		mCallbacks = (NavigationDrawerCallbacks) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		drawerList = (RecyclerView) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_navigation_drawer, container, false);
		drawerList.setLayoutManager(new LinearLayoutManager(getActivity()));
		drawerList.setAdapter(new DrawerAdapter());
		drawerList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), drawerList, new RecyclerItemClickListener.OnItemClickListener() {

			@Override
			public void onItemClick(View view, final int position) {
				// The row layout's root must be a RippleView for the cast that follows. Its ripple
				// listener is replaced on every tap, so only the latest tap's position is sent
				// when a ripple completes.
				mCallbacks.onNavigationDrawerItemSelected(position);
				((RippleView) view).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

					@Override
					public void onComplete(RippleView rippleView) {
						if (mDrawerLayout != null)
							mDrawerLayout.closeDrawer(mFragmentContainerView);
						mCallbacks.rippleComplete(position);
					}
				});
			}

			@Override
			public void onItemLongClick(View view, int position) {
			}
		}));
		return drawerList;
	}

	/**
	 * Joins the drawer to its layout and to the toolbar's drawer toggle.
	 */
	public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		// Both description strings are the app name; syncState then draws the toggle for the
		// drawer's current open or closed state.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
		mDrawerLayout.addDrawerListener(toggle);
		toggle.syncState();
	}

	class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.drawer_row, viewGroup, false);
			return new RecyclerView.ViewHolder(v) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			((TextView) holder.itemView.findViewById(R.id.txtDrawerItem)).setText(ITEMS[position]);
		}

		@Override
		public int getItemCount() {
			return ITEMS.length;
		}
	}
}
