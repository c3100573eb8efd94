// Stand-in for the Kii cloud storage SDK's bucket: a subfolder of the local cloud folder (see Kii).
package com.kii.cloud.storage;

import java.io.File;

public final class KiiBucket
{
	private final File mFolder;

	KiiBucket(File folder)
	{
		mFolder = folder;
	}

	public KiiObject object(String id)
	{
		return new KiiObject(new File(mFolder, id));
	}
}
