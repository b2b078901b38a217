package com.soldalor.beercounter;

/**
 * Contains unit constants
 */
enum Unit
{
	/**
	 * Ordinal 0. Reordering the constants changes the ordinals.
	 */
	Metric, // kilograms
	Imperial; // pounds
}
