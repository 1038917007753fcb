/*
 * Holds the package-scoped C2D_MESSAGE permission name as a constant.
 */
package dwi.materialtools.musicplayer;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="dwi.materialtools.musicplayer.permission.C2D_MESSAGE";
  }
}
