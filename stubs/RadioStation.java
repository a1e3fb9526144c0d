/*
 * Stand-in for the radio station's server (it can't be had here). Run it from the project's root:
 *   java stubs/RadioStation.java PORT AUDIO_FILE TITLE...
 * Over HTTPS, with the certificate of stubs/station.p12 (radio-stream.example), it answers
 * GET /radio with an M3U playlist naming /stream, and GET /stream with the audio file's bytes
 * and an ICY metadata block (icy-metaint) for each title in turn, a second apart; then the stream
 * ends. The process ends by itself after a minute.
 */
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RadioStation {

    private static final int METAINT = 4096;

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        byte[] audio = Files.readAllBytes(Path.of(args[1]));
        String[] titles = Arrays.copyOfRange(args, 2, args.length);

        char[] password = "station".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/station.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/radio", exchange -> {
            byte[] body = ("#EXTM3U\nhttps://radio-stream.example:" + port + "/stream\n").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "audio/x-mpegurl");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/stream", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            exchange.getResponseHeaders().set("icy-metaint", String.valueOf(METAINT));
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                int position = 0;
                for (String title : titles) {
                    for (int i = 0; i < METAINT; i++) {
                        out.write(audio[position++ % audio.length]);
                    }
                    byte[] meta = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
                    int blocks = (meta.length + 15) / 16;
                    out.write(blocks);
                    out.write(Arrays.copyOf(meta, blocks * 16));
                    out.flush();
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        System.out.println("listening on " + port);
        Thread.sleep(60_000);
        System.exit(0);
    }
}
