// Stand-in for the Kii cloud storage SDK: the folder named by the system property kii.cloud.dir
// stands for the cloud store, a bucket is a subfolder of it and an object a file named by its ID.
package com.kii.cloud.storage;

import java.io.File;

public final class Kii
{
	public enum Site
	{
		US
	}

	public static void initialize(String appId, String appKey, Site site)
	{
	}

	public static KiiBucket bucket(String name)
	{
		return new KiiBucket(new File(System.getProperty("kii.cloud.dir", "kii-cloud"), name));
	}
}
