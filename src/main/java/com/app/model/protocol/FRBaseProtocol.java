package com.app.model.protocol;

/**
 * Base of the replies of the framework endpoints (soft versions); same fields as BaseProtocol.
 */
public class FRBaseProtocol extends BaseProtocol {
}
