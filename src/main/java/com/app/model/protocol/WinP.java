/*
 * Holds a wheel draw's outcome: an int play status and the TurntableModelB prize.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.TurntableModelB;

/**
 * 大转盘页面的中奖信息
 **/

public class WinP extends BaseProtocol {

	//抽奖状态
	private int play_status;
	//中奖数据
	private TurntableModelB win;

	public int getPlay_status() {
		return play_status;
	}

	public void setPlay_status(int play_status) {
		this.play_status = play_status;
	}

	public TurntableModelB getWin() {
		return win;
	}

	public void setWin(TurntableModelB win) {
		this.win = win;
	}
}
