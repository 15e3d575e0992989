/*
 * Callback that receives one list of integer volume values.
 */
package com.app.listener;

import java.util.List;

public interface AudioVolumeListener {
	void onAudioVolumeIndication(List<Integer> volumes);
}
