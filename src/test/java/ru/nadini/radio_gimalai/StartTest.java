package ru.nadini.radio_gimalai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;

public class StartTest extends RadioScreen {

    @Test
    public void mainActivityShowsThePlayerScreen() throws Exception {
        startStation("Гималаи - Утренний эфир");
        launch(true, 0);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle());
        assertNotNull(toolbar.getMenu().findItem(R.id.share));
        assertEquals(activity.getString(R.string.now_playing), text(R.id.now_playing_title));
        assertEquals(activity.getString(R.string.app_name), text(R.id.now_playing));
        await(() -> !visible(R.id.progressBar));
        System.out.println("== The screen (the stream address resolved):\n" + screen(activity.findViewById(R.id.container)));
    }
}
