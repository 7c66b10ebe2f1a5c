/*
 * Holds one user's details as sent when registering and as received for a partner. Gson reads and
 * writes the fields by these names, and UtilRefs stores lists of them.
 */
package com.elvetra.libs.chat.entry;

public class Profile
{
	public int profile_star;
	public int profile_level;
	public int profile_gender;
	public int profile_age;
	public int profile_country;
	public String profile_avatar;
	public String profile_name;
	public int profile_userId;
	public String profile_language;

	public Profile(int star, int level, int gender, int age, int country, String avatar, String name,
			int userId, String language)
	{
		profile_star = star;
		profile_level = level;
		profile_gender = gender;
		profile_age = age;
		profile_country = country;
		profile_avatar = avatar;
		profile_name = name;
		profile_userId = userId;
		profile_language = language;
	}
}
