/*
 * Progress callback: byte total, bytes so far, and whether the transfer is finished.
 */
package cybemex.project.music.musiccompany.download;

public interface EntityCallBack {
    void callBack(long totalSize, long currentSize, boolean finished);
}
