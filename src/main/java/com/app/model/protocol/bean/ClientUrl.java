package com.app.model.protocol.bean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An app link such as "app://users/logout?id=3": module is the part after the scheme ("users"),
 * moduleDetail the next path segment ("logout"), and the query parameters are read by name.
 * Missing parts are empty strings, never null.
 */
public class ClientUrl {

    private String url;
    private String module = "";
    private String moduleDetail = "";
    private Map<String, String> query = new LinkedHashMap<>();

    public ClientUrl(String url) {
        // A null url becomes "", so getUrl never returns null.
        this.url = url == null ? "" : url;
        String rest = this.url;
        // Only the first "://" counts. Without one, the whole text is the path: "users/logout"
        // gives module "users".
        int scheme = rest.indexOf("://");
        if (scheme >= 0) {
            rest = rest.substring(scheme + 3);
        }
        // The query is split off first, so "?" never ends up in module or moduleDetail.
        int q = rest.indexOf('?');
        String path = q >= 0 ? rest.substring(0, q) : rest;
        if (q >= 0) {
            // Empty pairs, as in "a=1&&b=2", are skipped. A name without "=" maps to "". A
            // repeated name keeps its last value at its first position.
            for (String pair : rest.substring(q + 1).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = eq >= 0 ? pair.substring(0, eq) : pair;
                String value = eq >= 0 ? pair.substring(eq + 1) : "";
                query.put(decode(name), decode(value));
            }
        }
        // Segments after the second are ignored. An empty path splits to [""], giving module "".
        String[] parts = path.split("/");
        if (parts.length > 0) {
            module = parts[0];
        }
        if (parts.length > 1) {
            moduleDetail = parts[1];
        }
    }

    /**
     * '+' decodes to a space. A malformed escape such as "%zz" keeps the raw text.
     */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    public String getUrl() {
        return url;
    }

    public String getModule() {
        return module;
    }

    public String getModuleDetail() {
        return moduleDetail;
    }

    public boolean hasParameters() {
        return !query.isEmpty();
    }

    /**
     * The value of the query parameter, or null when the link does not carry it.
     */
    public String getQuery(String name) {
        return query.get(name);
    }
}
