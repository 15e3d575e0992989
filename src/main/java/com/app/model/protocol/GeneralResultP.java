package com.app.model.protocol;

/**
 * Reply of GET /api/banners/click, POST /api/rooms/open_chat, POST /api/users/push_token, GET /api/users/client_status.
 */
public class GeneralResultP extends BaseProtocol {
}
