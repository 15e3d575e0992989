package com.app.controller;

import java.util.Map;

/**
 * The web layer (templates) an app may plug in through AppCallbacks.setWeexAdapter; without one
 * the start skips the template fetch.
 */
public interface WeexAdapter {
    /**
     * The page urls of the server's protocols (agreement, privacy ...), by key.
     */
    void setProtocolUrls(Map<String, String> protocolUrls);
}
