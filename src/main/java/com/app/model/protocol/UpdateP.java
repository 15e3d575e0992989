package com.app.model.protocol;

/**
 * Reply of GET /api/soft_versions/upgrade.
 */
public class UpdateP extends BaseProtocol {
}
