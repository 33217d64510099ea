/*
 * Holds one stored chat sentence row, including its text and numbers.
 */
package com.allatia.orobaduk.chat;

public class CChatSentence {
	public int _pk;
	public int _item_idx;
	public int _step;
	public int _type;
	public String _text;
}
