package com.zalnonor.wasabi.entities;

import app.core.Matcher;

/**
 * The list of codes for api-specific errors.
 */
public enum ApiResultCode implements Matcher<Short> {

   /**
    * Unknown (-1) is the default for an ApiResultSummary built with no JSON.
    */
   Unknown((short) -1),

   Success((short) 0),
   InvalidRequest((short) 1),
   ServerError((short) 2),

   /**
    * The value 3 has no entry, so a code of 3 matches no constant.
    */
   InvalidCredentials((short) 4),
   ValidationError((short) 5),

   UserNameInvalidLength((short) 6),
   UserNameInvalidCharacters((short) 7),
   UserNameInvalidWords((short) 8),
   UserNameIsTaken((short) 9),
   UserNamePasswordAreSame((short) 10),
   EmailAddressIsTaken((short) 11),

   EmailInvalidCharacters((short) 12),
   EmailInvalidWords((short) 13),

   PasswordInvalidLength((short) 14),
   PasswordInvalidCharacters((short) 15),

   Unvalidated((short) 16),

   /**
    * ApiResponseHandler turns this code into an AuthenticationException.
    */
   AuthenticationFailure((short) 17),
   
   SuspiciousActivity((short) 18),
   
   AlreadyPlayedCompetition((short) 19);

    // Internal storage for known api values
	private final short value;

	/**
     * Creates a new instance of ApiResultCode from the known api values.
     */
    private ApiResultCode(short value) {
       this.value = value;
    }    

    /**
     * Returns the value associated with the result code.
     *
     * @return The result code value.
     */
    @Override
    public final Short getValue() {
       return value;
    }

    @Override
    public final boolean isMatch(Object candidate) {
    	// Non-Short candidates are parsed from toString(), so an Integer 17 matches 17; a
    	// non-numeric value throws NumberFormatException.
    	return this.value == (candidate instanceof Short ? (Short)candidate : Short.valueOf(candidate.toString()));
    }
}
