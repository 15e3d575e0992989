package com.lib.game.contract;

import com.app.view.BaseView;

/**
 * @ClassName: BaseGameView
 * @Description: 游戏相关的View接口
 */
public interface BaseGameView extends BaseView {
}
