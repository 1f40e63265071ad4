/*
 * Carries an operation outcome: an int result code with an info message, plus an optional extra
 * message, pay email and ticket count. These are filled through the setters or the four-argument
 * constructor.
 */
package com.sysavio.helper;

public class CommonResult {
	protected int result;
	protected String info;
	
	public CommonResult() {
		
	}
	
	public CommonResult(int result, String info) {
		this.result = result;
		this.info = info;
	}
	
	protected String extraMsg;

	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getExtraMsg() {
		return extraMsg;
	}
	public void setExtraMsg(String extraMsg) {
		this.extraMsg = extraMsg;
	}

	@Override
	public String toString() {
		// Only result and info are printed; extraMsg, payEmail and ticketCount are left out of
		// this text.
		return "CommonResult [result=" + result + ", info=" + info + "]";
	}

	protected String payEmail;
	/**
	 * A boxed Integer, so it stays null unless the four-argument constructor or setTicketCount
	 * fills it, and getTicketCount can return null.
	 */
	protected Integer ticketCount;
	
	public CommonResult(int result, String info, String payEmail, int ticketCount) {
		this.result = result;
		this.info = info;
		this.payEmail = payEmail;
		this.ticketCount = ticketCount;
	}
	
	public String getPayEmail() {
		return payEmail;
	}
	public void setPayEmail(String payEmail) {
		this.payEmail = payEmail;
	}
	public Integer getTicketCount() {
		return ticketCount;
	}
	public void setTicketCount(Integer ticketCount) {
		this.ticketCount = ticketCount;
	}
	
	public static final String NO_ENOUGH_TICKET = "no enough ticket!";
}
