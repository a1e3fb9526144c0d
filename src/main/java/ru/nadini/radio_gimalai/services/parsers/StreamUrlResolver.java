package ru.nadini.radio_gimalai.services.parsers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Turns a station's address into the address of its stream.
 */
public final class StreamUrlResolver {

    /** Playlists are small; what is read of an answer stops here. */
    private static final int MAX_PLAYLIST_BYTES = 64 * 1024;

    private StreamUrlResolver() {
    }

    /**
     * The first stream address of the playlist (M3U lines or PLS FileN= entries) that url answers,
     * url itself when it answers audio, and null when it can't be reached or names no address.
     */
    public static String resolve(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                String type = String.valueOf(connection.getContentType()).toLowerCase();
                if (type.startsWith("audio/") && !type.contains("url") && !type.contains("pls")) {
                    return url;
                }
                byte[] body = new byte[MAX_PLAYLIST_BYTES];
                int length = in.readNBytes(body, 0, body.length);
                for (String line : new String(body, 0, length, StandardCharsets.UTF_8).split("\\r?\\n")) {
                    line = line.trim().replaceFirst("(?i)^File\\d+=", "");
                    if (line.startsWith("http://") || line.startsWith("https://")) {
                        return line;
                    }
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // Unreachable: no address.
        }
        return null;
    }
}
