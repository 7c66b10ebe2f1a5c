package com.elvetra.libs.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elvetra.libs.entry_account.UserData;

import java.util.Random;

/**
 * Stand-in for the sign-in service, which is not rebuilt here: a plain screen whose Sign in
 * stores the typed user, under a new numeric id, as signed in.
 */
public class SignInActivity extends Activity
{
	EditText name;
	EditText birthday;
	CheckBox female;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		name = addField(layout, "Name");
		birthday = addField(layout, "Birthday (dd/MM/yyyy)");
		female = new CheckBox(this);
		female.setText("Female");
		layout.addView(female);
		Button signIn = new Button(this);
		signIn.setText("Sign in");
		signIn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					UserData user = new UserData();
					user.userId = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
					user.userName = user.fullname = name.getText().toString();
					user.birthday = birthday.getText().toString();
					user.gender = female.isChecked() ? 1 : 0;
					user.save(SignInActivity.this);
					finish();
				}
			});
		layout.addView(signIn);
		setContentView(layout);
	}

	private EditText addField(LinearLayout layout, String hint)
	{
		EditText field = new EditText(this);
		field.setHint(hint);
		layout.addView(field);
		return field;
	}
}
