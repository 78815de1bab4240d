/*
 * Handles a tap on one song row. It calls setSelection(-1) on the activity. Only when a different
 * row is tapped does it switch the chosen song and its id and refresh that song. It always marks
 * this row selected, flags the edit as changed and redraws the list.
 */
package photo.video.maker.slideshow.photovideomaker.ui;

import android.view.View;

public final class SongSelectListener implements View.OnClickListener {

    public final SongEditActivity.SongListAdapter owner;

    public final int position;

    public SongSelectListener(SongEditActivity.SongListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        this.owner.activity.setSelection(-1);
        if (this.owner.selected != position) {
            owner.activity
                    .selectedSong = this.owner.activity.songs.get(this.position);
            owner.activity.songId = this.owner.activity.selectedSong.id;

            SongEditActivity.refreshSong(this.owner.activity);
        }
        this.owner.selected = this.position;
        owner.activity.changed = true;
        this.owner.notifyDataSetChanged();
    }

}
