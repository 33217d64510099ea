/*
 * Callbacks a clock reports through: countdown seconds per turn, time-over, and time text updates.
 */
package com.allatia.orobaduk.base;

public interface IBTimerHandler {
	public void time_onCountdown(int turn, int seconds);
	public void time_onTimeover();
	public void time_onUpdate(int turn, String time, String tick);
}
