package com.app.model.protocol;

/**
 * Reply with the client themes the web layer asks for.
 */
public class ClientThemesP extends BaseProtocol {
}
