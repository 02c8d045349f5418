/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.repository;

import com.rapidminer.operator.Operator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * A location such as "//Local Repository/Connections/x": the file Connections/x.properties under
 * the repository folder, set by the system property "rapidminer.repository" (default
 * stubs/repository).
 */
public class RepositoryLocation {

	public static final String REPOSITORY_PROPERTY = "rapidminer.repository";
	private final String location;

	private RepositoryLocation(String location) {
		this.location = location;
	}

	public static RepositoryLocation getRepositoryLocation(String location, Operator operator) {
		return new RepositoryLocation(location);
	}

	public String getName() {
		return location.substring(location.lastIndexOf('/') + 1);
	}

	public Path getFile() {
		String path = location.startsWith("//") ? location.substring(location.indexOf('/', 2) + 1) : location;
		return Paths.get(System.getProperty(REPOSITORY_PROPERTY, "stubs/repository"), path + ".properties");
	}

	/** The connection entry at this location, or null when there is none. */
	public Entry locateEntry() throws RepositoryException {
		return Files.isRegularFile(getFile()) ? new ConnectionEntry(getFile()) : null;
	}
}
