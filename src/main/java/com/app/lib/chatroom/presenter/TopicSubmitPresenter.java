/*
 * Sends a room topic's title and content to the server, and calls updateSuccess on the view only
 * for an accepted response with no error. Any other outcome makes no call to the view.
 */
package com.app.lib.chatroom.presenter;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiController;
import com.app.lib.chatroom.view.TopicUpdateView;
import com.app.model.protocol.TopicB;
import com.app.presenter.ProtocolPresenter;

public class TopicSubmitPresenter extends ProtocolPresenter {
	TopicUpdateView view;
	ApiController controller;

	public TopicSubmitPresenter(TopicUpdateView view) {
		super(view);
		this.view = view;
		controller = ApiController.getInstance();
	}

	public void submitTopic(int room_id, String title, String content) {
		controller.updateRoomTopic(room_id, title, content,
				new DataCallback<TopicB>() {
					@Override
					public void dataCallback(TopicB object) {
						handleTopicResult(object);
					}

					public void handleTopicResult(TopicB t) {
						// The && short-circuits, so isErrorNone is read only after
						// checkCallbackData accepts the response.
						if (checkCallbackData(t, false) && t.isErrorNone()) {
							view.updateSuccess(t);
						}
					}
				});
	}


}
