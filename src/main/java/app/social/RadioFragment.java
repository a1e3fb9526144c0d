/*
 * Runs a one-stream radio screen. The stream address is resolved on a background thread, then a
 * play/pause button toggles playback through the RadioManager singleton after a storage permission
 * check. Playback state and track metadata come in through the NetworkUtils.PlaybackListener
 * callbacks, which are registered in onStart and removed in onStop, and they all end in
 * refreshPlayerUi, which syncs the button icon, tooltip, now-playing text and equalizer. The
 * screen also offers a volume popup, a sleep timer backed by AlarmManager and stored in
 * SharedPref, a share item, and an exit dialog with a native ad on back press. onAttach must run
 * before onCreateView, and onActivityCreated before onResume and any click, because they set
 * mainActivity, activity and player.
 */
package app.social;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.makeramen.roundedimageview.RoundedImageView;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import ru.nadini.radio_gimalai.R;
import ru.nadini.radio_gimalai.activities.MainActivity;
import ru.nadini.radio_gimalai.services.RadioManager;
import ru.nadini.radio_gimalai.services.metadata.Metadata;
import ru.nadini.radio_gimalai.services.parsers.StreamUrlResolver;
import ru.nadini.radio_gimalai.utilities.AdRequestFactory;
import ru.nadini.radio_gimalai.utilities.NativeTemplateStyle;
import ru.nadini.radio_gimalai.utilities.NetworkUtils;
import ru.nadini.radio_gimalai.utilities.SharedPref;
import ru.nadini.radio_gimalai.utilities.SleepTimeReceiver;
import ru.nadini.radio_gimalai.utilities.TemplateView;

public class RadioFragment extends Fragment implements
        View.OnClickListener, NetworkUtils.PlaybackListener {

    /**
     * Set from RadioManager.getInstance() in onActivityCreated and null before that, which
     * isPlaying treats as not playing.
     */
    private RadioManager player;
    /**
     * Assigned inside the NetworkUtils.init call in onActivityCreated. It is used by the
     * background resolver to get back onto the UI thread and by the volume check after playback
     * starts.
     */
    private Activity activity;
    private Toolbar toolbar;
    private MainActivity mainActivity;
    private ProgressBar progressBar;
    private TextView nowPlayingText;
    private RoundedImageView albumArt;
    private ImageButton volumeButton, timerButton;
    private FloatingActionButton playPauseButton;
    private RelativeLayout rootLayout;
    private int mode = 1;
    /**
     * Volatile because resolveStreamUrl writes it from a background thread while click and UI code
     * read it on the main thread.
     */
    private volatile String streamUrl = "https://radio-stream.example:4905/radio";
    /**
     * Created and loaded in onCreateView. It holds the sleep-timer flag, end time and alarm id,
     * and the accent and track colours used by the seek bars.
     */
    SharedPref settings;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment. It
     * carries only the once-a-second countdown posts, which are cleared on dialog dismiss and in
     * onDestroy.
     */
    Handler handler = new Handler();
    /**
     * Used here only to turn the picked sleep duration into milliseconds.
     */
    NetworkUtils mediaHelper;
    EqualizerView equalizerView;

    @Override
    public void onClick(final View view) {
        // Only the play/pause button registers this fragment as its click listener, so every tap
        // goes through the permission check before playback is toggled.
        requestPermissionAndPlay();
    }

    private void requestPermissionAndPlay() {
        Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Without the permission nothing plays. The settings dialog appears only
                        // on a permanent denial, because otherwise the system prompt can be shown
                        // again on the next tap.
                        if (!report.areAllPermissionsGranted()) {
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                showPermissionDeniedDialog();
                            }
                            return;
                        }

                        // Starting is refused with a snackbar only while streamUrl is null. The
                        // already-playing branch makes the same playOrPause call without the
                        // volume check.
                        if (!isPlaying()) {
                            if (streamUrl != null) {
                                startPlayback();
                                logInterstitialDisabled();

                                // The music volume is read right after playback is requested. A
                                // level of 0 or 1 shows the low-volume hint, for example level 1
                                // warns and level 2 does not.
                                int vol = ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);

                                if (vol < 2) {
                                    showSnackbar(R.string.volume_low);
                                }

                            } else {
                                showSnackbar(R.string.error_retry_later);
                            }

                        } else {
                            startPlayback();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing the request lets the system dialog appear without any custom
                        // rationale screen.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(RadioFragment.this::showPermissionError)
                .onSameThread()
                .check();
    }

    /**
     * Relies on mainActivity, which onAttach sets.
     */
    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.app_name));
        mainActivity.setSupportActionBar(toolbar);
    }

    private void logInterstitialDisabled() {
        Log.d("INFO", "AdMob Interstitial is Disabled");
    }

    /**
     * The positive button routes to onOpenSettingsClicked, which opens this app's system settings
     * page. The negative button only closes the dialog.
     */
    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Нужны разрешения");
        builder.setMessage("Этому приложению требуется разрешение на использование этой функции." +
                " Вы можете предоставить их в настройках приложения.");
        builder.setPositiveButton("ПЕРЕЙДИТЕ В НАСТРОЙКИ",
                this::onOpenSettingsClicked);
        builder.setNegativeButton("Отмена", (dialog, which) -> dialog.cancel());
        builder.show();
    }

    /**
     * The UI is refreshed at once, so the icon changes before any state callback arrives.
     */
    private void startPlayback() {
        player.playOrPause(streamUrl);
        refreshPlayerUi();
    }

    private void stopPlayback() {
        player.stop();
        // The listener is removed so no later callbacks reach this fragment while the activity is
        // finishing.
        NetworkUtils.unregisterListener(this);
    }

    /**
     * Picks one of three looks. If another stream is active, it shows the play icon and the
     * tooltip. If the same stream is playing or loading, it shows the pause icon and replays the
     * service's current metadata. If idle, it shows the play icon and resets the now-playing text
     * to defaults.
     */
    private void refreshPlayerUi() {

        boolean isPlaying = isPlaying();

        // Loading counts through the progress bar's visibility, since isPlaying is false while
        // buffering. The bar is visible from initViews until hideProgress, so this branch is taken
        // at startup even with nothing playing; with no service bound it falls to the else part
        // and shows the pause icon.
        if (isPlaying || progressBar.getVisibility() == View.VISIBLE) {
            // is playing a different stream?
            if (RadioManager.getService() != null && streamUrl != null &&
                    !streamUrl.equals(RadioManager.getService().getStreamUrl())) {
                playPauseButton.setImageResource(R.drawable.ic_play_white);
                rootLayout.findViewById(R.id.already_playing_tooltip).setVisibility(View.VISIBLE);
            } else {
                // its either the same stream or nothing going on
                if (RadioManager.getService() != null &&
                        RadioManager.getService().getMetaData() != null) {
                    // if we are currently playing something, show that title
                    onMetadataChanged(RadioManager.getService().getMetaData(), RadioManager.getService().getAlbumArt());
                }
                // Display pause icon because it's either playing or loading
                playPauseButton.setImageResource(R.drawable.ic_pause_white);
                rootLayout.findViewById(R.id.already_playing_tooltip).setVisibility(View.GONE);
            }
        } else {
            playPauseButton.setImageResource(R.drawable.ic_play_white);
            rootLayout.findViewById(R.id.already_playing_tooltip).setVisibility(View.GONE);
            updateNowPlaying(null, null);
        }

        // The equalizer animates only on actual playback, not while loading.
        if (isPlaying()) {
            equalizerView.animateBars();
        } else {
            equalizerView.stopBars();
        }
    }

    private void updateSleepCountdown(@NonNull final TextView tv, long until) {
        // Remaining time is the stored end time minus now. For example, 3,725,000 ms gives 1 hour,
        // 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, shown as 01:02:05. At zero or below
        // nothing is written and no further tick is posted.
        long millis = until - System.currentTimeMillis();
        if (millis > 0) {
            String time = String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(millis),
                    TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));

            tv.setText(time);

            // The countdown re-posts itself every second. It stops once the target time has
            // passed, when refreshCountdown finds the timer switched off, or when the dialog closes.
            handler.postDelayed(() -> refreshCountdown(tv), 1000);
        }
    }

    /**
     * Opens an anchored popup holding a vertical seek bar tied directly to the music stream
     * volume.
     */
    private void showVolumeDialog() {
        final RelativePopupWindow popupWindow = new RelativePopupWindow(getActivity());

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent because the popup window supplies its own container.
        @SuppressLint("InflateParams") final View layout = inflater.inflate(R.layout.lyt_volume, null);

        ImageView imgVolumeMax = layout.findViewById(R.id.img_volume_max);
        ImageView imgVolumeMin = layout.findViewById(R.id.img_volume_min);

        imgVolumeMax.setColorFilter(Color.BLACK);
        imgVolumeMin.setColorFilter(Color.BLACK);

        VerticalSeekBar seekBarVolume = layout.findViewById(R.id.seek_bar_volume);
        seekBarVolume.getThumb().setColorFilter(settings.getAccentColor(), PorterDuff.Mode.SRC_IN);
        seekBarVolume.getProgressDrawable().setColorFilter(settings.getTrackColor(), PorterDuff.Mode.SRC_IN);

        final AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        // The bar's range matches the device's music volume steps, so each progress value is a
        // valid stream volume.
        seekBarVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBarVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change, including programmatic ones, writes the volume at once. Flags 0
                // means no system volume UI is shown.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Made focusable so the popup window can take focus and input while it is open.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(layout);
        popupWindow.showOnAnchor(volumeButton, 1, 0);

    }

    /**
     * Must run after rootLayout is inflated. It leaves the progress bar visible until the stream
     * address is resolved, and ends with refreshPlayerUi, which here sees player as null and so
     * treats the state as not playing.
     */
    private void initViews() {

        progressBar = rootLayout.findViewById(R.id.progressBar);
        progressBar.setMax(100);
        progressBar.setVisibility(View.VISIBLE);

        equalizerView = rootLayout.findViewById(R.id.equalizer_view);

        albumArt = rootLayout.findViewById(R.id.albumArt);
        albumArt.setCornerRadius(30);
        albumArt.setBorderWidth(8f);
        albumArt.setOval(true);

        volumeButton = rootLayout.findViewById(R.id.img_volume);
        volumeButton.setOnClickListener(this::onVolumeButtonClick);

        timerButton = rootLayout.findViewById(R.id.img_timer);
        timerButton.setOnClickListener(this::onTimerButtonClick);

        playPauseButton = rootLayout.findViewById(R.id.btn_play_pause);
        playPauseButton.setOnClickListener(this);

        equalizerView.stopBars();

        refreshPlayerUi();
    }

    /**
     * player is null until onActivityCreated runs, and the service may not be bound yet. Both count as not
     * playing.
     */
    private boolean isPlaying() {
        return player != null && RadioManager.getService() != null &&
                RadioManager.getService().isPlaying();
    }

    private void exitApp(DialogInterface dialog, int which) {
        // Stopping first also removes the listener, so the stream is told to stop before the
        // activity finishes.
        stopPlayback();
        getActivity().finish();
    }

    /**
     * Minimize leaves playback alone and only moves to the home screen.
     */
    private void minimizeApp(DialogInterface dialog, int which) {
        goToHomeScreen();
    }

    /**
     * Runs when the ad loader delivers an ad. It styles the template with a white background,
     * crops the media to fill, and makes the template visible; a load failure hides it instead.
     */
    private void populateNativeAd(TemplateView template, MediaView mediaView, UnifiedNativeAd nativeAd) {

        ColorDrawable cd = new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.white));

        NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                .withMainBackgroundColor(cd).build();

        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        template.setStyles(styles);
        template.setNativeAd(nativeAd);
        template.setVisibility(View.VISIBLE);

    }

    private void onVolumeButtonClick(View view) {
        showVolumeDialog();
    }

    private void onTimerButtonClick(View view) {
        // With a timer running, the countdown dialog with a stop button is shown; otherwise the
        // duration picker is shown.
        if (settings.isSleepTimerOn()) {
            showActiveTimerDialog();
        } else {
            showSleepTimePicker();
        }
    }

    /**
     * Runs on the UI thread once resolution finishes. Hiding the bar before the refresh takes
     * refreshPlayerUi out of its loading branch.
     */
    private void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
        refreshPlayerUi();
    }

    // Runs off the main thread: resolves the stream address, then updates the UI
    private void resolveStreamUrl() {
        // This runs on a background thread (see onActivityCreated). The resolved address replaces streamUrl, but
        // the views can only be touched on the UI thread.
        streamUrl = StreamUrlResolver.resolve(streamUrl);
        activity.runOnUiThread(this::hideProgress);
    }

    /**
     * Returning true reports the back press as handled to the listener set in registerBackHandler.
     */
    private boolean handleBackPress() {
        showExitDialog();
        return true;
    }

    private void cancelSleepTimer(final DialogInterface dialog, final int which) {
        // Rebuilds a PendingIntent with the same receiver and the stored sleep id as request code,
        // so it matches the one scheduled earlier. It then cancels both the PendingIntent and the
        // alarm, and clears the stored timer state.
        final Intent alarmIntent = new Intent(getActivity(), SleepTimeReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), settings.getSleepId(),
                alarmIntent, PendingIntent.FLAG_ONE_SHOT);

        AlarmManager alarmMgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        pendingIntent.cancel();
        alarmMgr.cancel(pendingIntent);
        settings.setSleepTime(false, 0, 0);
    }

    private void scheduleSleepTimer(final IndicatorSeekBar discrete_seekbar,
                                    final DialogInterface dialog, final int which) {

        String timeStr;
        // The picker gives minutes from 1 to 120. For example, 75 becomes hour "1" and minutes
        // "15", which are padded to "01:15".
        String hour = String.valueOf(discrete_seekbar.getProgress() / 60);
        String minutes = String.valueOf(discrete_seekbar.getProgress() % 60);

        if (hour.length() == 1) {
            hour = "0" + hour;
        }
        if (minutes.length() == 1) {
            minutes = "0" + minutes;
        }

        timeStr = hour + ":" + minutes;

        // The formatted duration is converted by mediaHelper and added to the current wall-clock
        // time to get the absolute end time.
        long time = mediaHelper.timeToMillis(timeStr) + System.currentTimeMillis();
        // A random request code from 0 to 99 is stored with the end time, so cancelSleepTimer can
        // rebuild a matching PendingIntent.
        int sleepId = new Random().nextInt(100);
        settings.setSleepTime(true, time, sleepId);

        final Intent alarmIntent = new Intent(getActivity(), SleepTimeReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), sleepId,
                alarmIntent, PendingIntent.FLAG_ONE_SHOT);

        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.
                ALARM_SERVICE);
        // From KitKat on, plain set may be delivered inexactly, so setExact is used there.
        // RTC_WAKEUP fires at the wall-clock time even if the device is asleep.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(
                    AlarmManager.RTC_WAKEUP,
                    time, pendingIntent);
        } else {
            alarmManager.set(
                    AlarmManager.RTC_WAKEUP,
                    time, pendingIntent);
        }
    }

    private void showPermissionError(DexterError error) {
        Toast.makeText(getActivity(), "Error occurred! " + error.toString(), Toast.LENGTH_SHORT).show();
    }

    private void onOpenSettingsClicked(DialogInterface dialog, int which) {
        dialog.cancel();
        openAppSettings();
    }

    private void refreshCountdown(final TextView countdown_time) {
        // Rechecked on every tick, so cancelling the timer ends the countdown chain at the next
        // second.
        if (settings.isSleepTimerOn()) {
            updateSleepCountdown(countdown_time, settings.getSleepTime());
        }
    }

    private void logAdSkipped() {
        Log.d("INFO", "AdMob Interstitial is Disabled");
    }

    private void showSnackbar(int messageId) {
        // Anchored to the play button. The text colour is changed through the Material
        // snackbar_text view after show.
        Snackbar snack = Snackbar.make(playPauseButton, messageId, Snackbar.LENGTH_SHORT);
        snack.show();
        TextView tv = snack.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(getResources().getColor(R.color.white));
    }

    private void openAppSettings() {
        // Opens the system details page for this package, where the user can grant the denied
        // permission.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The UI is refreshed before binding. player is non-null here because onActivityCreated
        // has already run.
        refreshPlayerUi();
        player.bind(getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so callbacks arrive only while the fragment is started.
        NetworkUtils.registerListener(this);
    }

    @Override
    public void onStop() {
        // The listener is removed before the superclass call. It was added in onStart and is also
        // removed in stopPlayback.
        NetworkUtils.unregisterListener(this);
        super.onStop();

    }

    /**
     * Given null, it resets the title and shows the app name as the content. Given text, it
     * updates the content and reveals both views only if the title was hidden. A null bitmap falls
     * back to the default art.
     */
    public void updateNowPlaying(@Nullable String currPlaying, @Nullable Bitmap bitmap) {

        TextView nowPlaying_title = rootLayout.findViewById(R.id.now_playing_title);
        TextView nowPlaying_content = rootLayout.findViewById(R.id.now_playing);

        if (currPlaying != null) {
            nowPlaying_content.setText(currPlaying);
        }

        if (currPlaying != null && nowPlaying_title.getVisibility() == View.GONE) {
            nowPlaying_title.setVisibility(View.VISIBLE);
            nowPlaying_content.setVisibility(View.VISIBLE);
        } else if (currPlaying == null) {
            nowPlaying_title.setVisibility(View.VISIBLE);
            nowPlaying_title.setText(R.string.now_playing);
            nowPlaying_content.setVisibility(View.VISIBLE);
            nowPlaying_content.setText(R.string.app_name);
        }

        if (bitmap != null) {
            albumArt.setImageBitmap(bitmap);
        } else {
            albumArt.setImageResource(NetworkUtils.defaultAlbumArt);
        }
    }

    public void showExitDialog() {
        // The ad loads asynchronously while the dialog is already shown. The dialog cannot be
        // cancelled, so one of its three buttons must be chosen; the neutral one only dismisses.
        View customLayout = LayoutInflater.from(getActivity()).inflate(R.layout.custom_exit_dialog, null);
        final TemplateView template = customLayout.findViewById(R.id.my_template);
        final MediaView mediaView = customLayout.findViewById(R.id.media_view);
        AdLoader adLoader = new AdLoader.Builder(getActivity(), getActivity().getResources().getString(R.string.admob_native_ad_unit_id))
                .forUnifiedNativeAd(nativeAd -> populateNativeAd(template, mediaView, nativeAd)).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        template.setVisibility(View.GONE);
                    }
                })
                .build();
        adLoader.loadAd(AdRequestFactory.create(getActivity()));

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(customLayout);
        builder.setCancelable(false);

        builder.setPositiveButton(getResources().getString(R.string.quit), this::exitApp);
        builder.setNegativeButton(getResources().getString(R.string.minimize), this::minimizeApp);
        builder.setNeutralButton(getResources().getString(R.string.cancel), (dialog, which) -> {

        });

        builder.show();
    }

    @Override
    public void onMetadataChanged(Metadata track, Bitmap icon) {
        String nowPlaying = null;
        if (track != null) {
            String artist = track.getArtist();
            if (artist != null) {
                nowPlaying = track.getArtist() + " - " + track.getTitle();
            }
        }
        updateNowPlaying(nowPlaying, icon);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity is assigned inside the init call. Resolution then starts in the background, and
        // the progress bar stays visible until hideProgress runs.
        mainActivity.bindToolbar(toolbar);
        NetworkUtils.init(activity = getActivity());

        player = RadioManager.getInstance();

        progressBar.setVisibility(View.VISIBLE);

        // AsyncTask.execute runs the resolver on AsyncTask's shared serial background executor.
        AsyncTask.execute(this::resolveStreamUrl);

        // When the fragment is recreated while a stream is already playing, the existing audio
        // session id is forwarded immediately.
        if (isPlaying()) {
            onAudioSessionId(RadioManager.getService().getAudioSessionId());
        }
    }

    @Override
    public void onAudioSessionId(Integer audioSessionId) {
    }

    @Override
    public void onPlaybackStateChanged(final String state) {
        // LOADING shows the bar and ERROR shows a retry snackbar. Every state other than LOADING
        // then hides the bar. For example, an ERROR leaves the bar hidden and the snackbar shown
        // before the UI refresh.
        switch (state) {
            case "PlaybackStatus_LOADING":
                progressBar.setVisibility(View.VISIBLE);
                break;
            case "PlaybackStatus_ERROR":
                showSnackbar(R.string.error_retry);
                break;
        }
        if (!state.equals("PlaybackStatus_LOADING")) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        refreshPlayerUi();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException.
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, @NonNull final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Order matters: the toolbar needs mainActivity, and initViews needs rootLayout. settings
        // and mediaHelper are created here because the timer and volume code use them later.
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_radio, container, false);

        toolbar = rootLayout.findViewById(R.id.toolbar);

        // This uses mainActivity, which was assigned in onAttach before the view is created.
        setupToolbar();

        nowPlayingText = rootLayout.findViewById(R.id.now_playing);
        // Tapping the track text copies it to the clipboard and confirms with a toast.
        nowPlayingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(nowPlayingText.getText());
                Toast.makeText(getActivity(), nowPlayingText.getText() +
                        "\nНазвание скопировано в буфер обмена", Toast.LENGTH_SHORT).show();
            }
        });
        setHasOptionsMenu(true);
        settings = new SharedPref(getActivity());
        settings.load();

        mediaHelper = new NetworkUtils(getActivity());

        initViews();

        albumArt.setVisibility(View.VISIBLE);
        albumArt.setImageResource(NetworkUtils.defaultAlbumArt);

        logAdSkipped();
        registerBackHandler();

        Log.d("INFO_CURRENT_STREAMING", "radio name : " + settings.getRadioName());
        Log.d("INFO_CURRENT_STREAMING", "radio url : " + settings.getRadioUrl());

        return rootLayout;
    }

    @Override
    public void onDestroy() {
        // The service stays bound while it is playing, so the stream keeps going after the
        // fragment is destroyed. All pending countdown posts are dropped.
        if (!player.isPlaying()) {
            player.unbind(getContext());
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Shares the app name as subject and the share text followed by a store link built from
        // this package name.
        if (id == R.id.share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) +
                    "\n" + "https://play.google.com/store/apps/details?id=" +
                    getActivity().getPackageName());
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void goToHomeScreen() {
        // Launching the home category with NEW_TASK sends the app to the background without
        // finishing it.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void registerBackHandler() {
        // Back presses in the host activity are routed to handleBackPress, which opens the exit
        // dialog.
        mainActivity.setOnBackPressedListener(this::handleBackPress);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shows the remaining sleep time. The positive button runs cancelSleepTimer; the negative
     * button only closes.
     */
    public void showActiveTimerDialog() {
        // Create Alert using Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.sleep_time));

        View layout = getLayoutInflater().inflate(R.layout.lyt_dialog_time, null);

        builder.setView(layout);

        TextView countdown_time = layout.findViewById(R.id.txt_time);

        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {

        });

        builder.setPositiveButton(getString(R.string.stop),
                this::cancelSleepTimer);

        // The countdown starts before the dialog is shown and keeps posting updates to this
        // TextView until the dialog is dismissed.
        updateSleepCountdown(countdown_time, settings.getSleepTime());
        // Dismissing clears every message on the shared handler, which stops the self-posting
        // countdown.
        builder.setOnDismissListener(dialog -> handler.removeCallbacksAndMessages(null));

        builder.show();

    }

    /**
     * Builds a 1 to 120 minute seek bar in code and adds it to the layout's frame. The label
     * follows the thumb, and Set schedules the alarm for the chosen duration.
     */
    public void showSleepTimePicker() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getString(R.string.sleep_time));

        View layout = getLayoutInflater().inflate(R.layout.lyt_dialog_select_time, null);

        builder.setView(layout);

        final TextView txt_minutes = layout.findViewById(R.id.txt_minutes);
        txt_minutes.setText("1 " + getString(R.string.min));
        FrameLayout frameLayout = layout.
                findViewById(R.id.frameLayout);

        // Colours come from settings so the bar matches the volume popup. The range starts at 1,
        // so a timer is never shorter than one minute.
        final IndicatorSeekBar discrete_seekbar = IndicatorSeekBar.with(getActivity()).min(1f).max(120f).progress(1f).trackBackgroundColor(settings.getTrackColor()).thumbColor(settings.getAccentColor()).trackProgressColor(settings.getAccentColor()).build();

        discrete_seekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                txt_minutes.setText(seekParams.progress + " " +
                        getString(R.string.min));
            }
        });
        frameLayout.addView(discrete_seekbar);
        builder.setPositiveButton(getString(R.string.set), (dialog, which) -> scheduleSleepTimer(discrete_seekbar, dialog, which));
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {

        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }
}
