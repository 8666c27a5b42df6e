package valmenix.selfie.photo.apps;

/**
 * The kind of folder a file goes to; FileUtils.getDirName maps each to its folder.
 */
public enum DirType {
    CAMERA, GALLERY, TEXT
}
