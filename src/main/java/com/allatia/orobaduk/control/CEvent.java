/*
 * Holds one onEvent callback that does nothing with its parameter.
 */
package com.allatia.orobaduk.control;

public class CEvent {
	public CEvent() {
		
	}
	public void onEvent(Object param) {}
}
