package com.melvinor.sdk;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.melvinor.api.remoting.thrift.Constants;

import org.apache.http.client.HttpClient;
import org.apache.thrift.transport.THttpClient;
import org.apache.thrift.transport.TTransportException;

/**
 * This class is the thrift client with grid iron header.
 * 
 */

class TApiHttpClient extends THttpClient {

	private boolean firstTime = true;
	private String clientId;
	private int buildNumber;
	private int seqNumber = 0;
	final int GI_PROTOCOL_API_VERSION = (1 << 16);

	/**
	 * Constructor with url.
	 * 
	 * @param clientId
	 * @param buildNumber
	 * @param url
	 * @throws TTransportException
	 */
	public TApiHttpClient(String clientId, int buildNumber, String url)
			throws TTransportException {

		super(url);
		this.clientId = clientId;
		this.buildNumber = buildNumber;
	}

	/**
	 * Constructor with url and http client.
	 * 
	 * @param clientId
	 * @param buildNumber
	 * @param url
	 * @param client
	 * @throws TTransportException
	 */
	public TApiHttpClient(String clientId, int buildNumber, String url,
			HttpClient client) throws TTransportException {

		super(url, client);
		this.clientId = clientId;
		this.buildNumber = buildNumber;
	}

	private void writeGridIronHeader() throws IOException {

		// Fixed-width fields: the client ID is zero-padded to 40 bytes and the tag to 50. A client
		// ID longer than 40 bytes makes arraycopy throw.
		byte[] headerClientId = new byte[40];
		byte[] serviceTag = new byte[50];
		String serviceTagConst = "api";

		System.arraycopy(this.clientId.getBytes(), 0, headerClientId, 0,
				this.clientId.getBytes().length);
		System.arraycopy(serviceTagConst.getBytes(), 0, serviceTag, 0,
				serviceTagConst.getBytes().length);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.write(headerClientId, 0, 40);
		bos.write(serviceTag, 0, 50);
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeByte(84);// 'T'
		dos.writeInt(Constants.REQUEST_ANDROID);

		// The high 16 bits carry protocol version 1 and the low bits the build number. For
		// example, build 12 gives 0x0001000C.
		dos.writeInt(GI_PROTOCOL_API_VERSION | this.buildNumber);
		// Counts from 0 for this client instance and rises by one per header.
		dos.writeInt(this.seqNumber++);
		super.write(bos.toByteArray(), 0, bos.size());
	}

	@Override
	public void write(byte[] buf) throws TTransportException {
		
		// The header goes only before the first write of each request. flush re-arms it for the
		// next one, also when sending fails.
		if (firstTime) {
			try {
				writeGridIronHeader();
			} catch (IOException e) {
				e.printStackTrace();
			}
			firstTime = false;
		}
		super.write(buf);
	}

	@Override
	public void write(byte[] buf, int off, int len) {
		
		if (firstTime) {
			try {
				writeGridIronHeader();
			} catch (IOException e) {
				e.printStackTrace();
			}
			firstTime = false;
		}
		super.write(buf, off, len);
	}

	@Override
	public void flush() throws TTransportException {
		
		try {
			super.flush();
		} finally {
			firstTime = true;
		}
	}

}
