/*
 * Data for one mini-game entry plus local UI state for download progress and selection, which
 * defaults to not downloading, zero progress, finished and unselected.
 */
package cybemex.project.common.model.minigame;

import com.mirezo.action.Keepable;

public class MiniGameItem implements Keepable {
    public String name;
    public String icon;
    public String type;
    public String download;
    public String help;
    public boolean single;

    public boolean isDownloading = false;
    public int progress = 0;
    public boolean isFinish = true;
    public boolean select = false;

    /**
     * Prints only name, icon and type; download, help and the state fields are left out.
     */
    @Override
    public String toString() {
        return "MiniGameItem{" +
                "name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
