package com.prinomex.bean;

/**
 * Clears the user's collected news of one channel.
 */
public class ClearCollectionRequest {
	public long ID;
	public String Channel;

	public ClearCollectionRequest(long ID, String Channel) {
		this.ID = ID;
		this.Channel = Channel;
	}
}
