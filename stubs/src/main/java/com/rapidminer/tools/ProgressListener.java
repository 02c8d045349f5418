/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.tools;

/** Told of a long task's progress; nothing here reports any. */
public interface ProgressListener {
}
