package com.elrerel.schoolpraatdeboog.handlers;

import com.elrerel.callCollector.JSON;
import com.elrerel.defaultClasses.Factory;
import com.elrerel.schoolpraatdeboog.dataClasses.ScholenAccount;

/**
 * The values of the user's account at one school, as the accounts handler holds them now.
 */
public class ScholenAccountsValuesHandler
{
	/**
	 * The id of the school whose account is read.
	 */
	private final int schoolId;

	public ScholenAccountsValuesHandler(int schoolId)
	{
		this.schoolId = schoolId;
	}

	public boolean hasKey(String key)
	{
		// The account is looked up afresh on every call, so the result follows the latest stored
		// answer; a missing account, a missing values object or a missing key all give false.
		ScholenAccount scholenAccount = (ScholenAccount) Factory.getScholenAccountsHandler().getObjectByID(schoolId);
		return scholenAccount != null && JSON.hasKey(scholenAccount.getValues(), key);
	}
}
