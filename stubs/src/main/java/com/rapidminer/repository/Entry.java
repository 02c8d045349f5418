/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.repository;

/** An entry of the repository. */
public interface Entry {
}
