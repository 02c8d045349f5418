/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.operator;

/** An object passed between operators. */
public interface IOObject {
}
