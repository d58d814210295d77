/*
 * Callback type that observers implement to receive changed data objects.
 */
package com.brivivan.miao.observer;

import java.io.Serializable;

public abstract interface Observer extends Serializable {
	public abstract void notifyChanged(Object data);
}
