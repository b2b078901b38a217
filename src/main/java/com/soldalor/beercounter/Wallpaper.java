package com.soldalor.beercounter;

/**
 * Contains theme constants
 */
enum Wallpaper
{
	/**
	 * Ordinals follow declaration order, 0 to 2.
	 */
	Checkers,
	Wooden1,
	Wooden2;
}
