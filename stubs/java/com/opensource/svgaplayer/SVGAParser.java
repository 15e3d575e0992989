// Stand-in for SVGAPlayer-Android 2.x (com.github.yyued:SVGAPlayer-Android, not on the registry): com.opensource.svgaplayer.SVGAParser.
// Reads .svga files of both kinds: 1.x (a zip with movie.spec JSON and PNG images) and 2.x (a
// zlib-deflated MovieEntity protocol buffer, or a zip holding movie.binary). Only the movie
// parameters and the images are read. Parsing runs on a worker thread; the result is handed to
// the completion on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void parse(InputStream inputStream, String cacheKey, ParseCompletion callback) {
        parse(inputStream, cacheKey, callback, false);
    }

    public void parse(final InputStream inputStream, final String cacheKey, final ParseCompletion callback, final boolean closeInputStream) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SVGAVideoEntity entity = null;
                try {
                    // The cacheKey is never read here, so each call decodes the bytes afresh,
                    // unlike SVGAPlayer, which keeps decoded files in a cache under that key and
                    // reuses them.
                    entity = decode(readAll(inputStream));
                } catch (Exception e) {
                    entity = null;
                } finally {
                    if (closeInputStream) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                deliver(entity, callback);
            }
        }, "SVGAParser").start();
    }

    public void parse(final URL url, final ParseCompletion callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SVGAVideoEntity entity = null;
                HttpURLConnection connection = null;
                try {
                    // Every call downloads the file again, unlike SVGAPlayer, which caches what it
                    // fetched for a URL and parses that copy on a later call.
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(20000);
                    connection.setReadTimeout(20000);
                    InputStream in = connection.getInputStream();
                    entity = decode(readAll(in));
                    in.close();
                } catch (Exception e) {
                    entity = null;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                deliver(entity, callback);
            }
        }, "SVGAParser").start();
    }

    private void deliver(final SVGAVideoEntity entity, final ParseCompletion callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (entity != null) {
                    callback.onComplete(entity);
                } else {
                    callback.onError();
                }
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static SVGAVideoEntity decode(byte[] bytes) throws Exception {
        if (bytes.length >= 4 && bytes[0] == 'P' && bytes[1] == 'K' && bytes[2] == 3 && bytes[3] == 4) {
            return decodeZip(bytes);
        }
        Inflater inflater = new Inflater();
        inflater.setInput(bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!inflater.finished()) {
            int n = inflater.inflate(buffer);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            out.write(buffer, 0, n);
        }
        inflater.end();
        if (out.size() == 0) {
            throw new IOException("not an svga file");
        }
        return decodeMovieEntity(out.toByteArray());
    }

    private static SVGAVideoEntity decodeZip(byte[] bytes) throws Exception {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes));
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            if (!entry.isDirectory() && !entry.getName().contains("../")) {
                String name = entry.getName();
                entries.put(name.substring(name.lastIndexOf('/') + 1), readAll(zip));
            }
        }
        zip.close();
        if (entries.containsKey("movie.binary")) {
            return decodeMovieEntity(entries.get("movie.binary"));
        }
        byte[] spec = entries.get("movie.spec");
        if (spec == null) {
            throw new IOException("no movie in svga file");
        }
        JSONObject json = new JSONObject(new String(spec, Charset.forName("UTF-8")));
        JSONObject movie = json.optJSONObject("movie");
        double width = 0;
        double height = 0;
        int fps = 20;
        int frames = 0;
        if (movie != null) {
            JSONObject viewBox = movie.optJSONObject("viewBox");
            if (viewBox != null) {
                width = viewBox.optDouble("width", 0);
                height = viewBox.optDouble("height", 0);
            }
            fps = movie.optInt("fps", 20);
            frames = movie.optInt("frames", 0);
        }
        Map<String, Bitmap> images = new LinkedHashMap<>();
        JSONObject imageNames = json.optJSONObject("images");
        if (imageNames != null) {
            java.util.Iterator<String> keys = imageNames.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String file = imageNames.optString(key);
                byte[] data = entries.get(file + ".png");
                if (data == null) {
                    data = entries.get(file);
                }
                if (data != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        images.put(key, bitmap);
                    }
                }
            }
        }
        return new SVGAVideoEntity(width, height, fps, frames, images);
    }

    /** MovieEntity { 1: version; 2: params { 1: viewBoxWidth; 2: viewBoxHeight; 3: fps; 4: frames }; 3: images map }. */
    private static SVGAVideoEntity decodeMovieEntity(byte[] data) throws IOException {
        ProtoReader reader = new ProtoReader(data, 0, data.length);
        double width = 0;
        double height = 0;
        int fps = 20;
        int frames = 0;
        Map<String, Bitmap> images = new LinkedHashMap<>();
        boolean sawParams = false;
        while (reader.hasMore()) {
            int tag = (int) reader.varint();
            int field = tag >>> 3;
            int wire = tag & 7;
            if (field == 2 && wire == 2) {
                sawParams = true;
                ProtoReader params = reader.message();
                while (params.hasMore()) {
                    int ptag = (int) params.varint();
                    int pfield = ptag >>> 3;
                    int pwire = ptag & 7;
                    if (pfield == 1 && pwire == 5) {
                        width = Float.intBitsToFloat(params.fixed32());
                    } else if (pfield == 2 && pwire == 5) {
                        height = Float.intBitsToFloat(params.fixed32());
                    } else if (pfield == 3 && pwire == 0) {
                        fps = (int) params.varint();
                    } else if (pfield == 4 && pwire == 0) {
                        frames = (int) params.varint();
                    } else {
                        params.skip(pwire);
                    }
                }
            } else if (field == 3 && wire == 2) {
                ProtoReader pair = reader.message();
                String key = null;
                byte[] value = null;
                while (pair.hasMore()) {
                    int ktag = (int) pair.varint();
                    if ((ktag >>> 3) == 1 && (ktag & 7) == 2) {
                        key = new String(pair.bytes(), Charset.forName("UTF-8"));
                    } else if ((ktag >>> 3) == 2 && (ktag & 7) == 2) {
                        value = pair.bytes();
                    } else {
                        pair.skip(ktag & 7);
                    }
                }
                if (key != null && value != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(value, 0, value.length);
                    if (bitmap != null) {
                        images.put(key, bitmap);
                    }
                }
            } else {
                reader.skip(wire);
            }
        }
        if (!sawParams) {
            throw new IOException("no movie parameters in svga file");
        }
        return new SVGAVideoEntity(width, height, fps, frames, images);
    }

    /** Just enough of the protocol buffer wire format to read the fields above. */
    private static final class ProtoReader {
        private final byte[] data;
        private int pos;
        private final int end;

        ProtoReader(byte[] data, int start, int end) {
            this.data = data;
            this.pos = start;
            this.end = end;
        }

        boolean hasMore() {
            return pos < end;
        }

        long varint() throws IOException {
            long result = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= end) {
                    throw new IOException("truncated");
                }
                byte b = data[pos++];
                result |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    return result;
                }
            }
            throw new IOException("bad varint");
        }

        int fixed32() throws IOException {
            if (pos + 4 > end) {
                throw new IOException("truncated");
            }
            int v = (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff) << 16 | (data[pos + 3] & 0xff) << 24;
            pos += 4;
            return v;
        }

        byte[] bytes() throws IOException {
            int length = (int) varint();
            if (length < 0 || pos + length > end) {
                throw new IOException("truncated");
            }
            byte[] out = new byte[length];
            System.arraycopy(data, pos, out, 0, length);
            pos += length;
            return out;
        }

        ProtoReader message() throws IOException {
            int length = (int) varint();
            if (length < 0 || pos + length > end) {
                throw new IOException("truncated");
            }
            ProtoReader reader = new ProtoReader(data, pos, pos + length);
            pos += length;
            return reader;
        }

        void skip(int wire) throws IOException {
            switch (wire) {
                case 0:
                    varint();
                    break;
                case 1:
                    pos += 8;
                    break;
                case 2:
                    int length = (int) varint();
                    pos += length;
                    break;
                case 5:
                    pos += 4;
                    break;
                default:
                    throw new IOException("bad wire type " + wire);
            }
            if (pos > end) {
                throw new IOException("truncated");
            }
        }
    }
}
