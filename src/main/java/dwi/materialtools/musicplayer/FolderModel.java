/*
 * Holds one entry of the folder list: its name and the path of the directory that contains it; the
 * path, the name and a trailing "/" together give the folder's full path.
 */
package dwi.materialtools.musicplayer;

public class FolderModel {

    String rootFolderName;
    String rootFolderPath;

    public FolderModel(String rootFolderName, String rootFolderPath) {
        this.rootFolderName = rootFolderName;
        this.rootFolderPath = rootFolderPath;
    }

    public String getRootFolderName() {
        return rootFolderName;
    }

    public void setRootFolderName(String rootFolderName) {
        this.rootFolderName = rootFolderName;
    }

    public String getRootFolderPath() {
        return rootFolderPath;
    }

    public void setRootFolderPath(String rootFolderPath) {
        this.rootFolderPath = rootFolderPath;
    }
}
