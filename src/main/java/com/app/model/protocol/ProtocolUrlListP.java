package com.app.model.protocol;

import java.util.Map;

/**
 * Reply with the urls of the web pages the web layer opens, by name.
 */
public class ProtocolUrlListP extends BaseProtocol {

    /**
     * Keyed by page name. get returns null for a name the reply lacks, and the map itself is null
     * until set.
     */
    private Map<String, String> protocol_urls;

    public Map<String, String> getProtocol_urls() {
        return protocol_urls;
    }

    public void setProtocol_urls(Map<String, String> protocol_urls) {
        this.protocol_urls = protocol_urls;
    }
}
