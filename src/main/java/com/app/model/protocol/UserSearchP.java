package com.app.model.protocol;

/**
 * Reply of GET /api/users/precise_search.
 */
public class UserSearchP extends BaseProtocol {
}
