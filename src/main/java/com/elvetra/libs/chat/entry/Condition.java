/*
 * Holds whom a client asks to be matched with: level, gender, age range, member and country, all
 * ints that default to 0. The frames carry the public fields under these names, so renaming one
 * changes the JSON the server receives.
 */
package com.elvetra.libs.chat.entry;

/**
 * Whom the user wants to chat with.
 */
public class Condition
{
	public int condition_level;
	public int condition_gender;
	public int condition_age_min;
	public int condition_age_max;
	public int condition_member;
	public int condition_country;

	public void setCondition_level(int condition_level)
	{
		this.condition_level = condition_level;
	}

	public void setCondition_gender(int condition_gender)
	{
		this.condition_gender = condition_gender;
	}

	public void setCondition_age_min(int condition_age_min)
	{
		this.condition_age_min = condition_age_min;
	}

	public void setCondition_age_max(int condition_age_max)
	{
		this.condition_age_max = condition_age_max;
	}

	public void setCondition_member(int condition_member)
	{
		this.condition_member = condition_member;
	}

	public void setCondition_country(int condition_country)
	{
		this.condition_country = condition_country;
	}
}
