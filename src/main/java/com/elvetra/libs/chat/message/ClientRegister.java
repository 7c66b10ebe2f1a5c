/*
 * Registration body: the match conditions, the user's profile and a package name, written under
 * these field names.
 */
package com.elvetra.libs.chat.message;

import com.elvetra.libs.chat.entry.Condition;
import com.elvetra.libs.chat.entry.Profile;

public class ClientRegister
{
	public Condition condition;
	public Profile profile;
	public String packageName;

	public ClientRegister(Condition condition, Profile profile, String packageName)
	{
		this.condition = condition;
		this.profile = profile;
		this.packageName = packageName;
	}
}
