// Stand-in for the Kii cloud storage SDK's object: a file in its bucket's folder (see Kii).
package com.kii.cloud.storage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class KiiObject
{
	private final File mFile;
	private long mModifiedTime = 0;

	KiiObject(File file)
	{
		mFile = file;
	}

	/** Reads the object's metadata; fails, as the service does, when the object is missing. */
	public void refresh() throws IOException
	{
		if (!mFile.isFile())
		{
			throw new IOException("Object not found: " + mFile.getName());
		}
		mModifiedTime = mFile.lastModified();
	}

	public long getModifedTime()
	{
		return mModifiedTime;
	}

	public void downloadBody(File target) throws IOException
	{
		Files.copy(mFile.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
