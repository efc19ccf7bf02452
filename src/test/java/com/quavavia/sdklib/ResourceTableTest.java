/*
 * Checks that every constant in the two R classes matches the id the running app's Resources
 * resolve for the same type and name, and fails with a "type/name" message on the first mismatch.
 */
package com.quavavia.sdklib;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {

    @Test
    public void everyCommittedRFieldKeepsItsNumber() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        int checked = 0;
        for (Class<?> r : new Class<?>[]{com.ixvabex.snxxz.R.class, com.valsalor.web.game.R.class}) {
            for (Class<?> type : r.getClasses()) {
                for (Field field : type.getFields()) {
                    // getIdentifier returns 0 for an unknown name, so a name missing from the
                    // resources also fails here.
                    assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null),
                            resources.getIdentifier(field.getName(), type.getSimpleName(), pkg));
                    checked++;
                }
            }
        }
        // Requiring 246 fields in total makes the test fail if fields are added or lost, or if the
        // loops find none.
        assertEquals(2 * 123, checked);
    }
}
