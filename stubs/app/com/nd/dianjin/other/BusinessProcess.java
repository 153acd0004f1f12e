// Stand-in for the ad SDK's request outcome codes carried in Message.what.
package com.nd.dianjin.other;

public class BusinessProcess {

	public static final int COMPLETED = 1;
	public static final int CANCELLED = 2;
	/** The request could not be built or answered. */
	public static final int FAILED = 3;
}
