/*
 * Checks User persistence through a Context and UserExtData.isComplete. User.load returns null
 * when nothing is saved, after clear, and when the saved user lacks userID or channelToken. ext
 * builds data with exactly one required part removed, so each field's role in completeness is
 * tested on its own.
 */
package com.obratix.android.uo.model;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {
	private final Context c = RuntimeEnvironment.getApplication();

	@Test
	public void userSavedLoadedCleared() {
		// Expects no saved user at the start of the test, so no User may be left behind for load
		// to find.
		assertNull(User.load(c));
		User.save(c, new User("42", "cu", "tk", "nm"));
		User u = User.load(c);
		assertEquals("42 cu tk nm", u.userID + " " + u.channelUID + " " + u.channelToken + " " + u.channelUName);
		User.clear(c);
		assertNull(User.load(c));
	}

	@Test
	public void userLoadNeedsIdAndToken() {
		User.save(c, new User(null, "cu", "tk", "nm"));
		assertNull(User.load(c));
		User.save(c, new User("42", "cu", null, "nm"));
		assertNull(User.load(c));
	}

	@Test
	public void extDataCompleteOnlyWithRequiredFields() {
		assertTrue(ext(-1).isComplete());
		// Drops 0 to 7 cover every required part once, so each must make isComplete false by
		// itself.
		for (int i = 0; i < 8; i++) {
			assertFalse("missing " + i, ext(i).isComplete());
		}
	}

	/** drop: 0-5 empties server id/name/cp_id/cp_name, role name, create time (null or ""); 6/7 no role/server */
	private static UserExtData ext(int drop) {
		String[] v = {"sid", "sn", "cid", "cn", "rn", "t"};
		if (drop >= 0 && drop < 6) {
			// Even indices become null and odd ones "", so both kinds of emptiness are covered.
			// For example, drop 3 blanks the cp name with "", and drop 4 nulls the role name.
			v[drop] = drop % 2 == 0 ? null : "";
		}
		UserExtData.Role r = new UserExtData.Role(1, v[4], 1);
		r.roleCreateTime = v[5];
		return new UserExtData(UserExtData.Type.CreateRole, drop == 6 ? null : r,
				drop == 7 ? null : new UserExtData.Server(v[0], v[1], v[2], v[3]));
	}
}
