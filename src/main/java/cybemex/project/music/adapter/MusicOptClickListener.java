/*
 * Captures a list row's checked flag, view holder, track, adapter and option dialog when it is
 * built, so that a later click acts on that exact row; it has no logic of its own.
 */
package cybemex.project.music.adapter;

import android.view.View;

import cybemex.project.music.daoentity.MusicInfo;
import cybemex.project.music.dialog.MusicOptBottomDialog;

public final class MusicOptClickListener implements View.OnClickListener {

    public final boolean checked;
    public final MusicListAdapter.MusicListViewHolderNew holder;
    public final MusicInfo info;
    public final MusicListAdapter adapter;
    public final MusicOptBottomDialog dialog;

    public MusicOptClickListener(boolean checked , MusicListAdapter.MusicListViewHolderNew holder , MusicInfo info , MusicListAdapter adapter , MusicOptBottomDialog dialog) {
        this.checked = checked;
        this.holder = holder;
        this.info = info;
        this.adapter = adapter;
        this.dialog =dialog;
    }


    @Override
    public final void onClick(View v) {
        // The checked flag is the primitive value captured when this listener was made and is not
        // read again at click time; the clicked view is passed last.
        MusicListAdapter.onMusicOptClick(checked , holder , info , adapter , dialog , v);
    }
}
