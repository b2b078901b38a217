package com.soldalor.beercounter;

/*
 * Enum to determining the gender of the user
 */
enum Gender
{
	/**
	 * Selects the body-water fraction in calculateBAC: Male 0.7, otherwise 0.55.
	 */
	Male,
	Female
}
