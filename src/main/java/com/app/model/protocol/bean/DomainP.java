package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * Reply of GET /api/product_channels/domain.
 */
public class DomainP extends BaseProtocol {
}
