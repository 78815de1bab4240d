/*
 * Checks the saved-videos list and the two share screens by driving the activities under
 * Robolectric. Each flow starts either from the home screen's album button or by launching a share
 * screen with an intent. Each test gets a new storage folder with two real two-second MP4 files
 * made by ffmpeg. Their size and duration are also registered with Robolectric's media shadows, so
 * players and metadata readers report them. Rows are found after forcing a RecyclerView layout,
 * and outgoing intents are read from the shadow activity; fake share targets go into the shadow
 * package manager where an app must be present.
 */
package photo.video.maker.slideshow.photovideomaker.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.follow;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.idle;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.startNext;
import static photo.video.maker.slideshow.photovideomaker.TestDevice.storage;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import photo.video.maker.slideshow.photovideomaker.R;
import photo.video.maker.slideshow.photovideomaker.ui.MainStartActivity;
import photo.video.maker.slideshow.photovideomaker.ui.MySavedVideoActivity;
import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoActivity;
import photo.video.maker.slideshow.photovideomaker.ui.ShareVideoPhotoActivity;

/** Share screens (job 29) and saved videos (job 30), from the home screen on. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The share buttons in APP_BUTTONS match these packages by index, and both share-button tests
     * rely on that.
     */
    static final String[] APPS = {"com.whatsapp", "com.facebook.katana", "com.instagram.android"};
    static final int[] APP_BUTTONS = {R.id.dWhatsapp, R.id.dFacebook, R.id.dInstagram};

    Application app = RuntimeEnvironment.getApplication();
    /**
     * Set anew in setUp. older and newer are the two videos the list should show, newer first.
     */
    File videoDir, older, newer;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the roots it read first, while each test gets a new storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection is needed to reach it. Clearing it lets
        // the provider map paths under this test's storage folder.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // As on a device, the public Download folder lies inside the external storage.
        videoDir = new File(storage(), "Download/Photo Video Maker/Video");
        // mkdirs creates the whole path; one test later removes the last folder to check the empty
        // case.
        videoDir.mkdirs();
        // The two names differ only in their number, and the file held in newer has the larger
        // one.
        older = video("SlideShow_1700000000000.mp4");
        newer = video("SlideShow_1700000900000.mp4");
    }

    /** A two-second MP4 made by ffmpeg, with its media info given to Robolectric. */
    File video(String name) throws Exception {
        File file = new File(videoDir, name);
        // lavfi testsrc generates a 96x64 test pattern at 10 frames a second for 2 seconds, 20
        // frames in all. -y overwrites any existing file.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=96x64:rate=10:duration=2",
                "-pix_fmt", "yuv420p", "-y", file.getPath()).inheritIO().start();
        // A non-zero exit, such as ffmpeg failing to run, stops the test here.
        assertEquals(0, p.waitFor());
        // Robolectric does not decode media, so width and height are registered for this path.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "96");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        // MediaInfo(2000, 0) means a 2000 ms duration and no preparation delay. This yields the
        // 00:02 end time and the seek-bar maximum checked later.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        return file;
    }

    MySavedVideoActivity openMyVideos() {
        // Fully set up, then the album button leads to the list screen.
        MainStartActivity home = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        home.findViewById(R.id.dAlbum).performClick();
        return follow(home, MySavedVideoActivity.class);
    }

    static RecyclerView rows(MySavedVideoActivity list) {
        RecyclerView rv = list.findViewById(R.id.dMyCreationRecycle);
        // An exact 1080x1600 measure and layout bind the visible rows, so
        // findViewHolderForAdapterPosition can return holders. It runs on every call, so rows
        // added or removed since are laid out again.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1600);
        return rv;
    }

    static View row(MySavedVideoActivity list, int i) {
        return rows(list).findViewHolderForAdapterPosition(i).itemView;
    }

    static String names(MySavedVideoActivity list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows(list).getAdapter().getItemCount(); i++) {
            sb.append(((TextView) row(list, i).findViewById(R.id.dVideoName)).getText()).append(' ');
        }
        // Names are joined by single spaces with the trailing one trimmed, e.g. "b.mp4 a.mp4". An
        // empty list gives an empty string.
        return sb.toString().trim();
    }

    ShareVideoActivity openShareScreen() {
        MySavedVideoActivity list = openMyVideos();
        // Row 0 holds the newer video.
        row(list, 0).performClick();
        return startNext(list, ShareVideoActivity.class).get();
    }

    MediaPlayer player(File file) throws Exception {
        MediaPlayer mp = new MediaPlayer();
        // prepare relies on the media info registered in video() for this path.
        mp.setDataSource(file.getPath());
        mp.prepare();
        return mp;
    }

    void install(String pkg) throws Exception {
        ComponentName c = new ComponentName(pkg, pkg + ".Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, filter);
    }

    static void assertSharesFile(Intent send, File file) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // This is the authority of the app's FileProvider; the last path segment must be the
        // shared file's name.
        assertEquals("photo.video.maker.slideshow.photovideomaker.provider", uri.getAuthority());
        assertEquals(file.getName(), uri.getLastPathSegment());
    }

    @Test
    public void myVideosListsTheSavedVideosNewestFirst() {
        MySavedVideoActivity list = openMyVideos();
        // newer comes before older.
        assertEquals(newer.getName() + " " + older.getName(), names(list));
    }

    @Test
    public void savedVideoFilterKeepsOnlyMp4FilesOverOneKilobyte() throws Exception {
        // A file of exactly 1024 bytes is not over one kilobyte, so this .mp4 is left out. The
        // 4096-byte .txt is left out for its extension, and the directory named .mp4 for not being
        // a file.
        try (FileOutputStream out = new FileOutputStream(new File(videoDir, "SlideShow_1700000950000.mp4"))) {
            out.write(new byte[1024]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(videoDir, "SlideShow_1700000990000.txt"))) {
            out.write(new byte[4096]);
        }
        new File(videoDir, "SlideShow_1700000999999.mp4").mkdir();
        assertEquals(newer.getName() + " " + older.getName(), names(openMyVideos()));
        // no folder at all: an empty list
        for (File f : videoDir.listFiles()) f.delete();
        // With the emptied folder removed too, the list opens with zero rows.
        videoDir.delete();
        assertEquals(0, rows(openMyVideos()).getAdapter().getItemCount());
    }

    @Test
    public void rowOpensTheShareScreenOnThatVideo() {
        ShareVideoActivity share = openShareScreen();
        // The row passes the absolute path as videourl, and the VideoView is pointed at the same
        // path.
        assertEquals(newer.getAbsolutePath(), share.getIntent().getStringExtra("videourl"));
        assertEquals(newer.getAbsolutePath(), shadowOf((VideoView) share.findViewById(R.id.dVideoView)).getVideoURIString());
    }

    @Test
    public void rowShareOpensTheChooserWithTheVideo() {
        MySavedVideoActivity list = openMyVideos();
        // Row 1 is older, so the share must carry that file.
        row(list, 1).findViewById(R.id.dShare).performClick();
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertSharesFile(send, older);
        // No package, so the chooser offers any app.
        assertNull(send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Photo Video Maker"));
    }

    @Test
    public void deleteAfterConfirmRemovesTheRowAndTheFile() {
        MySavedVideoActivity list = openMyVideos();
        // Row 0 holds newer. Yes deletes its file, closes the dialog and leaves only older listed.
        row(list, 0).findViewById(R.id.dDeleteImages).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dYes).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(newer.exists());
        assertEquals(older.getName(), names(list));
    }

    @Test
    public void deleteKeepsTheRowWhenCancelledOrTheFileIsGone() {
        MySavedVideoActivity list = openMyVideos();
        row(list, 0).findViewById(R.id.dDeleteImages).performClick();
        // Cancel leaves the file on disk.
        ShadowDialog.getLatestDialog().findViewById(R.id.dCancel).performClick();
        assertTrue(newer.exists());
        // removed behind the app's back: nothing to delete, the list stays as it is
        newer.delete();
        // Yes on a file already gone still leaves both rows.
        row(list, 0).findViewById(R.id.dDeleteImages).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dYes).performClick();
        assertEquals(newer.getName() + " " + older.getName(), names(list));
    }

    @Test
    public void shareScreenPlaysPausesSeeksAndShowsTheTime() throws Exception {
        ShareVideoActivity share = openShareScreen();
        VideoView video = share.findViewById(R.id.dVideoView);
        TextView start = share.findViewById(R.id.dStartTimeText);
        SeekBar seekBar = share.findViewById(R.id.dVideoPlaySeekBar);
        // Hands the listener a prepared player with the 2000 ms duration, as VideoView would on
        // load. Playback starts and the end time reads 00:02.
        shadowOf(video).getOnPreparedListener().onPrepared(player(newer));
        assertTrue(video.isPlaying());
        assertEquals("00:02", ((TextView) share.findViewById(R.id.dEndTimeText)).getText().toString());
        assertEquals(2000, seekBar.getMax());

        // Pausing, then a user seek to 1500 ms, moves the video there; 1500 ms reads 00:01 because
        // seconds are truncated.
        share.findViewById(R.id.dPlayPause).performClick();
        assertFalse(video.isPlaying());
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 1500, true);
        assertEquals(1500, video.getCurrentPosition());
        assertEquals("00:01", start.getText().toString());

        // Tapping the video area resumes playback.
        share.findViewById(R.id.dVideoViewRelative).performClick();
        assertTrue(video.isPlaying());
        video.seekTo(1900);
        // Running the looper for 100 ms lets the progress update copy position 1900 into the seek
        // bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1900, seekBar.getProgress());

        // On completion, progress and start time reset to zero.
        shadowOf(video).getOnCompletionListener().onCompletion(player(newer));
        assertEquals(0, seekBar.getProgress());
        assertEquals("00:00", start.getText().toString());
    }

    @Test
    public void shareButtonsSendTheVideoToThatApp() throws Exception {
        // All three packages are installed before checkActivities is enabled, so each button's
        // send resolves.
        for (String pkg : APPS) install(pkg);
        shadowOf(app).checkActivities(true);
        ShareVideoActivity share = openShareScreen();
        for (int i = 0; i < APPS.length; i++) {
            share.findViewById(APP_BUTTONS[i]).performClick();
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertSharesFile(sent, newer);
            assertEquals(APPS[i], sent.getPackage());
            // A masked check: the read-permission flag must be set, whatever other flags are
            // present.
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // More apps sends with no package, leaving the choice to the system.
        share.findViewById(R.id.dMoreApp).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertSharesFile(sent, newer);
        assertNull(sent.getPackage());
    }

    @Test
    public void shareButtonsToastWhenTheAppIsNotInstalled() {
        // With nothing installed and checkActivities on, each targeted send fails: no start is
        // recorded and a per-app toast appears.
        shadowOf(app).checkActivities(true);
        ShareVideoActivity share = openShareScreen();
        String[] toasts = {"Whatsapp have not been installed.", "FB have not been installed.", "instagram have not been installed."};
        for (int i = 0; i < APPS.length; i++) {
            share.findViewById(APP_BUTTONS[i]).performClick();
            assertNull(shadowOf(share).getNextStartedActivity());
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        share.findViewById(R.id.dMoreApp).performClick();
        // Even the untargeted send finds no video handler here, which gives the try again toast.
        assertEquals("try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backReturnsHome() {
        ShareVideoActivity share = openShareScreen();
        share.findViewById(R.id.dBack).performClick();
        // Back starts the home screen and finishes the share screen.
        assertEquals(MainStartActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());
    }

    ShareVideoPhotoActivity openPhotoShareScreen() {
        // Started directly with the video path as EXTRA_TEXT, skipping the list.
        Intent intent = new Intent(app, ShareVideoPhotoActivity.class).putExtra(Intent.EXTRA_TEXT, newer.getPath());
        return Robolectric.buildActivity(ShareVideoPhotoActivity.class, intent).setup().get();
    }

    @Test
    public void photoShareScreenMoreAfterAnAppButtonGoesToEveryApp() {
        ShareVideoPhotoActivity share = openPhotoShareScreen();
        share.findViewById(R.id.dWhatsapp).performClick();
        // The first app button targets the first package in APPS; More afterwards must still send
        // with no package.
        assertEquals("com.whatsapp", shadowOf(share).getNextStartedActivity().getPackage());
        share.findViewById(R.id.dMoreApp).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertSharesFile(sent, newer);
        assertNull(sent.getPackage());
    }

    @Test
    public void photoShareScreenTimeMovesAgainAfterReplay() throws Exception {
        ShareVideoPhotoActivity share = openPhotoShareScreen();
        VideoView video = share.findViewById(R.id.dVideoView);
        shadowOf(video).getOnPreparedListener().onPrepared(player(newer));
        assertEquals("00:02", ((TextView) share.findViewById(R.id.dEndTimeText)).getText().toString());
        video.pause(); // the player stops at the end, as VideoView's own player does
        shadowOf(video).getOnCompletionListener().onCompletion(player(newer));
        // Runs work the completion listener posted before play is pressed again.
        idle();
        share.findViewById(R.id.dPlayPause).performClick();
        assertTrue(video.isPlaying());
        // After replay, a seek to 1500 ms must show 00:01 within 100 ms, so the time updates
        // restart after completion.
        video.seekTo(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("00:01", ((TextView) share.findViewById(R.id.dStartTimeText)).getText().toString());
    }
}
