/*
 * Declares the app's main service as a bare subclass of YYService with no added members.
 */
package com.talvovan.voice;

import com.app.service.YYService;

public class MainService extends YYService {

}
