/*
 * One callback that passes a list of ThemeB themes for display.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;
import com.app.model.protocol.bean.ThemeB;

import java.util.List;

public interface ThemeView extends BaseView {
    void showThemes(List<ThemeB> themes);
}
