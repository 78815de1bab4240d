/*
 * Opens the tapped app's link with an ACTION_VIEW intent. The link comes from
 * MainSplashActivity.apps at this row's position, not from the adapter's own list.
 */
package app.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import photo.video.maker.slideshow.photovideomaker.ui.MainSplashActivity;

public final class MoreAppsClickListener implements View.OnClickListener {
    public final MoreAppsAdapter adapter;
	public final int position;

	public MoreAppsClickListener(MoreAppsAdapter adapter, int index) {
	    this.adapter = adapter;
		this.position = index;
	}

    @Override
	public void onClick(View v) {
		try {
			Uri uri = Uri.parse(MainSplashActivity.apps.get(position).link);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// A link that cannot be parsed, or an intent with no activity to handle it, is caught
			// and printed, so the tap shows nothing.
			adapter.context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
