/*
 * Single-method callback that passes a changed LiveSeatB to the implementer.
 */
package com.app.listener;

import com.app.model.protocol.bean.LiveSeatB;

public interface SeatChangeListener {
	public void seatChange(LiveSeatB seat);
}
