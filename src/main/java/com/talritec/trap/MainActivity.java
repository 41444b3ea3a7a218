/*
 * Runs a music player screen with three tabs: a song list, the lyrics of the current song, and a
 * background picker, with banner and interstitial ads and a notification naming the playing song.
 * displaySong pairs raw audio resource names with titles read from an asset file by index, so
 * tapping row N plays items[N], shows titles[N] and later reads the N-th lyrics file. Tab and list
 * listeners share counters (nrLyrics, nrEqualizer, nrSongs) that trigger showInterstitial, and the
 * ad callbacks read the flags saveBackground, play and backgroundIndex to save the background or
 * resume playback.
 * displaySong must run before any row tap or play press, because it creates musicAdapter and wires
 * btnPlay.
 */
package com.talritec.trap;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class MainActivity extends AppCompatActivity {

    private ImageView btnPlay, img;
    private TextView songTitle, songEnd, songDuration, songLyrics, txtSongName;
    private ViewPager viewPager;
    private RecyclerView listView;
    private ConstraintLayout player;
    private RelativeLayout musicBar, LyricsRl;
    private SeekBar seekBar;
    private Button changeBtn;
    private ImageView tabAllSongsTv, tabLyricsTv, tabEqualizerTv;
    private AdView adView;
    private RelativeLayout screen;
    private String[] items;
    /**
     * The nr counters count taps toward the next interstitial; songChosen becomes 1 after the
     * first song is chosen and decides whether the music bar is shown; saveBackground is set by the
     * reward dialog and read when an interstitial is dismissed.
     */
    private int nrEqualizer, nrLyrics, nrSongs, nrPage, saveBackground,songChosen;
    /**
     * pos is the index of the last tapped song and selects its lyrics file; backgroundIndex indexes
     * backgrounds, is loaded from preferences and is overwritten by every ViewPager page change.
     */
    public int pos,backgroundIndex;
    private LottieAnimationView menuLottie;
    private boolean isShowingMenu;
    private PopupWindow popupWindow;
    private MusicAdapter musicAdapter;
    NotificationCompat.Builder mBuilder;
    /**
     * Replaced on every song tap; the previous instance is stopped and released first, and the
     * last one is released when the activity is destroyed.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Runs only the song refresh, so a song tap and onDestroy can clear it with
     * removeCallbacksAndMessages(null).
     */
    private final Handler handler = new Handler();
    /**
     * Song titles, one per line of the title asset, matched by index with items and the lyrics
     * files.
     */
    public String[] titles;
    private InterstitialAd mInterstitialAd;
    /**
     * Background drawables; backgroundIndex indexes this array both at startup and when a new
     * background is saved.
     */
    static int[] backgrounds = {R.drawable.bg, R.drawable.bg0, R.drawable.bg1, R.drawable.bg2,
                    R.drawable.bg3, R.drawable.bg4, R.drawable.bg5, R.drawable.bg6,
                    R.drawable.bg7, R.drawable.bg8, R.drawable.bg9, R.drawable.bg10,
                    R.drawable.bg11, R.drawable.bg12, R.drawable.bg13, R.drawable.bg14,
                    R.drawable.bg15,R.drawable.bg16,R.drawable.bg17,R.drawable.bg18,
                    R.drawable.bg19,R.drawable.bg20};

    private String songName;
    NotificationChannel notificationChannel;
    NotificationManager mNotifyManager;
    /**
     * 1 after the play button started playback and 0 after it paused; read when an interstitial
     * closes to decide whether to resume.
     */
    int play = 0;
    /**
     * The same id is used for the builder and for the channel created on Android O and later, so
     * notifications land in that channel.
     */
    String NOTIFICATION_CHANNEL_ID = "1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();

        img = findViewById(R.id.img);
        listView = findViewById(R.id.listview);
        viewPager = findViewById(R.id.viewpager);
        adView = findViewById(R.id.adView);
        btnPlay = findViewById(R.id.btnPlay);
        seekBar = findViewById(R.id.seekBar);
        songEnd = findViewById(R.id.songEnd);
        screen = findViewById(R.id.screen);
        musicBar =  findViewById(R.id.musicBar);
        songDuration = findViewById(R.id.songDuration);
        songTitle = findViewById(R.id.songTitle);
        LyricsRl = findViewById(R.id.LyricsRl);
        songLyrics = findViewById(R.id.songLyrics);
        tabAllSongsTv = findViewById(R.id.tabAllSongsTv);
        tabEqualizerTv = findViewById(R.id.tabEqualizerTv);
        tabLyricsTv = findViewById(R.id.tabLyricsTv);
        txtSongName =  findViewById(R.id.txtSong);
        changeBtn = findViewById(R.id.changeBtn);
        menuLottie = findViewById(R.id.menu_lottie);
        player = findViewById(R.id.player);


        // Restores the saved background index; with nothing saved the default 0 selects the first
        // drawable.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        backgroundIndex = pref.getInt("bg", 0);


        Adapter adapter = new Adapter(getApplicationContext());
        viewPager.setAdapter(adapter);

        // Applies the saved background before any tab is shown.
        screen.setBackground(getDrawable(backgrounds[backgroundIndex]));

        // The reward dialog is inflated and built once and reused on every click of changeBtn.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_reward, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(view);

        final AlertDialog rewardDialog = alert.create();

        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewardDialog.show();
                // The buttons are looked up and their listeners reassigned on each click; each new
                // listener replaces the previous one, so they do not stack.
                Button yesBtn = view.findViewById(R.id.yesBtn);
                Button noBtn = view.findViewById(R.id.noBtn);

                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Marks that the next dismissed interstitial should save and apply
                        // backgroundIndex as the background; if no ad is ready the flag stays 1
                        // until a later ad is dismissed.
                        saveBackground = 1;

                         showInterstitial();
                        rewardDialog.dismiss();
                    }
                });
                noBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rewardDialog.dismiss();
                    }
                });
            }
        });
        menuLottie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isShowingMenu) {
                    showMenu();
                } else {
                    hideMenu();
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping the pager picks the candidate background, which is saved only through
                // the reward dialog flow.
                backgroundIndex=position;
                Log.i("Numar", String.valueOf(position));
                // Requests an ad on every fourth page: positions 0, 4 and 8 match, while position
                // 5 gives 5 % 4 = 1 and does not.
                if(position%4==0) {
                    showInterstitial();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

           tabLyricsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLyrics();
                // Every fourth lyrics tap requests an ad: after the fourth tap nrLyrics reaches 4,
                // the ad is requested and the counter returns to 0.
                nrLyrics++;
                if (nrLyrics >= 4) {
                    showInterstitial();
                    nrLyrics = 0;
                }
            }
        });
        // Order matters: showAllSongs hides the music bar because songChosen is still 0, and
        // displaySong then fills the list and wires the play button.
        showBanner();
        showAllSongs();
        displaySong();

        tabAllSongsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllSongs();
            }
        });
        tabEqualizerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEqualizer();
                // Counts like the lyrics tab: every fourth tap requests an ad.
                nrEqualizer++;
                if (nrEqualizer >= 4) {
                    showInterstitial();
                    nrEqualizer = 0;
                }
            }
        });

    }

    /**
     * Creates the popup lazily on first use and reuses it afterwards; isShowingMenu is what the
     * menu button toggles on.
     */
    private void showMenu() {

        isShowingMenu = true;
        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.popup_menu, null, false);
            popupWindow = new PopupWindow(this);
            popupWindow.setContentView(view);
        }
        if (!popupWindow.isShowing())

            popupWindow.showAsDropDown(menuLottie);
    }

    /**
     * Clears isShowingMenu only when a popup exists; the tab switches call this so the menu never
     * stays open over the list or lyrics.
     */
    private void hideMenu() {
        if (popupWindow != null) {
            isShowingMenu = false;
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Sends the whole task to the background instead of finishing, so the MediaPlayer and the
     * notification stay alive.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    public void onShareClick(View v) {
        Toast.makeText(this, "Share...", Toast.LENGTH_SHORT).show();
        // Shares a plain-text store link for this package through the system chooser.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "You Should Try:\n" + "https://play.google.com/store/apps/details?id=" + "com.talritec.trap" + "\nDownload it now!");
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, "Share Through"));
    }

    public void onRateClick(View v) {
        Toast.makeText(this, "Rate...", Toast.LENGTH_SHORT).show();
        // Tries the store app scheme first; when no activity handles it, ActivityNotFoundException
        // falls back to the web page.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.talritec.trap")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.talritec.trap")));
        }
    }

    public void onOtherClick(View v) {
        Toast.makeText(this, "Other...", Toast.LENGTH_SHORT).show();
        // Same fallback pattern as onRateClick, aimed at the developer's store page.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=" + "ExampleStudio")));


        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + "ExampleStudio")));

        }

    }

    /**
     * Every call starts a new asynchronous load, and every caller goes through this method.
     */
    public void showInterstitial() {


        AdRequest adRequest = new AdRequest.Builder().build();

        // The callback runs later, so the check below sees an ad stored by an earlier call; on the
        // first call mInterstitialAd is normally still null and nothing is shown.
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;


                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });


        // Shows the stored ad and then attaches the callbacks that save the background and resume
        // playback.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Reached only after the reward dialog's yes: saves backgroundIndex, applies
                    // it, and blocks changeBtn for 5000 ms so it cannot be reused at once.
                    if (saveBackground == 1) {

                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = pref.edit();

                        editor.putInt("bg", backgroundIndex);
                        editor.apply();

                        screen.setBackground(getDrawable(backgrounds[backgroundIndex]));

                        changeBtn.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                changeBtn.setEnabled(true);
                            }
                        }, 5000);
                        // Clears the flag so later ads do not save the background again.
                        saveBackground = 0;
                    }

                    // play keeps the value it had before the ad paused the player, so music that
                    // was playing resumes once the ad closes.
                    if (play == 1) {
                        btnPlay.setBackgroundResource(R.drawable.pause_btn);
                        mediaPlayer.start();
                        seekBar.setMax(mediaPlayer.getDuration());
                        musicAdapter.setMediaPlayer(mediaPlayer);
                    }

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clears the reference so the same ad is never shown twice; the next show
                    // needs a load that finished later.
                    mInterstitialAd = null;
                    // Resets every counter that has reached 4; the tap handlers also reset their
                    // own counter right after calling this method.
                    if (nrPage >= 4) {
                        nrPage = 0;
                    }
                    if (nrEqualizer >= 4) {
                        nrEqualizer = 0;
                    }
                    if (nrLyrics >= 4) {
                        nrLyrics = 0;
                    }
                    if (nrSongs >= 4) {
                        nrSongs = 0;
                    }

                    // Pauses playback while the ad is on screen but leaves play unchanged, which
                    // is how the dismissal callback knows to resume.
                    btnPlay.setBackgroundResource(R.drawable.play_btn);
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                }
            });
        }

    }

    /**
     * Turns milliseconds into m:ss using integer division; for example 125000 ms gives min 2 and
     * sec 5, and the zero padding produces "2:05".
     */
    public String createTime(int duration) {
        String time = "";
        int min = duration / 1000 / 60;
        int sec = duration / 1000 % 60;
        time = time + min + ":";
        if (sec < 10) {
            time += "0";
        }
        time += sec;
        return time;
    }

    /**
     * Shows the song list tab; the music bar appears only once a song has been chosen, and the
     * seek bar is hidden here but shown on the lyrics tab.
     */
    private void showAllSongs() {
        if (songChosen==0)
       { musicBar.setVisibility(View.GONE);
       }else{
            musicBar.setVisibility(View.VISIBLE);

       }
        img.setVisibility(View.GONE);
        changeBtn.setVisibility(View.GONE);
        menuLottie.setVisibility(View.GONE);
        hideMenu();
        viewPager.setVisibility(View.GONE);
        songDuration.setVisibility(View.VISIBLE);
        songEnd.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.GONE);
        LyricsRl.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        tabAllSongsTv.setBackground(getDrawable(R.drawable.all_songs));
        tabLyricsTv.setBackground(getDrawable(R.drawable.lyrics));
        tabEqualizerTv.setBackground(getDrawable(R.drawable.equalizator));
    }

    /**
     * Loads one banner request into the layout's AdView.
     */
    private void showBanner() {

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Shows the lyrics tab; lyrics are loaded only after a song is chosen, otherwise the text
     * keeps its earlier content and the title shows songName, which may still be null.
     */
    private void showLyrics() {
      
        img.setVisibility(View.GONE);
        changeBtn.setVisibility(View.GONE);
        menuLottie.setVisibility(View.GONE);
        hideMenu();
        viewPager.setVisibility(View.GONE);
        if (songChosen==0)
        { musicBar.setVisibility(View.GONE);
        }else{
            musicBar.setVisibility(View.VISIBLE);
            // Reloads the file on every visit, using pos, the index of the song tapped last.
            songLyrics.setText(lyrics(pos));
        }
        songDuration.setVisibility(View.GONE);
        songEnd.setVisibility(View.GONE);
        seekBar.setVisibility(View.VISIBLE);
        LyricsRl.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        tabAllSongsTv.setBackground(getDrawable(R.drawable.all_songs_lyrics));
        tabLyricsTv.setBackground(getDrawable(R.drawable.lyrics_choose));
        tabEqualizerTv.setBackground(getDrawable(R.drawable.equalizator));
        songTitle.setText(songName);
    }

    /**
     * Shows the background picker and its menu and hides the music bar even while a song plays;
     * the bar returns on the other tabs when songChosen is 1.
     */
    private void showEqualizer() {

        img.setVisibility(View.VISIBLE);
        changeBtn.setVisibility(View.VISIBLE);
        menuLottie.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        LyricsRl.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        musicBar.setVisibility(View.GONE);
        tabAllSongsTv.setBackground(getDrawable(R.drawable.all_songs_lyrics));
        tabLyricsTv.setBackground(getDrawable(R.drawable.lyrics));
        tabEqualizerTv.setBackground(getDrawable(R.drawable.equalizer_choose));

    }

    /**
     * Returns the text of the pos-th entry of the test asset folder, decoded with the platform
     * default charset; pos must be smaller than the number of files, and on IOException an empty
     * string is returned.
     */
    public String lyrics(int pos) {
        String text = "";
        try {
            AssetManager manager = getAssets();
            String[] filelist = manager.list("test");
            InputStream inputStream = getAssets().open("test/" + filelist[pos]);
            // Sizes the buffer from available() and fills it with a single read call.
            int size = inputStream.available();
            byte[] bytes = new byte[size];
            inputStream.read(bytes);
            inputStream.close();
            text = new String(bytes);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Reads the first file of the title asset folder and splits it on newlines, one title per
     * line; an empty file yields one empty title, and a trailing newline adds no entry.
     */
    public String[] title_song() {
        String text = "";
        try {
            AssetManager manager = getAssets();
            String[] filelist = manager.list("title");
            InputStream inputStream = getAssets().open("title/" + filelist[0]);
            int size = inputStream.available();
            byte[] bytes = new byte[size];
            inputStream.read(bytes);
            inputStream.close();
            text = new String(bytes);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.split("\n");
    }

    public void displaySong() {

        // Collects the names of the R.raw resources; each name is turned back into a resource id
        // with getIdentifier when its row is tapped.
        Field[] fields = R.raw.class.getFields();
        items = new String[fields.length];
        for (int count = 0; count < fields.length; count++) {
            items[count] = fields[count].getName();
        }
        titles = title_song();
        // The adapter gets the application context and the title array, so the row count equals
        // the number of title lines.
        musicAdapter = new MusicAdapter(getApplicationContext(), titles);

        listView.setAdapter(musicAdapter);
        listView.setLayoutManager(new LinearLayoutManager(this));

        musicAdapter.setOnItemClickListener(new MusicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Songs use a threshold of 3, so every third tap requests an ad, compared with
                // every fourth tap on the tabs.
                nrSongs++;
                if (nrSongs >= 3) {
                    showInterstitial();
                    nrSongs = 0;
                }
                musicBar.setVisibility(View.VISIBLE);
                songChosen=1;
                // Selecting the TextView lets a marquee title scroll.
                txtSongName.setSelected(true);
                songName = titles[position];
                pos = position;
                txtSongName.setText(songName);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
                // Posts or replaces the song notification before playback starts.
                notifyUser(songName);

                int songResourceId = getResources().getIdentifier(items[position], "raw", getPackageName());
                mediaPlayer = MediaPlayer.create(getApplicationContext(), songResourceId);
                // Runs the play button's listener: the new player is not playing yet, so the
                // listener starts it, sets play to 1, sizes the seek bar and passes the player to
                // the adapter.
                btnPlay.performClick();

                // The song length is shown once per tap; the elapsed time is refreshed by the
                // runnable below.
                String time = createTime(mediaPlayer.getDuration());

                // Each tap replaces the previous tap's runnable with a new one that reschedules
                // itself every second; it reads the mediaPlayer field, so it always reports the
                // current player.
                songEnd.setText(time);
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        int current = 0;
                        // getCurrentPosition can throw IllegalStateException on a player in a bad
                        // state; the catch leaves current at 0, so the display reads 0:00.
                        try {
                            current = mediaPlayer.getCurrentPosition();
                        } catch (Exception e) {
                        }

                        String time = createTime(current);
                        handler.postDelayed(this, 1000);
                        songDuration.setText(time + "/");
                        seekBar.setProgress(current);
                        // The completion listener is set again on each tick; when a track ends it
                        // only restores the play icon.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {

                                btnPlay.setBackgroundResource(R.drawable.play_btn);
                            }
                        });
                    }
                };
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(runnable, 1000);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            }
        });
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing before the first song tap; otherwise toggles pause and start and
                // records the state in play for the ad callbacks.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        play = 0;
                        btnPlay.setBackgroundResource(R.drawable.play_btn);
                        mediaPlayer.pause();
                    } else {
                        play = 1;
                        btnPlay.setBackgroundResource(R.drawable.pause_btn);
                        mediaPlayer.start();
                        seekBar.setMax(mediaPlayer.getDuration());
                        musicAdapter.setMediaPlayer(mediaPlayer);
                    }
                }
            }


        });


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Builds a silent, low-priority notification showing the song title; the fixed id 1 makes each
     * new song replace the previous notification.
     */
    private void notifyUser(String songName) {

        Bitmap trackImage = BitmapFactory.decodeResource(getResources(), R.drawable.track_image);
        mNotifyManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        mBuilder.setContentTitle(getString(R.string.app_name))
                .setContentText(songName)
                .setSmallIcon(R.drawable.track_image)
                .setLargeIcon(trackImage)
                .setCategory(Notification.CATEGORY_SOCIAL)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSilent(true)
                .setAutoCancel(false)
                .setOnlyAlertOnce(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Recreating a channel that already exists with the same id is a no-op, so calling
            // this for every song is harmless.
            notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "My Notifications", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("Channel description");
            notificationChannel.enableLights(false);

            notificationChannel.setShowBadge(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            mNotifyManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
        } else {
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);

        }

        /* Creates the notification and shows it on a user's notification bar */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, the notification is posted only when the user has notifications
            // enabled for the app.
            if (mNotifyManager.areNotificationsEnabled()) {

                mNotifyManager.notify(1, mBuilder.build());

            }
        } else {
            mNotifyManager.notify(1, mBuilder.build());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (mNotifyManager != null) {
            // Removes the song notification when the activity is destroyed.
            mNotifyManager.cancelAll();
        }
    }
}
