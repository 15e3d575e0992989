/*
 * Declares the app's message service as a bare subclass of MsgIntentService that adds nothing.
 */
package com.talvovan.voice;

import com.app.msg.MsgIntentService;

public class LiveMsgService extends MsgIntentService {



}
