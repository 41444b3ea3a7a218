/*
 * Robolectric tests that launch MainActivity, press its views and advance the main looper's clock
 * to check what it plays, shows, saves and notifies. Each test starts with launch(), which
 * replaces the shared controller so lifecycle calls reach the newest activity. The helpers click,
 * tapRow and launch follow every action with idle(0) so posted work runs before the asserts. Ads
 * come from InterstitialAd, which loads 1 s after a request and closes 5 s after it shows, so the
 * tests idle for those spans. registerSongs runs before each test so that MediaPlayer knows every
 * song's length.
 */
package com.talritec.trap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Posted tasks run only as idle() advances the main looper's clock, so every delay in these tests
 * is driven by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Prefix shared by the web fallback links and the text that the share intent must contain.
     */
    private static final String PLAY_STORE = "https://play.google.com/store/apps/";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * launch() reassigns this each time, so a test that launches twice pauses or destroys only the
     * second activity.
     */
    private ActivityController<MainActivity> controller;

    /** Song N of res/raw lasts (N + 1) * 65 s, so its length reads 1:05, 2:10 or 3:15. */
    @Before
    public void registerSongs() throws IllegalAccessException {
        // Reflection order fixes each song's length: n = 1 gives (1 + 1) * 65000 = 130000 ms,
        // which tappingARowPlaysItsSongAndNotifies expects to read 2:10 for song2.
        Field[] songs = R.raw.class.getFields();
        for (int n = 0; n < songs.length; n++) {
            // getInt(null) reads the static resource id, and the URI form must match what
            // MediaPlayer is given; the preparation delay of 0 lets prepare finish at once.
            ShadowMediaPlayer.addMediaInfo(source(songs[n].getInt(null)),
                    new ShadowMediaPlayer.MediaInfo((n + 1) * 65000, 0));
        }
    }

    @Test
    public void startShowsTheSongListOnTheSavedBackground() {
        MainActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, list.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.musicBar).getVisibility());
        // With nothing saved, index 0 applies, which is R.drawable.bg.
        assertShows(activity.findViewById(R.id.screen).getBackground(), R.drawable.bg);

        // Saved index 7 maps to bg6, since index 0 is bg and index n is bg(n-1); commit writes
        // synchronously, before the second launch reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("bg", 7).commit();
        assertShows(launch().findViewById(R.id.screen).getBackground(), R.drawable.bg6);
    }

    @Test
    public void menuButtonOpensAndClosesThePopup() {
        MainActivity activity = launch();
        click(activity, R.id.tabEqualizerTv);
        click(activity, R.id.menu_lottie);
        // The popup is taken from the application shadow because the menu does not expose it as a
        // view.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        click(activity, R.id.menu_lottie);
        assertFalse(popup.isShowing());
    }

    @Test
    public void menuSharesRatesAndOpensOtherAppsWithWebFallback() {
        MainActivity activity = launch();
        click(activity, R.id.tabEqualizerTv);
        click(activity, R.id.menu_lottie);
        // The popup rows are, in order: share, rate this app, and other apps by the developer.
        ViewGroup items = (ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow()
                .getContentView();

        items.getChildAt(0).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains(PLAY_STORE + "details?id=com.talritec.trap"));

        items.getChildAt(1).performClick();
        assertEquals("market://details?id=com.talritec.trap",
                shadowOf(activity).getNextStartedActivity().getDataString());
        items.getChildAt(2).performClick();
        assertEquals("market://developer?id=ExampleStudio",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // With no app for market: links, only a browser answers.
        shadowOf(activity.getApplication()).checkActivities(true);
        for (String page : new String[] {"details?id=com.talritec.trap", "developer?id=ExampleStudio"}) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "Browser";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE + page)), browser);
        }
        items.getChildAt(1).performClick();
        assertEquals(PLAY_STORE + "details?id=com.talritec.trap",
                shadowOf(activity).getNextStartedActivity().getDataString());
        items.getChildAt(2).performClick();
        assertEquals(PLAY_STORE + "developer?id=ExampleStudio",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backgroundTabPagesEveryBackgroundAndMovingPicksTheCandidate() {
        MainActivity activity = launch();
        click(activity, R.id.tabEqualizerTv);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertVisible(activity, true, R.id.viewpager, R.id.changeBtn, R.id.menu_lottie);
        PagerAdapter pages = pager.getAdapter();
        // 22 pages: bg followed by bg0 through bg20.
        assertEquals(22, pages.getCount());
        for (int n = 0; n < 22; n++) {
            // Each page is the ImageView that Adapter builds for that index, which is checked
            // against the same resource that background(n) resolves.
            ImageView page = (ImageView) pages.instantiateItem(pager, n);
            assertShows(page.getDrawable(), background(n));
        }
        // Moving the pager only updates the candidate index and saves nothing.
        pager.setCurrentItem(9);
        assertEquals(9, activity.backgroundIndex);

        click(activity, R.id.tabAllSongsTv);
        assertVisible(activity, false, R.id.viewpager, R.id.changeBtn, R.id.menu_lottie);
        click(activity, R.id.tabLyricsTv);
        assertVisible(activity, false, R.id.viewpager, R.id.changeBtn, R.id.menu_lottie);
    }

    @Test
    public void changeBackgroundSavesThePageOnceTheAdCloses() {
        MainActivity activity = launch();
        click(activity, R.id.tabEqualizerTv);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(4); // requests an ad, which loads a second later
        // Lets the load posted 1000 ms earlier finish, so an ad is ready when Yes is tapped below.
        idle(1000);
        pager.setCurrentItem(6);
        View change = activity.findViewById(R.id.changeBtn);

        change.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // No closes the dialog, and even 10 s later nothing has been written under "bg".
        dialog.findViewById(R.id.noBtn).performClick();
        assertFalse(dialog.isShowing());
        idle(10000);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("bg"));

        change.performClick();
        dialog.findViewById(R.id.yesBtn).performClick();
        assertFalse(dialog.isShowing());
        // The ad's show callback runs at once and its dismiss callback 5000 ms later; the save is
        // expected only after that.
        idle(5000); // the ad shows, then closes
        assertEquals(6, PreferenceManager.getDefaultSharedPreferences(app).getInt("bg", -1));
        assertShows(activity.findViewById(R.id.screen).getBackground(), background(6));
        // The button stays disabled for a further 5 s after the save.
        assertFalse(change.isEnabled());
        idle(5000);
        assertTrue(change.isEnabled());

        // A fresh launch reads the saved 6, which is bg5.
        assertShows(launch().findViewById(R.id.screen).getBackground(), background(6));
    }

    @Test
    public void adsComeAtTheirPaceAndPausePlaybackWhileShown() {
        MainActivity activity = launch();
        tapRow(activity, 0);
        tapRow(activity, 1);
        tapRow(activity, 2); // the first request: its ad loads and waits for the next one
        idle(1000);
        // Each tab's first three clicks keep the music playing; the fourth shows the ad that is
        // waiting.
        for (int tab : new int[] {R.id.tabLyricsTv, R.id.tabEqualizerTv}) {
            for (int tap = 1; tap <= 3; tap++) {
                click(activity, tab);
                assertTrue(activity.mediaPlayer.isPlaying());
            }
            click(activity, tab);
            assertAdPausesThenResumes(activity);
        }
        ViewPager pager = activity.findViewById(R.id.viewpager);
        for (int page = 1; page <= 3; page++) {
            pager.setCurrentItem(page);
            // idle(0) runs the work posted by the page change before playback is checked.
            idle(0);
            assertTrue(activity.mediaPlayer.isPlaying());
        }
        // The fourth page change shows the next ad.
        pager.setCurrentItem(4);
        assertAdPausesThenResumes(activity);

        click(activity, R.id.tabAllSongsTv);
        // Row taps are counted separately: two play on, and the third shows an ad.
        tapRow(activity, 0);
        tapRow(activity, 1);
        assertTrue(activity.mediaPlayer.isPlaying());
        tapRow(activity, 2);
        assertAdPausesThenResumes(activity);
    }

    @Test
    public void tappingARowPlaysItsSongAndNotifies() {
        MainActivity activity = launch();
        tapRow(activity, 1);
        MediaPlayer first = activity.mediaPlayer;
        assertTrue(first.isPlaying());
        // Row 1 maps to song2, played from its android.resource URI.
        assertEquals(source(R.raw.song2), shadowOf(first).getDataSource());
        assertEquals("Sample Tone C Sharp", text(activity, R.id.txtSong));
        // song2 was registered as 130000 ms, which is 2 minutes 10 seconds.
        assertEquals("2:10", text(activity, R.id.songEnd));
        RecyclerView list = activity.findViewById(R.id.listview);
        for (int row = 0; row < 3; row++) {
            // Only the playing row shows its wave.
            View wave = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.wave);
            assertEquals(row == 1 ? View.VISIBLE : View.GONE, wave.getVisibility());
        }
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals(activity.getString(R.string.app_name),
                notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sample Tone C Sharp", notification.extras.getString(Notification.EXTRA_TEXT));
        idle(1000);
        // One second of play makes the refresh tick write the elapsed time.
        assertEquals("0:01/", text(activity, R.id.songDuration));

        tapRow(activity, 0);
        assertEquals(1, activityTasks()); // one refresh ticks, not one per tap
        // END means the previous player was released and not reused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertNotSame(first, activity.mediaPlayer);
        // Row 0's song lasts 65000 ms, so after this it has ended and the button is back to play.
        idle(65000);
        assertShows(activity.findViewById(R.id.btnPlay).getBackground(), R.drawable.play_btn);
    }

    @Test
    public void playButtonTogglesOnlyOnceASongIsChosenAndSeekBarSeeks() {
        MainActivity activity = launch();
        View play = activity.findViewById(R.id.btnPlay);
        // With no song chosen, the click changes nothing.
        play.performClick();
        assertShows(play.getBackground(), R.drawable.play_btn);

        tapRow(activity, 0);
        play.performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        assertShows(play.getBackground(), R.drawable.play_btn);
        play.performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
        assertShows(play.getBackground(), R.drawable.pause_btn);

        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // Progress is in milliseconds; seeking happens only when the touch ends, so the listener
        // is called by hand.
        seekBar.setProgress(30000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle(0);
        // The position of 30000 shows the bar's maximum allowed that progress without clamping it.
        assertEquals(30000, activity.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void lyricsTabShowsTheChosenSongsLyricsWithTheMusicBar() {
        MainActivity activity = launch();
        click(activity, R.id.tabLyricsTv);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LyricsRl).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.musicBar).getVisibility());

        click(activity, R.id.tabAllSongsTv);
        tapRow(activity, 2);
        click(activity, R.id.tabLyricsTv);
        // Lyrics of row 2's song, including the trailing newline.
        assertEquals("Sample tone E, 659 Hz.\nA placeholder song: four seconds of one note.\n",
                text(activity, R.id.songLyrics));
        assertEquals("Sample Tone E", text(activity, R.id.songTitle));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.musicBar).getVisibility());
    }

    @Test
    public void backKeepsTheMusicAndDestroyCancelsTheNotification() {
        MainActivity activity = launch();
        tapRow(activity, 0);
        // Back leaves the activity open and the song playing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());

        MediaPlayer player = activity.mediaPlayer;
        // Lifecycle order matters: destroy must come after pause and stop for the controller to
        // accept it.
        controller.pause().stop().destroy();
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(0, activityTasks());
    }

    private MainActivity launch() {
        // setup() runs create through resume, and visible() attaches the window so that views can
        // be clicked.
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        idle(0);
        return controller.get();
    }

    private static void idle(long millis) {
        // Runs every task due within the given span, including tasks that those tasks post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs whatever the click posted with no delay.
        idle(0);
    }

    private static void tapRow(MainActivity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.listview);
        // The holder is null for rows that are not bound; all three rows are laid out on launch.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle(0);
    }

    /** One ad shows at once and closes 5 s later; playback pauses meanwhile and then resumes. */
    private static void assertAdPausesThenResumes(MainActivity activity) {
        // Lets the posted onAdShowedFullScreenContent run.
        idle(0);
        assertFalse(activity.mediaPlayer.isPlaying());
        assertShows(activity.findViewById(R.id.btnPlay).getBackground(), R.drawable.play_btn);
        idle(5000);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertShows(activity.findViewById(R.id.btnPlay).getBackground(), R.drawable.pause_btn);
    }

    private static void assertVisible(MainActivity activity, boolean visible, int... ids) {
        for (int id : ids) {
            assertEquals(visible ? View.VISIBLE : View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    private static void assertShows(Drawable drawable, int id) {
        // Drawables loaded from the same resource share one ConstantState, so identity shows which
        // image is on screen.
        assertSame(RuntimeEnvironment.getApplication().getDrawable(id).getConstantState(),
                drawable.getConstantState());
    }

    /** backgrounds[n]: bg, then bg0 to bg20. */
    private int background(int n) {
        // n = 0 gives "bg", and n = 7 gives "bg6".
        return app.getResources().getIdentifier(n == 0 ? "bg" : "bg" + (n - 1), "drawable",
                app.getPackageName());
    }

    private static DataSource source(int id) {
        // Builds the same URI form that registerSongs uses as the key for each song's length.
        return DataSource.toDataSource("android.resource://com.talritec.trap/" + id);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Counts the main looper's queued tasks that MainActivity posted. */
    private static int activityTasks() {
        StringBuilder queue = new StringBuilder();
        // dump prints one line per queued message; a callback of a nested or lambda class of
        // MainActivity prints as MainActivity$... followed by more characters.
        Looper.getMainLooper().dump(line -> queue.append(line).append('\n'), "");
        // The $ is escaped for the regex; with two matching tasks, the split gives 3 pieces, which
        // counts as 2.
        return queue.toString().split("callback=" + MainActivity.class.getName() + "\\$").length - 1;
    }

    private NotificationManager notifications() {
        // Robolectric's shadow of this manager records every posted notification.
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
