package app.iccid;

import java.io.ByteArrayInputStream;

/**
 * Custom subclass of ByteArrayInputStream used internally by ChannelIccidReader 
 * 
 */
class ResponseStream extends ByteArrayInputStream {

	public ResponseStream(byte[] buffer) {
		super(buffer);
	}

	public byte readByte() {
		return (byte) read();
	}
}
