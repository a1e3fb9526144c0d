/*
 * Runs the main screen through RadioScreen's helpers against a started station. One test checks
 * the toolbar and the now-playing labels once loading ends. The other checks when destroying the
 * activity lets RadioManager release its service.
 */
package ru.nadini.radio_gimalai;

import static org.junit.Assert.*;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;

import ru.nadini.radio_gimalai.services.RadioManager;

public class StartTest extends RadioScreen {

    @Test
    public void mainActivityShowsThePlayerScreen() throws Exception {
        startStation();
        launch(true, 0);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle());
        assertNotNull(toolbar.getMenu().findItem(R.id.share));
        // The labels are read only after the progress bar is gone, which is the point the printout
        // below calls the stream address resolved.
        await(() -> !visible(R.id.progressBar));
        assertEquals(activity.getString(R.string.now_playing), text(R.id.now_playing_title));
        assertEquals(activity.getString(R.string.app_name), text(R.id.now_playing));
        System.out.println("== The screen (the stream address resolved):\n" + screen(activity.findViewById(R.id.container)));
    }

    @Test
    public void destroyReleasesTheServiceOnlyWhenNothingPlays() throws Exception {
        startStation();
        launchAndPlay();
        controller.pause().stop().destroy();
        assertSame(service, RadioManager.getService());
        // Stopping the service is what lets the next destroy release it; without this step the
        // manager would keep it, as the assertion above shows.
        service.stop();
        launch(true, 0);
        controller.pause().stop().destroy();
        assertNull(RadioManager.getService());
        service = null;
    }
}
