/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.repository;

import com.rapidminer.connection.ConnectionInformation;
import com.rapidminer.connection.ConnectionInformationContainerIOObject;
import com.rapidminer.operator.IOObject;
import com.rapidminer.tools.ProgressListener;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/** A connection file: plain properties, its "type" and the connection's parameters. */
public class ConnectionEntry implements Entry {

	private final Path file;

	public ConnectionEntry(Path file) {
		this.file = file;
	}

	public IOObject retrieveData(ProgressListener listener) throws RepositoryException {
		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			properties.load(reader);
		} catch (IOException e) {
			throw new RepositoryException("Cannot read " + file, e);
		}
		String type = (String) properties.remove("type");
		return new ConnectionInformationContainerIOObject(new ConnectionInformation(type, properties));
	}
}
