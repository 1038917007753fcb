package dwi.materialtools.musicplayer;

/**
 * Callbacks for navigation drawer events.
 */
public interface NavigationDrawerCallbacks {

   /**
    * position is the index of the selected drawer item.
    */
   void onNavigationDrawerItemSelected(int position);
   public void rippleComplete(int position);


}
