/*
 * Checks that TokenExpiresUtils.compareDate answers false when no expiry is stored or when the
 * stored expiry has passed, and true when it lies ahead.
 */
package com.melnerix.client.indiana.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.melnerix.client.indiana.apps.Apps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenExpiresUtilsTest {

	@Test
	public void tokenIsUsableOnlyBeforeItsExpiry() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The expiry is written in epoch seconds, so now - 1 is one second past and now + 3600 is
		// an hour ahead.
		long now = System.currentTimeMillis() / 1000L;
		assertFalse("no token stored", TokenExpiresUtils.compareDate(ctx));
		SharedPreferencesUtils.setParam(ctx, Apps.APP_TOKEN_EXPIRES, String.valueOf(now - 1));
		assertFalse("expired", TokenExpiresUtils.compareDate(ctx));
		SharedPreferencesUtils.setParam(ctx, Apps.APP_TOKEN_EXPIRES, String.valueOf(now + 3600));
		assertTrue("still valid", TokenExpiresUtils.compareDate(ctx));
	}
}
