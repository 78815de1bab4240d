/*
 * Exit handler for the splash screen's connection dialog: it dismisses the dialog, then finishes
 * the activity.
 */
package app.listeners;

import photo.video.maker.slideshow.photovideomaker.ui.MainSplashActivity;

public class MainExitClickListener implements android.view.View.OnClickListener {

    private final MainSplashActivity activity;

    public MainExitClickListener(MainSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        // Dismissing before finish keeps the dialog from outliving the activity's window.
        activity.connectionDialog.dismiss();
        activity.finish();
    }
}
