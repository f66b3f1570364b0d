/*
 * A MockWebServer dispatcher that answers each request from the whole resource file read into
 * memory. It returns 404 when no resource matches the path and 500 when reading fails. Without a
 * usable Range header it sends the full file; a bytes=start-end request gets 206 with a
 * Content-Range. Both the full and partial answers ask the client to close the connection.
 */
package com.drabelix.testing;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Serves the test media under /media/ on localhost, with byte ranges as players ask for them. It
 * runs until the tests end: a player may still hold a connection after its release.
 */
public class MediaServer extends Dispatcher {

    /**
     * Only a single range, bytes=start- or bytes=start-end, matches; any other form gets the full
     * file.
     */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    public final MockWebServer server = new MockWebServer();

    public MediaServer() throws IOException {
        server.setDispatcher(this);
        server.start();
    }

    public String url(String name) {
        return server.url("/media/" + name).toString();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        byte[] data;
        // The request path, /media/ included, is the resource name, so url("tone.wav") reads
        // /media/tone.wav from the test classpath.
        try (InputStream in = MediaServer.class.getResourceAsStream(request.getPath())) {
            if (in == null) {
                return new MockResponse().setResponseCode(404);
            }
            data = in.readAllBytes();
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
        String range = request.getHeader("Range");
        Matcher matcher = range == null ? null : RANGE.matcher(range);
        if (matcher == null || !matcher.matches()) {
            return new MockResponse().setHeader("Connection", "close").setBody(new Buffer().write(data));
        }
        int start = Integer.parseInt(matcher.group(1));
        // An open end, or one past the file, is clamped to the last byte: for a 1000-byte file,
        // bytes=900-2000 gives 900-999 and sends 100 bytes.
        int end = matcher.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(matcher.group(2)), data.length - 1);
        return new MockResponse().setResponseCode(206).setHeader("Connection", "close")
                .setHeader("Content-Range", "bytes " + start + "-" + end + "/" + data.length)
                .setBody(new Buffer().write(data, start, end - start + 1));
    }
}
