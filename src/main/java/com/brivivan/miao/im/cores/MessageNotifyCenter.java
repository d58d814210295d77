/*
 * Process-wide event hub built on java.util.Observable: observers register, and doNotify hands a
 * Bundle to each registered observer.
 */
package com.brivivan.miao.im.cores;

import android.os.Bundle;

import java.util.Observable;
import java.util.Observer;

public class MessageNotifyCenter extends Observable { 

	private static volatile MessageNotifyCenter instance = null;
	
	/**
	 * Double-checked lazy creation; the volatile field keeps other threads from seeing a
	 * half-built instance.
	 */
	public static MessageNotifyCenter getInstance() {
		if (instance == null) {
			synchronized (MessageNotifyCenter.class) {
				if (instance == null) {
					instance = new MessageNotifyCenter();
				}
			}
		}
		return instance;
	}
	
	private MessageNotifyCenter(){}

    public void doNotify(Bundle bd) { 
    	// setChanged must come first, or notifyObservers delivers nothing.
    	setChanged(); 
        notifyObservers(bd); 
    } 

    //注册一个事件监听者 
    public void register(Observer observer){ 
        addObserver(observer); 
    } 

    //反注册一个事件监听者 
    public void unregister(Observer observer){ 
        deleteObserver(observer); 
    } 

    public void unreginsers() { 
    	deleteObservers(); 
    } 
}
