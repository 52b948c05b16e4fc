/*
 * Names cache files after the last path segment of the image URI, keeping the leading slash.
 */
package com.fenvatro.tool;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

public class  URLFileNameGenerator implements FileNameGenerator{

	@Override
	public String generate(String imageUri) {
		// Example: a/b/c.png gives /c.png; a URI with no '/' makes substring(-1) throw.
		return imageUri.substring(imageUri.lastIndexOf("/"),imageUri.length());
	}

}
