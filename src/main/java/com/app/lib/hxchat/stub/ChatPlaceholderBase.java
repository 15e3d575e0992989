/*
 * Empty class with no fields, constructors or methods.
 */
package com.app.lib.hxchat.stub;

public class ChatPlaceholderBase {
}
