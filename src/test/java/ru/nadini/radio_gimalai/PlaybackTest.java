package ru.nadini.radio_gimalai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.DexterActivity;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class PlaybackTest extends RadioScreen {

    private int icon() {
        return shadowOf(((ImageView) activity.findViewById(R.id.btn_play_pause)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playLoadsPlaysAndPausesTheResolvedStream() throws Exception {
        startStation();
        launch(true, 1000);
        await(() -> !visible(R.id.progressBar));
        activity.findViewById(R.id.btn_play_pause).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(visible(R.id.progressBar));
        assertEquals(R.drawable.ic_pause_white, icon());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(service.isPlaying());
        assertEquals(STREAM, service.getStreamUrl());
        assertFalse(visible(R.id.progressBar));
        assertTrue(((EqualizerView) activity.findViewById(R.id.equalizer_view)).isAnimating());

        activity.findViewById(R.id.btn_play_pause).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.ic_play_white, icon());
        assertFalse(((EqualizerView) activity.findViewById(R.id.equalizer_view)).isAnimating());
    }

    @Test
    public void aStreamThatCannotOpenShowsRetry() throws Exception {
        startStation();
        ShadowMediaPlayer.addException(DataSource.toDataSource(STREAM), new IOException());
        launch(true, 0);
        await(() -> !visible(R.id.progressBar));
        activity.findViewById(R.id.btn_play_pause).performClick();
        await(() -> activity.findViewById(R.id.snackbar_text) != null);
        assertEquals(activity.getString(R.string.error_retry), text(R.id.snackbar_text));
        assertFalse(visible(R.id.progressBar));
    }

    @Test
    public void permissionRefusedForGoodOffersTheAppSettings() throws Exception {
        launch(false, 0);
        activity.findViewById(R.id.btn_play_pause).performClick();
        Intent request = shadowOf(app).getNextStartedActivity();
        activity.findViewById(R.id.btn_play_pause).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error occurred!"));

        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode,
                new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(app).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:ru.nadini.radio_gimalai", settings.getDataString());
    }
}
