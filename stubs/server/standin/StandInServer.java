/*
 * Stand-in for the two servers the launch screen talks to, on 127.0.0.1 at a free port: the lobby
 * version server (GET /lobby/version answers versionJson, read from stubs/version.json) and the
 * host of the game package (GET /game.obb, a zip of stubs/game/, served with Range support and
 * throttled so that a download lasts about two seconds, as the downloader reports progress only
 * then); while packageDown is set, the package answers 503. Point Constants.versionUrl at url("/")
 * and Constants.obbUrl at url("/game.obb").
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StandInServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");
    private final MockWebServer server = new MockWebServer();
    public volatile String versionJson;
    public volatile boolean packageDown;
    private final byte[] gamePackage;

    public StandInServer() throws IOException {
        versionJson = new String(Files.readAllBytes(new File("stubs/version.json").toPath()), StandardCharsets.UTF_8);
        gamePackage = zip(new File("stubs/game"));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/lobby/version")) {
                    return new MockResponse().setHeader("Content-Type", "application/json").setBody(versionJson);
                }
                if (path.startsWith("/game.obb") && packageDown) {
                    return new MockResponse().setResponseCode(503);
                }
                if (path.startsWith("/game.obb")) {
                    return gamePackage(request.getHeader("Range"));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public String url(String path) {
        return server.url(path).newBuilder().host("127.0.0.1").build().toString();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private MockResponse gamePackage(String range) {
        int from = 0;
        MockResponse response = new MockResponse().setHeader("Accept-Ranges", "bytes");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m != null && m.find()) {
            from = Integer.parseInt(m.group(1));
            if (from >= gamePackage.length) {
                return response.setResponseCode(416);
            }
            response.setResponseCode(206).setHeader("Content-Range",
                    "bytes " + from + "-" + (gamePackage.length - 1) + "/" + gamePackage.length);
        }
        Buffer body = new Buffer().write(gamePackage, from, gamePackage.length - from);
        return response.setBody(body).throttleBody(Math.max(1, body.size() / 5), 400, TimeUnit.MILLISECONDS);
    }

    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : folder.listFiles()) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
