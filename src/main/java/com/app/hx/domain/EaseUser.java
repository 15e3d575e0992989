/*
 * Contact model that adds a lazily computed index letter and a stored pinyin name to the SDK
 * contact. Equality and hashing use only the username, and the display text prefers the nickname.
 */
package com.app.hx.domain;

import com.app.hx.messaging.MessageUtils;
import com.hyphenate.chat.EMContact;

public class EaseUser extends EMContact {
	
	protected String initialLetter;
	
	protected String pinyinName;
    
    public EaseUser(String username){
        this.username = username;
    }

    /**
     * Computes the letter on first use through MessageUtils.setInitialLetter, which writes it back
     * via setInitialLetter, so later calls return the cached value.
     */
    public String getInitialLetter() {
        if(initialLetter == null){
            MessageUtils.setInitialLetter(this);
        }
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }

	public String getPinyinName() {
		return pinyinName;
	}

	public void setPinyinName(String pinyinName) {
		this.pinyinName = pinyinName;
	}
	
	@Override
	public int hashCode() {
		return 17 * getUsername().hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
	    if(o == null){
	        return false;
	    }
	    
	    if(!(o instanceof EaseUser)){
	        return false;
	    }
	    
		return getUsername().equals(((EaseUser)o).getUsername());
	}
	
	@Override
	public String toString() {
        String name = nick == null ? username : nick;
		return name;
	}
}
