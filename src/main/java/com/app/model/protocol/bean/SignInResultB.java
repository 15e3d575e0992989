package com.app.model.protocol.bean;

/**
 * Result of a sign-in (SignInResultP).
 */
public class SignInResultB {
}
