package com.allatia.orobaduk.base;

/**
 * Receives countdown, time-over and update events.
 */
public interface IBTimerHandler {
	public void time_onCountdown(int i, int xx);
	public void time_onTimeover();
	public void time_onUpdate(int anStage,String astr, String withoutMain);
}
