/*
 * Runs UserDao against the app's database. With no rows, queryAllUsers gives null rather than an
 * empty list. Rows come back newest first, and a password can be blanked or a user deleted by
 * name.
 */
package com.quavavia.sdklib.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavavia.sdklib.SdkTestBase;
import com.quavavia.sdklib.auth.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UserDaoTest extends SdkTestBase {

    @Test
    public void savedAccountsComeNewestFirstAndCanBeClearedOrRemoved() {
        UserDao dao = UserDao.getInstance(RuntimeEnvironment.getApplication());
        assertNull(dao.queryAllUsers());
        dao.insertUser(new UserInfo("amy", "hash1"));
        dao.insertUser(new UserInfo("ben", "hash2"));
        assertEquals("ben", dao.queryAllUsers().get(0).getUsername());
        assertTrue(dao.hasUser("amy"));

        dao.updatePasswordByName("amy", "");
        // The first account inserted sits at index 1, and the blanked password reads back as an
        // empty string, not null.
        assertEquals("", dao.queryAllUsers().get(1).getPassword());
        // deleteUser reports the number of rows removed, here 1.
        assertEquals(1, dao.deleteUser("ben"));
        assertFalse(dao.hasUser("ben"));
        assertEquals(1, dao.queryAllUsers().size());
    }
}
