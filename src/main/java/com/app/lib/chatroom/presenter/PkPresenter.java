/*
 * Sends a PK request built from a PkInitiateInfo to the server and hands the returned
 * PkActionInfoP to the PkInitiateView.
 */
package com.app.lib.chatroom.presenter;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.view.BaseView2;
import com.app.lib.chatroom.view.PkInitiateView;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.bean.PkInitiateInfo;
import com.app.presenter.ProtocolPresenter;

public class PkPresenter extends ProtocolPresenter {

	private PkInitiateView view;
	private ServerApi controller;
	public PkPresenter(PkInitiateView view){
		super(view);
		this.view = view;
		controller = ControllerProvider.getDataHelper();
	}
	@Override
	public BaseView2 getView() {
		return view;
	}
	public void initiatePk(PkInitiateInfo pkInitiateInfo){
		
		// The raw callback result is cast to PkActionInfoP, and the view hears nothing when
		// checkCallbackData rejects it.
		controller.startPk(pkInitiateInfo, new DataCallback(){

			@Override
			public void dataCallback(Object object) {
				PkActionInfoP pkActionInfoP=(PkActionInfoP)object;
				handlePk(pkActionInfoP);
			}
			public void handlePk (PkActionInfoP pkActionInfoP){
				if(checkCallbackData(pkActionInfoP, false)){
					if(pkActionInfoP.isErrorNone()){
						view.pkInitiateSuccess(pkActionInfoP);
					}else{
						view.pkInitiateSuccess(pkActionInfoP);
					}
				}
			}
		});
		
	}
}
