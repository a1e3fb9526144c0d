/*
 * Stand-in for the radio station's server. From the project's root: java stubs/RadioStation.java
 * PORT AUDIO_FILE TITLE... Over HTTPS (stubs/station.p12), GET /radio answers a playlist naming
 * /stream; GET /stream the audio with an ICY metadata block for each title, a second apart, then
 * ends. The process ends by itself after a minute.
 */
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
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
        char[] password = "station".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream("stubs/station.p12"), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/radio", exchange -> {
            byte[] body = ("#EXTM3U\nhttps://radio-stream.example:" + port + "/stream\n").getBytes();
            exchange.getResponseHeaders().set("Content-Type", "audio/x-mpegurl");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/stream", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            exchange.getResponseHeaders().set("icy-metaint", "" + METAINT);
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 2; i < args.length; i++) {
                    int from = (i * METAINT) % audio.length;
                    out.write(Arrays.copyOfRange(audio, from, from + METAINT));
                    byte[] meta = ("StreamTitle='" + args[i] + "';").getBytes("UTF-8");
                    out.write((meta.length + 15) / 16);
                    out.write(Arrays.copyOf(meta, (meta.length + 15) / 16 * 16));
                    out.flush();
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        System.out.println("listening");
        Thread.sleep(60_000);
        System.exit(0);
    }
}
