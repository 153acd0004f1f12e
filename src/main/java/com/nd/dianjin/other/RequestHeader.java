/*
 * Plain holder for a request header's type, command, offset and limit, with no checks on set. Each
 * field starts at zero until it is set.
 */
package com.nd.dianjin.other;

public class RequestHeader {
	private byte type;
	private short command;
	private int offset;
	private int limit;

	public RequestHeader() {}

	public byte getType() {
		return this.type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public short getCommand() {
		return this.command;
	}

	public void setCommand(short command) {
		this.command = command;
	}

	public int getOffset() {
		return this.offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getLimit() {
		return this.limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

}
