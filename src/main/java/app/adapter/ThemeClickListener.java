/*
 * Handles a tap on a theme row. It stores the row position in the static
 * PremiumThemeActivity.selectedIndex and looks up the theme number through sortedKeys. It returns
 * both numbers with RESULT_OK to the activity held by the adapter's listener and finishes that
 * activity. Both the activity's adapter and this adapter are then rebound so the selection mark
 * follows.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import photo.video.maker.slideshow.photovideomaker.ui.PremiumThemeActivity;

public final class ThemeClickListener implements View.OnClickListener {
    public final PremiumThemeAdapter adapter;
    public final PremiumThemeAdapter.PremiumThemeViewHolder holder;

    @Override
    public void onClick(View view) {
        PremiumThemeActivity.selectedIndex = this.holder.getAdapterPosition();
        PremiumThemeAdapter.PremiumThemeListener premiumThemeListener = this.adapter.listener;
        // sortedKeys maps the row position to a theme number. Both are returned with RESULT_OK.
        int themeNumber = this.adapter.sortedKeys.get(this.holder.getAdapterPosition()).intValue();
        int adapterPosition = this.holder.getAdapterPosition();
        // The cast sits outside the try, so a listener of any other type throws ClassCastException
        // to the caller.
        PremiumThemeActivity.ThemeSelectionListener selectionListener = (PremiumThemeActivity.ThemeSelectionListener) premiumThemeListener;
        // Any exception from here to the catch is swallowed, so the final rebind below still runs.
        try {
            PremiumThemeActivity.selectedIndex = adapterPosition;
            Intent intent = new Intent();
            intent.putExtra("themeposition", themeNumber);
            intent.putExtra("position", adapterPosition);
            selectionListener.activity.setResult(Activity.RESULT_OK, intent);
            // finish only schedules the activity to close, so the rebind calls after it still run.
            selectionListener.activity.finish();
            RecyclerView.Adapter themeAdapter = selectionListener.activity.themeAdapter;
            PremiumThemeActivity.selectedIndex = adapterPosition;
            themeAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.toString();
        }
        this.adapter.notifyDataSetChanged();
    }

    public ThemeClickListener(PremiumThemeAdapter themeAdapter, PremiumThemeAdapter.PremiumThemeViewHolder viewHolder) {
        this.adapter = themeAdapter;
        this.holder = viewHolder;
    }
}
