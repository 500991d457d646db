/*
 * Implements Resource over a java.io.File. The navigation methods getList, getParent and getChild
 * wrap each resulting File in a new ResourceFile through create, while streams and queries
 * delegate straight to the wrapped File.
 */
package jp.co.torrerix.android.yo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * classパス配下ではなく、ファイルとしてアクセスする実装。
 */
public class ResourceFile implements Resource {
	protected File resourceFile;
	
	public ResourceFile(File file) {
		this.resourceFile = file;
	}

	public static ResourceFile create(File file) {
		return new ResourceFile(file);
	}
	
	@Override
	public Resource[] getList() {
		// listFiles returns null when the path is not a directory or cannot be read, and in that
		// case files.length throws NullPointerException.
		File[] files = resourceFile.listFiles();
		Resource[] array = new Resource[files.length];
		for (int i = 0; i < files.length; i++) {
			array[i] = create(files[i]);
		}
		return array;
	}


	@Override
	public InputStream getInputStream() throws FileNotFoundException {
		return new FileInputStream(resourceFile);
	}
	
	@Override
	public OutputStream getOutputStream() throws FileNotFoundException {
		// Without append, FileOutputStream truncates an existing file. The overload below with
		// append set to true writes at its end instead.
		return new FileOutputStream(resourceFile);
	}
	
	@Override
	public OutputStream getOutputStream(boolean append) throws FileNotFoundException {
		return new FileOutputStream(resourceFile, append);
	}
	
	@Override
	public boolean exists() {
		return resourceFile.exists();
	}
	
	@Override
	public boolean isDirectory() {
		return resourceFile.isDirectory();
	}
	
	@Override
	public boolean makeDirectory() {
		// mkdirs also creates missing parents. It returns false if the directory already exists.
		return resourceFile.mkdirs();
	}
	
	@Override
	public boolean delete() {
		return resourceFile.delete();
	}
	
	@Override
	public Resource getParent() {
		// getParentFile returns null for a path with no parent, which yields a ResourceFile whose
		// methods then throw NullPointerException.
		return create(resourceFile.getParentFile());
	}
	
	@Override
	public Resource getChild(String path) {
		// The child path is resolved relative to this file without checking whether it exists.
		return create(new File(resourceFile, path));
	}
	
	@Override
	public String getName() {
		return resourceFile.getName();
	}
	
	@Override
	public String getAbsolutePath() {
		return resourceFile.getAbsolutePath();
	}
}
