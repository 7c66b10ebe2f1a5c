package com.elvetra.libs.chat.message;

/** A message with no content. */
public class Other
{
}
